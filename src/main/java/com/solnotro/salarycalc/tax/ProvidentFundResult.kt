package com.solnotro.salarycalc.tax

/** 公积金提取估算结果。 */
data class ProvidentFundResult(
    /** 当前政策下可提取总额（元）。 */
    val withdrawable: Double,
    /** 建议一次性提取金额；为 0 时表示应按月办理。 */
    val lumpSum: Double,
    /** 按当地规定折算的可提月支取上限；全额场景为 0。 */
    val monthlyQuota: Double,
    val note: String,
)
