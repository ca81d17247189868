package com.mc.powersave.elephant.util

import android.annotation.SuppressLint
import android.provider.Settings
import com.mc.powersave.elephant.app.DXMyApplication
import java.util.UUID

object UdidUtils {

    /**
     * ANDROID_ID, or when the system gives none a random id kept under "udid" so it stays the same.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getUdid(): String {
        val androidId = Settings.Secure.getString(DXMyApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) {
            return androidId
        }
        var udid = MmkvUtils.getString("udid")
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString()
            MmkvUtils.put("udid", udid)
        }
        return udid
    }
}
