/*
 * Builds the cells of a month grid and supplies date and unit helpers for it. getMonthDays gets
 * the weekday of the 1st and the month lengths from HolidayUtil. It then lists the previous
 * month's tail, every day of the month and the next month's head, sized by getWeekCount. createDay
 * fills each cell from DateTextUtil or a schedule map, and adds its festival name from
 * HolidayUtil.
 */
package com.mc.powersave.elephant.diary.calcore.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.mc.powersave.elephant.diary.calcore.bean.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarUtil {
    public static List<CalendarDay> getMonthDays(int year, int month, Map<String, String> scheduleMap) {
        List<CalendarDay> days = new ArrayList<>();
        // month - 1 first serves as the 0-based shown month for getFirstWeekday, then as the
        // 1-based previous month; for January, 0 is right for the first use and is then replaced
        // by December of the year before.
        int lastMonth = month - 1;
        int firstWeekday = HolidayUtil.getFirstWeekday(year, lastMonth);
        int lastYear = year;
        if (month == 1) {
            lastYear--;
            lastMonth = 12;
        }
        int lastMonthDays = HolidayUtil.getMonthDays(lastYear, lastMonth);
        int guideDays = firstWeekday;
        int monthDays = HolidayUtil.getMonthDays(year, month);
        int nextMonth = month + 1;
        int nextYear = year;
        if (month == 12) {
            nextYear++;
            nextMonth = 1;
        }
        int weekCount = getWeekCount(year, month);
        // Example, October 2024: the 1st is a Tuesday, so guideDays is 2 (September 29 and 30).
        // Then 31 days follow, getWeekCount gives 5, and 35 - 31 - 2 = 2 cells of November close
        // the grid.
        int nextGuideDays = weekCount * 7 - monthDays - guideDays;

        for (int i = 0; i < guideDays; i++) { // 前导数据
            int day = lastMonthDays - guideDays + 1 + i;
            days.add(createDay(lastYear, lastMonth, day, 0, scheduleMap));
        }
        for (int i = 0; i < monthDays; i++) { // 按月的数据
            int day = i + 1;
            days.add(createDay(year, month, day, 1, scheduleMap));
        }
        for (int i = 0; i < nextGuideDays; i++) { // 补齐的数据
            int day = i + 1;
            days.add(createDay(nextYear, nextMonth, day, 2, scheduleMap));
        }

        return days;
    }

    private static CalendarDay createDay(int year, int month, int day, int type, Map<String, String> scheduleMap) {
        CalendarDay d = new CalendarDay();
        d.setDate(year, month, day);
        if (scheduleMap == null) {
            String[] texts = DateTextUtil.getDateTexts(year, month, day);
            d.setTexts(new String[]{texts[0], texts[1]});
            d.setHolidayText(texts[2]);
        } else {
            // Keys are year.month.day with a 1-based month and no zero padding, such as 2024.10.5;
            // in this branch holidayText is left unset.
            if (scheduleMap.containsKey(year + "." + month + "." + day)) {
                d.setTexts(new String[]{"", scheduleMap.get(year + "." + month + "." + day), ""});
            } else {
                d.setTexts(new String[]{"", "", ""});
            }
        }
        d.setType(type);
        d.setExtraText(DateTextUtil.getExtraText(year, month - 1, day));
        if (type == 0) {
            d.setLunarText(HolidayUtil.getFestival(year, month, day));
        } else {
            d.setLunarText(HolidayUtil.getFestival(year, month, day));
        }
        return d;
    }

    public static CalendarDay getDay(int year, int month, int day) {
        return createDay(year, month, day, 1, null);
    }

    public static int getWeekCount(int year, int month) {
        int firstXingQi = HolidayUtil.getFirstWeekday(year, month - 1);
        int monthDays = HolidayUtil.getMonthDays(year, month);

        // Rounds (days + leading cells) / 7 up. February 2015 starts on a Sunday and has 28 days,
        // which gives exactly 4 rows; the return widens that to 5.
        int days = monthDays + firstXingQi;
        int remain = days % 7;
        int week = days / 7;
        if (remain != 0) {
            week++;
        }

        // 只有四行时按五行显示
        return week == 4 ? 5 : week;
    }

    public static int[] addMonths(int diff, int year, int month) {
        // Whole years first, then leftover months with a carry: a diff of 14 from November 2024
        // gives 2025 and month 13, which wraps to January 2026.
        year = diff / 12 + year;
        diff = diff % 12;
        month = month + diff;
        if (month > 12) {
            month = month % 12;
            year = year + 1;
        }
        return new int[]{year, month};
    }

    public static int[] getToday() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new int[]{year, month, day};
    }

    public static int[] parseDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] ds = date.split("\\.");
            int[] newDatas = new int[ds.length];
            for (int i = 0; i < ds.length; i++) {
                // Integer.valueOf throws NumberFormatException on a non-numeric part; "2024.10.5"
                // yields {2024, 10, 5}.
                newDatas[i] = Integer.valueOf(ds[i]);
            }
            return newDatas;
        }
        return null;
    }

    public static long toMillis(int[] date) {
        final Calendar c = Calendar.getInstance();
        // Calendar.set reads date[1] as a 0-based month, and a two-element array means the 1st;
        // the time of day stays the current one from getInstance.
        int day = date.length == 2 ? 1 : date[2];
        c.set(date[0], date[1], day);
        return c.getTimeInMillis();
    }

    public static int scaleByDpi(Context context, int value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (value * metrics.density);
    }

    public static int spToPx(Context context, int sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity also follows the user's font size setting, unlike the density used by
        // scaleByDpi.
        float density = metrics.scaledDensity;
        return (int) (sp * density);
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getMonthDiff(int year, int month, int baseYear, int baseMonth) {
        // Example: (2025, 2) measured from (2024, 11) gives 12 + 2 - 11 = 3.
        return (year - baseYear) * 12 + month - baseMonth;
    }
}
