/*
 * Wraps RxBinding click streams so that a view's taps call a ClickListener at most once per time
 * window and extra taps inside the window are dropped.
 */
package com.mc.powersave.elephant.util

import android.view.View
import rx.functions.Action1
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ViewClickUtils {

    /**
     * Clicks reach onEvent through throttleFirst with a 2-second window.
     */
    fun bindThrottledClick(view: View, onEvent: ClickListener) {
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(ThrottledClick(onEvent))
    }

    /**
     * Lets the first tap through at once and drops taps for the next 300 ms; a burst of taps is
     * not held back until it stops.
     */
    fun bindDebouncedClick(view: View, onEvent: ClickListener) {
        RxView.clicks(view).throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe(DebouncedClick(onEvent))
    }


    /**
     * Forwards each click that passes the throttle to the listener and ignores the Void payload,
     * the same as DebouncedClick.
     */
    private class ThrottledClick constructor(
        private val onEvent: ClickListener,
    ) : Action1<Void> {
        override fun call(t: Void?) {
            onEvent.onEventClick()
        }
    }

    private class DebouncedClick constructor(
        private val onEvent: ClickListener,
    ) : Action1<Void> {
        override fun call(t: Void?) {
            onEvent.onEventClick()
        }
    }

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface ClickListener {
        fun onEventClick()
    }
}
