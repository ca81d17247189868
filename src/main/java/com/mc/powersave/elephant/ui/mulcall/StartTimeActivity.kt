/*
 * Offers five fixed values, 5 to 40, in a list that does not scroll, with the row equal to the
 * incoming "time" extra checked. Tapping a row checks only that row, returns its value under
 * "selectTime" with result code 102 and closes the screen at once. The back button closes without
 * setting a result.
 */
package com.mc.powersave.elephant.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.StatusBarHelper

import kotlinx.android.synthetic.main.activity_select_time.*

class StartTimeActivity : DXBaseActivity() {
    override fun setLayoutId() = R.layout.activity_select_time

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_time_top))
        StatusBarHelper.setTransparent(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        var selectTime = intent.getIntExtra("time", 0)

        // If the incoming value is not one of these five, no row starts checked.
        itemList = arrayListOf(
            TimeItem(5, selectTime == 5),
            TimeItem(10, selectTime == 10),
            TimeItem(20, selectTime == 20),
            TimeItem(30, selectTime == 30),
            TimeItem(40, selectTime == 40)
        )
        var linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(this@StartTimeActivity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }
        rcv_time_item.layoutManager = linearLayoutManager
        timeItemAdapter = WQTimeItemAdapter()
        rcv_time_item.adapter = timeItemAdapter
        timeItemAdapter?.setNewInstance(itemList)
        timeItemAdapter?.setOnItemClickListener { adapter, view, position ->
            itemList.forEach {
                it.isCheck = false
            }
            // Every row was just cleared, so the tapped row always ends up checked.
            itemList[position].isCheck = !itemList[position].isCheck
            timeItemAdapter?.notifyDataSetChanged()
            // There is no separate save step; the tap itself sets the result and finishes the
            // activity.
            var intent = Intent()
            intent.putExtra("selectTime", itemList[position].time)
            setResult(102, intent)
            finish()
        }
    }

    private lateinit var itemList: ArrayList<TimeItem>
    private var timeItemAdapter: WQTimeItemAdapter? = null

    override fun initData() {
    }
}
