package com.mc.powersave.elephant.util

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtils {

    /**
     * Rounds half up to the given number of decimals, e.g. roundTo(2.8000000000000003, 1) = 2.8.
     */
    @JvmStatic
    fun roundTo(value: Double, digits: Int): Double {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toDouble()
    }
}
