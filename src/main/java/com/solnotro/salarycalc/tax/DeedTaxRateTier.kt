/*
 * Offers five deed-tax rates as percentages, which the calculator divides by 100.
 */
package com.solnotro.salarycalc.tax

/**
 * 契税档位（百分比）。
 */
enum class DeedTaxRateTier(val percent: Double) {
    ONE(1.0),
    ONE_POINT_FIVE(1.5),
    TWO(2.0),
    THREE(3.0),
    FOUR(4.0),
}
