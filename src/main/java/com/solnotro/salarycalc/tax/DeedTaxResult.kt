package com.solnotro.salarycalc.tax

/** 卖房税费试算结果 */
data class DeedTaxResult(
    /** 契税 */
    val deedTax: Double,
    /** 卖方增值税（免征时为0） */
    val vat: Double,
    /** 附加税费 */
    val vatSurcharge: Double,
    /** 总额 = 契税 + VAT + 附加 */
    val totalTax: Double,
    /** 综合税率 = 总额/成交价 */
    val taxRatio: Double,
    /** 增值税是否免征（房龄≥24个月） */
    val vatExempt: Boolean,
)
