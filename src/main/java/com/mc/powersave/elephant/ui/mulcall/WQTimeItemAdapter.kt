/*
 * Binds each TimeItem to an item_time row as a time label plus a selected or unselected icon.
 */
package com.mc.powersave.elephant.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

class WQTimeItemAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.item_time){
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        // Appends the suffix to the integer, so a time of 10 shows as "10s后".
        holder.setText(R.id.tv_time,item.time.toString()+"s后")
        // Both branches set the icon so recycled rows never keep a stale image.
        if(item.isCheck){
            holder.setImageResource(R.id.iv_selected,R.mipmap.iv_time_s)
        }else{
            holder.setImageResource(R.id.iv_selected,R.mipmap.iv_time_n)
        }
    }
}
