/*
 * Binds each weather choice's title and icon into an item_weather row for the picker list.
 */
package com.mc.powersave.elephant.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

class DiaryWeatherAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_weather) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Every list item must be a WeatherItem, or this cast throws ClassCastException.
        bindItem(holder, item as WeatherItem)
    }

    protected fun bindItem(holder: BaseViewHolder, item: WeatherItem) {
        holder.setText(R.id.tv_name, item.title)
        holder.setImageResource(R.id.iv_weather, item.resId)
    }
}
