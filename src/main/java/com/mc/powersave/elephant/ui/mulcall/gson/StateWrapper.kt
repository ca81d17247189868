/*
 * Holds one TimerState as an immutable value with generated equals and copy.
 */
package com.mc.powersave.elephant.ui.mulcall.gson

import com.mc.powersave.elephant.ui.mulcall.TimerState

data class StateWrapper(val state: TimerState)
