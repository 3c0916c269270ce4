/*
 * Edits the default calculation parameters stored in CalcPrefs: monthly salary, manual social
 * insurance amount, city, and personal housing fund rate. Each form callback updates a local
 * mirror and writes CalcPrefs at once, so there is no separate save step. It then calls refresh,
 * which recomputes social insurance for the current city profile and redraws the result rows. The
 * fund rate is held locally as a percent, while CalcPrefs stores it as a fraction. Picking a city
 * overwrites the fund rate with that city's personal rate.
 */
package com.solnotro.salarycalc.ui.prefs

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.store.CalcPrefs
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tax.SocialInsuranceCalculator
import com.solnotro.salarycalc.tool.FieldType
import com.solnotro.salarycalc.tool.ResultRow
import com.solnotro.salarycalc.tool.RowStyle
import com.solnotro.salarycalc.tool.SelectOption
import com.solnotro.salarycalc.ui.calc.BaseCalcActivity
import com.solnotro.salarycalc.ui.calc.ResultRenderer
import com.solnotro.salarycalc.ui.deduction.DeductionActivity
import com.solnotro.salarycalc.ui.widget.FormFieldView

/**
 * 计算默认参数
 */
class CalcPrefsActivity : BaseCalcActivity() {

    /**
     * These keys name the form fields and are also read back from savedInstanceState.
     */
    companion object {
        private const val KEY_SALARY = "prefs_salary"
        private const val KEY_SOCIAL = "prefs_social"
        private const val KEY_CITY = "prefs_city"
        private const val KEY_FUND_RATE = "prefs_fund_rate"
    }

    private lateinit var resultContainer: LinearLayout
    private lateinit var fundRateRow: FormFieldView

    /**
     * These local copies feed refresh so it does not have to re-read every form field.
     */
    private var salary = 0.0
    private var social = 0.0
    private var fundRatePercent = 0.0

    override fun layoutRes() = R.layout.activity_calc_prefs
    override fun titleRes() = R.string.mine_prefs_title
    override fun subtitleRes() = R.string.mine_prefs_desc

    override fun onContentReady(savedInstanceState: Bundle?) {
        resultContainer = findViewById(R.id.result_container)
        salary = CalcPrefs.monthlySalary
        social = CalcPrefs.socialInsuranceMonthly
        // Converts the stored fraction to the percent the form shows, for example 0.12 becomes
        // 12.0.
        fundRatePercent = CalcPrefs.housingFundRate * 100

        // The stored value is used only when savedInstanceState is null. Otherwise the bundle's
        // saved double is used.
        bindFormField(
            R.id.form_container, KEY_SALARY, R.string.field_monthly_salary,
            hint = "0",
            initial = savedInstanceState?.getDouble(KEY_SALARY) ?: salary
        ) { salary = it; CalcPrefs.monthlySalary = it; refresh() }

        bindFormField(
            R.id.form_container, KEY_SOCIAL, R.string.field_social,
            hint = "0",
            initial = savedInstanceState?.getDouble(KEY_SOCIAL) ?: social
        ) { social = it; CalcPrefs.socialInsuranceMonthly = it; refresh() }

        // Option ids are positions in PROFILES, so the selected value comes back as a Double index
        // and is converted with toInt.
        bindFormField(
            R.id.form_container, KEY_CITY, R.string.field_city,
            type = FieldType.SELECT, initial = cityIndex(),
            options = SocialInsuranceCalculator.PROFILES.mapIndexed { i, p ->
                SelectOption(i.toDouble(), p.cityName)
            }
        ) { onCityChanged(it.toInt()); refresh() }

        // The user enters a percent, and it is stored divided by 100, so typing 7 saves 0.07.
        fundRateRow = bindFormField(
            R.id.form_container, KEY_FUND_RATE, R.string.field_fund_rate,
            type = FieldType.PERCENT, hint = "0", suffix = "%",
            initial = fundRatePercent
        ) { fundRatePercent = it; CalcPrefs.housingFundRate = it / 100.0; refresh() }

        findViewById<TextView>(R.id.btn_reset).setOnClickListener { resetAll() }
        findViewById<TextView>(R.id.btn_deduction).setOnClickListener {
            startActivity(Intent(this, DeductionActivity::class.java))
        }

        refresh()
    }

    private fun cityIndex(): Double {
        // indexOfFirst returns -1 when the stored city name matches no profile. coerceAtLeast(0)
        // then preselects the first profile.
        val idx = SocialInsuranceCalculator.PROFILES.indexOfFirst { it.cityName == CalcPrefs.cityName }.coerceAtLeast(0)
        return idx.toDouble()
    }

    private fun onCityChanged(index: Int) {
        // An index outside PROFILES falls back to the first profile instead of throwing.
        val profile = SocialInsuranceCalculator.PROFILES.getOrNull(index)
            ?: SocialInsuranceCalculator.PROFILES.first()
        CalcPrefs.cityName = profile.cityName
        fundRatePercent = profile.housingFund.personal * 100
        // Updates the visible rate field to the city's rate, while CalcPrefs receives the fraction
        // on the next line.
        fundRateRow.setValueSilent(fundRatePercent)
        CalcPrefs.housingFundRate = profile.housingFund.personal
    }

    /**
     * The calculator receives the rate as a fraction, for example 12% becomes 0.12.
     */
    private fun refresh() {
        val profile = CalcPrefs.currentProfile()
        val calc = SocialInsuranceCalculator.calculate(salary, profile, fundRatePercent / 100.0)
        // A manual amount above zero takes priority. With 0, the city-based personalTotal is
        // shown, and the caption row below states which source was used.
        val displaySocial = if (social > 0) social else calc.personalTotal
        // Rows render in list order: city base range, fund rate, highlighted social amount, source
        // note, disclaimer.
        ResultRenderer.render(resultContainer, listOf(
            ResultRow(
                getString(R.string.prefs_row_city_base),
                "¥${Money.format(profile.baseLower)} ~ ${Money.format(profile.baseUpper)}",
            ),
            ResultRow(
                getString(R.string.prefs_row_fund_personal),
                "${Money.format(fundRatePercent)}%",
            ),
            ResultRow(
                getString(R.string.prefs_row_social_est),
                "¥${Money.format(displaySocial)}",
                RowStyle.HIGHLIGHT,
            ),
            ResultRow(
                getString(R.string.prefs_row_social_note),
                getString(if (social > 0) R.string.prefs_social_manual else R.string.prefs_social_by_city),
                RowStyle.CAPTION,
            ),
            ResultRow(getString(R.string.prefs_row_disclaimer),
                getString(R.string.mine_disclaimer), RowStyle.CAPTION),
        ))
    }

    /**
     * Nothing is cleared until the user confirms. Confirming resets CalcPrefs and closes the
     * screen rather than refreshing the fields, and cancel only dismisses the dialog.
     */
    private fun resetAll() {
        AlertDialog.Builder(this)
            .setTitle(R.string.prefs_reset)
            .setMessage(R.string.prefs_reset_confirm)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                CalcPrefs.reset()
                Toast.makeText(this, R.string.prefs_reset_done, Toast.LENGTH_SHORT).show()
                finish()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }
}
