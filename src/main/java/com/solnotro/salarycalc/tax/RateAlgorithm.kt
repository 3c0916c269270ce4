package com.solnotro.salarycalc.tax

/** 利率算法。 */
enum class RateAlgorithm { LPR_BASE, DISCOUNT, SPREAD }
