package com.solnotro.salarycalc.tax

/** 房贷计算结果。 */
data class MortgageResult(
    val loanAmount: Double,
    val annualRate: Double,
    val totalPeriods: Int,
    /** 月供（首月） */
    val monthlyPayment: Double,
    val totalInterest: Double,
    val totalPayment: Double,
    /** 首月还款本金 */
    val firstPrincipal: Double,
    val schedule: List<Installment>,
    /** 首次还款时间（如 2026 年 7 月） */
    val firstPaymentLabel: String = "",
)
