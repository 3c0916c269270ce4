/*
 * Derives the original and the delayed retirement year and month from a birth year and month plus
 * a worker category. All arithmetic uses absolute month counts (year × 12 + zero-based month), so
 * month carries and borrows come from floorDiv and floorMod. The delay grows with how far the
 * original date lies past the fixed base point, scaled by the category's step and capped by its
 * maximum.
 */
package com.solnotro.salarycalc.tax

/**
 * 退休时间推算器。
 *
 * 以 2025 年 1 月为基点：
 *   延迟月数 = 原定退休年月晚于基点的月数 / [WorkerCategory.delayStepMonths]，
 *              再与 [WorkerCategory.maxDelayMonths] 取较小；不晚于基点时为 0。
 *
 * 入参：出生年月 + 退休人群类型。
 * 结果精确到「年月」，时间单位为「月」。
 */
object RetirementAgeCalculator {

    /** 基点年月：2025 年 1 月。 */
    private const val POLICY_START_YEAR = 2025
    private const val POLICY_START_MONTH = 1

    /**
     * @param birthYear 出生年（公历）
     * @param birthMonth 出生月（1-12）
     * @param category 人群类型
     * @return 退休时间推算结果
     */
    fun calculate(
        birthYear: Int,
        birthMonth: Int,
        category: WorkerCategory,
    ): RetirementResult {
        // Out-of-range months are clamped, so 0 becomes 1 and 13 becomes 12, and the result
        // reports the clamped month.
        val safeBirthMonth = birthMonth.coerceIn(1, 12)

        // 原定退休年月：出生年月 + 法定退休年龄
        val originalTotalMonths = birthYear * 12 + (safeBirthMonth - 1) + category.originalAge * 12
        // A total of y × 12 + 11 yields year y and month 12, and floorDiv and floorMod keep this
        // right for negative totals too.
        val originalYear = Math.floorDiv(originalTotalMonths, 12)
        val originalMonth = Math.floorMod(originalTotalMonths, 12) + 1

        // 原定退休年月距基点的月数；不晚于基点时不延迟。
        // 例如：基点为 2025-01，原定退休为 2024-06 → 提前 7 个月，延迟 0。
        val monthsPastPolicyStart = monthDiff(
            POLICY_START_YEAR, POLICY_START_MONTH,
            originalYear, originalMonth,
        )

        val delayMonths: Int = when {
            // Retirement at or before the base point gets no delay.
            monthsPastPolicyStart <= 0 -> 0
            else -> {
                // 每 delayStepMonths 个月 → 延 1 个月
                val step = monthsPastPolicyStart / category.delayStepMonths
                // Integer division drops partial steps: 10 months past the base point with a step
                // of 4 gives 2, and the result is then capped at the category maximum.
                step.coerceAtMost(category.maxDelayMonths)
            }
        }

        // A delay can roll into the next year: month 11 plus 3 delay months lands in month 2 of
        // the following year.
        val endTotalMonths = originalTotalMonths + delayMonths
        val newYear = Math.floorDiv(endTotalMonths, 12)
        val newMonth = Math.floorMod(endTotalMonths, 12) + 1

        return RetirementResult(
            birthYear = birthYear,
            birthMonth = safeBirthMonth,
            category = category,
            originalYear = originalYear,
            originalMonth = originalMonth,
            delayMonths = delayMonths,
            newYear = newYear,
            newMonth = newMonth,
            capped = delayMonths >= category.maxDelayMonths,
        )
    }

    /** (toYear, toMonth) − (fromYear, fromMonth) 的差值（月）。 */
    private fun monthDiff(fromYear: Int, fromMonth: Int, toYear: Int, toMonth: Int): Int =
        (toYear - fromYear) * 12 + (toMonth - fromMonth)
}
