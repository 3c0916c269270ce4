package com.solnotro.salarycalc.config

import com.solnotro.salarycalc.tool.ToolCategory

/** Shell settings of this build; null toolbox categories show every category. */
object AppShellConfig {
    val toolboxCategories: Set<ToolCategory>? = null
}
