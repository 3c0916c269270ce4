/*
 * Holds one deduction outcome: monthly amounts per DeductionItem, monthly and annual totals, and
 * an optional housing loan versus rent warning.
 */
package com.solnotro.salarycalc.tax

data class DeductionResult(
    /** 各项月度专项附加扣除（元/月）*/
    val monthlyByItem: Map<DeductionItem, Double>,
    /** 月度专项附加扣除合计（预扣用）*/
    val monthlyTotal: Double,
    /** 仅年度汇算可申报项目的年总额 */
    val annualOnlyTotal: Double,
    /** 年度总专项附加扣除，用于年度汇算视角 */
    val annualTotal: Double,
    /** 互斥警示（住房贷款利息 vs 住房租金） */
    val mutualExclusionWarning: String? = null,
)
