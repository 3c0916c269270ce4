/*
 * Groups calculator tools into four categories, each carrying a string resource for its title.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R

/** Category of a calculator tool. */
enum class ToolCategory(val titleRes: Int) {
    TAX(R.string.category_tax),
    FINANCE(R.string.category_finance),
    SECURITY(R.string.category_security),
    DAILY(R.string.category_daily)
}
