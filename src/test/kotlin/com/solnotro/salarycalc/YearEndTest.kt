/*
 * Tests MainActivity's year-end tab, which setup opens by tapping its tab after storing the
 * privacy agreement. The first test checks the bonus panel: standalone and merged tax, the
 * comparison bar, the recommendation and the tip about the nearest bracket edge. The second
 * switches to the toolbox and checks its count, search, hot keywords, opening a tool and the
 * recent list. The controller is kept so that test can pause and resume MainActivity after a tool
 * was opened.
 */
package com.solnotro.salarycalc

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.solnotro.salarycalc.ui.calc.CalculatorActivity
import com.solnotro.salarycalc.ui.widget.FormFieldView
import com.solnotro.salarycalc.ui.widget.SegmentedView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class YearEndTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        agreePrivacy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<View>(R.id.tab_year_end).performClick()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun bonusPanelComparesStandaloneAndMergedTax() {
        // Default salary 10,000 a month: merged, 100,000 adds 11,600; alone it costs 9,790.
        assertEquals("¥9,790.00", text(R.id.tv_bar_standalone_val))
        assertEquals("¥11,600.00", text(R.id.tv_bar_merged_val))
        // 9,790 of 11,600 is 84.4%, shown as 84.
        assertEquals(84, activity.findViewById<ProgressBar>(R.id.bar_standalone_tax).progress)
        assertEquals("建议单独计税，可少缴 ¥1,810.00", text(R.id.tv_recommend))
        // A 100,000 bonus sits in the 10% band, which ends at 144,000: 144,000 − 100,000 = 44,000
        // left.
        assertEquals("当前税率 10%，距下一临界点 ¥144,000.00 还差 ¥44,000.00", text(R.id.tv_cliff_tip))

        // 36,500 / 12 is just over 3,000 a month, so standalone tax jumps to 10% less 210: 3,650 −
        // 210 = 3,440.
        activity.findViewById<LinearLayout>(R.id.bonus_form_container).all<FormFieldView>().single().type("36500")
        assertEquals("¥3,440.00", text(R.id.tv_bar_standalone_val))
        assertEquals("¥3,650.00", text(R.id.tv_bar_merged_val))
        assertEquals("刚过临界点 ¥36,000.00（多出 ¥500.00），税额明显跳升，可考虑调整发放金额", text(R.id.tv_cliff_tip))
        // 36,500 less 3,440 standalone tax leaves 33,060 in hand.
        assertTrue(activity.findViewById<View>(R.id.standalone_card).text().contains("¥33,060.00"))
    }

    @Test
    fun toolboxSearchesGroupsOpensToolsAndShowsRecent() {
        // Child 1 of the segmented control is the toolbox mode.
        activity.findViewById<SegmentedView>(R.id.seg_yearend_mode).getChildAt(1).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbox_section).visibility)
        assertEquals("共 20 个工具", text(R.id.tv_count))
        val list = activity.findViewById<LinearLayout>(R.id.list_container)
        // Only group headers are direct TextView children of the list; tool rows sit deeper.
        assertEquals(4, list.all<TextView>().count { it.parent == list })

        val search = activity.findViewById<EditText>(R.id.et_search)
        // A query that matches nothing gives a count of 0 and shows the empty view.
        search.setText("不存在的工具")
        assertEquals("共 0 个工具", text(R.id.tv_count))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_empty).visibility)
        // Clearing restores the full count and hides the clear control again.
        activity.findViewById<View>(R.id.tv_clear).performClick()
        assertEquals("共 20 个工具", text(R.id.tv_count))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_clear).visibility)

        val hot = activity.findViewById<LinearLayout>(R.id.ll_hot_container)
        (hot.getChildAt(2) as TextView).performClick()
        assertEquals("劳务", search.text.toString())
        assertEquals("共 1 个工具", text(R.id.tv_count))

        // The first clickable LinearLayout is the single row left; its intent carries tool_id
        // labor.
        list.all<LinearLayout>().first { it.isClickable }.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CalculatorActivity::class.java.name, started.component?.className)
        assertEquals("labor", started.getStringExtra("tool_id"))
        Robolectric.buildActivity(CalculatorActivity::class.java, started).setup()
        // Building the calculator records labor as recent, and resuming MainActivity shows it in
        // the recent section.
        controller.pause().resume()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_recent_section).visibility)
        assertEquals("劳务报酬", activity.findViewById<View>(R.id.ll_recent_container).text())
    }
}
