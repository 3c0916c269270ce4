/*
 * Compares two ways to apply a mortgage prepayment. Principal, annual rate in percent, term in
 * years, prepay amount and prepay month feed PrepaymentInput, with the method fixed to
 * EQUAL_PAYMENT. PrepaymentCalculator.calculate returns the original schedule plus a shortenTerm
 * and a reducePayment outcome. The rows list the original payment, interest and end date, then
 * each outcome's payment, end date, remaining interest and saved interest, closing with a note and
 * a disclaimer.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.PrepaymentCalculator
import com.solnotro.salarycalc.tax.PrepaymentInput
import com.solnotro.salarycalc.tax.RepaymentMethod
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.tip
import com.solnotro.salarycalc.tool.ToolRegistry.yuan

/**
 * 房贷提前还款：对比“缩短期限 / 减少月供”两条路径。
 */
object PrepaymentToolRows : (Map<String, Double>) -> List<ResultRow> {
    override fun invoke(p: Map<String, Double>): List<ResultRow> {
        // A missing term falls back to 30 years and a missing prepay month to 12. Both are
        // truncated with toInt, so 20.9 years becomes 20.
        val r = PrepaymentCalculator.calculate(
            PrepaymentInput(
                principal = p["principal"] ?: 0.0,
                annualRate = p["loan_rate"] ?: 0.0,
                years = (p["loan_months"] ?: 30.0).toInt(),
                method = RepaymentMethod.EQUAL_PAYMENT,
                prepayAmount = p["prepay_amount"] ?: 0.0,
                prepayMonth = (p["prepay_month"] ?: 12.0).toInt()
            )
        )
        return buildList {
            add(ResultRow(R.string.prepay_row_original_payment, yuan(r.originalMonthlyPayment), RowStyle.HIGHLIGHT))
            add(ResultRow(R.string.prepay_row_original_interest, yuan(r.originalTotalInterest)))
            // End dates join two separate integer fields of the result as "year 年 month 月".
            add(ResultRow(R.string.prepay_row_original_end, "${r.originalEndYear} 年 ${r.originalEndMonth} 月"))
            // The shortenTerm and reducePayment blocks are built from the same four fields in the
            // same order, so the two paths appear side by side.
            add(ResultRow(R.string.prepay_row_shorten_payment, yuan(r.shortenTerm.monthlyPayment), RowStyle.HIGHLIGHT))
            add(ResultRow(R.string.prepay_row_shorten_end, "${r.shortenTerm.newEndYear} 年 ${r.shortenTerm.newEndMonth} 月"))
            add(ResultRow(R.string.prepay_row_shorten_interest, yuan(r.shortenTerm.remainingInterest)))
            add(ResultRow(R.string.prepay_row_shorten_saved, yuan(r.shortenTerm.savedInterest), RowStyle.POSITIVE))
            add(ResultRow(R.string.prepay_row_reduce_payment, yuan(r.reducePayment.monthlyPayment), RowStyle.HIGHLIGHT))
            add(ResultRow(R.string.prepay_row_reduce_end, "${r.reducePayment.newEndYear} 年 ${r.reducePayment.newEndMonth} 月"))
            add(ResultRow(R.string.prepay_row_reduce_interest, yuan(r.reducePayment.remainingInterest)))
            add(ResultRow(R.string.prepay_row_reduce_saved, yuan(r.reducePayment.savedInterest), RowStyle.POSITIVE))
            add(tip(R.string.prepay_row_note))
            add(disclaimer())
        }
    }
}
