package com.mc.powersave.elephant.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {

    private const val CHANNEL_KEY = "UMENG_CHANNEL"
    private const val DEFAULT_CHANNEL = "official"

    /**
     * The channel from the manifest's UMENG_CHANNEL meta-data, or "official" when it is missing.
     */
    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val channel = info.metaData?.getString(CHANNEL_KEY)
            if (channel.isNullOrEmpty()) DEFAULT_CHANNEL else channel
        } catch (e: Exception) {
            DEFAULT_CHANNEL
        }
    }
}
