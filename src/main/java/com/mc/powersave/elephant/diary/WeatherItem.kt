package com.mc.powersave.elephant.diary

/**
 * Every parameter has a default, so a no-argument constructor also exists.
 */
class WeatherItem(
    /** 图标资源 id */
    val resId: Int = 0,
    /** 文案 */
    val title: String = ""
)
