/*
 * Edits the special additional deduction inputs. onContentReady loads the saved DeductionInput and
 * builds one field per property. On each change the field copies the input with the new value,
 * saves it to CalcPrefs and re-renders. refresh runs DeductionCalculator on the current input. It
 * lists the monthly items, the monthly total, the serious-illness amount shown only as an annual
 * figure, the annual total and any mutual-exclusion warning. Every change is saved at once, so
 * there is no save step and leaving the screen keeps all edits.
 */
package com.solnotro.salarycalc.ui.deduction

import android.os.Bundle
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.store.CalcPrefs
import com.solnotro.salarycalc.tax.ContinuingEduType
import com.solnotro.salarycalc.tax.DeductionCalculator
import com.solnotro.salarycalc.tax.DeductionInput
import com.solnotro.salarycalc.tax.DeductionItem
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tax.RentTier
import com.solnotro.salarycalc.tool.FieldType
import com.solnotro.salarycalc.tool.ResultRow
import com.solnotro.salarycalc.tool.RowStyle
import com.solnotro.salarycalc.tool.SelectOption
import com.solnotro.salarycalc.ui.calc.BaseCalcActivity
import com.solnotro.salarycalc.ui.calc.ResultRenderer

/**
 * Edits the special additional deductions kept in CalcPrefs. Every change is saved at once and
 * DeductionCalculator's monthly and annual totals are shown below the form.
 */
class DeductionActivity : BaseCalcActivity() {

    /**
     * Holds the latest input. Each field's lambda replaces it with a copy rather than mutating it.
     */
    private var input = DeductionInput()

    override fun layoutRes() = R.layout.activity_calculator

    override fun titleRes() = R.string.deduction_title

    override fun onContentReady(savedInstanceState: Bundle?) {
        input = CalcPrefs.loadDeductionInput()
        // Yes/no selects use 0.0 and 1.0; flag converts a stored Boolean to that form for the
        // initial value.
        val yesNo = listOf(SelectOption(0.0, "否"), SelectOption(1.0, "是"))
        fun flag(b: Boolean) = if (b) 1.0 else 0.0
        // Each field uses its label resource id, as a string, for its key. The apply lambda
        // receives the new number and returns an updated copy of the input.
        fun field(labelRes: Int, type: FieldType, initial: Double, unit: String = "元",
                  options: List<SelectOption> = emptyList(), apply: DeductionInput.(Double) -> DeductionInput) =
            bindFormField(R.id.form_container, labelRes.toString(), labelRes, type, "0", initial, unit, options) {
                input = input.apply(it)
                CalcPrefs.saveDeductionInput(input)
                refresh()
            }
        // Counts arrive as Double and are truncated with toInt.
        field(R.string.deduction_field_infant, FieldType.INT, input.infantCount.toDouble(), "人") { copy(infantCount = it.toInt()) }
        field(R.string.deduction_field_child, FieldType.INT, input.childCount.toDouble(), "人") { copy(childCount = it.toInt()) }
        // Option 0 means none, and option n maps to ContinuingEduType entry n − 1. So a stored
        // entry with ordinal 0 is shown as 1.0, and picking 0 gives getOrNull(-1), which is null.
        field(R.string.deduction_field_edu_type, FieldType.SELECT, input.continuingEduType?.let { it.ordinal + 1.0 } ?: 0.0,
            options = listOf(SelectOption(0.0, "无"), SelectOption(1.0, "学历（学位）教育"), SelectOption(2.0, "职业资格证书"))
        ) { copy(continuingEduType = ContinuingEduType.entries.getOrNull(it.toInt() - 1)) }
        field(R.string.deduction_field_edu_months, FieldType.INT, input.continuingEduMonths.toDouble(), "个月") { copy(continuingEduMonths = it.toInt()) }
        field(R.string.deduction_field_medical, FieldType.AMOUNT, input.medicalSelfPaid) { copy(medicalSelfPaid = it) }
        field(R.string.deduction_field_housing_loan, FieldType.SELECT, flag(input.housingLoanEnabled), options = yesNo) { copy(housingLoanEnabled = it == 1.0) }
        field(R.string.deduction_field_rent, FieldType.SELECT, flag(input.rentEnabled), options = yesNo) { copy(rentEnabled = it == 1.0) }
        // Option values are RentTier ordinals listed in entry order, so entries[it.toInt()] maps a
        // pick back to its tier.
        field(R.string.deduction_field_rent_tier, FieldType.SELECT, input.rentTier.ordinal.toDouble(),
            options = RentTier.entries.map { SelectOption(it.ordinal.toDouble(), "每月 ${Money.format(it.monthly)} 元") }
        ) { copy(rentTier = RentTier.entries[it.toInt()]) }
        field(R.string.deduction_field_elderly, FieldType.SELECT, flag(input.elderlyEnabled), options = yesNo) { copy(elderlyEnabled = it == 1.0) }
        field(R.string.deduction_field_sole_child, FieldType.SELECT, flag(input.elderlySoleChild), options = yesNo) { copy(elderlySoleChild = it == 1.0) }
        field(R.string.deduction_field_elderly_shared, FieldType.AMOUNT, input.elderlySharedMonthly, "元/月") { copy(elderlySharedMonthly = it) }
        refresh()
    }

    private fun refresh() {
        val r = DeductionCalculator.calculate(input)
        // Serious illness is left out of the monthly item list. Instead it appears after the
        // monthly total with annualOnlyTotal.
        val rows = r.monthlyByItem.filterKeys { it != DeductionItem.SERIOUS_ILLNESS }
            .map { (item, amount) -> ResultRow(itemName(item), "¥${Money.format(amount)}") } +
            listOfNotNull(
                ResultRow(getString(R.string.deduction_row_monthly_total), "¥${Money.format(r.monthlyTotal)}", RowStyle.HIGHLIGHT),
                ResultRow(itemName(DeductionItem.SERIOUS_ILLNESS), "¥${Money.format(r.annualOnlyTotal)}"),
                ResultRow(getString(R.string.deduction_row_annual_total), "¥${Money.format(r.annualTotal)}", RowStyle.POSITIVE),
                r.mutualExclusionWarning?.let { ResultRow(getString(R.string.result_label_tip), it, RowStyle.NEGATIVE) }
            )
        // Renders into the shared result container of activity_calculator, replacing the previous
        // rows.
        ResultRenderer.render(findViewById(R.id.result_container), rows)
    }

    /**
     * Exhaustive over DeductionItem, so a new item will not compile until it has a name here.
     */
    private fun itemName(item: DeductionItem): String = when (item) {
        DeductionItem.INFANT_CARE -> "3 岁以下婴幼儿照护"
        DeductionItem.CHILD_EDUCATION -> "子女教育"
        DeductionItem.CONTINUING_EDUCATION -> "继续教育"
        DeductionItem.SERIOUS_ILLNESS -> "大病医疗（年度）"
        DeductionItem.HOUSING_LOAN_INTEREST -> "住房贷款利息"
        DeductionItem.HOUSING_RENT -> "住房租金"
        DeductionItem.ELDERLY_SUPPORT -> "赡养老人"
    }
}
