/*
 * Computes a deposit's final amount and interest after clamping principal and rate to non-negative
 * values and months to 1..60, using either simple interest or monthly compounding.
 */
package com.solnotro.salarycalc.tax

import kotlin.math.pow

/**
 * 存款利息计算器。纯函数。
 *
 * - 单利:   本金 × (1 + 年利率 / 100 × 月数 / 12)
 * - 复利:   本金 × (1 + 年利率 / 100 / 12) ^ 月数
 */
object DepositCalculator {

    /** 月数上限（含），超出按上限计 */
    const val MAX_MONTHS = 60

    fun calculate(input: DepositInput): DepositResult {
        val principal = input.principal.coerceAtLeast(0.0)
        // Zero or negative months count as 1, and 72 months count as 60.
        val months = input.months.coerceIn(1, MAX_MONTHS)
        val annualRate = input.annualRatePercent.coerceAtLeast(0.0)

        val finalAmount = if (input.compound) {
            // 复利: P × (1 + r / 12) ^ n
            Money.round(principal * (1.0 + annualRate / 100.0 / 12.0).pow(months))
        } else {
            // 单利: P × (1 + r × n / 12)
            Money.round(principal * (1.0 + annualRate / 100.0 * months / 12.0))
        }

        val interest = Money.round(finalAmount - principal)
        // For example, 10,000 at 3% simple interest for 12 months gives 10,300, with interest 300
        // and totalReturn 0.03.
        val totalReturn = if (principal > 0) interest / principal else 0.0
        return DepositResult(
            totalAmount = finalAmount,
            interest = interest,
            effectiveRate = totalReturn,
        )
    }
}
