/*
 * Checks the one-tap optimise screen and the result screen it opens. The optimise steps run on the
 * RxJava computation scheduler, which the first test replaces with a TestScheduler. Virtual time
 * then moves in 800 ms intervals, and after each interval the main looper is drained so posted UI
 * updates land. Settings.System values, MmkvUtils toggles and the step text are checked after each
 * interval, and RxJavaPlugins is reset after every test.
 */
package com.mc.powersave.elephant.optimise

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.home.DXChargingHistoryActivity
import com.mc.powersave.elephant.ui.home.DXOptFinishActivity
import com.mc.powersave.elephant.ui.home.DXOptimizeBatteryActivity
import com.mc.powersave.elephant.ui.home.DXPhoneDetailActivity
import com.mc.powersave.elephant.util.MmkvUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** One-tap optimise, its seven timed steps and the result screen's two ways on. */
class OptimiseTest : AppTestBase() {

    private val rxTime = TestScheduler()

    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun system(name: String) = Settings.System.getInt(app.contentResolver, name)

    @Test
    fun sevenStepsApplyTheSettingsThenOpenTheResult() {
        RxJavaPlugins.setComputationSchedulerHandler { rxTime }
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        listOf("shock", "synchro", "bluetooth", "screen_rotation").forEach { MmkvUtils.put(it, true) }
        val opt = Robolectric.buildActivity(DXOptimizeBatteryActivity::class.java).setup().get()
        val content = opt.findViewById<TextView>(R.id.tv_content)
        // One step is one 800 ms interval of virtual time followed by draining the main looper,
        // which runs whatever that step posted.
        fun step() { rxTime.advanceTimeBy(800, TimeUnit.MILLISECONDS); idle() }

        // triggerActions runs only work already due at time zero, so the first step (screen-off
        // timeout 15000) runs before any time passes.
        rxTime.triggerActions(); idle()
        assertEquals("调节息屏时间中…", content.text.toString())
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT))
        step()
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(63, system(Settings.System.SCREEN_BRIGHTNESS))
        step()
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION))
        // A back press partway through neither cancels the run nor finishes the screen, as the
        // following checks show.
        opt.onBackPressed()
        // Five intervals in total have now passed, so the sixth step's text is showing and all
        // four toggles have been cleared, but nothing has been started yet.
        repeat(3) { step() }
        assertEquals("关闭蓝牙中…", content.text.toString())
        assertFalse(listOf("shock", "synchro", "bluetooth", "screen_rotation").any { MmkvUtils.getBoolean(it) })
        assertFalse(opt.isFinishing)
        assertNull(shadowOf(opt).nextStartedActivity)

        // The seventh interval starts DXOptFinishActivity and finishes the optimise screen.
        step()
        assertEquals(DXOptFinishActivity::class.java.name, shadowOf(opt).nextStartedActivity.component!!.className)
        assertTrue(opt.isFinishing)
    }

    @Test
    fun resultScreenOpensHistoryOrDetails() {
        // A fresh result screen is built for each button because either click finishes it.
        for ((button, target) in listOf(R.id.tv_history to DXChargingHistoryActivity::class.java,
                                       R.id.tv_detail to DXPhoneDetailActivity::class.java)) {
            val result = Robolectric.buildActivity(DXOptFinishActivity::class.java).setup().get()
            result.findViewById<View>(button).performClick()
            assertEquals(target.name, shadowOf(result).nextStartedActivity.component!!.className)
            assertTrue(result.isFinishing)
        }
    }
}
