/*
 * One cell of the month grid CalendarUtil builds: a year, month, day array with a 1-based month,
 * the texts to draw, festival and extra text, and a type telling whether the cell falls in the
 * previous, shown or next month.
 */
package com.mc.powersave.elephant.diary.calcore.bean;

public class CalendarDay {
    private int[] date;
    private String[] texts;
    private String lunarText;
    private String holidayText;
    private int type; // 0上月，1当月，2：下月
    private String extraText;

    public int[] getDate() { return date; }

    public void setDate(int year, int month, int day) {
        date = new int[]{year, month, day};
    }

    public void setTexts(String[] texts) { this.texts = texts; }

    public void setLunarText(String lunarText) { this.lunarText = lunarText; }

    public void setHolidayText(String holidayText) { this.holidayText = holidayText; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public void setExtraText(String extraText) { this.extraText = extraText; }

}
