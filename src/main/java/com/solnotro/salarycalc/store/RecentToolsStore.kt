/*
 * Keeps up to six recently used tool ids, most recent first, as one comma-joined MMKV string.
 * record puts an id in front, removes its earlier occurrence and trims the list. load drops blank,
 * unregistered and duplicate ids.
 */
package com.solnotro.salarycalc.store

import com.solnotro.salarycalc.tool.ToolRegistry
import com.solnotro.salarycalc.util.MMKVStore

/**
 * 最近使用工具：MMKV 持久化，只存 toolIds，最多 6 个，toolIds 无效自动过滤。
 */
object RecentToolsStore {

    private const val KEY_RECENT = "recent_tool_ids"
    private const val SEPARATOR = ","
    const val MAX_ITEMS = 6

    fun load(): List<String> {
        val raw = MMKVStore.getString(KEY_RECENT, "")
        if (raw.isNullOrBlank()) return emptyList()
        return raw.split(SEPARATOR)
            .filter { it.isNotBlank() }
            .filter { ToolRegistry.find(it) != null }
            .distinct()
            .take(MAX_ITEMS)
    }

    fun record(toolId: String) {
        if (toolId.isBlank()) return
        // Example: stored a,b,c and recording b gives b,a,c.
        val updated = (listOf(toolId) + load().filterNot { it == toolId }).take(MAX_ITEMS)
        MMKVStore.putString(KEY_RECENT, updated.joinToString(SEPARATOR))
    }

    fun clear() {
        MMKVStore.remove(KEY_RECENT)
    }
}
