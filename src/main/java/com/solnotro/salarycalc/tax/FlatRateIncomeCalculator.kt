/*
 * Taxes incidental and dividend income alike at 20%. A negative amount counts as zero. Tax and net
 * are rounded to cents, e.g. 1,000 gives tax 200 and net 800.
 */
package com.solnotro.salarycalc.tax

data class FlatRateResult(val tax: Double, val netIncome: Double, val rate: Double)

/** Incidental income and dividends are taxed per payment at a flat 20%. */
object FlatRateIncomeCalculator {
    private const val RATE = 0.2

    fun incidentalIncome(income: Double): FlatRateResult = flat(income)

    fun dividendIncome(annualIncome: Double): FlatRateResult = flat(annualIncome)

    private fun flat(income: Double): FlatRateResult {
        val amount = income.coerceAtLeast(0.0)
        val tax = Money.round(amount * RATE)
        return FlatRateResult(tax, Money.round(amount - tax), RATE)
    }
}
