/*
 * Works out the monthly special additional deductions item by item, plus the serious illness
 * deduction as a yearly amount, and combines them into monthly and annual totals. calculate calls
 * the three helper functions and collects the items in a fixed order.
 */
package com.solnotro.salarycalc.tax

/**
 * 专项附加扣除、大病医疗扣除计算器（统一输出月均 & 年度合计）。
 */
object DeductionCalculator {

    /** 大病医疗扣除：医保报销后自付部分超过 15000 元的部分，由纳税人在 80000 元限额内据实扣除 */
    fun seriousIllnessDeduction(selfPaid: Double): Double {
        // Self-paid 20000 gives 5000, and 100000 gives 85000, which is capped at 80000. Anything
        // up to 15000 gives zero.
        val over = selfPaid.coerceAtLeast(0.0) - 15000.0
        return Money.round(over.coerceAtLeast(0.0).coerceAtMost(80000.0))
    }

    /**
     * 返回继续教育扣除总额（calculate 中除以 12 摊到每月）。
     * 学历教育：400 元 × 当年月数（月数限 0–12）
     * 职业资格：3600 元
     */
    fun continuingEducationDeduction(input: DeductionInput): Double = when (input.continuingEduType) {
        null -> 0.0
        // For example, 12 months give 4800, which calculate turns into 400 a month; a certificate
        // gives 300 a month.
        ContinuingEduType.ACADEMIC ->
            Money.round(
                (input.continuingEduMonths.coerceIn(0, 12) * 400.0)
            )  // 每月 400 元
        ContinuingEduType.CERTIFICATE -> 3600.0
    }

    /**
     * 赡养老人扣除。
     * 独生：3000 元/月。
     * 非独生：按分摊额度录入，限 0–1500 元/月。
     */
    fun elderlyDeduction(input: DeductionInput): Double {
        if (!input.elderlyEnabled) return 0.0
        return if (input.elderlySoleChild) {
            3000.0
        } else {
            // Clamped so that a shared amount entered out of range can neither go negative nor
            // exceed 1500.
            input.elderlySharedMonthly.coerceIn(0.0, 1500.0)
        }
    }

    fun calculate(input: DeductionInput): DeductionResult {
        // 住房贷款利息与住房租金不可同时享受
        var warnings: String? = null
        val housingLoanMonthly =
            if (input.housingLoanEnabled) 1000.0 else 0.0
        // When both loan and rent are set, the loan wins, rent becomes zero, and this is the only
        // case where warnings is set.
        val housingRentMonthly =
            if (input.rentEnabled && input.housingLoanEnabled) { warnings = "住房贷款利息与住房租金不可同时享受，本次按住房贷款利息计算"; 0.0 }
            else if (input.rentEnabled) input.rentTier.monthly
            else 0.0

        // A linked map keeps the items in insertion order.
        val items = linkedMapOf<DeductionItem, Double>()
        items[DeductionItem.INFANT_CARE] =
            Money.round(input.infantCount.coerceAtLeast(0) * 2000.0)
        items[DeductionItem.CHILD_EDUCATION] =
            Money.round(input.childCount.coerceAtLeast(0) * 2000.0)
        // 继续教育：总额 / 12 = 月均
        val continuingEducationAnnual = continuingEducationDeduction(input)
        items[DeductionItem.CONTINUING_EDUCATION] = Money.round(continuingEducationAnnual / 12.0)
        items[DeductionItem.SERIOUS_ILLNESS] = 0.0 // 大病为年度项，单独结算
        items[DeductionItem.HOUSING_LOAN_INTEREST] = housingLoanMonthly
        items[DeductionItem.HOUSING_RENT] = housingRentMonthly
        items[DeductionItem.ELDERLY_SUPPORT] = Money.round(elderlyDeduction(input))
        // For example, one infant, a housing loan and sole-child elderly support give 2000 + 1000
        // + 3000 = 6000 a month.
        val monthlyTotal = Money.round(items.values.sum())
        val sick = seriousIllnessDeduction(input.medicalSelfPaid)
        // The annual total is twelve months plus the yearly serious illness amount, so 6000 a
        // month with 5000 for illness gives 77000.
        return DeductionResult(
            monthlyByItem = items,
            monthlyTotal = monthlyTotal,
            annualOnlyTotal = sick,
            annualTotal = Money.round(monthlyTotal * 12 + sick),
            mutualExclusionWarning = warnings
        )
    }
}
