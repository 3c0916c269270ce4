package com.solnotro.salarycalc.tax

/** 两种常见的提前还款处理方式。 */
enum class PrepaymentStrategy { SHORTEN_TERM, REDUCE_PAYMENT }
