/*
 * Computes individual income tax in three cases: monthly withholding under the cumulative method,
 * the annual settlement with its refund or extra payment, and a year-end bonus taxed alone versus
 * merged into annual income. Bracket choice and tax amounts come from the TaxTables tables.
 * reverseFromNetSalary finds gross pay by calling cumulativeWithholding repeatedly, so it depends
 * on that method's net figure rising with salary.
 */
package com.solnotro.salarycalc.tax

/**
 * 综合所得预扣预缴计算 / 年终奖计税。
 */
object ComprehensiveIncomeCalculator {

    /** 累计预扣法预扣预缴 */
    fun cumulativeWithholding(input: SalaryInput): SalaryResult {
        val months = input.monthsPaid.coerceIn(1, 12)
        val salary = input.monthlySalary.coerceAtLeast(0.0)
        // Every paid month is assumed to carry the same salary, so cumulative figures are the
        // monthly ones multiplied by months. For example, salary 20000, social insurance 2000 and
        // special deduction 1000 over one month give a taxable amount of 12000.
        val cumulativeIncome = salary * months
        val cumulativeTaxable = (cumulativeIncome -
            5000.0 * months -   // 累计基本减除费用
            input.socialInsurance.coerceAtLeast(0.0) * months -
            input.specialDeductionMonthly.coerceAtLeast(0.0) * months -
            input.otherDeductionMonthly.coerceAtLeast(0.0) * months).coerceAtLeast(0.0)

        val bracket = TaxTables.CUMULATIVE_WITHHOLDING.bracketOf(cumulativeTaxable)
        val cumulativeTax = Money.round(bracket.rate * cumulativeTaxable - bracket.quickDeduction).coerceAtLeast(0.0)
        // The cumulative tax is spread evenly over the months paid, so payable is a per-month
        // average.
        val payable = Money.round(cumulativeTax / months)
        val net = Money.round(salary - input.socialInsurance.coerceAtLeast(0.0) - payable)

        // effectiveRate is held at zero when salary is zero, which avoids dividing by zero.
        return SalaryResult(
            taxThisMonth = payable,
            netIncome = net,
            annualPaidTax = cumulativeTax,
            taxableCumulative = cumulativeTaxable,
            bracket = bracket,
            effectiveRate = if (salary > 0) payable / salary else 0.0
        )
    }

    /** 年度汇算清缴 */
    fun annualSettlement(input: SettlementInput): SettlementResult {
        // Labor, manuscript and royalty income count at 80%, so salary 200000 plus labor 10000
        // gives 208000.
        val totalIncome = Money.round(
            input.salaryAnnual +
            (input.laborAnnual + input.manuscriptAnnual + input.royaltyAnnual) * 0.8
        )
        // The 60000 is the yearly basic deduction, twelve times the 5000 used per month in
        // cumulativeWithholding.
        val deduction = Money.round(
            input.socialInsuranceAnnual +
            60000.0 +
            input.specialAnnual +
            input.otherDeductionAnnual +
            input.donationAnnual
        )
        val taxable = (totalIncome - deduction).coerceAtLeast(0.0)
        val bracket = TaxTables.ANNUAL.bracketOf(taxable)
        val payable = TaxTables.ANNUAL.taxOf(taxable)
        // A positive difference means more was prepaid than is due, and it becomes the refund; a
        // negative one becomes the supplement, so at most one of the two is nonzero. Prepaid 5000
        // against payable 3200 gives a refund of 1800.
        val difference = Money.round(input.prepaidTax - payable)
        return SettlementResult(
            totalIncome = totalIncome,
            deductions = deduction,
            taxableIncome = taxable,
            bracket = bracket,
            taxPayable = payable,
            difference = difference,
            refund = difference.coerceAtLeast(0.0),
            additionalTax = (-difference).coerceAtLeast(0.0)
        )
    }

    /** 年终奖单独计税 vs 并入综合所得（比较模式） */
    fun compareAnnualBonus(input: BonusInput): BonusResult {
        val bonus = input.bonusAmount.coerceAtLeast(0.0)

        // 独立计税：单独按月度税率表
        val monthlyAmount = bonus / 12.0
        // The bracket is chosen by one twelfth of the bonus, but its rate and a single quick
        // deduction apply to the whole bonus. A bonus of 36000 picks its bracket from 3000.
        val bracket = TaxTables.MONTHLY.bracketOf(monthlyAmount)
        val soloTax = Money.round(bracket.rate * bonus - bracket.quickDeduction).coerceAtLeast(0.0)
        val soloAfterTax = Money.round(bonus - soloTax)

        // 并入综合所得：在其他收入基础上增量算税
        val baseDeduction =
            input.socialInsuranceAnnual +
            60000.0 +
            input.specialDeductionAnnual +
            input.otherDeductionAnnual
        val otherTaxable = (input.otherComprehensiveIncome - baseDeduction).coerceAtLeast(0.0)
        val otherTax = TaxTables.ANNUAL.taxOf(otherTaxable)
        // The merged cost is the extra annual tax the bonus adds on top of the other income, with
        // both taxable amounts floored at zero.
        val withTaxable = (input.otherComprehensiveIncome + bonus - baseDeduction).coerceAtLeast(0.0)
        val withTax = TaxTables.ANNUAL.taxOf(withTaxable)
        val marginal = Money.round(withTax - otherTax).coerceAtLeast(0.0)
        val marginalAfterTax = Money.round(bonus - marginal)

        val advantage = when {
            // A tie counts in favor of standalone taxation.
            soloTax <= marginal -> MergeChoice.STANDALONE
            else -> MergeChoice.MERGED
        }

        // taxDifference is positive when merging costs more than standalone taxation.
        return BonusResult(
            standaloneTax = soloTax,
            standaloneNet = soloAfterTax,
            mergedTax = marginal,
            mergedNet = marginalAfterTax,
            mergedMinusStandalone = Money.round(marginal - soloTax),
            standaloneBracket = bracket,
            recommended = advantage
        )
    }

    /**
     * 不含税净额 → 税前工资（反算个税）。
     * 二分搜索满足「税前到手 = 目标净额」的税前工资。
     */
    fun reverseFromNetSalary(
        netTarget: Double,
        monthsPaid: Int,
        socialInsurance: Double,
        specialDeductionMonthly: Double
    ): Double {
        val target = netTarget.coerceAtLeast(0.0)
        var lo = 0.0
        // The upper bound adds one million on top of the target and social insurance. If the net
        // income still falls short even there, the search converges to hi.
        var hi = (target + socialInsurance + 1_000_000.0)
        // A hundred halvings shrink the interval far below one cent.
        repeat(100) {
            val mid = (lo + hi) / 2.0
            val r = cumulativeWithholding(
                SalaryInput(mid, monthsPaid, socialInsurance, specialDeductionMonthly)
            )
            // This relies on net income not decreasing as gross pay rises: a net below target
            // moves the lower bound up.
            if (r.netIncome < target) lo = mid else hi = mid
        }
        return Money.round((lo + hi) / 2.0)
    }
}
