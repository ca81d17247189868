/*
 * Mutable, value-compared pair of a text line and its completion flag.
 */
package com.mc.powersave.elephant.ui.phonecool

data class DXPhoneCpuScanBean(
    var content: String,
    var isComplate : Boolean,
)
