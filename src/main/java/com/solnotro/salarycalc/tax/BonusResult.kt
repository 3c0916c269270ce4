/*
 * Holds the tax and net amounts for the bonus taxed alone versus merged, and a MergeChoice.
 */
package com.solnotro.salarycalc.tax

data class BonusResult(
    val standaloneTax: Double,
    val standaloneNet: Double,
    val mergedTax: Double,
    val mergedNet: Double,
    val mergedMinusStandalone: Double,
    val standaloneBracket: TaxBracket,
    val recommended: MergeChoice
)
