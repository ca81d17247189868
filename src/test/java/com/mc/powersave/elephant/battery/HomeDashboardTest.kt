package com.mc.powersave.elephant.battery

import android.app.AppOpsManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Process
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AgreementStore
import com.mc.powersave.elephant.dlog.DXSettingPermissionDialog
import com.mc.powersave.elephant.ui.MainActivity
import com.mc.powersave.elephant.ui.home.DXBatteryLifeWarnActivity
import com.mc.powersave.elephant.ui.home.DXChargingHistoryActivity
import com.mc.powersave.elephant.ui.home.DXModeActivity
import com.mc.powersave.elephant.ui.home.DXPhoneDetailActivity
import com.mc.powersave.elephant.ui.home.DXREChargingPowerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home tab's battery dashboard and quick switches. */
class HomeDashboardTest : AppTestBase() {
    private lateinit var main: MainActivity

    private fun startHome() {
        AgreementStore.setAgreementAccepted(true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun image(id: Int) = main.findViewById<ImageView>(id)
    private fun iconRes() = shadowOf(image(R.id.iv_electricity).drawable).createdFromResId

    private fun tap(id: Int) = tap(main.findViewById<View>(id))

    private fun currentNow(microAmps: Long) {
        val manager = app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps)
    }

    private fun allowWriteSettings(allowed: Boolean) =
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )

    private fun system(name: String) = Settings.System.getInt(app.contentResolver, name, -1)

    @Test
    fun dashboardFollowsTheBatteryLevel() {
        currentNow(-450_000)
        sendBattery(30, voltage = 3812, temperature = 285)
        startHome()
        assertEquals("30%", text(R.id.tv_battery_level))
        assertEquals("30", text(R.id.tv_electricity_top))
        assertEquals("3.8V", text(R.id.tv_voltage))
        assertEquals("28", text(R.id.tv_temp))
        assertEquals("450mA", text(R.id.tv_electricity))
        assertEquals(R.mipmap.ic_battery_two, iconRes())
        assertEquals("预计可用5小时0分钟", text(R.id.tv_time))
        assertEquals("5小时0分钟", text(R.id.tv_time1))

        // An implausible current reading shows the fixed 83mA.
        currentNow(1_250_000)
        sendBattery(96, voltage = 4200, temperature = 312)
        assertEquals("96%", text(R.id.tv_battery_level))
        assertEquals("4.2V", text(R.id.tv_voltage))
        assertEquals("31", text(R.id.tv_temp))
        assertEquals("83mA", text(R.id.tv_electricity))
        assertEquals(R.mipmap.ic_battery_four, iconRes())
        assertEquals("预计可用16小时0分钟", text(R.id.tv_time))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun pluggingInOpensTheChargingScreenOnce() {
        sendBattery(60)
        startHome()
        assertNull(shadowOf(main).nextStartedActivity)

        sendBattery(85, BatteryManager.BATTERY_STATUS_CHARGING)
        assertEquals(DXREChargingPowerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("预计需要2小时30分钟充满", text(R.id.tv_time))

        sendBattery(86, BatteryManager.BATTERY_STATUS_CHARGING)
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("86%", text(R.id.tv_battery_level))
        assertEquals("预计需要2小时20分钟充满", text(R.id.tv_time))
    }

    @Test
    fun brightnessCyclesItsLevelAndWritesSettingsOnlyWithSync() {
        startHome()
        val brightness = system(Settings.System.SCREEN_BRIGHTNESS)
        tap(R.id.image_1)
        assertEquals(1, image(R.id.image_1).drawable.level)
        assertEquals(brightness, system(Settings.System.SCREEN_BRIGHTNESS))

        tap(R.id.image_3)
        assertTrue(image(R.id.image_3).isSelected)
        tap(R.id.image_1)
        assertEquals(2, image(R.id.image_1).drawable.level)
        assertEquals(191, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        tap(R.id.image_1)
        tap(R.id.image_1)
        assertEquals(4, image(R.id.image_1).drawable.level)
        assertEquals(1, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        tap(R.id.image_1)
        assertEquals(0, image(R.id.image_1).drawable.level)
        assertEquals(63, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
    }

    @Test
    fun rowsOpenWarningHistoryAndDetails() {
        startHome()
        for ((row, screen) in listOf(
            R.id.rl_dcyj to DXBatteryLifeWarnActivity::class.java,
            R.id.ll_history to DXChargingHistoryActivity::class.java,
            R.id.ll_detail to DXPhoneDetailActivity::class.java
        )) {
            main.findViewById<View>(row).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun vibrationSyncBluetoothRotationGpsAndModeSwitches() {
        startHome()
        tap(R.id.image_2)
        assertTrue(image(R.id.image_2).isSelected)
        assertEquals(1500, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        tap(R.id.image_2)
        assertFalse(image(R.id.image_2).isSelected)

        tap(R.id.image_3)
        tap(R.id.image_4)
        assertTrue(image(R.id.image_4).isSelected)
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        tap(R.id.image_5)
        assertTrue(image(R.id.image_5).isSelected)
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION))
        tap(R.id.image_5)
        assertFalse(image(R.id.image_5).isSelected)
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION))

        tap(R.id.image_6)
        val gps = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.action)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(main).receiveResult(gps, 0, null)
        assertTrue(image(R.id.image_6).isSelected)

        tap(R.id.image_mode)
        assertEquals(DXModeActivity::class.java.name,
            shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun withoutWriteSettingsTheDialogSendsToSystemSettingsFirst() {
        allowWriteSettings(false)
        startHome()
        tap(R.id.image_1)
        assertEquals(0, image(R.id.image_1).drawable.level)
        val dialog = ShadowDialog.getLatestDialog() as DXSettingPermissionDialog
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.action)
        assertEquals("package:" + app.packageName, request.dataString)

        // Still refused in system settings: only a toast.
        shadowOf(main).receiveResult(request, 0, null)
        assertEquals("此功能需要开启权限才可使用", ShadowToast.getTextOfLatestToast())
        assertEquals(0, image(R.id.image_1).drawable.level)

        // Granted there: the tapped switch then does its work.
        tap(R.id.image_1)
        (ShadowDialog.getLatestDialog() as DXSettingPermissionDialog).findViewById<View>(R.id.tv_sure).performClick()
        val again = shadowOf(main).nextStartedActivityForResult.intent
        allowWriteSettings(true)
        shadowOf(main).receiveResult(again, 0, null)
        assertEquals(1, image(R.id.image_1).drawable.level)
    }

    @Test
    fun refusingTheDialogLeavesOnlyAToastAfterwards() {
        allowWriteSettings(false)
        startHome()
        tap(R.id.image_5)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)

        tap(R.id.image_5)
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        assertEquals("请到设置-应用-权限管理中开启修改系统设置权限", ShadowToast.getTextOfLatestToast())
        assertFalse(image(R.id.image_5).isSelected)
    }
}
