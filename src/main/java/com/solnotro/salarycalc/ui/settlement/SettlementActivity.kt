/*
 * Annual tax settlement screen. It seeds nine form fields from stored salary, social insurance and
 * deduction settings and keeps every value in one map keyed by field key. Each edit updates the
 * map and calls refresh(), which builds a SettlementInput, runs
 * ComprehensiveIncomeCalculator.annualSettlement and renders a verdict line plus result rows. The
 * same keys are used to save and restore values through the instance-state Bundle. refresh()
 * depends on the lateinit views, so it may only run after onContentReady has assigned them.
 */
package com.solnotro.salarycalc.ui.settlement

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.store.CalcPrefs
import com.solnotro.salarycalc.tax.ComprehensiveIncomeCalculator
import com.solnotro.salarycalc.tax.DeductionCalculator
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tax.SettlementInput
import com.solnotro.salarycalc.tax.WithholdingIncomeCalculator
import com.solnotro.salarycalc.tool.ResultRow
import com.solnotro.salarycalc.tool.RowStyle
import com.solnotro.salarycalc.ui.calc.BaseCalcActivity
import com.solnotro.salarycalc.ui.calc.ResultRenderer

class SettlementActivity : BaseCalcActivity() {

    /**
     * Current value per field key, and the only source written to saved state; read through
     * value(), which treats a missing key as 0.
     */
    private val values = mutableMapOf<String, Double>()
    private lateinit var resultContainer: LinearLayout
    private lateinit var verdictView: TextView

    override fun layoutRes(): Int = R.layout.activity_settlement
    override fun titleRes() = R.string.settlement_title
    override fun subtitleRes() = R.string.settlement_page_intro

    override fun onContentReady(savedInstanceState: Bundle?) {
        resultContainer = findViewById(R.id.result_container)
        verdictView = findViewById(R.id.tv_verdict)

        // Stored deduction settings yield a monthly total, and times 12 this gives the annual
        // special-deduction prefill, e.g. 3000 a month becomes 36000.
        val ded = DeductionCalculator.calculate(CalcPrefs.loadDeductionInput())
        val social = CalcPrefs.socialInsuranceMonthly
        val prefilledSpecial = ded.monthlyTotal * 12.0
        // Monthly salary and social insurance are annualised by ×12, e.g. a 10000 salary is
        // prefilled as 120000.
        val salary = CalcPrefs.monthlySalary * 12.0

        val fields = listOf(
            Field(KEY_SALARY, R.string.field_salary_income, salary),
            Field(KEY_LABOR, R.string.field_labor_income, 0.0),
            Field(KEY_MANUSCRIPT, R.string.field_manuscript_income, 0.0),
            Field(KEY_ROYALTY, R.string.field_royalty_income, 0.0),
            Field(KEY_SOCIAL, R.string.field_social_annual, social * 12.0),
            Field(KEY_SPECIAL, R.string.field_special_annual, prefilledSpecial),
            Field(KEY_OTHER, R.string.field_other_deduction, 0.0),
            Field(KEY_DONATION, R.string.field_donation, 0.0),
            Field(KEY_PREPAID, R.string.field_prepaid, 0.0)
        )
        // takeIf on containsKey matters because getDouble returns 0.0 for an absent key, which
        // would otherwise replace a nonzero default; a value saved as 0.0 is still restored.
        fields.forEach { f ->
            values[f.key] = savedInstanceState?.getDouble(f.key)?.takeIf { savedInstanceState.containsKey(f.key) }
                ?: f.defaultValue
            bindFormField(
                formContainerId = R.id.form_container,
                key = f.key,
                labelRes = f.labelRes,
                hint = HINT_ZERO,
                initial = values[f.key] ?: f.defaultValue,
                onValueChanged = { v ->
                    values[f.key] = v
                    refresh()
                }
            )
        }
        refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes every map entry under its field key, which is what the containsKey check in
        // onContentReady reads back after recreation.
        values.forEach { (k, v) -> outState.putDouble(k, v) }
    }

    private fun value(key: String): Double = values[key] ?: 0.0

    private fun refresh() {
        // Salary, social insurance, deductions, donation and prepaid tax pass straight through,
        // while the labor, manuscript and royalty amounts are first converted by
        // WithholdingIncomeCalculator.incomeAmount.
        val input = SettlementInput(
            salaryAnnual = value(KEY_SALARY),
            laborAnnual = WithholdingIncomeCalculator.incomeAmount(value(KEY_LABOR)),
            // 稿酬所得按 70% 计入
            manuscriptAnnual = WithholdingIncomeCalculator.incomeAmount(value(KEY_MANUSCRIPT)) * 0.7,
            royaltyAnnual = WithholdingIncomeCalculator.incomeAmount(value(KEY_ROYALTY)),
            socialInsuranceAnnual = value(KEY_SOCIAL),
            specialAnnual = value(KEY_SPECIAL),
            otherDeductionAnnual = value(KEY_OTHER),
            donationAnnual = value(KEY_DONATION),
            prepaidTax = value(KEY_PREPAID)
        )
        val r = ComprehensiveIncomeCalculator.annualSettlement(input)
        // Refund is checked first, so its wording wins if both amounts are positive; when both are
        // zero the neutral verdict is shown.
        val refundMode = r.refund > 0.0
        val paying = r.additionalTax > 0.0
        verdictView.text = when {
            refundMode -> getString(R.string.settlement_verdict_refund, fmt(r.refund))
            paying -> getString(R.string.settlement_verdict_pay, fmt(r.additionalTax))
            else -> getString(R.string.settlement_verdict_none)
        }

        // List order is display order. The prepaid row shows the entered field value, not a result
        // field. The refund/pay row switches label, amount and style together: positive style with
        // the refund, otherwise the additional tax, which may be 0, in negative style.
        val rows = mutableListOf(
            ResultRow(getString(R.string.settlement_row_income_total), fmt(r.totalIncome), RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.settlement_row_deduction_total), fmt(r.deductions)),
            ResultRow(getString(R.string.settlement_row_taxable), fmt(r.taxableIncome)),
            ResultRow(getString(R.string.settlement_row_rate), percent(r.bracket.rate)),
            ResultRow(getString(R.string.settlement_row_quick_deduction), fmt(r.bracket.quickDeduction)),
            ResultRow(getString(R.string.settlement_row_tax_payable), fmt(r.taxPayable)),
            ResultRow(getString(R.string.settlement_row_prepaid), fmt(value(KEY_PREPAID))),
            ResultRow(
                getString(if (refundMode) R.string.settlement_row_refund else R.string.settlement_row_pay),
                fmt(if (refundMode) r.refund else r.additionalTax),
                if (refundMode) RowStyle.POSITIVE else RowStyle.NEGATIVE
            ),
            ResultRow(getString(R.string.settlement_row_taxable_note), getString(R.string.settlement_note_included), RowStyle.CAPTION),
            ResultRow(getString(R.string.settlement_row_channel), getString(R.string.settlement_channel_note), RowStyle.CAPTION),
            ResultRow(getString(R.string.settlement_row_disclaimer), getString(R.string.mine_disclaimer), RowStyle.CAPTION)
        )
        ResultRenderer.render(resultContainer, rows)
    }

    private fun fmt(v: Double) = "\u00a5${Money.format(v)}"
    /**
     * The rate is scaled by 10000 before rounding and then divided by 100 to give a percentage,
     * e.g. 0.03 becomes 300 before the divide.
     */
    private fun percent(rate: Double) = "${Money.round(rate * 10000) / 100}%"

    /**
     * Form field definition; key serves as both map key and Bundle key, and defaultValue is used
     * when nothing was saved.
     */
    private class Field(val key: String, val labelRes: Int, val defaultValue: Double)

    /**
     * These keys are shared by the value map and the saved Bundle, so each must stay distinct.
     */
    companion object {
        private const val KEY_SALARY = "s_salary"
        private const val KEY_LABOR = "s_labor"
        private const val KEY_MANUSCRIPT = "s_manuscript"
        private const val KEY_ROYALTY = "s_royalty"
        private const val KEY_SOCIAL = "s_social"
        private const val KEY_SPECIAL = "s_special"
        private const val KEY_OTHER = "s_other"
        private const val KEY_DONATION = "s_donation"
        private const val KEY_PREPAID = "s_prepaid"
        private const val HINT_ZERO = "0"
    }
}
