/*
 * Turns the parameter map into deed-tax result rows. The deed_rate index selects a
 * DeedTaxRateTier, and an out-of-range index falls back to ONE. A missing price counts as 0.0 and
 * missing months as 0; holding months are truncated to an Int. DeedTaxCalculator returns the deed
 * tax, VAT, surcharge, total and ratio, which are listed in that order.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.DeedTaxCalculator
import com.solnotro.salarycalc.tax.DeedTaxInput
import com.solnotro.salarycalc.tax.DeedTaxRateTier

/**
 * 契税：结果行标签用字符串资源（[ResultRow] 同时支持字面量与 ResId）。
 */
val DeedTaxToolRows: (Map<String, Double>) -> List<ResultRow> = { params ->
    val rateTier = DeedTaxRateTier.entries
        .getOrNull(params["deed_rate"]?.toInt() ?: 0)
        ?: DeedTaxRateTier.ONE
    val result = DeedTaxCalculator.calculate(
        DeedTaxInput(
            dealPrice = params["deed_price"] ?: 0.0,
            rateTier = rateTier,
            monthsSinceDelivery = params["deed_months"]?.toInt() ?: 0
        )
    )

    buildList {
        add(ResultRow(R.string.deed_row_deed_tax, ToolRegistry.yuan(result.deedTax), RowStyle.HIGHLIGHT))
        add(ResultRow(R.string.deed_row_vat, ToolRegistry.yuan(result.vat)))
        add(ResultRow(R.string.deed_row_surcharge, ToolRegistry.yuan(result.vatSurcharge)))
        // Both this total and the deed tax row above are highlighted.
        add(ResultRow(R.string.deed_row_total, ToolRegistry.yuan(result.totalTax), RowStyle.HIGHLIGHT))
        // The ratio is formatted as a percentage by ToolRegistry.percent.
        add(ResultRow(R.string.deed_row_ratio, ToolRegistry.percent(result.taxRatio), RowStyle.POSITIVE))
        // result.vatExempt chooses between the VAT-free note and the VAT-payable note.
        add(
            ResultRow(
                R.string.result_label_tip,
                if (result.vatExempt) R.string.deed_note_vat_free
                else R.string.deed_note_vat_pay,
                RowStyle.CAPTION
            )
        )
        // The tip text comes from a string resource here, while other tools pass a literal to tip.
        add(ToolRegistry.tip(R.string.deed_row_note))
        add(ToolRegistry.disclaimer())
    }
}
