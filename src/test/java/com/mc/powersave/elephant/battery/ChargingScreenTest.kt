package com.mc.powersave.elephant.battery

import android.os.BatteryManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.home.DXREChargingPowerActivity
import com.mc.powersave.elephant.util.ChargingHistory
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.view.WaveProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The charging screen. */
class ChargingScreenTest : AppTestBase() {

    private fun DXREChargingPowerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun chargingShowsWaveAndTimeToFullRecordsTheDayAndReturns401OnUnplug() {
        sendBattery(93, BatteryManager.BATTERY_STATUS_CHARGING)
        val screen = startScreen<DXREChargingPowerActivity>()
        assertEquals("93%", screen.text(R.id.tv_electricity))
        assertEquals(93f, screen.findViewById<WaveProgress>(R.id.main_wp).value)
        assertEquals("1小时10分钟", screen.text(R.id.tv_available_time))
        assertEquals("充电预估", screen.text(R.id.tv_tip))
        assertEquals(R.mipmap.ic_battery_three, shadowOf(screen.findViewById<ImageView>(R.id.iv_electricity).drawable).createdFromResId)
        assertEquals(1, MmkvUtils.getInt("open_power_charging_count"))
        val days = ChargingHistory.getChargeHistory()
        assertEquals(1, days.size)
        assertEquals(ChargingHistory.formatMillis(System.currentTimeMillis()), ChargingHistory.formatMillis(days[0]))

        sendBattery(85, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertTrue(screen.isFinishing)
        assertEquals(401, shadowOf(screen).resultCode)
    }

    @Test
    fun fullBatteryHidesTheEstimateAndBackReturns401() {
        // FULL with the charger still in counts as connected: the screen stays.
        sendBattery(100, BatteryManager.BATTERY_STATUS_FULL)
        val screen = startScreen<DXREChargingPowerActivity>()
        assertFalse(screen.isFinishing)
        assertEquals("已充满", screen.text(R.id.tv_tip))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_available_time).visibility)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertEquals(401, shadowOf(screen).resultCode)
    }
}
