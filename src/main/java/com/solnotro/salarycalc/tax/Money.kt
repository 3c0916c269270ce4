package com.solnotro.salarycalc.tax

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Money helpers: amounts are rounded half-up to cents and shown with thousands separators and
 * two decimals.
 */
object Money {
    fun round(value: Double): Double =
        if (value.isNaN() || value.isInfinite()) 0.0
        else BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toDouble()

    fun format(value: Double): String = DecimalFormat("#,##0.00").format(round(value))
}
