/*
 * Provides a typed click helper, a mobile number check, and diary id storage through MmkvUtils.
 */
package com.mc.powersave.elephant.util

import android.view.View
import java.util.regex.Pattern

/**
 * The cast holds because the listener is set on this same view of type T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.setOnClick(block: (T) -> Unit) =
    setOnClickListener { block(it as T) }


/**
 * 判断这个字符串是否为一个手机号码
 */
fun isMobileNumber(mobile: String): Boolean {
    return try {
        // Matches exactly 11 digits: a 1, then 3 to 9, then nine more digits; 12345678901 fails.
        val pattern = Pattern.compile("^1[3-9]\\d{9}$")
        val matcher = pattern.matcher(mobile)
        matcher.matches()
    } catch (e: Exception) {
        false
    }
}

fun saveDiaryId(id: Int) {
    MmkvUtils.put("diary_id", id)
}


val diaryId: Int
    get() {
        return MmkvUtils.getInt("diary_id")
    }
