package com.solnotro.salarycalc.tax

/**
 * 房贷入参。
 *
 * @param loanAmount 贷款总额（元）
 * @param annualRate 年利率（%，按最终利率传入，如 3.1 表示 3.1%）
 * @param years 贷款年限（年）
 * @param method 还款方式
 * @param fundAmount 公积金贷款总额（元），仅总和贷款（组合）有效
 * @param fundAnnualRate 公积金年利率（%，按最终利率传入，如 2.85 表示 2.85%）
 * @param firstPaymentYear 首次还款年（如 2026）
 * @param firstPaymentMonth 首次还款月（1-12）
 */
data class MortgageInput(
    val loanAmount: Double,
    val annualRate: Double,
    val years: Int,
    val method: RepaymentMethod = RepaymentMethod.EQUAL_PAYMENT,
    val fundAmount: Double = 0.0,
    val fundAnnualRate: Double = 2.85,
    val firstPaymentYear: Int = 0,
    val firstPaymentMonth: Int = 0,
)
