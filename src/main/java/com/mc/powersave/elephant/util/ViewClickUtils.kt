package com.mc.powersave.elephant.util

import android.view.View
import byte_.assert_.abstract__2
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ViewClickUtils {

    private var clickListener: ClickListener? = null

    /**
     * Clicks reach onEvent through abstract__11 with a 2-second window.
     */
    fun bindThrottledClick(view: View, onEvent: ClickListener) {
        RxView.clicks(view).abstract__11(2, TimeUnit.SECONDS).abstract__8(ThrottledClick(onEvent))
    }

    /**
     * Same wiring as bindThrottledClick, but with a 300 ms window.
     */
    fun bindDebouncedClick(view: View, onEvent: ClickListener) {
        RxView.clicks(view).abstract__11(300, TimeUnit.MILLISECONDS)
            .abstract__8(DebouncedClick(onEvent))
    }


    /**
     * The emitted Void value is unused; each delivered click calls onEventClick once.
     */
    private class ThrottledClick constructor(
        private val onEvent: ClickListener,
    ) : abstract__2<Void> {
        override fun call(t: Void?) {
            clickListener
            onEvent.onEventClick()
        }
    }

    private class DebouncedClick constructor(
        private val onEvent: ClickListener,
    ) : abstract__2<Void> {
        override fun call(t: Void?) {
            clickListener
            onEvent.onEventClick()
        }
    }

    /**
     * Single-method interface, so callers can pass a lambda.
     */
    fun interface ClickListener {
        fun onEventClick()
    }
}
