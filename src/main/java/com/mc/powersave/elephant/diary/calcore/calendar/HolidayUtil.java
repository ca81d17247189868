/*
 * Supplies festival labels and month arithmetic for the calendar grid. getFestival first checks a
 * table of fixed month-day codes, then Qingming in April and the second and third Sundays of May
 * and June. It returns the first match or an empty string. getMonthDays takes 1-based months,
 * while getFirstWeekday hands its month to Calendar and so takes 0-based ones.
 */
package com.mc.powersave.elephant.diary.calcore.calendar;

import android.text.TextUtils;

import java.util.Calendar;

public class HolidayUtil {

    public static String getFestival(int year, int month, int day) {
        String festivalStr = "";
        // 月和日拼接成的数字，如 3 月 8 日为 38
        int flag = day;
        // Two-digit days shift the month two places and one-digit days one place: September 10
        // gives 910, October 1 gives 101.
        if (day >= 10)
            flag += month * 100;
        else
            flag += month * 10;

        switch (flag) {
            case 11:
                festivalStr = "元旦";
                break;// New Year's Day
            case 38:
                festivalStr = "妇女节";
                break;// Women's Day
            case 41:
                festivalStr = "愚人节";
                break;// April Fools' Day
            case 51:
                festivalStr = "劳动节";
                break;// may day,International Labor Union Day
            case 54:
                festivalStr = "青年节";
                break;
            case 61:
                festivalStr = "儿童节";
                break;// children's day
            case 71:
                festivalStr = "建党节";
                break;
            case 81:
                festivalStr = "建军节";
                break;
            case 910:
                festivalStr = "教师节";
                break;
            case 1224:
                festivalStr = "平安夜";
                break;// christmas eve
            case 1225:
                festivalStr = "圣诞节";
                break;// chrismas
            case 315:
                festivalStr = "消费者日";
                break;
            case 1111:
                festivalStr = "光棍节";
                break;// singles' day
            case 312:
                festivalStr = "植树节";
                break;// Arbor Day
            case 512:
                festivalStr = "护士节";
                break;// Nurses' Day
            case 214:
                festivalStr = "情人节";
                break;// Valentine's Day
            case 101:
                festivalStr = "国庆节";
                break;
        }

        // A fixed-date match wins, so the later checks run only when the table found nothing.
        if (!TextUtils.isEmpty(festivalStr)) {
            return festivalStr;
        }

        // 清明节
        if (month == 4) {
            // Only April 4 to 6 can match.
            festivalStr = getQingMing(year, day);
            if (!TextUtils.isEmpty(festivalStr)) {
                return festivalStr;
            }
        }

        if (month == 5) {
            // n = 1 gives the second Sunday; June uses n = 2, the third.
            if (day == getNthWeekday(year, month, 1)) {
                return "母亲节";
            }
        } // mother day

        if (month == 6) {
            if (day == getNthWeekday(year, month, 2)) {
                return "父亲节";
            }
        } // father day

        return festivalStr;
    }

    /**
     * 当月第一个星期日再往后n周的星期日
     */
    private static int getNthWeekday(int year, int month, int n) {
        int firstXingQi = getFirstWeekday(year, month - 1);
        firstXingQi = (firstXingQi == 0 ? 7 : firstXingQi);
        // A first weekday of 0 (Sunday) became 7, so this is the date of the first Sunday. May
        // 2024 starts on a Wednesday (3), giving 5, and n = 1 adds 7 for May 12.
        int day = 7 - firstXingQi + 1;
        return day + n * 7;
    }

    /**
     * Only days 4 to 6 can match; anything else returns "". yearOffset / 4 is integer division.
     * Example: 2024 gives 24 * 0.2422 + 4.81 - 6 = 4.62, truncated to 4.
     */
    public static String getQingMing(int year, int day) {
        int yearOffset;
        int qingMingDay;
        String festivalName = "清明节";
        if (!((day < 4) || (day > 6))) {
            if (year <= 1999) {
                // Example: 1999 gives 99 * 0.2422 + 5.59 - 24 = 5.57, truncated to 5.
                yearOffset = year - 1900;
                qingMingDay = (int) (yearOffset * 0.2422 + 5.59 - yearOffset / 4);
            } else {
                yearOffset = year - 2000;
                qingMingDay = (int) (yearOffset * 0.2422 + 4.81 - yearOffset / 4);
            }

            if (qingMingDay == day) {
                festivalName = "清明节";
            } else {
                festivalName = "";
            }
        } else {
            festivalName = "";
        }

        return festivalName;
    }

    public static int getMonthDays(int year, int month) {
        int daysOfMonth = -1; // 获取每个月的天数
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
                break;
            case 2:
                // && binds tighter than ||, so this reads (divisible by 4 and not by 100) or
                // divisible by 400: 1900 gets 28, 2000 gets 29.
                if (((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0)) { // 闰年的计算方式
                    daysOfMonth = 29;
                } else {
                    daysOfMonth = 28;
                }
                break;
            // A month outside 1 to 12 returns -1.
            default:
                break;
        }

        return daysOfMonth;
    }

    public static int getFirstWeekday(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, and out-of-range ones roll into the next or previous year.
        // DAY_OF_WEEK is 1 for Sunday, so the result runs from 0 (Sunday) to 6 (Saturday).
        cal.set(year, month, 1);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
