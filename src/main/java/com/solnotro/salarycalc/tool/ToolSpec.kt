package com.solnotro.salarycalc.tool

/** One calculator of the toolbox: its resources, input fields and the function that computes rows. */
data class ToolSpec(
    val id: String,
    val titleRes: Int,
    val iconRes: Int,
    val summaryRes: Int,
    val category: ToolCategory,
    val fields: List<FieldSpec>,
    val compute: (Map<String, Double>) -> List<ResultRow>
)
