package com.mc.powersave.elephant.util

import com.mc.powersave.elephant.app.DXMyApplication

object AppInfo {

    /**
     * The manifest's versionName, or "" when it cannot be read.
     */
    @JvmStatic
    fun getVersionName(): String {
        return try {
            val context = DXMyApplication.CONTEXT
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
