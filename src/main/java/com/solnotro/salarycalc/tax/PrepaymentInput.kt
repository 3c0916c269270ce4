/*
 * Holds a loan's terms plus one lump-sum prepayment; PrepaymentCalculator replaces a first-payment
 * year of 0 or a month outside 1..12 with the current calendar value.
 */
package com.solnotro.salarycalc.tax

data class PrepaymentInput(
    val principal: Double,
    val annualRate: Double,
    val years: Int,
    val method: RepaymentMethod,
    val prepayAmount: Double,
    val prepayMonth: Int,
    val firstPaymentYear: Int = 0,
    val firstPaymentMonth: Int = 0,
)
