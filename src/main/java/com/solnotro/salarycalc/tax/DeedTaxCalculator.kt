/*
 * Estimates home-sale taxes: deed tax from the tier percentage, seller VAT only for individuals
 * selling within 24 months, and a 12% surcharge on VAT, each rounded by Money.round.
 */
package com.solnotro.salarycalc.tax

/**
 * 契税 + 卖方增值税（+附加税费）计算器。
 *
 * 契税 = 成交价 × 档位率 / 100.
 * 卖方增值税: 房龄 ≥ 24 个月免征; 房龄 < 24 个月且卖方为个人
 *   → 按成交价/1.05×5% 征收.
 * 附加税费 = VAT × 0.12, 跟随增值税.
 */
object DeedTaxCalculator {

    /** 附加税费综合率: 0.12 */
    private const val SURCHARGE_RATE = 0.12

    /** 免征增值税最小房龄月数 */
    private const val VAT_EXEMPT_MIN_MONTHS = 24

    /**
     * 试算。
     * 契税 = 成交价 × 档位率 / 100
     * 卖方增值税 = 成交价/1.05×5%
     */
    fun calculate(input: DeedTaxInput): DeedTaxResult {
        // Negative prices clamp to 0, which makes every amount and the ratio 0.
        val price = input.dealPrice.coerceAtLeast(0.0)
        val deedTax = Money.round(price * input.rateTier.percent / 100.0)

        // 卖方增值税: 房龄≥24个月免征; 否则个人卖方按成交价/1.05×5%征
        val vatExempt = input.monthsSinceDelivery >= VAT_EXEMPT_MIN_MONTHS
        val vat = if (!vatExempt && input.sellerIsIndividual) {
            // VAT is taken on the price net of 5%, so a price of 1,050,000 yields 50,000.
            Money.round(price / 1.05 * 0.05)
        } else 0.0
        val surcharge = Money.round(vat * SURCHARGE_RATE)

        val total = Money.round(deedTax + vat + surcharge)
        // The ratio uses the rounded total, and the price check avoids division by zero.
        val ratio = if (price > 0) total / price else 0.0
        return DeedTaxResult(
            deedTax = deedTax,
            vat = vat,
            vatSurcharge = surcharge,
            totalTax = total,
            taxRatio = ratio,
            vatExempt = vatExempt,
        )
    }
}
