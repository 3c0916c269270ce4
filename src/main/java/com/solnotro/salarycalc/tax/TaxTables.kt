package com.solnotro.salarycalc.tax

/**
 * One level of a progressive table: income up to [upper] is taxed at [rate] less [quickDeduction].
 */
data class TaxBracket(val upper: Double, val rate: Double, val quickDeduction: Double)

class TaxTable(val brackets: List<TaxBracket>) {
    fun bracketOf(taxable: Double): TaxBracket = brackets.first { taxable <= it.upper }

    fun taxOf(taxable: Double): Double {
        val b = bracketOf(taxable.coerceAtLeast(0.0))
        return Money.round(taxable.coerceAtLeast(0.0) * b.rate - b.quickDeduction).coerceAtLeast(0.0)
    }
}

/** Statutory rate tables of the individual income tax. */
object TaxTables {
    private fun table(vararg rows: Triple<Double, Double, Double>) =
        TaxTable(rows.map { TaxBracket(it.first, it.second, it.third) })

    /** Monthly table, used for a year-end bonus taxed on its own (bonus / 12 picks the rate). */
    val MONTHLY = table(
        Triple(3_000.0, 0.03, 0.0), Triple(12_000.0, 0.10, 210.0), Triple(25_000.0, 0.20, 1_410.0),
        Triple(35_000.0, 0.25, 2_660.0), Triple(55_000.0, 0.30, 4_410.0), Triple(80_000.0, 0.35, 7_160.0),
        Triple(Double.MAX_VALUE, 0.45, 15_160.0)
    )

    /** Annual comprehensive income table. */
    val ANNUAL = table(
        Triple(36_000.0, 0.03, 0.0), Triple(144_000.0, 0.10, 2_520.0), Triple(300_000.0, 0.20, 16_920.0),
        Triple(420_000.0, 0.25, 31_920.0), Triple(660_000.0, 0.30, 52_920.0), Triple(960_000.0, 0.35, 85_920.0),
        Triple(Double.MAX_VALUE, 0.45, 181_920.0)
    )

    /** Cumulative withholding of salary uses the annual table on cumulative taxable income. */
    val CUMULATIVE_WITHHOLDING = ANNUAL

    /** Business income table. */
    val BUSINESS = table(
        Triple(30_000.0, 0.05, 0.0), Triple(90_000.0, 0.10, 1_500.0), Triple(300_000.0, 0.20, 10_500.0),
        Triple(500_000.0, 0.30, 40_500.0), Triple(Double.MAX_VALUE, 0.35, 65_500.0)
    )

    /** Withholding table for labour remuneration. */
    val LABOR = table(
        Triple(20_000.0, 0.20, 0.0), Triple(50_000.0, 0.30, 2_000.0), Triple(Double.MAX_VALUE, 0.40, 7_000.0)
    )
}
