/*
 * Mutable holder pairing an integer time with a checked flag; both fields can be reassigned.
 */
package com.mc.powersave.elephant.ui.mulcall

class TimeItem(var time: Int, var isCheck: Boolean)
