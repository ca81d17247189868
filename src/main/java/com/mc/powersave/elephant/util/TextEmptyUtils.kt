package com.mc.powersave.elephant.util

object TextEmptyUtils {

    /**
     * True for null or "". Callers trim before asking.
     */
    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()
}
