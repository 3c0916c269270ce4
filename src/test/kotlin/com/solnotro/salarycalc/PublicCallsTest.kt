/*
 * Calls store, analyzer and chart code directly, without opening screens. It covers the history
 * list's size limit and one-record-per-tool rule, and saved tax plans with their upsert by id,
 * mock sync and one-shot pending apply id. It also covers the tax-jump analysis and its rendering
 * on the yearly step chart. The history and plan tests clear or delete what they wrote.
 */
package com.solnotro.salarycalc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.solnotro.salarycalc.store.HistoryRecord
import com.solnotro.salarycalc.store.HistoryStore
import com.solnotro.salarycalc.store.MockTaxPlanSyncRepository
import com.solnotro.salarycalc.store.TaxPlanStore
import com.solnotro.salarycalc.tax.TaxJumpAnalyzer
import com.solnotro.salarycalc.tax.TaxJumpInput
import com.solnotro.salarycalc.ui.widget.YearlyTaxStepChartView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {

    @Test
    fun historyKeepsTenNewestOnePerTool() {
        (1..11).forEach { HistoryStore.add(HistoryRecord("tool$it", "t", "s", it.toLong(), mapOf("income" to it * 1.0))) }
        // Adding tool5 again with a later time replaces its earlier record and puts it first. So
        // eleven tools plus one repeat still leave ten records.
        HistoryStore.add(HistoryRecord("tool5", "t", "again", 100L, emptyMap()))
        val records = HistoryStore.load()
        assertEquals(10, records.size)
        assertEquals("again", records.first().summary)
        assertEquals(1, records.count { it.toolId == "tool5" })
        // Params survive saving and loading as a map of doubles: tool11 stored income 11.0.
        assertEquals(mapOf("income" to 11.0), records.first { it.toolId == "tool11" }.params)
        HistoryStore.clear()
        assertTrue(HistoryStore.load().isEmpty())
    }

    @Test
    fun taxPlansUpsertSyncAndDelete() = runBlocking {
        val plan = TaxPlanStore.SavedTaxPlan("p1", "plan", 30000.0, 3000.0, 2000.0, 12000.0, 0.0, 50000.0, 1200.0, 2)
        TaxPlanStore.upsert(plan)
        // The copy keeps id p1, so the upsert replaces the plan and one plan remains.
        TaxPlanStore.upsert(plan.copy(name = "renamed"))
        assertEquals(listOf("renamed"), TaxPlanStore.load().map { it.name })
        // syncPlan is a suspend call, hence the runBlocking around the test. It marks the stored
        // plan SYNCED and returns a receipt id of SYN-PLAN-, eight digits, a dash and four digits.
        val synced = MockTaxPlanSyncRepository.syncPlan(TaxPlanStore.load().single())
        assertEquals(TaxPlanStore.SyncState.SYNCED, TaxPlanStore.load().single().syncState)
        assertTrue(synced.syncReceiptId!!.matches(Regex("SYN-PLAN-\\d{8}-\\d{4}")))
        TaxPlanStore.setPendingApplyPlanId("p1")
        assertEquals("p1", TaxPlanStore.consumePendingApplyPlanId())
        // The pending id is handed out once; a second consume returns null.
        assertNull(TaxPlanStore.consumePendingApplyPlanId())
        TaxPlanStore.delete("p1")
        assertTrue(TaxPlanStore.load().isEmpty())
    }

    /**
     * NATIVE graphics mode makes Robolectric render real pixels, so getPixel sees what the chart
     * drew.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun taxJumpMonthsAreFoundAndDrawn() {
        val result = TaxJumpAnalyzer.analyze(TaxJumpInput(30000.0, 3000.0, 2000.0, 12000.0, 1000.0, 50000.0))
        // 20,000 of taxable salary a month passes 36,000 in month 2 and 144,000 in month 8.
        assertEquals(listOf(2, 8), result.baselineJumpMonths)
        // Each optimized jump month is expected one month later than the matching baseline month.
        assertEquals(listOf(3, 9), result.optimizedJumpMonths)
        assertTrue(result.totalTaxSaved > 0)

        val chart = YearlyTaxStepChartView(RuntimeEnvironment.getApplication())
        // Exact 720 by 400 measure specs give the chart a size without a parent layout.
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 720, 400)
        // Drawn once with no data, as a baseline for the pixel count.
        val empty = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888)
        chart.draw(Canvas(empty))
        chart.setData(result.baselineMonths, result.optimizedMonths, true)
        val drawn = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888)
        chart.draw(Canvas(drawn))
        // Counts non-transparent pixels on a 4-pixel grid. Setting data must add ink beyond the
        // empty drawing.
        fun inked(b: Bitmap) = (0 until 720 step 4).sumOf { x -> (0 until 400 step 4).count { y -> b.getPixel(x, y) != 0 } }
        assertTrue(inked(drawn) > inked(empty))
    }
}
