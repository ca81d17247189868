/*
 * Binds each background choice into an item_bg row by casting the item to BgItem and showing its
 * resId image in iv_bg; any other item type throws ClassCastException.
 */
package com.mc.powersave.elephant.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

class DiaryBGAdapter: BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_bg) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bg = item as BgItem
        convertBackground(holder, bg)
    }

    protected fun convertBackground(holder: BaseViewHolder, item: BgItem) {
        holder.setImageResource(R.id.iv_bg,item.resId)
    }
}
