// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no registry serves it.
// Only the members the app calls; events go to the log instead of a server.
package com.umeng.analytics

import android.content.Context
import android.util.Log

/**
 * Context goes unused, and PageMode has only AUTO.
 */
object MobclickAgent {
    enum class PageMode { AUTO }

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.d("MobclickAgent", "onEvent $eventId")
    }

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
        Log.d("MobclickAgent", "setPageCollectionMode $mode")
    }
}
