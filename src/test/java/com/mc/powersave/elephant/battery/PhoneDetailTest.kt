/*
 * Checks that the phone-detail screen shows device facts taken from faked system services.
 * Robolectric shadows supply two cameras with picture sizes, a Wi-Fi connection with an address
 * and netmask, and a battery level, all set up before the activity starts so the values are in
 * place when the screen reads them. Two tests cover the camera permission path: with no grant a
 * DXCameraPermissionDialog appears, and the pixel text depends on whether the grant exists when
 * its confirm button is tapped. One more case checks the address shown when Ethernet is active and
 * there is no mobile network info.
 */
package com.mc.powersave.elephant.battery

import android.Manifest
import android.content.Context
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.widget.TextView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.dlog.DXCameraPermissionDialog
import com.mc.powersave.elephant.ui.home.DXPhoneDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/** Phone details. */
class PhoneDetailTest : AppTestBase() {

    /**
     * Reads the current text of a TextView on the screen by its id, so assertions compare plain
     * strings.
     */
    private fun DXPhoneDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Registers a fake camera with the given facing and picture sizes; the tests rely on the
     * parameters set here still being there when the screen opens the same id later.
     */
    private fun camera(id: Int, facing: Int, sizes: String) {
        ShadowCamera.addCameraInfo(id, Camera.CameraInfo().also { it.facing = facing })
        val camera = Camera.open(id)
        // The sizes go in as one comma-separated "WxH" list under the raw parameter key. For
        // example, "4000x3000" is 12,000,000 pixels and is expected to show as 12MP.
        camera.parameters = camera.parameters.apply { set("picture-size-values", sizes) }
        // The camera is released after configuring, as the Camera API expects before the same id
        // is opened again.
        camera.release()
    }

    @Test
    fun detailsShowModelMemoryWifiAndCameraPixels() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "4000x3000,1920x1080")
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "2592x1944")
        // The arguments are detailed state, network type, subtype 0, available = true, and coarse
        // state, which describes a connected Wi-Fi network.
        val wifi = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        )
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The same info is set both as the active network and under TYPE_WIFI, so the screen sees
        // Wi-Fi whichever lookup it uses.
        connectivity.setActiveNetworkInfo(wifi)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
        val wifiManager = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        wifiManager.setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setInetAddress(InetAddress.getByName("192.168.1.23"))
        })
        wifiManager.setDhcpInfo(DhcpInfo().apply { netmask = 0x00FFFFFF })
        sendBattery(64)

        val screen = startScreen<DXPhoneDetailActivity>()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(android.os.Build.MODEL, screen.text(R.id.tv_model))
        // Each memory figure must be digits, exactly one decimal digit, then a unit, such as
        // "3.5G" or "42.0%". The integer part may be empty.
        assertTrue(screen.text(R.id.tv_av_Memory).matches(Regex("\\d*\\.\\dG")))
        assertTrue(screen.text(R.id.tv_used_Memory).matches(Regex("\\d*\\.\\d%")))
        // The combined line is "available; total", with 可用 marking the available amount and 总共 the
        // total.
        assertTrue(screen.text(R.id.tv_av_tot_memory).matches(Regex("\\d*\\.\\dG可用; \\d*\\.\\dG总共")))
        assertEquals("WiFi", screen.text(R.id.tv_network_state))
        assertEquals("192.168.1.23", screen.text(R.id.tv_network_ip))
        assertEquals("255.255.255.0", screen.text(R.id.tv_network_mask))
        // The back camera comes first and the front second: 4000x3000 gives 12MP and 2592x1944
        // (5,038,848 pixels) gives 5MP, joined with "+".
        assertEquals("12MP+5MP", screen.text(R.id.tv_camera_size))
        assertEquals("64%", screen.text(R.id.tv_percent))
        // With the battery level at 64 and not plugged in, the screen shows the discharging text.
        assertEquals("放电中", screen.text(R.id.tv_charging_state))
    }

    @Test
    fun ethernetWithoutAMobileRadioShowsNoAddress() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED
        ))
        // Mobile info is explicitly null, so a lookup of the mobile network finds nothing and the
        // address falls back to all zeros.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        assertEquals("0.0.0.0", startScreen<DXPhoneDetailActivity>().text(R.id.tv_network_ip))
    }

    @Test
    fun cameraDialogAgreeReadsThePixelsWhenGranted() {
        // No permission is granted in this test, so opening the screen must raise the camera
        // permission dialog.
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "4000x3000")
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "2592x1944")
        val screen = startScreen<DXPhoneDetailActivity>()
        val dialog = ShadowDialog.getLatestDialog() as DXCameraPermissionDialog
        // The dialog's content must begin with the camera-permission wording.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.startsWith("相机权限"))
        // The grant is in place before the confirm tap, so the permission check that follows the
        // tap succeeds and the pixels can be read.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        // The confirm button dismisses the dialog, and the camera text is filled in without
        // restarting the screen.
        assertFalse(dialog.isShowing)
        assertEquals("12MP+5MP", screen.text(R.id.tv_camera_size))
    }

    @Test
    fun deniedCameraShowsDashesAndIsNotAskedAgain() {
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "4000x3000")
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "2592x1944")
        startScreen<DXPhoneDetailActivity>()
        val dialog = ShadowDialog.getLatestDialog() as DXCameraPermissionDialog
        // The confirm is tapped without a grant, which counts as a denial.
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()

        val second = startScreen<DXPhoneDetailActivity>()
        // The latest dialog is still the first one, which proves the second screen did not ask
        // again after the denial.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        // With no camera access, the size field shows "--" instead of megapixels.
        assertEquals("--", second.text(R.id.tv_camera_size))
    }
}
