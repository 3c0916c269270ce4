/*
 * Keeps a per-month ledger as one JSON list in MMKVStore. load parses the list and sorts it by
 * calendarMonth. upsert reads through load, replaces any entry for the same month, sorts, and
 * writes through save, which keeps at most 12. clear writes a blank value, which load reads as no
 * entries.
 */
package com.solnotro.salarycalc.store

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnotro.salarycalc.util.MMKVStore
import java.lang.reflect.Type

/**
 * 本地预扣账本：按日历月份保存每月的收入、税额与到手金额，最多保留最近 12 条。
 */
internal object WithholdingLedgerStore {
    data class LedgerEntry(
        val calendarMonth: Int,
        val gross: Double,
        val tax: Double,
        val net: Double,
        /** 保存时已发放的月数 */
        val monthsPaidWhenSaved: Int,
        val savedAtMillis: Long = System.currentTimeMillis()
    )
    
    private const val KEY = "withholding_ledger_entries"
    private val gson = Gson()
    private val listType: Type = object : TypeToken<List<LedgerEntry>>() {}.type
    
    fun load(): List<LedgerEntry> {
        val s = MMKVStore.getString(KEY, "") ?: return emptyList()
        if (s.isBlank()) return emptyList()
        // Malformed JSON makes fromJson throw; runCatching turns that into null, so load returns
        // an empty list rather than failing.
        return runCatching { gson.fromJson<List<LedgerEntry>>(s, listType) }.getOrNull()
            ?.sortedBy { it.calendarMonth }
            ?: emptyList()
    }
    
    fun save(entries: List<LedgerEntry>) {
        // takeLast keeps the tail, so the caller's order decides what survives; upsert sorts
        // first, so with 13 months the lowest calendarMonth is dropped.
        val trimmed = entries.takeLast(12)
        MMKVStore.putString(KEY, gson.toJson(trimmed))
    }
    
    fun upsert(entry: LedgerEntry) {
        val list = load().filter { it.calendarMonth != entry.calendarMonth }.toMutableList()
        list.add(entry)
        save(list.sortedBy { it.calendarMonth })
    }
    
    fun clear() {
        MMKVStore.putString(KEY, "")
    }
}
