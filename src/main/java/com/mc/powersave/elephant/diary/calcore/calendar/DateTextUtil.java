package com.mc.powersave.elephant.diary.calcore.calendar;

public class DateTextUtil {
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * month is one-based. Returns the day number, the festival shown under it ("" when none), and
     * the holiday text, which is the same festival.
     */
    public static String[] getDateTexts(int year, int month, int day) {
        String festival = HolidayUtil.getFestival(year, month, day);
        return new String[]{String.valueOf(day), festival, festival};
    }

    /**
     * month is zero-based, as HolidayUtil.getFirstWeekday takes it. Returns the weekday, e.g. "周五".
     */
    public static String getExtraText(int year, int month, int day) {
        int weekday = (HolidayUtil.getFirstWeekday(year, month) + day - 1) % 7;
        return "周" + WEEK_DAYS[weekday];
    }
}
