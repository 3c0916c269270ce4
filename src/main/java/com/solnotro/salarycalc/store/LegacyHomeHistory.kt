/*
 * Tool id and parameter key names for home-screen history records.
 */
package com.solnotro.salarycalc.store

object LegacyHomeHistory {
    const val TOOL_HOME = "home"
    const val KEY_SALARY = "salary"
    const val KEY_SOCIAL = "social"
    const val KEY_SPECIAL = "special"
    const val KEY_MONTHS = "months"
}
