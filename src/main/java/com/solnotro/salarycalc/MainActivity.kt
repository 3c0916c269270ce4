/*
 * Builds the main screen. onCreate wires four buttons to their activities and two tab labels to
 * selectTab. It shows the ledger tab on a fresh start. It also shows the privacy guide until
 * MMKVStore holds "1" under the privacy key. selectTab keeps both tab fragments in the container,
 * hiding the one not chosen and showing or creating the chosen one, then recolours both labels so
 * only the chosen tab uses the brand colour.
 */
package com.solnotro.salarycalc

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solnotro.salarycalc.ui.bonus.AnnualBonusActivity
import com.solnotro.salarycalc.ui.main.MonthlyLedgerFragment
import com.solnotro.salarycalc.ui.main.YearEndToolsFragment
import com.solnotro.salarycalc.ui.policy.PolicyActivity
import com.solnotro.salarycalc.ui.prefs.CalcPrefsActivity
import com.solnotro.salarycalc.ui.privacy.PrivacyGuideDialog
import com.solnotro.salarycalc.ui.settlement.SettlementActivity
import com.solnotro.salarycalc.util.MMKVStore

/**
 * Launcher: the monthly ledger and year-end tabs, links to the bonus, settlement, policy and
 * preference screens, and the privacy guide until the user agrees to it.
 */
class MainActivity : AppCompatActivity() {

    /**
     * The tab tags double as fragment tags, so findFragmentByTag finds a fragment already added or
     * restored by the fragment manager instead of adding a second copy.
     */
    companion object {
        private const val KEY_PRIVACY_AGREED = "privacy_agreed"
        private const val TAG_LEDGER = "tab_ledger"
        private const val TAG_YEAR_END = "tab_year_end"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mapOf(
            R.id.btn_open_bonus to AnnualBonusActivity::class.java,
            R.id.btn_open_settlement to SettlementActivity::class.java,
            R.id.btn_open_policy to PolicyActivity::class.java,
            R.id.btn_open_prefs to CalcPrefsActivity::class.java
        ).forEach { (id, screen) ->
            findViewById<TextView>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
        findViewById<TextView>(R.id.tab_ledger).setOnClickListener { selectTab(TAG_LEDGER) }
        findViewById<TextView>(R.id.tab_year_end).setOnClickListener { selectTab(TAG_YEAR_END) }
        // After recreation the fragment manager restores the fragments itself, so no tab is
        // selected here.
        if (savedInstanceState == null) selectTab(TAG_LEDGER)
        // Any stored value other than "1", including the empty default on a first run, shows the
        // guide. Agreeing stores "1" and declining finishes the activity.
        if (MMKVStore.getString(KEY_PRIVACY_AGREED, "") != "1") {
            PrivacyGuideDialog.show(
                this,
                onAgreed = { MMKVStore.putString(KEY_PRIVACY_AGREED, "1") },
                onDisagreed = { finish() }
            )
        }
    }

    private fun selectTab(tag: String) {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        // Walks both tags. The tab not chosen is hidden if it exists. The chosen one is shown if
        // it exists, or else created in the container under its tag. So within this fragment
        // manager each tab is added once and keeps its state while hidden.
        listOf(TAG_LEDGER, TAG_YEAR_END).forEach { t ->
            val existing = fm.findFragmentByTag(t)
            when {
                t != tag -> existing?.let { tx.hide(it) }
                existing != null -> tx.show(existing)
                else -> tx.add(R.id.fragment_container, newTab(t), t)
            }
        }
        // commitNow applies the hide, show and add at once rather than on a later pass of the main
        // thread.
        tx.commitNow()
        findViewById<TextView>(R.id.tab_ledger).setTextColor(tabColor(tag == TAG_LEDGER))
        findViewById<TextView>(R.id.tab_year_end).setTextColor(tabColor(tag == TAG_YEAR_END))
    }

    /**
     * Any tag other than the ledger tag yields the year-end fragment.
     */
    private fun newTab(tag: String): Fragment =
        if (tag == TAG_LEDGER) MonthlyLedgerFragment() else YearEndToolsFragment()

    private fun tabColor(selected: Boolean) =
        ContextCompat.getColor(this, if (selected) R.color.brand_600 else R.color.text_secondary)
}
