/*
 * Declares no methods, so implementing it adds nothing beyond the type itself.
 */
package com.mc.powersave.elephant.diary.calcore.listener;

public interface DayMarker {
}
