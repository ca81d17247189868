/*
 * Drives DXModeActivity and DXModeCustomActivity under Robolectric. Each test first arranges
 * system settings, MmkvUtils keys and shadow services. It then clicks views and checks what lands
 * in Settings.System, in MmkvUtils and in the selected state of the mode icons. Written settings
 * are read back through the content resolver rather than from any view. The custom-mode test
 * reuses one started intent for the picker and two custom screens. The permission test flips the
 * WRITE_SETTINGS app-op between steps to walk each branch in a fixed order.
 */
package com.mc.powersave.elephant.modes

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.location.LocationManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.home.DXModeActivity
import com.mc.powersave.elephant.ui.home.DXModeCustomActivity
import com.mc.powersave.elephant.util.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The power-saving modes, their confirmation dialog and the custom mode. */
class PowerModesTest : AppTestBase() {

    /**
     * Reads a Settings.System integer with no default, so it throws SettingNotFoundException for
     * any key that neither the test nor the code under test has written.
     */
    private fun system(name: String) = Settings.System.getInt(app.contentResolver, name)

    @Test
    fun sleepModeAppliesItsSettingsAndIsSelected() {
        // Starts from the opposite of every sleep-mode value (automatic brightness, rotation on,
        // all three toggles stored true, GPS on), so each later assertion proves the mode changed
        // that value.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        MmkvUtils.put("mode_type", 2)
        MmkvUtils.put("shock", true)
        MmkvUtils.put("bluetooth", true)
        MmkvUtils.put("screen_rotation", true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // setup() runs create, start and resume, so the stored mode_type 2 has already been read
        // into the icons when the selection is checked.
        val modes = Robolectric.buildActivity(DXModeActivity::class.java).setup().get()
        assertTrue(modes.findViewById<View>(R.id.image_mode2).isSelected)

        // Tapping a mode only opens a confirmation dialog; nothing is applied until tv_sure is
        // clicked.
        modes.findViewById<View>(R.id.ll_mode4).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("睡眠模式", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_sure).performClick()

        assertFalse(dialog.isShowing)
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        // The sleep mode writes a fixed manual brightness of 63 and stores light_level 0, whatever
        // the previous brightness was.
        assertEquals(63, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION))
        assertEquals(4, MmkvUtils.getInt("mode_type"))
        assertEquals(0, MmkvUtils.getInt("light_level"))
        assertFalse(MmkvUtils.getBoolean("shock") || MmkvUtils.getBoolean("bluetooth") || MmkvUtils.getBoolean("screen_rotation"))
        // Selection is exclusive: choosing mode 4 also clears the icon of the previously stored
        // mode 2.
        assertTrue(modes.findViewById<View>(R.id.image_mode4).isSelected)
        assertFalse(modes.findViewById<View>(R.id.image_mode2).isSelected)
        // GPS cannot be switched off by the app: its settings screen is opened instead.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(modes).nextStartedActivity.action)
    }

    @Test
    fun customModeWritesBrightnessAndStoresToggles() {
        val modes = Robolectric.buildActivity(DXModeActivity::class.java).setup().get()
        // ll_mode1 starts the custom screen for a result with request code 1002, and the same
        // intent is used to build the custom activity, so it sees exactly what the picker sent.
        modes.findViewById<View>(R.id.ll_mode1).performClick()
        val started = shadowOf(modes).nextStartedActivityForResult
        assertEquals(1002, started.requestCode)
        val custom = Robolectric.buildActivity(DXModeCustomActivity::class.java, started.intent).setup().get()

        // A user's move of the bar, as the framework reports it (fromUser = true).
        fun drag(to: Int) = custom.findViewById<SeekBar>(R.id.seekbar)
            .let { shadowOf(it).onSeekBarChangeListener.onProgressChanged(it, to, true) }
        // A drag to 200 writes manual mode with brightness 200 and maps to stored level 3.
        drag(200)
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(3, MmkvUtils.getInt("light_level"))
        // Reopening sets level 3 in code below 255 (automatic), which writes nothing.
        val reopened = Robolectric.buildActivity(DXModeCustomActivity::class.java, started.intent).setup().get()
        // Stored level 3 is restored as progress 254, one below the top, while the brightness
        // written earlier (200) is left untouched.
        assertEquals(254, reopened.findViewById<SeekBar>(R.id.seekbar).progress)
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS))
        // 255 is the top of the bar and switches brightness to automatic, stored as level 4.
        drag(255)
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(4, MmkvUtils.getInt("light_level"))

        // Each check view flips its own MmkvUtils key together with its selected state; iv_check_5
        // additionally writes ACCELEROMETER_ROTATION.
        custom.findViewById<View>(R.id.iv_check_3).performClick()
        assertTrue(MmkvUtils.getBoolean("synchro"))
        assertTrue(custom.findViewById<View>(R.id.iv_check_3).isSelected)
        custom.findViewById<View>(R.id.iv_check_5).performClick()
        assertTrue(MmkvUtils.getBoolean("screen_rotation"))
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION))
        custom.findViewById<View>(R.id.iv_check_2).performClick()
        assertTrue(MmkvUtils.getBoolean("shock"))

        // Coming back from the custom screen selects mode 1.
        shadowOf(modes).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        // The result is delivered as RESULT_CANCELED, so selecting mode 1 does not depend on the
        // custom screen reporting success.
        assertEquals(1, MmkvUtils.getInt("mode_type"))
        assertTrue(modes.findViewById<View>(R.id.image_mode1).isSelected)
    }

    @Test
    fun withoutWritePermissionTheModeWaitsForTheSettingsScreen() {
        // MODE_ERRORED denies WRITE_SETTINGS to the app's own uid and package, so no mode can
        // write system settings until the mode is changed back.
        val appOps = shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val modes = Robolectric.buildActivity(DXModeActivity::class.java).setup().get()

        modes.findViewById<View>(R.id.ll_mode3).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // With the permission denied, confirming a mode starts the write-settings screen for a
        // result instead of applying the mode.
        val request = shadowOf(modes).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.action)
        // Returning while still denied only shows the permission toast.
        shadowOf(modes).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals("此功能需要开启权限才可使用", ShadowToast.getTextOfLatestToast())

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // The same result arriving after the permission is allowed reopens the confirmation for
        // the mode tapped before the round trip (ll_mode3), so that pending mode is remembered.
        shadowOf(modes).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals("超长待机模式", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())

        // Refused once: later taps only point to the system settings.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        // The second dialog is cancelled, so only the later ll_mode4 tap meets the refused state;
        // it gives the toast pointing to system settings instead of starting another request.
        modes.findViewById<View>(R.id.ll_mode2).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        modes.findViewById<View>(R.id.ll_mode4).performClick()
        assertEquals("请到设置-应用-权限管理中开启修改系统设置权限", ShadowToast.getTextOfLatestToast())
    }
}
