/*
 * Binds one day number per row of a RecyclerView quick adapter. It writes the number and shows a
 * charging icon when ChargingHistory reports a charge on that day.
 */
package com.mc.powersave.elephant.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.ChargingHistory

class DXChargingHistoryAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.sj_item_charg_history) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items arrive as Any. A non-Number item throws ClassCastException here, and a value such
        // as 3.7 becomes day 3.
        val day: Int = (item as Number).toInt()
        bindItem(holder, day)
    }


    protected fun bindItem(holder: BaseViewHolder, day: Int) {

        // -1 marks a placeholder entry that is left unbound
        if (day == -1) return

        holder.setText(R.id.tv_day, day.toString())

        // Holders are recycled, so the else branch is needed. Without it, a row reused from a
        // charged day would keep its icon.
        if(ChargingHistory.wasChargedOnDay(day)){
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.INVISIBLE
        }
    }

}
