/*
 * Carries both twelve-month simulations and their annual salary, bonus and total taxes, the
 * savings, each scenario's jump months, the delay between first jumps, and the optimized bonus
 * recommendation.
 */
package com.solnotro.salarycalc.tax

data class TaxJumpResult(
    val baselineMonths: List<MonthlyTaxPoint>,
    val optimizedMonths: List<MonthlyTaxPoint>,
    val baselineSalaryTaxAnnual: Double,
    val optimizedSalaryTaxAnnual: Double,
    val baselineBonusTax: Double,
    val optimizedBonusTax: Double,
    val baselineTotalTax: Double,
    val optimizedTotalTax: Double,
    val totalTaxSaved: Double,
    val baselineJumpMonths: List<Int>,
    val optimizedJumpMonths: List<Int>,
    val jumpDelayMonths: Int,
    val bonusBestChoice: MergeChoice
)
