package com.solnotro.salarycalc.tax

enum class WithholdingIncomeType { LABOR, MANUSCRIPT, ROYALTY }

data class WithholdingResult(
    val tax: Double,
    val netIncome: Double,
    val expenseDeducted: Double,
    val taxableIncome: Double,
    val bracket: TaxBracket,
    val annualIncluded: Double
)

/**
 * Per-payment withholding of labour, manuscript and royalty income: 800 is deducted up to 4,000,
 * 20% above; manuscript income counts at 70%; labour uses its 20%-40% table, the others 20%.
 * At settlement 80% of the income (56% for manuscripts) joins comprehensive income.
 */
object WithholdingIncomeCalculator {
    private val FLAT = TaxBracket(Double.MAX_VALUE, 0.2, 0.0)

    fun incomeAmount(income: Double): Double = income.coerceAtLeast(0.0)

    fun calculate(type: WithholdingIncomeType, income: Double): WithholdingResult {
        val amount = incomeAmount(income)
        val expense = Money.round(if (amount <= 4_000.0) minOf(800.0, amount) else amount * 0.2)
        val share = if (type == WithholdingIncomeType.MANUSCRIPT) 0.7 else 1.0
        val taxable = Money.round((amount - expense) * share)
        val bracket = if (type == WithholdingIncomeType.LABOR) TaxTables.LABOR.bracketOf(taxable) else FLAT
        val tax = Money.round(taxable * bracket.rate - bracket.quickDeduction).coerceAtLeast(0.0)
        return WithholdingResult(
            tax = tax,
            netIncome = Money.round(amount - tax),
            expenseDeducted = expense,
            taxableIncome = taxable,
            bracket = bracket,
            annualIncluded = Money.round(amount * 0.8 * share)
        )
    }
}
