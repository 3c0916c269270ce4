/*
 * Holds the tax, net amount, pricing mode and total returned by calculate.
 */
package com.solnotro.salarycalc.tax

data class ConsumptionTaxResult(
    val tax: Double,
    val netAmount: Double,
    val taxIncluded: Boolean,
    val totalPay: Double
)
