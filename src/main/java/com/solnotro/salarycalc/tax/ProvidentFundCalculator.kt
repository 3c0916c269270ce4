/*
 * Estimates how much of a housing fund balance can be withdrawn, either as one lump sum or as
 * monthly rent withdrawals. The scenario's fullWithdrawal flag picks the branch. For rent, the
 * city's monthly limit caps each month, and the number of months comes from the balance divided by
 * the monthly deposit.
 */
package com.solnotro.salarycalc.tax

/** 公积金提取规则（按场景、城市估算）。 */
object ProvidentFundCalculator {

    /** 不同城市租房提取月限额（元/月）。 */
    val RENT_MONTHLY_LIMITS: Map<String, Double> = mapOf(
        "北京" to 1500.0,
        "上海" to 2000.0,
        "深圳" to 2000.0,
        "广州" to 2000.0,
        "杭州" to 2000.0,
    )

    private const val DEFAULT_ESTIMATED_MONTHS = 12
    const val DEFAULT_RENT_MONTHLY_LIMIT = 2000.0

    fun calculate(input: ProvidentFundInput, cityName: String): ProvidentFundResult {
        // Negative balances are clamped to zero, so every amount returned is non-negative.
        val balance = input.accountBalance.coerceAtLeast(0.0)
        // Any city name that does not exactly match a key gets the default limit.
        val monthlyLimit = RENT_MONTHLY_LIMITS[cityName] ?: DEFAULT_RENT_MONTHLY_LIMIT

        if (input.scenario.fullWithdrawal) {
            return ProvidentFundResult(
                withdrawable = balance,
                lumpSum = balance,
                monthlyQuota = 0.0,
                note = "${input.scenario.displayName}场景下可一次性提取账户余额，实际以当地公积金中心审核为准",
            )
        }

        val quota = minOf(monthlyLimit, balance)
        // Example: a balance of 10000 with a deposit of 3000 gives 3 months, and a balance below
        // one deposit still counts as 1 month.
        val months = if (input.monthlyDeposit > 0) {
            (balance / input.monthlyDeposit).toInt().coerceAtLeast(1)
        } else {
            DEFAULT_ESTIMATED_MONTHS
        }
        // Example: a quota of 2000 over 3 months gives 6000, which stays under a balance of 10000.
        val withdrawable = minOf(balance, quota * months)

        return ProvidentFundResult(
            withdrawable = withdrawable,
            lumpSum = 0.0,
            monthlyQuota = quota,
            note = "租房提取按月分次办理，月额度不超过当地限额 ${Money.format(quota)} 元；本页按余额与月缴存额估算可提取月数，实际以当地公积金中心为准",
        )
    }
}
