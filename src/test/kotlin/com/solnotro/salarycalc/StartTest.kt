/*
 * Covers the first start: MainActivity shows the privacy guide until it is agreed to, and the
 * stored agreement keeps the guide away on the next start. It also checks that the tabs switch by
 * showing and hiding fragments, and that the guide's links and disagree button work. Unlike the
 * other screen tests, it does not call agreePrivacy first.
 */
package com.solnotro.salarycalc

import android.widget.CheckBox
import android.widget.TextView
import com.solnotro.salarycalc.ui.webview.WebViewActivity
import com.solnotro.salarycalc.util.MMKVStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstStartShowsPrivacyGuideAndRemembersAgreement() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs anything posted to the main looper before the dialog is looked up.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val agree = dialog.findViewById<TextView>(R.id.btn_agree)
        // Agree stays disabled until the checkbox is ticked.
        assertFalse(agree.isEnabled)
        dialog.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        assertTrue(agree.isEnabled)
        agree.performClick()
        assertFalse(dialog.isShowing)
        // The agreement is kept as "1" under privacy_agreed, the same value agreePrivacy writes.
        assertEquals("1", MMKVStore.getString("privacy_agreed", ""))
        val fragments = activity.supportFragmentManager
        // The ledger tab shows first. Switching hides fragments rather than removing them, so both
        // stay findable by tag.
        assertTrue(fragments.findFragmentByTag("tab_ledger")!!.isVisible)
        activity.findViewById<TextView>(R.id.tab_year_end).performClick()
        assertTrue(fragments.findFragmentByTag("tab_year_end")!!.isVisible)
        assertTrue(fragments.findFragmentByTag("tab_ledger")!!.isHidden)
        activity.finish()

        // Forgetting earlier dialogs means a null below proves that the second start showed none.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun disagreeClosesAppAndLinksOpenPages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // Each link starts WebViewActivity with a title extra, and the started page shows that
        // title.
        dialog.findViewById<TextView>(R.id.tv_privacy_policy).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        assertEquals(activity.getString(R.string.privacy_policy_title), web.title)
        dialog.findViewById<TextView>(R.id.tv_user_agreement).performClick()
        assertEquals(
            activity.getString(R.string.user_agreement_title),
            shadowOf(activity).nextStartedActivity.getStringExtra("title")
        )
        // Disagreeing finishes the activity.
        dialog.findViewById<TextView>(R.id.btn_disagree).performClick()
        assertTrue(activity.isFinishing)
    }
}
