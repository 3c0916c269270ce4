/*
 * Declares the data types passed between the tax calculators and the screens. There are inputs and
 * results for monthly salary withholding, annual settlement, deposits and retirement age, plus
 * monthly withholding points and loan instalments. Enums give worker categories with their
 * retirement parameters and fund withdrawal scenarios. These types only hold values; isJumpMonth
 * is the one derived property.
 */
package com.solnotro.salarycalc.tax

data class SalaryInput(
    val monthlySalary: Double,
    val monthsPaid: Int,
    val socialInsurance: Double,
    val specialDeductionMonthly: Double,
    val otherDeductionMonthly: Double = 0.0
)

/**
 * bracket is the TaxBracket the calculation fell into; the other fields are amounts and the
 * effective rate.
 */
data class SalaryResult(
    val taxThisMonth: Double,
    val netIncome: Double,
    val annualPaidTax: Double,
    val taxableCumulative: Double,
    val bracket: TaxBracket,
    val effectiveRate: Double
)

data class SettlementInput(
    val salaryAnnual: Double,
    val laborAnnual: Double,
    val manuscriptAnnual: Double,
    val royaltyAnnual: Double,
    val socialInsuranceAnnual: Double,
    val specialAnnual: Double,
    val otherDeductionAnnual: Double,
    val donationAnnual: Double,
    val prepaidTax: Double
)

/**
 * difference, refund and additionalTax are kept as separate fields so screens can show a refund or
 * an amount due without checking signs.
 */
data class SettlementResult(
    val totalIncome: Double,
    val deductions: Double,
    val taxableIncome: Double,
    val bracket: TaxBracket,
    val taxPayable: Double,
    val difference: Double,
    val refund: Double,
    val additionalTax: Double
)

enum class MergeChoice { STANDALONE, MERGED }

/** One month of the cumulative withholding simulation; a jump month has [jumpFromRate] set. */
data class MonthlyTaxPoint(
    val month: Int,
    val taxableCumulative: Double,
    val taxCumulative: Double,
    val taxThisMonth: Double,
    val rate: Double,
    val jumpFromRate: Double?,
    val jumpExtraTax: Double
) {
    /**
     * True exactly when a previous rate was recorded for this month, i.e. the bracket changed in
     * this month.
     */
    val isJumpMonth: Boolean get() = jumpFromRate != null
}

data class Installment(
    val period: Int,
    val payment: Double,
    val principal: Double,
    val interest: Double,
    val remaining: Double
)

data class DepositInput(
    val principal: Double,
    val annualRatePercent: Double,
    val months: Int,
    val compound: Boolean
)

data class DepositResult(val totalAmount: Double, val interest: Double, val effectiveRate: Double)

data class RetirementResult(
    val birthYear: Int,
    val birthMonth: Int,
    val category: WorkerCategory,
    val originalYear: Int,
    val originalMonth: Int,
    val delayMonths: Int,
    val newYear: Int,
    val newMonth: Int,
    val capped: Boolean
)

/** Original statutory age, target age, months of birth per month of delay and the delay cap. */
enum class WorkerCategory(
    val originalAge: Int,
    val targetAge: Int,
    val delayStepMonths: Int,
    val maxDelayMonths: Int
) {
    /**
     * In every row the cap equals (targetAge − originalAge) × 12: 36, 60 and 36 months. For
     * MALE_SIXTY, 60 plus a 36-month cap gives 63. For FEMALE_FIFTY, 50 plus 60 months gives 55.
     */
    MALE_SIXTY(60, 63, 4, 36),
    FEMALE_FIFTY(50, 55, 2, 60),
    FEMALE_FIFTY_FIVE(55, 58, 4, 36)
}

/**
 * displayName is the label shown to users. fullWithdrawal is true for house purchase and
 * retirement and false for rent.
 */
enum class FundWithdrawalScenario(val displayName: String, val fullWithdrawal: Boolean) {
    RENT("租房", false),
    HOUSE_PURCHASE("购房", true),
    RETIREMENT("离退休", true)
}
