package com.mc.powersave.elephant.util

object StringUtils {

    /**
     * True for null or "". Whitespace counts as text.
     */
    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(str: CharSequence?): Boolean = !isEmpty(str)
}
