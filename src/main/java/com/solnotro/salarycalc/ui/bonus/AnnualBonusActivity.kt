/*
 * Compares two ways of taxing an annual bonus, standalone or merged into yearly income, and shows
 * the results with a recommendation. onContentReady derives annual deductions and a default other
 * income from saved preferences, then binds two editable fields whose callbacks store the new
 * value and call refresh. refresh builds a BonusInput, asks ComprehensiveIncomeCalculator for the
 * comparison, and renders two result cards, a recommendation bar and a detail list. Only the bonus
 * and other income are kept across recreation, through the saved instance state bundle.
 */
package com.solnotro.salarycalc.ui.bonus

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.store.CalcPrefs
import com.solnotro.salarycalc.tax.BonusInput
import com.solnotro.salarycalc.tax.ComprehensiveIncomeCalculator
import com.solnotro.salarycalc.tax.DeductionCalculator
import com.solnotro.salarycalc.tax.MergeChoice
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tool.ResultRow
import com.solnotro.salarycalc.tool.RowStyle
import com.solnotro.salarycalc.ui.calc.BaseCalcActivity
import com.solnotro.salarycalc.ui.calc.ResultRenderer
import kotlin.math.abs

class AnnualBonusActivity : BaseCalcActivity() {

    companion object {
        /**
         * These keys name both the form fields and the bundle entries that onSaveInstanceState
         * writes.
         */
        private const val KEY_BONUS = "bonus_amount"
        private const val KEY_OTHER = "other_income"
        /**
         * Used as the bonus field's initial value when the saved state holds no bonus.
         */
        private const val DEFAULT_BONUS = 100_000.0
    }

    /**
     * bonus and otherIncome change through the field callbacks, while socialAnnual and
     * specialAnnual are set once in onContentReady.
     */
    private var bonus: Double = 0.0
    private var otherIncome: Double = 0.0
    private var socialAnnual: Double = 0.0
    private var specialAnnual: Double = 0.0

    private lateinit var standaloneCard: LinearLayout
    private lateinit var mergedCard: LinearLayout
    private lateinit var recommendBar: LinearLayout
    private lateinit var recommendText: TextView
    private lateinit var resultContainer: LinearLayout

    override fun layoutRes(): Int = R.layout.activity_bonus
    override fun titleRes(): Int? = R.string.bonus_title
    override fun subtitleRes(): Int? = R.string.bonus_page_intro

    override fun onContentReady(savedInstanceState: Bundle?) {
        standaloneCard = findViewById(R.id.standalone_card)
        mergedCard = findViewById(R.id.merged_card)
        recommendBar = findViewById(R.id.recommend_bar)
        recommendText = findViewById(R.id.tv_recommend)
        resultContainer = findViewById(R.id.result_container)

        // Each annual figure is the saved monthly value times 12, so 1,000 of monthly social
        // insurance becomes 12,000.
        val deduction = DeductionCalculator.calculate(CalcPrefs.loadDeductionInput())
        socialAnnual = CalcPrefs.socialInsuranceMonthly * 12.0
        specialAnnual = deduction.monthlyTotal * 12.0
        // This is only the default for the other-income field; a value restored from the bundle
        // replaces it as the field's initial value.
        otherIncome = CalcPrefs.monthlySalary * 12.0

        // NaN marks a value missing from the saved state
        bindFormField(
            R.id.form_container,
            KEY_BONUS,
            R.string.field_bonus_amount,
            initial = (savedInstanceState?.getDouble(KEY_BONUS, Double.NaN)?.takeIf { !it.isNaN() }
                ?: DEFAULT_BONUS).also { bonus = it },
            hint = "0"
        ) {
            bonus = it
            refresh()
        }

        bindFormField(
            R.id.form_container,
            KEY_OTHER,
            R.string.field_other_income,
            initial = (savedInstanceState?.getDouble(KEY_OTHER, Double.NaN)?.takeIf { !it.isNaN() }
                ?: otherIncome).also { otherIncome = it },
            suffix = "元/年"
        ) {
            otherIncome = it
            refresh()
        }

        findViewById<TextView>(R.id.tv_standalone_label).setText(R.string.bonus_standalone_label)
        findViewById<TextView>(R.id.tv_merged_label).setText(R.string.bonus_merged_label)

        // Runs once after the fields and labels are set up, so the cards are filled before any
        // edit.
        refresh()
    }

    private fun refresh() {
        val input = BonusInput(
            bonusAmount = bonus,
            otherComprehensiveIncome = otherIncome,
            socialInsuranceAnnual = socialAnnual,
            specialDeductionAnnual = specialAnnual
        )
        // Each refresh recomputes the whole comparison from the four current fields.
        val result = ComprehensiveIncomeCalculator.compareAnnualBonus(input)

        // The standalone card also shows the bracket rate and quick deduction that the calculator
        // chose.
        ResultRenderer.render(
            standaloneCard,
            listOf(
                ResultRow(getString(R.string.bonus_standalone_tax), fmt(result.standaloneTax), RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.bonus_standalone_net), fmt(result.standaloneNet), RowStyle.POSITIVE),
                ResultRow(getString(R.string.bonus_bracket_label), percent(result.standaloneBracket.rate)),
                ResultRow(getString(R.string.bonus_quick_deduction_label), fmt(result.standaloneBracket.quickDeduction))
            )
        )

        // The deduction row is the sum of both annual deductions, the amount the merged
        // calculation subtracts.
        ResultRenderer.render(
            mergedCard,
            listOf(
                ResultRow(getString(R.string.bonus_merged_tax), fmt(result.mergedTax), RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.bonus_merged_net), fmt(result.mergedNet), RowStyle.POSITIVE),
                ResultRow(getString(R.string.bonus_other_income_label), fmt(otherIncome)),
                ResultRow(getString(R.string.bonus_deduction_label), fmt(socialAnnual + specialAnnual))
            )
        )

        val recommendStandalone = result.recommended == MergeChoice.STANDALONE
        // abs drops the sign, so the recommended option comes from result.recommended, not from
        // which tax is larger.
        val diff = Money.round(abs(result.mergedMinusStandalone))
        // A gap under one cent hides the bar, and the text then falls back to the same-result
        // message.
        recommendBar.visibility = if (diff < 0.01) View.GONE else View.VISIBLE
        recommendText.text = when {
            diff < 0.01 -> getString(R.string.bonus_same_result)
            recommendStandalone -> getString(R.string.bonus_recommend_standalone, fmt(diff))
            else -> getString(R.string.bonus_recommend_merged, fmt(diff))
        }

        val details = mutableListOf(
            ResultRow(getString(R.string.bonus_detail_title), "", RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.bonus_field_amount), fmt(bonus)),
            ResultRow(getString(R.string.bonus_monthly_base), fmt(bonus / 12.0)),
            ResultRow(
                getString(R.string.bonus_standalone_formula),
                getString(
                    R.string.bonus_formula_standalone,
                    fmt(bonus),
                    percent(result.standaloneBracket.rate),
                    fmt(result.standaloneBracket.quickDeduction)
                )
            ),
            ResultRow(
                getString(R.string.bonus_merged_formula),
                getString(
                    R.string.bonus_formula_merged,
                    fmt(otherIncome + bonus),
                    fmt(socialAnnual + specialAnnual)
                )
            ),
            ResultRow(getString(R.string.bonus_merged_diff_label), fmt(result.mergedTax - result.standaloneTax)),
            ResultRow(
                getString(R.string.bonus_policy_note),
                getString(R.string.bonus_policy_note_text),
                RowStyle.CAPTION
            ),
            ResultRow(getString(R.string.bonus_disclaimer), getString(R.string.mine_disclaimer), RowStyle.CAPTION)
        )
        ResultRenderer.render(resultContainer, details)
    }

    /**
     * Adds the yuan sign in front of the text from Money.format.
     */
    private fun fmt(value: Double): String =
        "¥" + Money.format(value)

    /**
     * Turns a fractional rate into a percentage with two decimal places, so 0.03 becomes 300
     * before rounding and displays as 3.0%.
     */
    private fun percent(rate: Double): String =
        "${Money.round(rate * 10_000.0) / 100.0}%"

    /**
     * The annual deductions are not saved because onContentReady recomputes them from preferences.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDouble(KEY_BONUS, bonus)
        outState.putDouble(KEY_OTHER, otherIncome)
    }
}
