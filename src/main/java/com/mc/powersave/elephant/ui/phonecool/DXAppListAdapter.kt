/*
 * Shows a list of Drawable icons, one per item_app row; BaseQuickAdapter calls convert for each
 * row it binds and passes that row's Drawable.
 */
package com.mc.powersave.elephant.ui.phonecool

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

class DXAppListAdapter constructor(val mcontext: Context) :
        BaseQuickAdapter<Drawable, BaseViewHolder>(
                R.layout.item_app) {
    override fun convert(holder: BaseViewHolder, item: Drawable) {
        // Glide does the load into iv_app_icon, so a recycled row gets the new item's icon in
        // place of the old one.
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_app_icon))
    }

}
