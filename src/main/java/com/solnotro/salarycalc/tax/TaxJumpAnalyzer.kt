/*
 * Compares a year of salary withholding plus annual-bonus tax under two scenarios: the baseline
 * deductions, and the baseline plus an extra monthly special deduction and an extra annual pension
 * deduction. analyze clamps the inputs and runs simulateYear once per scenario. It takes each
 * December cumulative tax as the annual salary tax and asks ComprehensiveIncomeCalculator for each
 * scenario's bonus tax. It then combines these into totals, savings and jump months, and
 * computeJumpDelay compares the first jump month of each scenario. The object keeps no state
 * between calls.
 */
package com.solnotro.salarycalc.tax

object TaxJumpAnalyzer {
    fun analyze(input: TaxJumpInput): TaxJumpResult {
        val monthlySalary = input.monthlySalary.coerceAtLeast(0.0)
        val mandatoryMonthly = input.socialInsuranceMonthly.coerceAtLeast(0.0)
        val specialMonthly = input.specialDeductionMonthly.coerceAtLeast(0.0)
        // The pension amount is cut into the range 0 to 12000 a year, so an input of 15000 counts
        // as 12000.
        val extraPensionAnnual = input.extraPensionAnnual.coerceIn(0.0, 12000.0)
        val extraSpecialMonthly = input.extraSpecialDeductionMonthly.coerceAtLeast(0.0)
        val annualBonus = input.annualBonus.coerceAtLeast(0.0)

        val baseMonthlyDeduction = mandatoryMonthly + specialMonthly
        val baselineMonths = simulateYear(
            monthlySalary = monthlySalary,
            monthlyDeduction = baseMonthlyDeduction,
            annualExtraDeduction = 0.0
        )
        // The optimized run adds the extra special deduction to every month and spreads the annual
        // pension deduction evenly across the months.
        val optimizedMonths = simulateYear(
            monthlySalary = monthlySalary,
            monthlyDeduction = baseMonthlyDeduction + extraSpecialMonthly,
            annualExtraDeduction = extraPensionAnnual
        )

        // simulateYear taxes cumulatively and always returns twelve entries, so the December
        // entry's cumulative tax is the whole year's salary tax.
        val baselineSalaryTaxAnnual = baselineMonths.lastOrNull()?.taxCumulative ?: 0.0
        val optimizedSalaryTaxAnnual = optimizedMonths.lastOrNull()?.taxCumulative ?: 0.0

        val annualSalary = monthlySalary * 12.0
        val annualMandatory = mandatoryMonthly * 12.0
        val baselineBonusResult = ComprehensiveIncomeCalculator.compareAnnualBonus(
            BonusInput(
                bonusAmount = annualBonus,
                otherComprehensiveIncome = annualSalary,
                socialInsuranceAnnual = annualMandatory,
                specialDeductionAnnual = specialMonthly * 12.0,
                otherDeductionAnnual = 0.0
            )
        )
        val optimizedBonusResult = ComprehensiveIncomeCalculator.compareAnnualBonus(
            BonusInput(
                bonusAmount = annualBonus,
                otherComprehensiveIncome = annualSalary,
                socialInsuranceAnnual = annualMandatory,
                specialDeductionAnnual = (specialMonthly + extraSpecialMonthly) * 12.0,
                otherDeductionAnnual = extraPensionAnnual
            )
        )

        // With a positive bonus, the cheaper of the standalone and merged treatments is used; a
        // zero bonus skips the comparison and counts as no tax.
        val baselineBonusTax = if (annualBonus <= 0.0) 0.0 else minOf(
            baselineBonusResult.standaloneTax,
            baselineBonusResult.mergedTax
        )
        val optimizedBonusTax = if (annualBonus <= 0.0) 0.0 else minOf(
            optimizedBonusResult.standaloneTax,
            optimizedBonusResult.mergedTax
        )

        val baselineTotalTax = Money.round(baselineSalaryTaxAnnual + baselineBonusTax)
        val optimizedTotalTax = Money.round(optimizedSalaryTaxAnnual + optimizedBonusTax)
        // Savings are floored at zero, so a scenario that costs more is reported as saving
        // nothing.
        val totalTaxSaved = Money.round((baselineTotalTax - optimizedTotalTax).coerceAtLeast(0.0))
        val jumpDelay = computeJumpDelay(baselineMonths.filter { it.isJumpMonth }.map { it.month }, optimizedMonths.filter { it.isJumpMonth }.map { it.month })

        return TaxJumpResult(
            baselineMonths = baselineMonths,
            optimizedMonths = optimizedMonths,
            baselineSalaryTaxAnnual = baselineSalaryTaxAnnual,
            optimizedSalaryTaxAnnual = optimizedSalaryTaxAnnual,
            baselineBonusTax = baselineBonusTax,
            optimizedBonusTax = optimizedBonusTax,
            baselineTotalTax = baselineTotalTax,
            optimizedTotalTax = optimizedTotalTax,
            totalTaxSaved = totalTaxSaved,
            baselineJumpMonths = baselineMonths.filter { it.isJumpMonth }.map { it.month },
            optimizedJumpMonths = optimizedMonths.filter { it.isJumpMonth }.map { it.month },
            jumpDelayMonths = jumpDelay,
            bonusBestChoice = optimizedBonusResult.recommended
        )
    }

    private fun simulateYear(
        monthlySalary: Double,
        monthlyDeduction: Double,
        annualExtraDeduction: Double
    ): List<MonthlyTaxPoint> {
        val result = ArrayList<MonthlyTaxPoint>(12)
        // An annual extra deduction of 12000 becomes 1000 per month.
        val monthlyExtraDeduction = annualExtraDeduction / 12.0
        var prevCumulativeTax = 0.0
        var prevRate = 0.0
        var prevMonthTax = 0.0
        for (month in 1..12) {
            // Income, the 5000 monthly threshold and the deductions are all taken as totals up to
            // this month. For example, a salary of 20000 with a deduction of 3000 in month 3 gives
            // 60000 - 15000 - 9000 = 36000.
            val taxable = (
                monthlySalary * month -
                    5000.0 * month -
                    (monthlyDeduction * month + monthlyExtraDeduction * month)
                ).coerceAtLeast(0.0)
            val bracket = TaxTables.CUMULATIVE_WITHHOLDING.bracketOf(taxable)
            // The bracket for the cumulative amount gives the cumulative tax as rate times taxable
            // minus the quick deduction.
            val tax = Money.round(bracket.rate * taxable - bracket.quickDeduction)
            val roundedCumulative = tax.coerceAtLeast(0.0)
            // This month's withholding is the growth in cumulative tax since last month, floored
            // at zero.
            val monthlyWithheld = Money.round((roundedCumulative - prevCumulativeTax).coerceAtLeast(0.0))
            // A month is a jump month when its bracket rate rises above the previous month's rate
            val jumpFrom = when {
                // Month 1 never counts, and a rise in rate counts only if last month already had
                // positive cumulative tax or a positive rate.
                month > 1 && prevCumulativeTax > 0.0 && bracket.rate > prevRate -> prevRate
                month > 1 && prevRate > 0.0 && bracket.rate > prevRate -> prevRate
                else -> null
            }
            val jumpExtra = if (jumpFrom != null) {
                // The jump's extra cost is how much more is withheld this month than last month.
                Money.round((monthlyWithheld - prevMonthTax).coerceAtLeast(0.0))
            } else {
                0.0
            }
            result += MonthlyTaxPoint(
                month,
                Money.round(taxable),
                roundedCumulative,
                monthlyWithheld,
                bracket.rate,
                jumpFrom,
                jumpExtra
            )
            // These carry this month's figures into the next iteration, where they feed the
            // withholding and jump checks.
            prevCumulativeTax = roundedCumulative
            prevRate = bracket.rate
            prevMonthTax = monthlyWithheld
        }
        return result
    }

    private fun computeJumpDelay(baseJumps: List<Int>, optJumps: List<Int>): Int {
        // With no baseline jump there is no delay.
        val base = baseJumps.firstOrNull() ?: return 0
        // If the optimized run never jumps, the delay runs to the end of the year, so a baseline
        // jump in month 7 gives 6.
        val opt = optJumps.firstOrNull() ?: return (13 - base).coerceAtLeast(0)
        return (opt - base).coerceAtLeast(0)
    }
}
