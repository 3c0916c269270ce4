/*
 * Three loan scenarios; COMBINED pairs commercial and fund loans.
 */
package com.solnotro.salarycalc.tax

/** 房贷场景。 */
enum class MortgageType {
    COMMERCIAL,
    HOUSING_FUND,
    COMBINED   // 商贷 + 公积金组合
}
