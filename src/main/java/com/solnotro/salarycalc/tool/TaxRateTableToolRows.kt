package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tax.TaxTables
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.percent
import com.solnotro.salarycalc.tool.ToolRegistry.tip

/**
 * Lists the annual comprehensive income table: one row per level with its taxable range, rate
 * and quick deduction. The tool has no fields, so the input map is not read.
 */
internal val TaxRateTableToolRows: (Map<String, Double>) -> List<ResultRow> = {
    val brackets = TaxTables.ANNUAL.brackets
    buildList {
        brackets.forEachIndexed { i, b ->
            val range = if (b.upper == Double.MAX_VALUE) "超过 ${Money.format(brackets[i - 1].upper)} 元"
            else "不超过 ${Money.format(b.upper)} 元"
            add(ResultRow("${i + 1} 级：$range", "${percent(b.rate)}，速算扣除 ${Money.format(b.quickDeduction)}",
                if (i == 0) RowStyle.HIGHLIGHT else RowStyle.NORMAL))
        }
        add(tip("应纳税额 = 全年应纳税所得额 × 税率 − 速算扣除数"))
        add(disclaimer())
    }
}
