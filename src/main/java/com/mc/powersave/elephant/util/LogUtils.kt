package com.mc.powersave.elephant.util

import android.util.Log

object LogUtils {

    private const val TAG = "elephant"

    @JvmStatic
    fun logError(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
