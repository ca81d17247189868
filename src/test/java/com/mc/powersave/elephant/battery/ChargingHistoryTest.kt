package com.mc.powersave.elephant.battery

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.home.DXChargingHistoryActivity
import com.mc.powersave.elephant.util.ChargingHistory
import com.mc.powersave.elephant.view.BatteryPowerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.text.SimpleDateFormat
import java.util.Calendar

/** Charging history. */
class ChargingHistoryTest : AppTestBase() {

    @Test
    fun monthGridMarksTheChargedDayAndShowsLevelAndTime() {
        ChargingHistory.recordCharge(System.currentTimeMillis(), 90)
        sendBattery(74)
        val screen = Robolectric.buildActivity(DXChargingHistoryActivity::class.java).setup().get()
        idle()
        assertEquals("74%", screen.findViewById<TextView>(R.id.tv_percent).text.toString())
        assertEquals(74, screen.findViewById<BatteryPowerView>(R.id.battery3).progress)
        assertEquals("预计可用12小时20分钟", screen.findViewById<TextView>(R.id.tv_time).text.toString())

        val now = Calendar.getInstance()
        val today = now.get(Calendar.DAY_OF_MONTH)
        assertEquals("${now.get(Calendar.MONTH) + 1}月健康充电1天", screen.findViewById<TextView>(R.id.tv_month).text.toString())
        val first = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        val blanks = first.get(Calendar.DAY_OF_WEEK) - 1
        val grid = screen.findViewById<RecyclerView>(R.id.recycle_view)
        assertEquals(blanks + now.getActualMaximum(Calendar.DAY_OF_MONTH), grid.adapter!!.itemCount)
        fun cell(day: Int): View {
            val holder = grid.findViewHolderForAdapterPosition(blanks + day - 1)!!
            assertEquals("$day", holder.itemView.findViewById<TextView>(R.id.tv_day).text.toString())
            return holder.itemView.findViewById(R.id.iv_is_charging)
        }
        assertEquals(View.VISIBLE, cell(today).visibility)
        assertEquals(View.INVISIBLE, cell(if (today == 1) 2 else 1).visibility)
    }

    @Test
    fun historyKeepsOneEntryPerDayFromEightyPercentWithinOneMonth() {
        fun at(date: String) = SimpleDateFormat("yyyyMMddHH").parse(date)!!.time
        fun days() = ChargingHistory.getChargeHistory().map { ChargingHistory.formatMillis(it) }
        ChargingHistory.recordCharge(at("2024050310"), 79)
        assertTrue(days().isEmpty())
        ChargingHistory.recordCharge(at("2024050310"), 80)
        ChargingHistory.recordCharge(at("2024050322"), 95)
        ChargingHistory.recordCharge(at("2024051008"), 90)
        assertEquals(listOf("20240503", "20240510"), days())
        // A charge in a new month starts the list afresh.
        ChargingHistory.recordCharge(at("2024060109"), 90)
        assertEquals(listOf("20240601"), days())
    }
}
