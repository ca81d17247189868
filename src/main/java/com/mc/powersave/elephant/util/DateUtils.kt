package com.mc.powersave.elephant.util

import java.util.Calendar
import java.util.Date

object DateUtils {

    private val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * month is one-based; the result is that day at 00:00:00.000.
     */
    fun parseDate(year: Int, month: Int, day: Int): Date {
        val c = Calendar.getInstance()
        c.clear()
        c.set(year, month - 1, day)
        return c.time
    }

    /** 当前时间 */
    fun getCurrentDate(): Date = Date()

    /**
     * month is one-based, e.g. 2024, 3, 8 gives "星期五".
     */
    fun getChineseWeekday(year: Int, month: Int, day: Int): String {
        val c = Calendar.getInstance()
        c.time = parseDate(year, month, day)
        return weekDays[c.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
