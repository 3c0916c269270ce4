/*
 * Checks the withholding ledger on MainActivity's first tab. Months are recorded through a bottom
 * sheet, and the test checks the cumulative tax kept in WithholdingLedgerStore, the progress and
 * annual summary views, and deleting one month or clearing them all. The privacy agreement is
 * stored before each test, so no guide dialog is shown over the screen.
 */
package com.solnotro.salarycalc

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.solnotro.salarycalc.store.WithholdingLedgerStore
import com.solnotro.salarycalc.ui.widget.FormFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LedgerTest {

    @Before
    fun setUp() = agreePrivacy()

    /**
     * Month chips are read in grid order, so month 1 is index 0.
     */
    private fun record(activity: MainActivity, month: Int, salary: String) {
        val chips = activity.findViewById<LinearLayout>(R.id.month_grid_container).all<TextView>()
        chips[month - 1].performClick()
        activity.findViewById<View>(R.id.btn_record_month).performClick()
        // The sheet opened by the record button is the latest dialog. Its first form field takes
        // the salary, and its last TextView is tapped to confirm.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        sheet.all<FormFieldView>().first().type(salary)
        sheet.all<TextView>().last().performClick()
    }

    @Test
    fun recordsMonthsShowsTotalsDetailAndDeletesAndClears() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        record(activity, 1, "20000")
        // A month recorded for the first time gives the "recorded" toast.
        assertEquals("已记录 1 月", ShadowToast.getTextOfLatestToast())
        // Month 1 of 20,000: 15,000 taxable at 3% is 450 of tax.
        assertTrue(activity.findViewById<View>(R.id.detail_result_container).text().contains("¥450.00"))
        record(activity, 2, "30000")
        // Month 2: 60,000 − 10,000 = 50,000 taxable, 50,000 × 10% − 2,520 = 2,480, over 2 months 1,240.
        assertEquals(listOf(450.0, 1240.0), WithholdingLedgerStore.load().map { it.tax })
        // The progress bar counts recorded months out of 12.
        assertEquals(2, activity.findViewById<ProgressBar>(R.id.progress_12_months).progress)
        assertEquals("已记录 2 / 12 个月", activity.findViewById<TextView>(R.id.tv_progress_hint).text.toString())
        // The totals add up both months: 20,000 + 30,000 = 50,000 before tax, and 450 + 1,240 =
        // 1,690 of tax, which leaves 48,310.
        assertEquals(
            "累计税前 ¥50,000.00 · 个税 ¥1,690.00 · 到手 ¥48,310.00",
            activity.findViewById<TextView>(R.id.tv_annual_summary).text.toString()
        )

        // Recording month 2 again replaces the entry instead of adding a new one, as the "updated"
        // toast shows.
        record(activity, 2, "30000")
        assertEquals("已更新 2 月", ShadowToast.getTextOfLatestToast())
        // Delete acts on the selected month, month 2 here. Only month 1 is left, and the detail
        // falls back to its empty view.
        activity.findViewById<View>(R.id.btn_delete_month).performClick()
        assertEquals(listOf(1), WithholdingLedgerStore.load().map { it.calendarMonth })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_detail_empty).visibility)

        // Clearing empties the store and also hides the clear button itself.
        activity.findViewById<View>(R.id.btn_clear_all).performClick()
        assertTrue(WithholdingLedgerStore.load().isEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_clear_all).visibility)
    }
}
