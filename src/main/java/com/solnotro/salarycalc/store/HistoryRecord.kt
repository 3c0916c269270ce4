package com.solnotro.salarycalc.store

/** One saved calculation: the tool, its title and result summary, when it ran and its inputs. */
data class HistoryRecord(
    val toolId: String,
    val title: String,
    val summary: String,
    val timestamp: Long,
    val params: Map<String, Double>
)
