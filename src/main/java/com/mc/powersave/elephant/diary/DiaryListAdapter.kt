/*
 * Binds each diary entry into an item_diary_record row: the day, month and weekday from solar, a
 * shortened title, and weather, feel and background from category, mark and tint.
 */
package com.mc.powersave.elephant.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.DateUtils

class DiaryListAdapter: BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_diary_record) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Every item must be a DiaryEntry, because convert casts it and throws
        // ClassCastException for any other type.
        val diaryEntry = item as DiaryEntry
        convertItem(holder,diaryEntry)
    }

    protected fun convertItem(holder: BaseViewHolder, item: DiaryEntry) {
        // solar and title are required to be non-null; a null one throws here.
        holder.setText(R.id.tv_day, item.solar!!.get(2).toString())
        holder.setText(R.id.tv_month_week, "/${item.solar!!.get(1)} ${DateUtils.getChineseWeekday(item.solar!!.get(0), item.solar!!.get(1), item.solar!!.get(2))}")
        val title = item.title!!
        // Titles over 12 characters are cut: a 15-character title shows its first 12 plus "...",
        // while a 12-character title shows whole.
        if(title.length>12){
            holder.setText(R.id.tv_diary_title,title.substring(0,12)+"...")
        }else{
            holder.setText(R.id.tv_diary_title,item.title)
        }

        // Each optional field sets its image and text on both branches, so a recycled row never
        // keeps the previous entry's icons; a null category falls back to icon_weather_1 and 晴天.
        if(item.category!=null){
            val weather = item.category
            holder.setImageResource(R.id.iv_weather,weather!!.resId)
            holder.setText(R.id.tv_weather,weather.title)
        }else{
            holder.setImageResource(R.id.iv_weather,R.mipmap.icon_weather_1)
            holder.setText(R.id.tv_weather,"晴天")
        }

        if(item.mark!=null){
            val feel = item.mark
            holder.setImageResource(R.id.iv_feel,feel!!.resId)
            holder.setText(R.id.tv_feel,feel.title)
        }else{
            holder.setImageResource(R.id.iv_feel,R.mipmap.icon_feel_4)
            holder.setText(R.id.tv_feel,"幸福")
        }

        if(item.tint!=null){
            val bg = item.tint
            holder.setImageResource(R.id.iv_bg,bg!!.resId)
        }else{
            holder.setImageResource(R.id.iv_bg,R.mipmap.icon_bg_1)
        }
    }
}
