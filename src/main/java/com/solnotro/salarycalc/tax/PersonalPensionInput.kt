/*
 * Raw inputs, which PersonalPensionCalculator clamps before use.
 */
package com.solnotro.salarycalc.tax

data class PersonalPensionInput(
    val annualContribution: Double,
    val years: Int,
    val assumedYield: Double,
    val currentTaxRate: Double,
)
