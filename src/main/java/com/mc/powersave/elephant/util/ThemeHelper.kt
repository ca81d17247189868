/*
 * Reads the saved theme style from default MMKV, falling back to R.style.AppTheme.
 */
package com.mc.powersave.elephant.util

import com.mc.powersave.elephant.R
import com.tencent.mmkv.MMKV

object ThemeHelper {
    val themeStyle: Int
        get() = MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
}
