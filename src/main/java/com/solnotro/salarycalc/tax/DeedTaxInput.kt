package com.solnotro.salarycalc.tax

/** 卖房税费试算输入 */
data class DeedTaxInput(
    /** 成交价(元) */
    val dealPrice: Double,
    /** 契税档位 */
    val rateTier: DeedTaxRateTier,
    /** 房龄: 距交房月数 */
    val monthsSinceDelivery: Int,
    /** 卖方主体: true 个人, false 企业 */
    val sellerIsIndividual: Boolean = true,
)
