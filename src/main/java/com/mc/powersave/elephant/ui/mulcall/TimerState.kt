/*
 * Closed set of timer states: payload-free Idle and Finished objects, plus five data classes that
 * share the same people, number, voice, vibration and style fields.
 */
package com.mc.powersave.elephant.ui.mulcall

sealed class TimerState {
    object Idle: TimerState()
    /**
     * Start, Pause and Finish carry a duration, while Running and Paused carry a tick instead.
     */
    data class Start(val duration: Int,val people: String,val number: String,val isVoice: Boolean,val vibration: Boolean,val style: Int,
    ): TimerState()

    /**
     * As data classes, two states with equal field values compare equal.
     */
    data class Running(
        val tick: Int,val people: String,val number: String,val isVoice: Boolean,val vibration: Boolean,val style: Int,
    ): TimerState()
    data class Pause(val duration: Int,val people: String,val number: String,val isVoice: Boolean,val vibration: Boolean,val style: Int,
    ): TimerState()
    data class Paused(
        val tick: Int,val people: String,val number: String,val isVoice: Boolean,val vibration: Boolean,val style: Int,
    ): TimerState()

    data class Finish(
        val duration: Int,val people: String,val number: String,val isVoice: Boolean,val vibration: Boolean,val style: Int,
    ): TimerState()
    object Finished: TimerState()
}
