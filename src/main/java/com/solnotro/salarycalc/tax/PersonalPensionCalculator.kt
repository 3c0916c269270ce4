/*
 * Estimates what capped pension contributions yield: the tax saved on each contribution, the
 * account balance compounded at an assumed yield, and net figures derived from these. calculate
 * clamps every input first and computes all results from the clamped values.
 */
package com.solnotro.salarycalc.tax

import kotlin.math.pow

object PersonalPensionCalculator {

    fun calculate(input: PersonalPensionInput): PersonalPensionResult {
        val years = input.years.coerceIn(1, 40)
        // The contribution is capped at 12,000 a year. taxRate is a fraction up to 0.45, while the
        // yield is a percent divided by 100.
        val contribution = input.annualContribution.coerceAtLeast(0.0).coerceAtMost(12000.0)
        val yieldRate = input.assumedYield.coerceAtLeast(0.0) / 100.0
        val taxRate = input.currentTaxRate.coerceIn(0.0, 0.45)

        val annualTaxSaving = Money.round(contribution * taxRate)
        val cumulativeTaxSaving = Money.round(annualTaxSaving * years)
        val totalContribution = Money.round(contribution * years)
        // 每年缴存按假设收益率复利滚存至期末
        val accountBalance = Money.round((1..years).sumOf { year -> contribution * (1 + yieldRate).pow(years - year) })
        // 账户金额的 3%
        val withdrawalTax = Money.round(accountBalance * 0.03)
        // netWithdrawal is the account less its 3% share, which is 97% of the balance. With zero
        // yield and 12,000 a year for 10 years, that is 120,000 − 3,600 = 116,400.
        val netWithdrawal = Money.round(accountBalance - withdrawalTax)
        val netAverageAnnualBenefit = Money.round(annualTaxSaving - contribution + netWithdrawal / years)
        val endingNetBenefit = Money.round(cumulativeTaxSaving + netWithdrawal - totalContribution)

        return PersonalPensionResult(
            deductiblePerYear = Money.round(contribution),
            annualTaxSaved = annualTaxSaving,
            totalTaxSaved = cumulativeTaxSaving,
            totalContribution = totalContribution,
            accountBalance = accountBalance,
            withdrawalTax = withdrawalTax,
            netWithdrawal = netWithdrawal,
            annualNetGain = netAverageAnnualBenefit,
            totalNetGain = endingNetBenefit,
        )
    }
}
