/*
 * Strips consumption tax out of a price or adds it on top, depending on the category's taxIncluded
 * flag. The result holds the tax, the net amount and the total paid.
 */
package com.solnotro.salarycalc.tax

/**
 * 消费税计算。
 * 税价公式：
 * - 含税价（高档化妆品）：净额 = 售价 ÷ (1 + 消费税率)，消费税额 = 售价 - 净额
 * - 不含税价：消费税额 = 不含税价 × 消费税率；含税售价 = 不含税价 + 消费税额
 */
object ConsumptionTaxCalculator {

    fun calculate(input: ConsumptionTaxInput): ConsumptionTaxResult {
        val amount = input.amount.coerceAtLeast(0.0)
        val cat = input.category

        return if (cat.taxIncluded) {
            // 价税分离：从含税售价中剥离消费税
            val netAmount = Money.round(amount / (1 + cat.rate))
            // Tax is the remainder after the rounded net amount, so net plus tax gives back the
            // price. For example, 115 at 15% yields net 100 and tax 15.
            ConsumptionTaxResult(
                tax = Money.round(amount - netAmount),
                netAmount = netAmount,
                taxIncluded = true,
                totalPay = amount
            )
        } else {
            // 不含税价：外加消费税
            val tax = Money.round(amount * cat.rate)
            // For example, 1000 of jewelry at 10% yields tax 100 and a total of 1100.
            ConsumptionTaxResult(
                tax = tax,
                netAmount = Money.round(amount),
                taxIncluded = false,
                totalPay = Money.round(amount + tax)
            )
        }
    }
}
