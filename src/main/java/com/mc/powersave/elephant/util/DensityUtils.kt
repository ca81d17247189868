package com.mc.powersave.elephant.util

import com.mc.powersave.elephant.app.DXMyApplication

object DensityUtils {

    @JvmStatic
    fun dipToPx(dp: Float): Int {
        val density = DXMyApplication.CONTEXT.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
