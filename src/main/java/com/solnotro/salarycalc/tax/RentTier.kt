/*
 * Rent deduction tiers, each carrying its monthly amount in yuan.
 */
package com.solnotro.salarycalc.tax

/**
 * 租房扣除分档（个税专项附加扣除）。
 * [monthly] 为每月扣除标准（元/月）。
 */
enum class RentTier(val monthly: Double) {
    TIER_1(1500.0),
    TIER_2(1100.0),
    TIER_3(800.0),
}
