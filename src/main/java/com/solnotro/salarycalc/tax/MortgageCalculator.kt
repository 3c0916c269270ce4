/*
 * Turns loan inputs into month-by-month repayment schedules and a summary. calculateLoan clamps
 * the term, converts the annual percentage rate to a monthly fraction, then builds either the
 * equal-payment or the equal-principal schedule, and reads totals and first-month figures back
 * from that schedule. calculateCombined runs calculateLoan twice, once for the commercial part and
 * once for the fund part over the same term, and adds the two schedules period by period.
 * resolveRate, loanFromHousePrice, unitPrice and firstPaymentLabel do not feed this schedule path,
 * and the object holds no state.
 */
package com.solnotro.salarycalc.tax

import java.util.Calendar
import kotlin.math.pow

/** 房贷计算器。 */
object MortgageCalculator {

    /**
     * 根据利率算法将 LPR 基准（%）换算为最终年利率（%）。
     *
     * - LPR_BASE：原 LPR（参数忽略）。
     * - DISCOUNT：最终利率 = LPR × 折数/10（参数 = 折数，如 7.5 折填 7.5）。
     * - SPREAD：最终利率 = LPR + 加点/100（参数 = 基点数，如 50 个基点填 50）。
     */
    fun resolveRate(lpr: Double, algorithm: RateAlgorithm, param: Double): Double =
        when (algorithm) {
            RateAlgorithm.LPR_BASE -> lpr
            // The discount parameter is clamped to 1–10, so LPR 3.5 at 8.5 gives 3.5 × 0.85 =
            // 2.975, and a parameter of 12 acts as 10, leaving the LPR unchanged.
            RateAlgorithm.DISCOUNT -> lpr * (param.coerceIn(1.0, 10.0) / 10.0)
            // Basis points are divided by 100, so LPR 3.5 plus 50 gives 4.0, and a negative spread
            // counts as zero.
            RateAlgorithm.SPREAD -> lpr + param.coerceAtLeast(0.0) / 100.0
        }

    /**
     * 根据房屋总价、首付比例推算贷款金额（元）。
     *
     * 贷款 = 总价 × (1 - 首付比例)。
     *
     * @param housePrice 房屋总价（元）
     * @param area 建筑面积（㎡），未参与计算
     * @param downPaymentRatio 首付比例（%），如 20 表示首付 20%，贷款 80%
     */
    fun loanFromHousePrice(housePrice: Double, area: Double, downPaymentRatio: Double): Double {
        val total = housePrice.coerceAtLeast(0.0)
        // The ratio is clamped to 0–100 percent, so a price of 1,000,000 with 30 down gives a loan
        // of 700,000.
        val ratio = downPaymentRatio.coerceIn(0.0, 100.0) / 100.0
        return Money.round(total * (1.0 - ratio))
    }

    /** 根据总价与面积计算每平米单价（元/㎡）。 */
    fun unitPrice(housePrice: Double, area: Double): Double {
        // A zero or negative area returns 0 instead of dividing.
        if (area <= 0) return 0.0
        return Money.round(housePrice.coerceAtLeast(0.0) / area)
    }

    /** 格式化首次还款时间，如 "2026 年 7 月"；年或月无效时取当前年月。 */
    fun firstPaymentLabel(firstPaymentYear: Int, firstPaymentMonth: Int): String {
        val calendar = Calendar.getInstance()
        val y = if (firstPaymentYear <= 0) calendar.get(Calendar.YEAR) else firstPaymentYear
        // Calendar months are zero-based, hence the +1.
        val m = if (firstPaymentMonth in 1..12) firstPaymentMonth else calendar.get(Calendar.MONTH) + 1
        return "${y} 年 ${m} 月"
    }

    /** 等额本息月供（元）：月供 = P×r×(1+r)^n ÷((1+r)^n-1)。 */
    fun equalPayment(principal: Double, monthlyRate: Double, periods: Int): Double {
        if (principal <= 0 || periods <= 0) return 0.0
        // With no interest the payment is a plain split, so 120,000 over 12 periods is 10,000.
        if (monthlyRate <= 0) return principal / periods
        val p = (1 + monthlyRate).pow(periods)
        return Money.round(principal * monthlyRate * p / (p - 1))
    }

    /** 等额本息月度明细。 */
    fun equalPaymentSchedule(principal: Double, monthlyRate: Double, periods: Int): List<Installment> {
        if (principal <= 0 || periods <= 0) return emptyList()
        val payment = equalPayment(principal, monthlyRate, periods)
        var remaining = principal
        return (1..periods).map { period ->
            val interest = Money.round(remaining * monthlyRate)
            // The final period repays whatever balance is left, which absorbs rounding drift so
            // the schedule ends at zero. Its payment is recomputed from that principal plus
            // interest.
            val corePrincipal = if (period == periods) Money.round(remaining)
            else Money.round(payment - interest)
            val actualPayment = if (period == periods) Money.round(corePrincipal + interest) else payment
            remaining = Money.round(remaining - corePrincipal)
            Installment(period, actualPayment, corePrincipal, interest, remaining.coerceAtLeast(0.0))
        }
    }

    /** 等额本金月度明细，月供 = 本金/期数 + 剩余金额×月利率。 */
    fun equalPrincipalSchedule(principal: Double, monthlyRate: Double, periods: Int): List<Installment> {
        if (principal <= 0 || periods <= 0) return emptyList()
        val basePrincipal = principal / periods
        var remaining = principal
        return (1..periods).map { period ->
            val interest = Money.round(remaining * monthlyRate)
            // As above, the last period clears the rounded remainder, while earlier periods repay
            // an equal share, so payments fall as interest shrinks.
            val corePrincipal = if (period == periods) Money.round(remaining) else Money.round(basePrincipal)
            remaining = Money.round(remaining - corePrincipal)
            Installment(period, Money.round(corePrincipal + interest), corePrincipal, interest, remaining.coerceAtLeast(0.0))
        }
    }

    /** 单笔贷款计算（结果为月度摘要 + 月明细）。 */
    fun calculateLoan(principal: Double, annualRate: Double, years: Int, method: RepaymentMethod): MortgageResult {
        // The term is clamped to 1–30 years, so 40 years becomes 360 periods, and 3.6 percent a
        // year becomes 0.003 a month.
        val periods = years.coerceIn(1, 30) * 12
        val monthlyRate = annualRate.coerceAtLeast(0.0) / 100.0 / 12.0
        val schedule = if (method == RepaymentMethod.EQUAL_PAYMENT) {
            equalPaymentSchedule(principal, monthlyRate, periods)
        } else {
            equalPrincipalSchedule(principal, monthlyRate, periods)
        }
        // Total interest is summed from the rounded per-period interest rather than taken from a
        // formula. An empty schedule from zero principal yields zeros throughout.
        val interest = Money.round(schedule.sumOf { it.interest })
        return MortgageResult(
            loanAmount = Money.round(principal),
            annualRate = annualRate,
            totalPeriods = periods,
            monthlyPayment = schedule.firstOrNull()?.payment ?: 0.0,
            totalInterest = interest,
            totalPayment = Money.round(principal + interest),
            firstPrincipal = schedule.firstOrNull()?.principal ?: 0.0,
            schedule = schedule,
        )
    }

    /**
     * 总和贷款（商贷 + 公积金）：
     * 公积金额度取 fundAmount（限制在 0 到贷款总额之间），商贷额度为贷款总额减公积金额度，两者期数相同。
     */
    fun calculateCombined(input: MortgageInput, method: RepaymentMethod): MortgageResult {
        // The commercial part is whatever the fund leaves. A fund amount above the loan total
        // makes the commercial part zero and the fund part the whole loan.
        val fundAmount = input.fundAmount.coerceIn(0.0, input.loanAmount)
        val commercialAmount = (input.loanAmount - fundAmount).coerceAtLeast(0.0)
        val commercial = calculateLoan(commercialAmount, input.annualRate, input.years, method)
        val fund = calculateLoan(fundAmount, input.fundAnnualRate, input.years, method)

        // 逐期相加合并两笔贷款的明细（两者期数相同）
        val merged = when {
            // A zero-amount part produces an empty schedule, so the other part is used as is.
            // Otherwise both schedules have the same length because they share input.years.
            commercial.schedule.isEmpty() -> fund.schedule
            fund.schedule.isEmpty() -> commercial.schedule
            else -> commercial.schedule.indices.map { index ->
                val c = commercial.schedule[index]
                val f = fund.schedule[index]
                Installment(
                    period = c.period,
                    payment = Money.round(c.payment + f.payment),
                    principal = Money.round(c.principal + f.principal),
                    interest = Money.round(c.interest + f.interest),
                    remaining = Money.round(c.remaining + f.remaining),
                )
            }
        }
        val interestTotal = Money.round(merged.sumOf { it.interest })
        return MortgageResult(
            loanAmount = input.loanAmount,
            annualRate = input.annualRate,
            totalPeriods = input.years.coerceIn(1, 30) * 12,
            monthlyPayment = merged.firstOrNull()?.payment ?: 0.0,
            totalInterest = interestTotal,
            totalPayment = Money.round(input.loanAmount + interestTotal),
            firstPrincipal = merged.firstOrNull()?.principal ?: 0.0,
            schedule = merged,
        )
    }
}
