/*
 * Runs the cooling screen through its timed phases: an app-list scan, then 14 CPU rows that all
 * complete, then a hand-off to DXPhoneColingFinshActivity with a result code. The finish screen
 * then shows the battery level from a sticky broadcast sent just before it is built. A second run
 * within the skip window hides the scan, shows only the animation, and hands off with type 0, and
 * the finish screen then shows the nothing-to-optimise message. Times are cumulative, so the order
 * of the idle() calls sets the phase being checked.
 */
package com.mc.powersave.elephant.cooling

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.phonecool.DXPhoneColingFinshActivity
import com.mc.powersave.elephant.ui.phonecool.DXPhoneCoolingActivity
import com.mc.powersave.elephant.ui.phonecool.DXPhohoCpuAdapter
import com.mc.powersave.elephant.view.WaveProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Cooling's app scan and 14 CPU steps, the finish screen and the 30-minute skip. */
class CoolingTest : AppTestBase() {

    /**
     * Sends ACTION_BATTERY_CHANGED as a sticky broadcast, so a receiver registered later still
     * gets it. Scale 100 makes the level the percentage, and temperature is in tenths of a degree
     * (315 is 31.5 °C). idle() lets any receivers run.
     */
    private fun sendBattery(level: Int) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra("level", level).putExtra("scale", 100).putExtra("voltage", 3870)
            .putExtra("temperature", 315).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING)
            .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD).putExtra("technology", "Li-ion")
            .putExtra("plugged", 0))
        idle()
    }

    private fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun scanWalksFourteenStepsToTheFinishScreenThenSkipsForHalfAnHour() {
        val cooling = Robolectric.buildActivity(DXPhoneCoolingActivity::class.java).setup().get()
        val tip = cooling.findViewById<TextView>(R.id.tv_scan_tip)
        assertEquals(View.VISIBLE, cooling.findViewById<View>(R.id.al_scan).visibility)
        assertEquals("正在清理运行程序", tip.text.toString())
        // The app list must already have rows when the scan begins.
        assertTrue(cooling.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount > 0)

        // After 2000 ms the scan moves on to the CPU hardware-cooling phase.
        idle(2000)
        assertEquals("手机CPU硬件降温", tip.text.toString())
        val cpu = cooling.findViewById<RecyclerView>(R.id.ry_phone_cpu)
        assertEquals(View.VISIBLE, cpu.visibility)
        // The rows are read from the adapter's own data list, so their completion flags can be
        // checked directly.
        val rows = (cpu.adapter as DXPhohoCpuAdapter).data
        assertEquals(14, rows.size)
        // By 15000 ms in total every CPU row is complete and progress reads 100%, but the screen
        // has not navigated yet.
        idle(13000)
        assertTrue(rows.all { it.isComplate })
        assertEquals("100%", cooling.findViewById<TextView>(R.id.tV_scan_progress).text.toString())
        assertNull(nextStarted(cooling))

        // One more second, 16000 ms in total, triggers the hand-off.
        idle(1000)
        val done = nextStarted(cooling)!!
        assertEquals(DXPhoneColingFinshActivity::class.java.name, done.component!!.className)
        assertEquals(1, done.getIntExtra("type", 0))
        assertEquals(301, shadowOf(cooling).resultCode)
        assertTrue(cooling.isFinishing)

        // The level is sent before the finish screen is built, so the sticky value of 80 is what
        // it shows on both the text and the wave.
        sendBattery(80)
        val finish = Robolectric.buildActivity(DXPhoneColingFinshActivity::class.java, done).setup().get()
        idle()
        assertEquals("80%", finish.findViewById<TextView>(R.id.tv_electricity).text.toString())
        assertEquals(80f, finish.findViewById<WaveProgress>(R.id.main_wp).value)
        assertTrue(finish.findViewById<TextView>(R.id.tv_tem).text.startsWith("成功降温"))

        // Within 30 minutes the scan is skipped and the finish screen says there is nothing to do.
        val again = Robolectric.buildActivity(DXPhoneCoolingActivity::class.java).setup().get()
        // On a repeat run the scan layout is gone and only the cooling animation shows.
        assertEquals(View.GONE, again.findViewById<View>(R.id.al_scan).visibility)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.lav_cooling).visibility)
        // The skipped run hands off after 3000 ms, with type 0 telling the finish screen nothing
        // was done.
        idle(3000)
        val skipped = nextStarted(again)!!
        assertEquals(0, skipped.getIntExtra("type", 1))
        val idleFinish = Robolectric.buildActivity(DXPhoneColingFinshActivity::class.java, skipped).setup().get()
        idle()
        // With type 0 the tip is hidden and the temperature line is replaced by the
        // nothing-to-optimise message.
        assertEquals(View.GONE, idleFinish.findViewById<View>(R.id.tv_tip).visibility)
        assertEquals("无可优化项目，稍后再来吧～", idleFinish.findViewById<TextView>(R.id.tv_tem).text.toString())
    }
}
