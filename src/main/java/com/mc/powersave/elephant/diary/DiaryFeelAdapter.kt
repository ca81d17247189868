/*
 * Binds each item, cast to FeelItem, into an item_weather row, putting its title in tv_name and
 * its resId image in iv_weather; any other item type throws ClassCastException.
 */
package com.mc.powersave.elephant.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

class DiaryFeelAdapter: BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_weather){

    override fun convert(holder: BaseViewHolder, item: Any) {
        val feel = item as FeelItem
        convertFeel(holder,feel)
    }

    protected fun convertFeel(holder: BaseViewHolder, item: FeelItem) {
        holder.setText(R.id.tv_name,item.title)
        holder.setImageResource(R.id.iv_weather,item.resId)
    }

}
