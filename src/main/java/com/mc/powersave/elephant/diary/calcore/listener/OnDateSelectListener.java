/*
 * Callback for a selection, passing an int flag and a date array.
 */
package com.mc.powersave.elephant.diary.calcore.listener;

public interface OnDateSelectListener {
    void onSelected(int flag, int[] date);
}
