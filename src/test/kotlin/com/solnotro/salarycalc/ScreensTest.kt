/*
 * Opens the app's secondary screens from buttons on MainActivity, as a user would, and checks
 * their verdicts and saved preferences. open() taps a button and takes the intent Robolectric
 * captured as the next started activity. It then builds that activity class with the same intent,
 * so each screen receives exactly the extras the app sent. The deduction test chains this from the
 * preferences screen and expects CalcPrefs to carry the saved values to the settlement screen.
 */
package com.solnotro.salarycalc

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solnotro.salarycalc.store.CalcPrefs
import com.solnotro.salarycalc.ui.deduction.DeductionActivity
import com.solnotro.salarycalc.ui.widget.FormFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Rebuilt before every test.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // Stored before the activity is built, so MainActivity starts without the privacy guide.
        agreePrivacy()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Opens the screen behind a button of [from], as a tap would. */
    private fun open(from: Activity, buttonId: Int): Activity {
        from.findViewById<View>(buttonId).performClick()
        // The class is loaded from the intent's component name, so the caller need not know which
        // activity a button opens.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun Activity.fields() = findViewById<LinearLayout>(R.id.form_container).all<FormFieldView>()

    private fun Activity.text(id: Int) = findViewById<View>(id).text()

    @Test
    fun annualBonusComparesBothTaxes() {
        // By default the bonus screen agrees with the year-end tab. Standalone, 100,000 costs
        // 9,790, and merged it adds 11,600, which is 1,810 more.
        val bonus = open(main, R.id.btn_open_bonus)
        assertEquals("建议单独计税，可少缴 ¥1,810.00", bonus.text(R.id.tv_recommend))
        // Only field 1 changes here; the bonus keeps its default. Standalone still costs 9,790, so
        // 9,790 − 1,480 = 8,310 is saved by merging.
        bonus.fields()[1].type("0")
        // With no other income, merging 100,000 costs (100,000 − 60,000) × 10% − 2,520 = 1,480.
        assertEquals("建议并入综合所得，可少缴 ¥8,310.00", bonus.text(R.id.tv_recommend))
        // The result spells out the standalone formula: 100,000 / 12 falls in the 10% monthly
        // bracket, with a quick deduction of 210.
        assertTrue(bonus.text(R.id.result_container).contains("¥100,000.00 × 10.0% − ¥210.00"))
    }

    @Test
    fun settlementGivesPayRefundOrNone() {
        val settlement = open(main, R.id.btn_open_settlement)
        val fields = settlement.fields()
        // Field 1 takes labour income and field 8 the tax already paid.
        assertEquals(9, fields.size)
        // 120,000 of salary less 60,000 leaves 60,000: 3,480 of tax.
        assertEquals("需补税 ¥3,480.00", settlement.text(R.id.tv_verdict))
        // 5,000 paid against 3,480 owed gives 1,520 back.
        fields[8].type("5000")
        assertEquals("可退税 ¥1,520.00", settlement.text(R.id.tv_verdict))
        fields[1].type("10000")
        // Labour counts at 80%: 8,000 more taxable at 10% is 800 more tax.
        assertEquals("可退税 ¥720.00", settlement.text(R.id.tv_verdict))
        // 4,280 paid equals the 3,480 + 800 now owed, so the verdict is neither pay nor refund.
        fields[8].type("4280")
        assertEquals("无需退补税", settlement.text(R.id.tv_verdict))
    }

    @Test
    fun policyShowsFormattedCards() {
        val policy = open(main, R.id.btn_open_policy)
        // all() lists the container itself first, so drop(1) leaves only the LinearLayouts inside
        // it.
        val cards = policy.findViewById<LinearLayout>(R.id.content_container).all<LinearLayout>().drop(1)
        assertEquals(8, cards.size)
        assertEquals("5 年期以上 LPR 3.50%", (cards[1].getChildAt(0) as TextView).text.toString())
        assertTrue(cards[4].text().startsWith("个人养老金每年上限 12,000.00 元"))
    }

    @Test
    fun preferencesSaveCitySetsFundRateAndResetConfirms() {
        val prefs = open(main, R.id.btn_open_prefs)
        val fields = prefs.fields()
        // Typing saves straight to CalcPrefs, with no save button.
        fields[0].type("20000")
        assertEquals(20000.0, CalcPrefs.monthlySalary, 0.0)
        // Field 2 is the city picker. Item 1 sets the city and its 7% fund rate, and field 3 then
        // shows 7.
        fields[2].getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals("上海", CalcPrefs.cityName)
        assertEquals(0.07, CalcPrefs.housingFundRate, 1e-9)
        assertEquals("7", fields[3].all<TextView>()[1].text.toString())
        // Shanghai's lower base 7,310 is under 20,000: 8% + 2% + 0.5% + 7% of 20,000 is 3,500.
        assertTrue(prefs.text(R.id.result_container).contains("¥3,500.00"))

        // Reset asks for confirmation through a platform AlertDialog, unlike the pickers, which
        // use the appcompat one. The looper is idled so the confirmed reset runs before the
        // defaults of 10,000 and Beijing are checked.
        prefs.findViewById<View>(R.id.btn_reset).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(10000.0, CalcPrefs.monthlySalary, 0.0)
        assertEquals("北京", CalcPrefs.cityName)
        assertTrue(prefs.isFinishing)
    }

    @Test
    fun deductionsAreKeptAndUsedByOtherScreens() {
        val prefs = open(main, R.id.btn_open_prefs)
        val deduction = open(prefs, R.id.btn_deduction) as DeductionActivity
        // Setting field 1 to 1 and picking item 1 in field 5 is expected to give 3,000 a month.
        deduction.fields()[1].type("1")
        deduction.fields()[5].getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals(3000.0, CalcPrefs.loadDeductionMonthlyTotal(), 0.0)
        assertTrue(deduction.text(R.id.result_container).contains("每月扣除合计 ¥3,000.00"))

        val settlement = open(main, R.id.btn_open_settlement)
        // Settlement prefills field 5 with the yearly deduction: 3,000 × 12 = 36,000.
        assertEquals("36000", settlement.fields()[5].all<TextView>()[1].text.toString())
        // 120,000 − 60,000 − 36,000 = 24,000 taxable at 3%.
        assertEquals("需补税 ¥720.00", settlement.text(R.id.tv_verdict))
    }
}
