/*
 * Persists saved tax plans as one JSON list in MMKV, plus a separate one-shot plan id. Upsert,
 * delete and updateSyncResult each load the whole list, change it in memory and write it back
 * through save. Save keeps only the newest plans by creation time. The pending id is handed off
 * once: set it, then consume it, which also removes it.
 */
package com.solnotro.salarycalc.store

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnotro.salarycalc.util.MMKVStore

object TaxPlanStore {
    private const val KEY = "saved_tax_plans"
    private const val KEY_PENDING_APPLY = "tax_plan_pending_apply_id"
    private const val MAX_PLANS = 30
    private val gson = Gson()
    private val listType = object : TypeToken<List<SavedTaxPlan>>() {}.type

    enum class SyncState {
        PENDING,
        SYNCED
    }

    data class SavedTaxPlan(
        val id: String,
        val name: String,
        val monthlySalary: Double,
        val socialInsuranceMonthly: Double,
        val specialDeductionMonthly: Double,
        val extraPensionAnnual: Double,
        val extraSpecialDeductionMonthly: Double,
        val annualBonus: Double,
        val totalTaxSaved: Double,
        val jumpDelayMonths: Int,
        val createdAtMillis: Long = System.currentTimeMillis(),
        val syncState: SyncState = SyncState.PENDING,
        val syncReceiptId: String? = null,
        val syncedAtMillis: Long? = null,
    )

    fun load(): List<SavedTaxPlan> {
        val json = MMKVStore.getString(KEY, "")
        if (json.isBlank()) return emptyList()
        return parseJson(json)
    }

    fun save(plans: List<SavedTaxPlan>) {
        // Sorting newest first before take drops the oldest plans; for example, 31 plans keep the
        // 30 most recent.
        val trimmed = plans.sortedByDescending { it.createdAtMillis }.take(MAX_PLANS)
        MMKVStore.putString(KEY, toJson(trimmed))
    }

    fun upsert(plan: SavedTaxPlan) {
        // Dropping any plan with the same id first makes this a replace, not a duplicate; save
        // re-sorts, so appending at the end does not affect order.
        val next = load().filterNot { it.id == plan.id }.toMutableList()
        next += plan
        save(next)
    }

    fun delete(id: String) {
        save(load().filterNot { it.id == id })
    }

    fun updateSyncResult(
        id: String,
        state: SyncState,
        receiptId: String?,
        syncedAtMillis: Long?,
    ): SavedTaxPlan? {
        var updated: SavedTaxPlan? = null
        // If no plan has this id, the list is saved unchanged and null is returned.
        val plans = load().map { plan ->
            if (plan.id == id) {
                plan.copy(
                    syncState = state,
                    syncReceiptId = receiptId,
                    syncedAtMillis = syncedAtMillis,
                ).also { updated = it }
            } else {
                plan
            }
        }
        save(plans)
        return updated
    }

    fun clear() {
        // An empty string reads back as no plans, because load treats blank JSON as empty.
        MMKVStore.putString(KEY, "")
    }

    fun setPendingApplyPlanId(id: String) {
        MMKVStore.putString(KEY_PENDING_APPLY, id)
    }

    fun consumePendingApplyPlanId(): String? {
        val value = MMKVStore.getString(KEY_PENDING_APPLY, "")
        if (value.isBlank()) return null
        // Removing the key after reading means a second call returns null.
        MMKVStore.remove(KEY_PENDING_APPLY)
        return value
    }

    internal fun toJson(plans: List<SavedTaxPlan>): String = gson.toJson(plans)

    internal fun parseJson(json: String): List<SavedTaxPlan> {
        if (json.isBlank()) return emptyList()
        // Malformed JSON yields an empty list instead of throwing.
        return runCatching {
            gson.fromJson<List<SavedTaxPlan>>(json, listType)
        }.getOrNull()?.sortedByDescending { it.createdAtMillis } ?: emptyList()
    }
}
