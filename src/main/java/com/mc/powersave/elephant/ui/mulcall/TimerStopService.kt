/*
 * Declares an empty singleton object with no state or behavior.
 */
package com.mc.powersave.elephant.ui.mulcall

object TimerStopService
