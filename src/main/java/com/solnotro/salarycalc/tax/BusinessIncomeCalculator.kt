/*
 * Taxes business income. Gross is floored at zero and cost is clamped into 0..gross. The remainder
 * is looked up in the BUSINESS table for both the bracket and the tax.
 */
package com.solnotro.salarycalc.tax

/**
 * 个体户经营所得：应纳税所得额 = 收入总额 − 成本/费用
 */
object BusinessIncomeCalculator {

    fun calculate(grossIncome: Double, cost: Double): BusinessIncomeResult {
        val g = grossIncome.coerceAtLeast(0.0)
        // Clamping stops cost from exceeding gross; gross 50000 with cost 80000 gives cost 50000
        // and taxable 0.
        val c = cost.coerceIn(0.0, g)
        val taxable = (g - c).coerceAtLeast(0.0)
        val bracket = TaxTables.BUSINESS.bracketOf(taxable)
        val tax = TaxTables.BUSINESS.taxOf(taxable)
        // Net is gross minus tax, so cost is not taken off net income.
        val net = g - tax
        return BusinessIncomeResult(
            grossIncome = g,
            cost = Money.round(c),
            taxableIncome = taxable,
            bracket = bracket,
            tax = tax,
            netIncome = Money.round(net)
        )
    }
}
