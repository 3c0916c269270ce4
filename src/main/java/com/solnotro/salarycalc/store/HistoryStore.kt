/*
 * Keeps calculation history as one JSON array string in MMKV, holding at most ten records and one
 * per toolId. add reads the current list through load, puts the new record in front and drops
 * older entries for the same tool. It then sorts newest-first, trims the list, and has persist
 * write the whole array back. load fills missing fields with defaults, and if parsing throws it
 * wipes the key.
 */
package com.solnotro.salarycalc.store

import com.solnotro.salarycalc.util.MMKVStore
import org.json.JSONArray
import org.json.JSONObject

/**
 * 计算历史存储：MMKV，最多 10 条。
 * 结构：[{ toolId, title, summary, timestamp, params }]
 */
object HistoryStore {

    private const val KEY_HISTORY = "calc_history"
    private const val KEY_TOOL_ID = "toolId"
    private const val KEY_TITLE = "title"
    private const val KEY_SUMMARY = "summary"
    private const val KEY_TIMESTAMP = "timestamp"
    private const val KEY_PARAMS = "params"
    const val MAX_RECORDS = 10

    fun load(): List<HistoryRecord> {
        val raw = MMKVStore.getString(KEY_HISTORY, "")
        // A missing or blank stored value means there is no history yet, so nothing is parsed.
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            val array = JSONArray(raw)
            (0 until array.length()).mapNotNull { index ->
                val item = array.optJSONObject(index) ?: return@mapNotNull null
                HistoryRecord(
                    toolId = item.optString(KEY_TOOL_ID),
                    title = item.optString(KEY_TITLE),
                    summary = item.optString(KEY_SUMMARY),
                    timestamp = item.optLong(KEY_TIMESTAMP),
                    params = parseParams(item.optJSONObject(KEY_PARAMS))
                )
            }
        } catch (e: Exception) {
            // Deleting the unparseable value means the next load starts empty instead of throwing
            // again.
            MMKVStore.remove(KEY_HISTORY)
            emptyList()
        }
    }

    fun add(record: HistoryRecord): List<HistoryRecord> {
        // Example: stored [A@100, B@50] plus new A@200 gives [A@200, B@50]. Sorting after
        // prepending means a new record with an older timestamp may not end up first.
        val updated = (listOf(record) + load().filterNot { it.toolId == record.toolId })
            .sortedByDescending { it.timestamp }
            .take(MAX_RECORDS)
        persist(updated)
        return updated
    }

    fun clear() {
        MMKVStore.remove(KEY_HISTORY)
    }

    private fun persist(records: List<HistoryRecord>) {
        val array = JSONArray()
        records.forEach { record ->
            val params = JSONObject()
            // Values go in as Doubles, and parseParams reads them back with optDouble, which turns
            // missing or non-numeric values into 0.0.
            record.params.forEach { (key, value) -> params.put(key, value) }
            array.put(
                JSONObject().apply {
                    put(KEY_TOOL_ID, record.toolId)
                    put(KEY_TITLE, record.title)
                    put(KEY_SUMMARY, record.summary)
                    put(KEY_TIMESTAMP, record.timestamp)
                    put(KEY_PARAMS, params)
                }
            )
        }
        MMKVStore.putString(KEY_HISTORY, array.toString())
    }

    private fun parseParams(json: JSONObject?): Map<String, Double> {
        if (json == null) return emptyMap()
        // linkedMapOf keeps keys in the order the JSONObject iterator returns them.
        val result = linkedMapOf<String, Double>()
        json.keys().forEach { key ->
            result[key] = json.optDouble(key, 0.0)
        }
        return result
    }
}
