/*
 * Shows the battery level, an estimated charge or run time, and a calendar grid of the current
 * month with a count of recorded charging days. Two LiveData streams from BatteryViewModel feed
 * the screen. Battery-change events update the percent field and the gauge. Connect events read
 * that field to choose between a time-to-full and a time-remaining text. The calendar is built
 * once in initView as a list of ints, with -1 for leading blank cells and then 1 up to the month's
 * last day, and is handed to the adapter for a seven-column grid.
 */
package com.mc.powersave.elephant.ui.home

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.adapter.DXChargingHistoryAdapter
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.ChargingHistory
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.vm.BatteryViewModel
import kotlinx.android.synthetic.main.sj_activity_charging_history.*
import java.util.Calendar
import java.util.Date
import kotlin.math.absoluteValue

class DXChargingHistoryActivity : DXBaseActivity() {

    /**
     * Holds -1 until the first battery-change event arrives; the connect observer uses whatever
     * value is here at that moment.
     */
    private var percent: Int = -1
    private var isConnected = false
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_charging_history
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarHelper.setStatusBarPadding(this, rl_top)
        StatusBarHelper.setTransparent(this)
        val batteryViewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // 监听电池状态
        batteryViewModel.batteryConnectLiveData.observe(this, Observer {
            isConnected = it.isConnected

            if (isConnected) {
                if (percent == 100) {
                    tv_time.text = "已充满"
                } else {
                    // Each missing percent counts as 10 minutes, converted to hours: at 73% this
                    // is 27 * 10 / 60 = 4.5, shown as 4小时30分钟.
                    val residualPowerConsumption = (100 - percent) * 10F / 60
                    tv_time.text = "预计需要${getTime(residualPowerConsumption)}充满"
                }

            } else {
                if (percent == 100) {
                    tv_time.text = "已充满"
                } else {
                    // Each remaining percent counts as 10 minutes of use, so 60% gives 600 / 60 =
                    // 10.0 hours, shown as 10小时0分钟.
                    val heavyLoadTime = percent * 10F / 60
                    tv_time.text = "预计可用${getTime(heavyLoadTime)}"
                }
            }

        })

        batteryViewModel.batteryChangeLiveData.observe(this, Observer {

            // The text and gauge are rewritten only when the level changes; repeated events at the
            // same percent leave them as they are.
            if (percent != it.percent) {
                percent = it.percent
                tv_percent.text = "$percent%"
                battery3.progress = percent
            }
        })

        iv_back.setOnClickListener {
            finish()
        }
        // Seven columns, one per weekday, to line up with the blank cells added below.
        recycle_view.layoutManager = GridLayoutManager(this, 7)
        val dxChargingHistoryAdapter = DXChargingHistoryAdapter()
        recycle_view.adapter = dxChargingHistoryAdapter


        // 获取到当前日历
        val calendar = Calendar.getInstance()
        // 设置为当前时间
        calendar.time = Date()
        val nowMonth = calendar.get(Calendar.MONTH)
        // Calendar.MONTH is zero-based, hence the + 1; the day count is the size of whatever
        // ChargingHistory.getChargeHistory returns.
        tv_month.text =
            "${nowMonth + 1}月健康充电${ChargingHistory.getChargeHistory().size}天"

        val maxday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Moves the calendar to day 1 so the DAY_OF_WEEK read below belongs to the month's first
        // day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        // 得到当月第一天是一周的第几天
        val firstWeekday = calendar.get(Calendar.DAY_OF_WEEK)

        val list = arrayListOf<Int>()
        // Adds firstWeekday - 1 blank (-1) cells so day 1 falls in its weekday column. A month
        // starting on Wednesday (4) gets three blanks.
        for (index in 0..firstWeekday - 1) {
            if (index > 0)
                list.add(-1)
        }

        for (index in 1..maxday) {
            list.add(index)
        }
        dxChargingHistoryAdapter.setNewInstance(list as MutableList<Any>)
    }

    /**
     * Splits fractional hours into hours and rounded minutes, so 2.75 becomes "2小时45分钟".
     * Negative input is printed without its sign.
     */
    private fun getTime(time: Float): String {
        val h = time.toInt()
        val m = Math.round((time - h) * 60)
        var strTime = ""
        strTime += h.absoluteValue.toString() + "小时"
        strTime += m.absoluteValue.toString() + "分钟"
        return strTime
    }
    override fun initData() {
    }
}
