package com.mc.powersave.elephant.battery

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import com.mc.powersave.elephant.AppTestBase
import org.robolectric.Robolectric

/** The battery state as the system keeps it: a sticky ACTION_BATTERY_CHANGED, then delivered. */
fun AppTestBase.sendBattery(
    level: Int,
    status: Int = BatteryManager.BATTERY_STATUS_DISCHARGING,
    health: Int = BatteryManager.BATTERY_HEALTH_GOOD,
    voltage: Int = 3812,
    temperature: Int = 285
) {
    @Suppress("DEPRECATION")
    app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra("level", level).putExtra("scale", 100)
            .putExtra("voltage", voltage).putExtra("temperature", temperature)
            .putExtra("status", status).putExtra("health", health)
            .putExtra("technology", "Li-ion")
            .putExtra("plugged", if (status == BatteryManager.BATTERY_STATUS_CHARGING) BatteryManager.BATTERY_PLUGGED_AC else 0)
    )
    idle()
}

/** Starts [T] through its whole lifecycle and lets the main looper run what it posted. */
inline fun <reified T : Activity> AppTestBase.startScreen(): T =
    Robolectric.buildActivity(T::class.java).setup().get().also { idle() }
