/*
 * Keeps the call-timer settings in MmkvUtils so every reader sees the same values. timerState is
 * stored as JSON wrapped in StateWrapper through the shared gson instance, while timerSeconds and
 * timerEnd are plain keyed values.
 */
package com.mc.powersave.elephant.ui.mulcall

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import com.mc.powersave.elephant.app.DXMyApplication
import com.mc.powersave.elephant.ui.mulcall.gson.StateWrapper
import com.mc.powersave.elephant.ui.mulcall.gson.gson
import com.mc.powersave.elephant.util.MmkvUtils

object Config {

    var timerState: TimerState
        get() {
            val str = MmkvUtils.getString("timer_state")
            // An empty or missing string means no state has been written yet, so Idle is returned
            // without parsing.
            if (TextUtils.isEmpty(str)){
                return TimerState.Idle
            }
            val stateWrapper: StateWrapper =
                gson.fromJson(str, StateWrapper::class.java)
            return stateWrapper.state
        }
        set(value) {
            val toJson = gson.toJson(StateWrapper(value))
            MmkvUtils.put("timer_state", toJson)
        }

    var timerSeconds: Int
        get() = MmkvUtils.getInt("timer_seconds")
        set(value) {
            MmkvUtils.put("timer_seconds", value)
        }

    var timerEnd: Boolean
        get() = MmkvUtils.getBoolean("timer_end")
        set(value) {
            MmkvUtils.put("timer_end", value)
        }

    /**
     * Passing this id to hideNotification cancels the timer's notification through the application
     * context.
     */
    const val TIMER_NOTIF_ID = 9999
    fun hideNotification(id: Int) {
        val notificationManager = DXMyApplication.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }

}
