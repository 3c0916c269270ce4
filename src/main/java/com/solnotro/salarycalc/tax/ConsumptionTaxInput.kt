/*
 * Carries the price and item category into ConsumptionTaxCalculator.calculate.
 */
package com.solnotro.salarycalc.tax

data class ConsumptionTaxInput(
    val amount: Double,
    val category: ConsumptionCategory
)
