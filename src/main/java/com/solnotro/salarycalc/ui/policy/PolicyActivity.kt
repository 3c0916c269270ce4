/*
 * Builds a static page of policy cards. Once the base activity reports its content is ready, it
 * sets the summary text and then adds one card per policy to a vertical container. Each card holds
 * a bold title and a secondary description. The cards appear in the order of the addPolicy calls.
 * Numbers shown inside titles and descriptions pass through Money.format and are handed to string
 * resources as format arguments.
 */
package com.solnotro.salarycalc.ui.policy

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.ui.calc.BaseCalcActivity

/**
 * 税收优惠速览 — 卡片式列表
 */
class PolicyActivity : BaseCalcActivity() {

    override fun layoutRes() = R.layout.activity_info_page
    override fun titleRes() = R.string.policy_title

    /**
     * Every addPolicy call appends to the end of the container, so reordering these calls reorders
     * the cards on screen.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        val container = findViewById<LinearLayout>(R.id.content_container)
        findViewById<TextView>(R.id.tv_summary).setText(R.string.policy_intro)

        addPolicy(container,
            getString(R.string.policy_item_bonus),
            getString(R.string.policy_item_bonus_desc))

        // The numeric values fill placeholders in the string resources, so each of these resources
        // must declare as many format arguments as are passed here.
        addPolicy(container,
            getString(R.string.policy_item_lpr, plain(3.5)),
            getString(R.string.policy_item_lpr_desc, plain(2.85), plain(3.325)))

        addPolicy(container,
            getString(R.string.policy_item_deduction),
            getString(R.string.policy_item_deduction_desc))

        addPolicy(container,
            getString(R.string.policy_item_retirement),
            getString(R.string.policy_item_retirement_desc))

        addPolicy(container,
            getString(R.string.policy_item_pension, plain(12000.0)),
            getString(R.string.policy_item_pension_desc))

        addPolicy(container,
            getString(R.string.policy_item_deed),
            getString(R.string.policy_item_deed_desc))

        addPolicy(container,
            getString(R.string.policy_item_consumption),
            getString(R.string.policy_item_consumption_desc))

        addPolicy(container,
            getString(R.string.result_label_disclaimer),
            getString(R.string.mine_disclaimer))
    }

    private fun addPolicy(container: LinearLayout, title: String, desc: String) {
        // A spacer is added only when the container already has children, so n cards get n-1 gaps.
        // Any child defined in the layout XML also counts, which would put a gap before the first
        // card.
        if (container.childCount > 0) {
            container.addView(Space(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.element_gap)
                )
            })
        }
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_card)
            // One card_padding dimension is applied to all four sides of the card.
            val pad = resources.getDimensionPixelSize(R.dimen.card_padding)
            setPadding(pad, pad, pad, pad)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        card.addView(TextView(this).apply {
            text = title
            setTextAppearance(R.style.TextAppearance_TaxCalc_Title)
        })
        card.addView(TextView(this).apply {
            text = desc
            setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The description sits half an element_gap below its title. For example, a 16px
                // gap gives an 8px margin, so title and text stay closer together than separate
                // cards.
                topMargin = resources.getDimensionPixelSize(R.dimen.element_gap) / 2
            }
        })
        container.addView(card)
    }

    /**
     * Output depends entirely on Money.format, so rounding and digit grouping follow that helper.
     */
    private fun plain(value: Double): String = Money.format(value)
}
