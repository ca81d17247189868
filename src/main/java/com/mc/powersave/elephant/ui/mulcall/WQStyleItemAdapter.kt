/*
 * Binds each StyleItem to an item_style row, showing its image resource and marking selection
 * through the iv_bg view.
 */
package com.mc.powersave.elephant.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

class WQStyleItemAdapter : BaseQuickAdapter<StyleItem, BaseViewHolder>(R.layout.item_style){
    override fun convert(holder: BaseViewHolder, item: StyleItem) {
        holder.setImageResource(R.id.iv_style_img,item.resource)
        // Both branches set visibility because recycled rows would otherwise keep the previous
        // item's state.
        if(item.isCheck){
            holder.setVisible(R.id.iv_bg,true)
        }else{
            holder.setVisible(R.id.iv_bg,false)
        }
    }
}
