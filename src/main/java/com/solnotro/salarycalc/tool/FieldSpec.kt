package com.solnotro.salarycalc.tool

/** Description of an input field. */
data class FieldSpec(
    val key: String,
    val labelRes: Int,
    val type: FieldType = FieldType.AMOUNT,
    val hint: String = "",
    val placeholder: Double = 0.0,
    val options: List<SelectOption> = emptyList(),
    val unit: String = "元",
    val enabled: Boolean = true
)
