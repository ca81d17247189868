/*
 * Keeps a per-month list of charge start times, saved through MmkvUtils as a JSON array of epoch
 * milliseconds under one key, and compares them by day by formatting each to yyyyMMdd.
 * recordCharge appends at most one entry per day. getChargeHistory reads the list back, and
 * wasChargedOnDay checks it for a day of the current month.
 */
package com.mc.powersave.elephant.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object ChargingHistory {

    fun recordCharge(startTime: Long, startPercent: Int) {
        // Only charges that start at 80 percent or more are recorded; a lower starting level
        // returns without touching storage.
        if (startPercent < 80) {
            return
        }
        val historyList = getChargeHistory()
        // Same-day check: a second charge on the same calendar day finds a match here, so nothing
        // is saved.
        val oldDate = historyList.firstOrNull { formatMillis(startTime) == formatMillis(it) }
        if (oldDate == null) {
            if (historyList.isEmpty()) {
                saveHistory(startTime, historyList)
            } else {
                // Entries are only ever appended, so the last one is the most recent and its month
                // decides whether the list continues.
                val oldMonth = formatMillis(historyList[historyList.size - 1], "yyyyMM")
                val currentMonth = formatMillis(startTime, "yyyyMM")
                if (currentMonth == oldMonth) {
                    saveHistory(startTime, historyList)
                } else {
                    // A new month discards the old list: with [Mar 3, Mar 10] stored, a charge on
                    // Apr 2 leaves only [Apr 2].
                    val emptyList = ArrayList<Long>()
                    saveHistory(startTime, emptyList)
                }
            }
        }
    }

    /**
     * Adds to the passed list and then overwrites the whole stored JSON, so the caller must pass
     * either the loaded list or a fresh one.
     */
    private fun saveHistory(startChangingTime: Long, list: MutableList<Long>) {
        list.add(startChangingTime)
        MmkvUtils.put("charging_history_date", Gson().toJson(list))
    }

    fun getChargeHistory(): MutableList<Long> {
        val serializableJson = MmkvUtils.getString("charging_history_date")
        // A missing value, an empty string or an empty JSON array each yield a fresh ArrayList, so
        // callers can add to the result.
        if (serializableJson.isNullOrEmpty()) {
            return ArrayList()
        }
        val type: Type = object : TypeToken<List<Long>>() {}.type
        val s = Gson().fromJson<List<Long>>(serializableJson, type) as MutableList<Long>
        if (s.isEmpty()) {
            return ArrayList()
        }
        return s
    }

    /**
     * A blank or whitespace-only pattern falls back to yyyyMMdd; SimpleDateFormat uses the default
     * time zone, so day boundaries are local.
     */
    fun formatMillis(mills: Long, dateFormat: String = "yyyyMMdd"): String {
        val date = Date()
        date.setTime(mills)
        val formatter: SimpleDateFormat
        formatter = if ("" == dateFormat.trim { it <= ' ' }) {
            SimpleDateFormat("yyyyMMdd")
        } else {
            SimpleDateFormat(dateFormat)
        }
        return formatter.format(date)
    }

    /**
     * Same blank-pattern fallback as formatMillis, but takes a Date directly.
     */
    fun formatDate(date: Date, dateFormat: String = "yyyyMMdd"): String {
        val formatter: SimpleDateFormat
        formatter = if ("" == dateFormat.trim { it <= ' ' }) {
            SimpleDateFormat("yyyyMMdd")
        } else {
            SimpleDateFormat(dateFormat)
        }
        return formatter.format(date)
    }

    /**
     * Checks the given day of the current month; Calendar is lenient, so day 0 or 32 rolls into a
     * neighbouring month.
     */
    fun wasChargedOnDay(day: Int): Boolean {

        val calendar = Calendar.getInstance()

        // 设置日期为本月的指定天
        calendar.set(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            day
        )
        // Only year, month and day are copied, so the resulting date is midnight of that day.
        val cal = GregorianCalendar(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        val specDayDate: Date = cal.getTime()
        val dayText = formatDate(specDayDate)
        if (dayText.isNullOrEmpty()) {
            return false
        }
        val dates: MutableList<Long> = getChargeHistory()
        // True when any stored start time falls on the same yyyyMMdd day.
        val oldDate = dates.firstOrNull { dayText == formatMillis(it) }
        return oldDate != null
    }
}
