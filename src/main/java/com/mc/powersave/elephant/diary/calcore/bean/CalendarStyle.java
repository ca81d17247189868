/*
 * Holds display options for a calendar view as mutable fields: colour arrays, date limits for
 * selection, switches for lunar, holiday, week, solar-term and schedule text, and single colours,
 * sizes and a background drawable. Every field starts at the default written beside it and changes
 * only through its setter. Nothing here checks values or draws, so the code that reads this object
 * applies them. Array and map getters return the stored object itself, so changes made through the
 * result affect this style.
 */
package com.mc.powersave.elephant.diary.calcore.bean;

import android.graphics.Color;

import com.mc.powersave.elephant.R;

import java.util.Map;

public class CalendarStyle {
    private int[] textColors;
    private int[] bgColors; // 背景
    private int[] selectedDate; // 选中的日期
    private int[] weekendColors;
    private int[] maxDate; // 晚于此日期的不可选
    private int[] disableDate; // 早于此日期的不可选

    private Map<String, String> dayTexts; // 获取日期的文本内容
    private boolean showLunar = true; // 显示阴历
    private boolean showHoliday = true; // 显示节日
    private boolean showWeek = true; // 显示星期
    private boolean showSolarTerm = true; // 显示阳历节日信息
    private boolean showSchedule = true; // 是否显示日程
    /**
     * Colours are ARGB ints; Color.parseColor converts each six-digit hex string once, when the
     * object is built, giving full alpha.
     */
    private int normalTextColor = Color.parseColor("#383838");
    private int dimTextColor = Color.parseColor("#666666");
    private int selectedDayColor = Color.parseColor("#429C53");
    private int festivalColor = Color.parseColor("#F660A2");
    private int emptyColor = Color.WHITE;
    /**
     * textSize and paddingSize are stored as plain ints with no unit conversion here; CalendarUtil
     * has spToPx and dpToPx for turning such numbers into pixels.
     */
    private int textSize = 22;
    private int paddingSize = 10; // 选种框的内边距
    /**
     * An R.drawable id, so setBackgroundResId expects a drawable resource id, not a colour.
     */
    private int backgroundResId = R.drawable.kk_shape_calendar_other;
    private int offset = 0;

    public int[] getTextColors() { return textColors; }

    public void setTextColors(int[] textColors) { this.textColors = textColors; }

    public void setBgColors(int[] bgColors) { this.bgColors = bgColors; }

    public int[] getSelectedDate() { return selectedDate; }

    /**
     * Keeps the caller's array rather than a copy, so editing that array later changes the
     * selection seen here.
     */
    public void setSelectedDate(int[] selectedDate) { this.selectedDate = selectedDate; }

    public int[] getWeekendColors() { return weekendColors; }

    public int[] getMaxDate() { return maxDate; }

    public int[] getDisableDate() { return disableDate; }

    public void setDisableDate(int[] disableDate) { this.disableDate = disableDate; }

    public void setShowLunar(boolean showLunar) { this.showLunar = showLunar; }

    public void setShowHoliday(boolean showHoliday) { this.showHoliday = showHoliday; }

    public void setShowWeek(boolean showWeek) { this.showWeek = showWeek; }

    public void setShowSolarTerm(boolean showSolarTerm) { this.showSolarTerm = showSolarTerm; }

    public boolean isShowSchedule() { return showSchedule; }

    public void setShowSchedule(boolean showSchedule) { this.showSchedule = showSchedule; }

    public int getNormalTextColor() { return normalTextColor; }

    public void setNormalTextColor(int normalTextColor) { this.normalTextColor = normalTextColor; }

    public int getDimTextColor() { return dimTextColor; }

    public void setDimTextColor(int dimTextColor) { this.dimTextColor = dimTextColor; }

    public int getSelectedDayColor() { return selectedDayColor; }

    public void setSelectedDayColor(int selectedDayColor) { this.selectedDayColor = selectedDayColor; }

    public void setFestivalColor(int festivalColor) { this.festivalColor = festivalColor; }

    public int getFestivalColor() { return festivalColor; }

    public int getEmptyColor() { return emptyColor; }

    public void setEmptyColor(int emptyColor) { this.emptyColor = emptyColor; }

    public int getTextSize() { return textSize; }

    public void setTextSize(int textSize) { this.textSize = textSize; }

    public int getPaddingSize() { return paddingSize; }

    public void setPaddingSize(int paddingSize) { this.paddingSize = paddingSize; }

    public int getBackgroundResId() { return backgroundResId; }

    public void setBackgroundResId(int backgroundResId) { this.backgroundResId = backgroundResId; }

    public Map<String, String> getDayTexts() { return dayTexts; }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
