package com.mc.powersave.elephant.battery

import android.os.BatteryManager
import android.widget.TextView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.home.DXBatteryHealthyActivity
import com.mc.powersave.elephant.ui.home.DXBatteryLifeWarnActivity
import com.mc.powersave.elephant.util.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Battery life warning and the battery health screen. */
class BatteryHealthTest : AppTestBase() {

    @Test
    fun warningOpensHealthWhichRatesTheBatteryByItsHealth() {
        val warn = Robolectric.buildActivity(DXBatteryLifeWarnActivity::class.java).setup().get()
        warn.findViewById<TextView>(R.id.tv_jiance).performClick()
        val next = shadowOf(warn).nextStartedActivity
        assertEquals(DXBatteryHealthyActivity::class.java.name, next.component!!.className)
        assertTrue(warn.isFinishing)

        MmkvUtils.put("open_power_charging_count", 3)
        sendBattery(70, health = BatteryManager.BATTERY_HEALTH_GOOD, voltage = 4000, temperature = 300)
        val health = Robolectric.buildActivity(DXBatteryHealthyActivity::class.java, next).setup().get()
        idle()
        fun text(id: Int) = health.findViewById<TextView>(id).text.toString()
        assertEquals("优秀", text(R.id.tv_health))
        assertEquals("优秀", text(R.id.tv_healthy_state))
        assertEquals("正在放电：70%", text(R.id.tv_percent))
        assertEquals("放电中", text(R.id.tv_charging_way))
        assertEquals("3次", text(R.id.tv_charging_count))
        assertEquals("4.0V", text(R.id.tv_voltage))
        assertEquals("30°C", text(R.id.tv_temp))

        sendBattery(69, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_OVERHEAT)
        assertEquals("较差", text(R.id.tv_health))
        assertEquals("较差", text(R.id.tv_healthy_state))
        assertEquals("正在充电：69%", text(R.id.tv_percent))
        assertEquals("充电中", text(R.id.tv_charging_way))
    }
}
