/*
 * Holds the inputs for taxing a one-off annual bonus, other comprehensive income and yearly
 * deductions, in yuan.
 */
package com.solnotro.salarycalc.tax

data class BonusInput(
    /** 全年一次性奖金收入（元） */
    val bonusAmount: Double,
    /** 其他综合所得收入（元） */
    val otherComprehensiveIncome: Double = 0.0,
    /** 全年社保公积金个人部分 */
    val socialInsuranceAnnual: Double = 0.0,
    /** 全年专项附加扣除合计 */
    val specialDeductionAnnual: Double = 0.0,
    /** 全年其他扣除 */
    val otherDeductionAnnual: Double = 0.0
)
