/*
 * Simulates syncing a saved tax plan. After a random pause it marks the plan SYNCED with a new
 * receipt id and time, upserts it, and returns the re-loaded stored copy, or the local copy if
 * none matches.
 */
package com.solnotro.salarycalc.store

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.delay

@Suppress("unused")
object MockTaxPlanSyncRepository {

    suspend fun syncPlan(plan: TaxPlanStore.SavedTaxPlan): TaxPlanStore.SavedTaxPlan {
        // The upper bound is exclusive, so the pause lasts 400 to 650 ms.
        delay(Random.nextLong(400, 651))
        val now = System.currentTimeMillis()
        val synced = plan.copy(
            syncState = TaxPlanStore.SyncState.SYNCED,
            syncReceiptId = generateReceiptId(now),
            syncedAtMillis = now
        )
        TaxPlanStore.upsert(synced)
        return TaxPlanStore.load().firstOrNull { it.id == synced.id } ?: synced
    }

    fun generateReceiptId(timestampMillis: Long = System.currentTimeMillis()): String {
        val dateToken = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(timestampMillis))
        // The random suffix is always four digits, from 1000 to 9999.
        return "SYN-PLAN-${dateToken}-${Random.nextInt(1_000, 10_000)}"
    }
}
