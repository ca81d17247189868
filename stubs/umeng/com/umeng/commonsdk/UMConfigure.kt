// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure): no registry serves it.
// Only the members the app calls; it records nothing beyond a log line.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

/**
 * The appkey, push secret and context go unused here.
 */
object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun preInit(context: Context, appkey: String?, channel: String?) {
        Log.d("UMConfigure", "preInit channel=$channel")
    }

    @JvmStatic
    fun init(context: Context, appkey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        Log.d("UMConfigure", "init channel=$channel deviceType=$deviceType")
    }

    @JvmStatic
    fun setProcessEvent(enable: Boolean) {
        Log.d("UMConfigure", "setProcessEvent $enable")
    }
}
