/*
 * Builds personal-pension rows from four inputs: income, contribution years, yield rate and
 * withdrawal tax rate. PersonalPensionCalculator.calculate returns the figures. The rows run from
 * the yearly deduction and savings through totals, balance and withdrawal tax to the net results,
 * then two caption notes and a disclaimer.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tax.PersonalPensionCalculator
import com.solnotro.salarycalc.tax.PersonalPensionInput
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.tip
import com.solnotro.salarycalc.tool.ToolRegistry.yuan

/** 个人养老金：缴费抵税与领取纳税测算。 */
object PersonalPensionToolRows : (Map<String, Double>) -> List<ResultRow> {
    override fun invoke(p: Map<String, Double>): List<ResultRow> {
        // Each field uses its own default. Missing years become 20, and fractions are truncated,
        // so 12.7 gives 12. The tax rate is entered in percent and divided by 100, so 3 becomes
        // 0.03. The yield rate is passed exactly as entered.
        val pension = PersonalPensionCalculator.calculate(
            PersonalPensionInput(
                annualContribution = p["income"] ?: 0.0,
                years = (p["pension_years"] ?: 20.0).toInt(),
                assumedYield = p["pension_yield"] ?: 0.0,
                currentTaxRate = (p["pension_tax_rate"] ?: 0.0) / 100.0
            )
        )
        return buildList {
            add(ResultRow(R.string.pension_row_deductible, yuan(pension.deductiblePerYear), RowStyle.HIGHLIGHT))
            add(ResultRow(R.string.pension_row_annual_saved, yuan(pension.annualTaxSaved), RowStyle.POSITIVE))
            add(ResultRow(R.string.pension_row_total_saved, yuan(pension.totalTaxSaved)))
            add(ResultRow(R.string.pension_row_contribution, yuan(pension.totalContribution)))
            add(ResultRow(R.string.pension_row_balance, yuan(pension.accountBalance), RowStyle.HIGHLIGHT))
            add(ResultRow(R.string.pension_row_withdraw_tax, yuan(pension.withdrawalTax)))
            add(ResultRow(R.string.pension_row_net_withdrawal, yuan(pension.netWithdrawal), RowStyle.POSITIVE))
            add(
                ResultRow(
                    R.string.pension_row_net_gain,
                    yuan(pension.totalNetGain)
                )
            )
            // The cap in this caption is the literal 12000 passed to Money.format, not a field of
            // the calculator's result. It uses RowStyle.CAPTION directly with the tip label
            // instead of calling tip().
            add(
                ResultRow(
                    R.string.result_label_tip,
                    "每年缴费上限 ${Money.format(12000.0)} 元，超过部分不计入扣除",
                    RowStyle.CAPTION
                )
            )
            // This call passes a string resource id, whereas the other tools pass tip() a plain
            // string.
            add(tip(R.string.pension_row_note))
            add(disclaimer())
        }
    }
}
