/*
 * Compares two ways to apply a single lump-sum prepayment to a loan: keep the monthly payment and
 * shorten the term, or keep the term and lower the payment. calculate clamps the inputs, builds
 * the original schedule through MortgageCalculator, reads the balance owed just before the
 * prepayment month and subtracts the prepayment from it. buildShortenTerm solves for the fewest
 * months the old payment needs and amortizes them with amortizeWithFixedPayment.
 * buildReducePayment reruns the original method over the unchanged remaining months. Both plans
 * measure interest saved against the original interest still due from the prepayment month on, and
 * endDate turns period counts into a calendar year and month.
 */
package com.solnotro.salarycalc.tax

import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.ln

object PrepaymentCalculator {
    fun calculate(input: PrepaymentInput): PrepaymentResult {
        // The term is clamped to 1–30 years, so totalMonths runs from 12 to 360; years = 0 becomes
        // 12 months.
        val totalMonths = input.years.coerceIn(1, 30) * 12
        // annualRate is a percent: 4.9 gives 4.9 / 100 / 12 ≈ 0.004083 per month, and a negative
        // rate becomes 0.
        val monthlyRate = input.annualRate.coerceAtLeast(0.0) / 100.0 / 12.0
        val principal = input.principal.coerceAtLeast(0.0)

        // Any method other than EQUAL_PAYMENT falls through to the equal-principal schedule.
        val originalSchedule = when (input.method) {
            RepaymentMethod.EQUAL_PAYMENT ->
                MortgageCalculator.equalPaymentSchedule(principal, monthlyRate, totalMonths)
            else ->
                MortgageCalculator.equalPrincipalSchedule(principal, monthlyRate, totalMonths)
        }

        val totalInterestNoPrepay = Money.round(originalSchedule.sumOf { it.interest })
        // An empty schedule gives 0 here, which sends both plans below into the paid-off branch.
        val originalMonthlyPayment = originalSchedule.firstOrNull()?.payment ?: 0.0
        val originalEnd = endDate(input, totalMonths)

        // prepayMonth is 1-based: with 360 months and prepayMonth 13, paidPeriod is 12 and 348
        // periods remain, counting the prepayment month.
        val prepayMonth = input.prepayMonth.coerceIn(1, totalMonths)
        val paidPeriod = prepayMonth - 1
        val remainingPeriodsBeforePrepay = totalMonths - paidPeriod

        val remainingPrincipalBeforePrepay = if (paidPeriod == 0) {
            principal
        } else {
            // The balance after installment paidPeriod sits at list index paidPeriod - 1; if that
            // entry is missing, the full principal is used.
            originalSchedule.getOrNull(paidPeriod - 1)?.remaining ?: principal
        }

        // This is the interest of installments paidPeriod + 1 onward, the baseline both plans'
        // interestSaved is measured against.
        val remainingInterestBeforePrepay = Money.round(
            originalSchedule.drop(paidPeriod).sumOf { it.interest }
        )

        // The prepayment is kept between 0 and the balance owed, so overpaying only clears the
        // loan and newPrincipal bottoms out at 0.
        val appliedPrepay = input.prepayAmount.coerceIn(0.0, remainingPrincipalBeforePrepay)
        val newPrincipal = Money.round(remainingPrincipalBeforePrepay - appliedPrepay)

        // When nothing is left to repay, or there is no payment to reuse, the loan ends after the
        // paidPeriod months already paid, with no further interest, and every remaining month
        // counts as saved.
        val shorten = if (newPrincipal <= 0.0 || originalMonthlyPayment <= 0.0) {
            PrepaymentPlan(
                strategy = PrepaymentStrategy.SHORTEN_TERM,
                monthlyPayment = originalMonthlyPayment,
                totalPeriods = paidPeriod,
                newEndYear = endDate(input, paidPeriod).first,
                newEndMonth = endDate(input, paidPeriod).second,
                remainingInterest = 0.0,
                savedInterest = remainingInterestBeforePrepay,
                savedMonths = remainingPeriodsBeforePrepay,
                appliedPrepay = appliedPrepay,
            )
        } else {
            buildShortenTerm(
                input = input,
                newPrincipal = newPrincipal,
                monthlyRate = monthlyRate,
                originalPayment = originalMonthlyPayment,
                originalRemainingInterest = remainingInterestBeforePrepay,
                remainingPeriods = remainingPeriodsBeforePrepay,
                paidPeriod = paidPeriod,
                appliedPrepay = appliedPrepay,
            )
        }

        // Same paid-off case as above, except that this plan reports a monthly payment of 0.
        val reduce = if (newPrincipal <= 0.0 || originalMonthlyPayment <= 0.0) {
            PrepaymentPlan(
                strategy = PrepaymentStrategy.REDUCE_PAYMENT,
                monthlyPayment = 0.0,
                totalPeriods = paidPeriod,
                newEndYear = endDate(input, paidPeriod).first,
                newEndMonth = endDate(input, paidPeriod).second,
                remainingInterest = 0.0,
                savedInterest = remainingInterestBeforePrepay,
                savedMonths = remainingPeriodsBeforePrepay,
                appliedPrepay = appliedPrepay,
            )
        } else {
            buildReducePayment(
                input = input,
                newPrincipal = newPrincipal,
                monthlyRate = monthlyRate,
                originalRemainingInterest = remainingInterestBeforePrepay,
                remainingPeriods = remainingPeriodsBeforePrepay,
                paidPeriod = paidPeriod,
                appliedPrepay = appliedPrepay,
            )
        }

        return PrepaymentResult(
            originalMonthlyPayment = originalMonthlyPayment,
            originalTotalPeriods = totalMonths,
            originalTotalInterest = totalInterestNoPrepay,
            originalRemainingInterest = remainingInterestBeforePrepay,
            originalEndYear = originalEnd.first,
            originalEndMonth = originalEnd.second,
            shortenTerm = shorten,
            reducePayment = reduce,
        )
    }

    /**
     * Keeps originalPayment and finds how many months it takes to repay newPrincipal, never more
     * than remainingPeriods.
     */
    private fun buildShortenTerm(
        input: PrepaymentInput,
        newPrincipal: Double,
        monthlyRate: Double,
        originalPayment: Double,
        originalRemainingInterest: Double,
        remainingPeriods: Int,
        paidPeriod: Int,
        appliedPrepay: Double,
    ): PrepaymentPlan {
        val newPeriods = if (monthlyRate <= 0.0) {
            // At zero interest the term is a plain division: 100000 / 3000 = 33.3, rounded up to
            // 34 months.
            ceil(newPrincipal / originalPayment).toInt().coerceIn(1, remainingPeriods)
        } else {
            val interestPart = newPrincipal * monthlyRate
            // The 0.01 margin also keeps 1 - r·P/A strictly positive, so the ln below is defined.
            if (originalPayment <= 0.01 + interestPart) {
                // 月供不足以覆盖利息，按原剩余期数走完也无法结清，强制按剩余期数返回
                remainingPeriods
            } else {
                // Annuity term formula: with P = 100000, r = 0.005 and A = 1000, -ln(0.5) /
                // ln(1.005) ≈ 0.6931 / 0.0049875 ≈ 138.98, rounded up to 139.
                val n = -ln(1 - monthlyRate * newPrincipal / originalPayment) / ln(1 + monthlyRate)
                ceil(n).toInt().coerceIn(1, remainingPeriods)
            }
        }

        // The schedule is rebuilt with cent rounding, so its interest follows each month's
        // rounding rather than the closed formula.
        val newSchedule = amortizeWithFixedPayment(newPrincipal, monthlyRate, newPeriods, originalPayment)
        val newInterest = Money.round(newSchedule.sumOf { it.interest })
        // The month count starts from the first payment and includes the months paid before the
        // prepayment.
        val finalTotalMonths = paidPeriod + newPeriods
        val end = endDate(input, finalTotalMonths)

        return PrepaymentPlan(
            strategy = PrepaymentStrategy.SHORTEN_TERM,
            monthlyPayment = originalPayment,
            totalPeriods = finalTotalMonths,
            newEndYear = end.first,
            newEndMonth = end.second,
            remainingInterest = newInterest,
            savedInterest = Money.round((originalRemainingInterest - newInterest).coerceAtLeast(0.0)),
            savedMonths = (remainingPeriods - newPeriods).coerceAtLeast(0),
            appliedPrepay = appliedPrepay,
        )
    }

    /**
     * Keeps the remaining term and re-amortizes newPrincipal with the loan's own method; for equal
     * principal the reported payment is the first and largest one.
     */
    private fun buildReducePayment(
        input: PrepaymentInput,
        newPrincipal: Double,
        monthlyRate: Double,
        originalRemainingInterest: Double,
        remainingPeriods: Int,
        paidPeriod: Int,
        appliedPrepay: Double,
    ): PrepaymentPlan {
        val newSchedule = when (input.method) {
            RepaymentMethod.EQUAL_PAYMENT ->
                MortgageCalculator.equalPaymentSchedule(newPrincipal, monthlyRate, remainingPeriods)
            else ->
                MortgageCalculator.equalPrincipalSchedule(newPrincipal, monthlyRate, remainingPeriods)
        }
        val newInterest = Money.round(newSchedule.sumOf { it.interest })
        val firstPayment = newSchedule.firstOrNull()?.payment ?: 0.0
        // paidPeriod + remainingPeriods always equals the original totalMonths, so the end date is
        // unchanged.
        val totalMonths = paidPeriod + remainingPeriods
        val end = endDate(input, totalMonths)

        return PrepaymentPlan(
            strategy = PrepaymentStrategy.REDUCE_PAYMENT,
            monthlyPayment = firstPayment,
            totalPeriods = totalMonths,
            newEndYear = end.first,
            newEndMonth = end.second,
            remainingInterest = newInterest,
            savedInterest = Money.round((originalRemainingInterest - newInterest).coerceAtLeast(0.0)),
            savedMonths = 0,
            appliedPrepay = appliedPrepay,
        )
    }

    /**
     * Each month the interest is rounded to cents and the rest of payment repays principal; the
     * list may be shorter than maxPeriods.
     */
    private fun amortizeWithFixedPayment(
        principal: Double,
        monthlyRate: Double,
        maxPeriods: Int,
        payment: Double,
    ): List<Installment> {
        if (principal <= 0.0 || maxPeriods <= 0 || payment <= 0.0) return emptyList()
        val list = ArrayList<Installment>(maxPeriods)
        var remaining = principal
        var month = 1
        while (month <= maxPeriods) {
            val interest = Money.round(remaining * monthlyRate)
            var principalPart = Money.round(payment - interest)
            // Stops once the payment no longer exceeds the interest, since otherwise the balance
            // would never fall.
            if (principalPart <= 0.0) break
            // In the last month only what is left is repaid: remaining 500, payment 1000 and
            // interest 2.5 give principalPart 500 and a payment of 502.5.
            if (principalPart > remaining) principalPart = remaining
            remaining = Money.round(remaining - principalPart)
            list += Installment(month, Money.round(principalPart + interest), principalPart, interest, remaining.coerceAtLeast(0.0))
            if (remaining <= 0.0) break
            month++
        }
        return list
    }

    /**
     * Period 1 falls in the start month, so the result is the month of the last payment: start
     * month 11 with 3 periods gives offset 12, which is next year, month 1.
     */
    private fun endDate(input: PrepaymentInput, totalPeriods: Int): Pair<Int, Int> {
        val cal = Calendar.getInstance()
        val startYear = if (input.firstPaymentYear > 0) input.firstPaymentYear else cal.get(Calendar.YEAR)
        val startMonth = if (input.firstPaymentMonth in 1..12) input.firstPaymentMonth else cal.get(Calendar.MONTH) + 1
        // Zero or fewer periods returns the start month itself, the same as one period.
        if (totalPeriods <= 0) return startYear to startMonth
        val offset = startMonth - 1 + (totalPeriods - 1)
        val endYear = startYear + offset / 12
        val endMonth = (offset % 12) + 1
        return endYear to endMonth
    }
}
