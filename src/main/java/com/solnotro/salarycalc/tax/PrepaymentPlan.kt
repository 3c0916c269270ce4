package com.solnotro.salarycalc.tax

/** 单一策略下的预算结果：月供、期限、利息与节省量的汇总。 */
data class PrepaymentPlan(
    val strategy: PrepaymentStrategy,
    val monthlyPayment: Double,
    val totalPeriods: Int,
    val newEndYear: Int,
    val newEndMonth: Int,
    val remainingInterest: Double,
    /** 相对原方案，剩余利息节省的金额。 */
    val savedInterest: Double,
    /** 相对原方案减少的还款月数。 */
    val savedMonths: Int,
    val appliedPrepay: Double,
)
