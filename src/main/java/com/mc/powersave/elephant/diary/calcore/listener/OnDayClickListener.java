/*
 * Callback for a click on a day cell, passing the clicked view and its CalendarDay.
 */
package com.mc.powersave.elephant.diary.calcore.listener;

import android.view.View;

import com.mc.powersave.elephant.diary.calcore.bean.CalendarDay;

public interface OnDayClickListener {
    void onDayClick(View view, CalendarDay day);
}
