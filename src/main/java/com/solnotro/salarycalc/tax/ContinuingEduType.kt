package com.solnotro.salarycalc.tax

/** 继续教育类型 */
enum class ContinuingEduType { ACADEMIC, CERTIFICATE }
