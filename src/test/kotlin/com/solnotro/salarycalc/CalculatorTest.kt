/*
 * Drives each calculator tool through CalculatorActivity under Robolectric and checks that its
 * form, result panel and recent-tools list respond to input. A helper builds the activity for a
 * tool id through the activity's own intent factory. Another reads the result container's visible
 * text as one string, so tests can compare before-and-after snapshots or search for formatted
 * amounts. The first test also depends on RecentToolsStore filling up as tools are opened one
 * after another.
 */
package com.solnotro.salarycalc

import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.solnotro.salarycalc.store.RecentToolsStore
import com.solnotro.salarycalc.tool.ToolRegistry
import com.solnotro.salarycalc.ui.calc.CalculatorActivity
import com.solnotro.salarycalc.ui.widget.FormFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    /**
     * setup() takes the activity through create, start and resume, so the form and the result
     * panel exist before the caller reads them.
     */
    private fun open(id: String): CalculatorActivity = Robolectric.buildActivity(
        CalculatorActivity::class.java, CalculatorActivity.intent(RuntimeEnvironment.getApplication(), id)
    ).setup().get()

    private fun CalculatorActivity.result() = findViewById<LinearLayout>(R.id.result_container).text()

    @Test
    fun everyToolComputesFromItsInputs() {
        // The registry is expected to hold exactly 20 tools, so adding or removing a tool means
        // changing this count.
        assertEquals(20, ToolRegistry.all().size)
        ToolRegistry.all().forEach { tool ->
            val activity = open(tool.id)
            val fields = activity.findViewById<LinearLayout>(R.id.form_container).all<FormFieldView>()
            // The tool id is the assertion message, so a failure names the tool whose form has the
            // wrong number of fields.
            assertEquals(tool.id, tool.fields.size, fields.size)
            val before = activity.result()
            // More than one child means the result panel was filled from default values before any
            // input was given.
            assertTrue(tool.id, activity.findViewById<LinearLayout>(R.id.result_container).childCount > 1)
            // A tool with no fields is only checked for its opening result.
            val field = fields.firstOrNull() ?: return@forEach
            // A field with no EditText is treated as a picker: tapping its second child opens a
            // dialog, and choosing item 1 changes the value.
            if (field.all<EditText>().isEmpty()) {
                field.getChildAt(1).performClick()
                (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            } else {
                field.type("5432")
            }
            // Either typing 5432 or picking another item must change the shown result.
            assertNotEquals(tool.id, before, activity.result())
        }
        // Twenty tools are opened in turn, and the store is expected to be full afterwards, with
        // consumption_tax as its first entry.
        assertEquals(RecentToolsStore.MAX_ITEMS, RecentToolsStore.load().size)
        assertEquals("consumption_tax", RecentToolsStore.load().first())
    }

    @Test
    fun laborToolWithholdsByBracket() {
        val activity = open("labor")
        // 10,000 less 20% expenses is 8,000 taxable at 20%.
        assertTrue(activity.result().contains("预扣税额 ¥1,600.00"))
        // 3,000 takes the fixed 800 deduction: 2,200 at 20% is 440.
        activity.findViewById<LinearLayout>(R.id.form_container).all<FormFieldView>()[0].type("3000")
        assertTrue(activity.result().contains("预扣税额 ¥440.00"))
        // 100,000: 80,000 taxable at 40% less 7,000 is 25,000.
        activity.findViewById<LinearLayout>(R.id.form_container).all<FormFieldView>()[0].type("100000")
        assertTrue(activity.result().contains("预扣税额 ¥25,000.00"))
    }

    @Test
    fun taxRateTableListsSevenLevels() {
        val text = open("tax_rate_table").result()
        assertTrue(text.contains("1 级：不超过 36,000.00 元 3.0%，速算扣除 0.00"))
        assertTrue(text.contains("7 级：超过 960,000.00 元 45.0%，速算扣除 181,920.00"))
    }
}
