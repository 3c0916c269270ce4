/*
 * Holds the figures from one business-income tax calculation.
 */
package com.solnotro.salarycalc.tax

data class BusinessIncomeResult(
    val grossIncome: Double,
    val cost: Double,
    val taxableIncome: Double,
    val bracket: TaxBracket,
    val tax: Double,
    val netIncome: Double
)
