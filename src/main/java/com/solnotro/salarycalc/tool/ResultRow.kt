package com.solnotro.salarycalc.tool

/** A single line of calculation output. */
data class ResultRow(
    val label: CharSequence,
    val value: CharSequence,
    val style: RowStyle = RowStyle.NORMAL,
    /** String resource for the label, 0 when unset. */
    val labelRes: Int = 0,
    /** String resource for the value, 0 when unset. */
    val valueRes: Int = 0
) {
    /** Convenience constructor for a resource-only label with a custom value. */
    constructor(labelRes: Int, value: CharSequence, style: RowStyle = RowStyle.NORMAL)
        : this("", value, style, labelRes, 0)
    /** Convenience constructor for resource-only label and value. */
    constructor(labelRes: Int, valueRes: Int, style: RowStyle = RowStyle.NORMAL)
        : this("", "", style, labelRes, valueRes)
}
