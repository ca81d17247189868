/*
 * Holds one diary record; MonthView matches its solar array against calendar cell day arrays by
 * content.
 */
package com.mc.powersave.elephant.diary

class DiaryEntry(
    var priority: Int = 0,
    var solar: IntArray? = null,

    var title: String = "",
    var content: String = "",
    var category: WeatherItem? = null,//分类
    var mark: FeelItem? = null,//心情
    var tint: BgItem? = null // 染色
)
