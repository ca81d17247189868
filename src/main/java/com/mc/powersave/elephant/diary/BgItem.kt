package com.mc.powersave.elephant.diary

/**
 * The parameter has a default, so a no-argument constructor also exists.
 */
class BgItem(
    /** 背景资源 id */
    val resId: Int = 0
)
