/*
 * Tool id and parameter key names for overview calculation history records.
 */
package com.solnotro.salarycalc.store

object OverviewHistory {
    const val TOOL_ID = "overview"
    const val KEY_SALARY = "salary"
    const val KEY_SOCIAL = "social"
    const val KEY_SPECIAL = "special"
    const val KEY_MONTHS = "months"
}
