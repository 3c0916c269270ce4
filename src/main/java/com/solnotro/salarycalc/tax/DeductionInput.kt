package com.solnotro.salarycalc.tax

/**
 * 专项附加扣除输入。
 */
data class DeductionInput(
    /** 婴幼儿照护：3 岁以下婴幼儿个数 */
    val infantCount: Int = 0,
    /** 子女教育：子女个数 */
    val childCount: Int = 0,
    /** 继续教育开关与类型；null = 不启用 */
    val continuingEduType: ContinuingEduType? = null,
    /** 继续教育月数 */
    val continuingEduMonths: Int = 0,
    /**
     * 大病医疗：本期自付医药费。
     * 0 表示未启用该项。
     */
    val medicalSelfPaid: Double = 0.0,
    /** 住房贷款利息开关 */
    val housingLoanEnabled: Boolean = false,
    /** 住房租金开关与档位 */
    val rentEnabled: Boolean = false,
    val rentTier: RentTier = RentTier.TIER_1,
    /** 赡养老人开关 */
    val elderlyEnabled: Boolean = false,
    /** 是否独生子女：false 时按共同月均（默认 1500） */
    val elderlySoleChild: Boolean = true,
    /** 非独子时的共同月均赡养金 */
    val elderlySharedMonthly: Double = 1500.0,
)
