/*
 * Pairs a numeric value with the label shown for a SELECT choice.
 */
package com.solnotro.salarycalc.tool

data class SelectOption(val value: Double, val label: CharSequence)
