package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.ChineseAmountConverter

/** 小写金额 → 财务标准大写金额。 */
val AmountChineseToolRows: (Map<String, Double>) -> List<ResultRow> = { params ->
    val amount = params["income"] ?: 0.0
    listOf(
        ResultRow(R.string.tool_result_amount_cn_upper, ChineseAmountConverter.convert(amount), RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_amount_cn_lower, ToolRegistry.yuan(amount)),
        ToolRegistry.tip("按《正确填写票据和结算凭证的基本规定》转换，大写金额前不加多余符号")
    )
}
