package com.solnotro.salarycalc.tax

/** 还款方式。 */
enum class RepaymentMethod { EQUAL_PAYMENT, EQUAL_PRINCIPAL }
