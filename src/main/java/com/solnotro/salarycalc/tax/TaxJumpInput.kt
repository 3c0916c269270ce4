/*
 * Inputs for TaxJumpAnalyzer.analyze; only monthlySalary is required, and every other field
 * defaults to zero.
 */
package com.solnotro.salarycalc.tax

data class TaxJumpInput(
    val monthlySalary: Double,
    val socialInsuranceMonthly: Double = 0.0,
    val specialDeductionMonthly: Double = 0.0,
    val extraPensionAnnual: Double = 0.0,
    val extraSpecialDeductionMonthly: Double = 0.0,
    val annualBonus: Double = 0.0
)
