package com.solnotro.salarycalc.tax

/** 提前还贷对比结果。 */
data class PrepaymentResult(
    val originalMonthlyPayment: Double,
    val originalTotalPeriods: Int,
    val originalTotalInterest: Double,
    val originalRemainingInterest: Double,
    val originalEndYear: Int,
    val originalEndMonth: Int,
    val shortenTerm: PrepaymentPlan,
    val reducePayment: PrepaymentPlan,
)
