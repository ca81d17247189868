package com.mc.powersave.elephant

import android.content.Intent
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mc.powersave.elephant.stubserver.ApiServer
import com.mc.powersave.elephant.ui.MainActivity
import com.mc.powersave.elephant.ui.splash.SplashActivityZs
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command (not part of the test suite): starts the API stand-in, runs the app as
 * Android would (the manifest's application, then the launcher activity), agrees in the agreement
 * dialog, lets the splash's 3 s pass and prints what the main screen shows.
 */
class StartApp : AppTestBase() {

    @Test
    fun run() {
        val server = ApiServer(File("stubs/apiserver/data"))
        System.setProperty("elephant.api.base", server.start(0))
        try {
            // The device's battery, as the system reports it to every app.
            app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))
            val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
            println("== ${splash.javaClass.simpleName}: agreement dialog shown: ${ShadowDialog.getLatestDialog()?.isShowing}")
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agree).performClick()
            idle(3000)
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            repeat(60) { idle(); Thread.sleep(50) }
            println("== ${main.javaClass.simpleName} shows:")
            printTexts(main.window.decorView)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                println("== dialog on top:")
                printTexts(it.window!!.decorView)
            }
        } finally {
            server.stop()
            System.clearProperty("elephant.api.base")
        }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
