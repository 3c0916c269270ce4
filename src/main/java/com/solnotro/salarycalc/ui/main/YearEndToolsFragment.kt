/*
 * Shows one of two panels, chosen by a segmented control: a comparison of year-end bonus tax
 * (taxed on its own versus merged into annual income) and a searchable list of calculators. The
 * bonus panel reads salary, social insurance and deduction inputs from CalcPrefs, multiplies them
 * by 12 and passes them with the entered bonus to
 * ComprehensiveIncomeCalculator.compareAnnualBonus, then fills bars, result cards, a
 * recommendation and a threshold tip. The toolbox panel filters ToolRegistry by keyword and
 * allowed categories and groups the rows by category, above a strip of recently used tools read
 * from RecentToolsStore. Views are bound in onViewCreated, and the refresh methods return early
 * while there is no view.
 */
package com.solnotro.salarycalc.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.config.AppShellConfig
import com.solnotro.salarycalc.store.CalcPrefs
import com.solnotro.salarycalc.store.RecentToolsStore
import com.solnotro.salarycalc.tax.BonusInput
import com.solnotro.salarycalc.tax.ComprehensiveIncomeCalculator
import com.solnotro.salarycalc.tax.DeductionCalculator
import com.solnotro.salarycalc.tax.MergeChoice
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tool.FieldType
import com.solnotro.salarycalc.tool.ResultRow
import com.solnotro.salarycalc.tool.RowStyle
import com.solnotro.salarycalc.tool.ToolCategory
import com.solnotro.salarycalc.tool.ToolRegistry
import com.solnotro.salarycalc.tool.ToolSpec
import com.solnotro.salarycalc.ui.calc.CalculatorActivity
import com.solnotro.salarycalc.ui.calc.ResultRenderer
import com.solnotro.salarycalc.ui.widget.FormFieldView
import com.solnotro.salarycalc.ui.widget.SegmentedView
import com.solnotro.salarycalc.ui.widget.SimpleTextWatcher
import com.solnotro.salarycalc.ui.widget.TabShell
import com.solnotro.salarycalc.ui.widget.enableCardRipple
import kotlin.math.abs
import kotlin.math.max

/**
 * 年终奖单独计税 / 并入综合所得对比 + 工具箱（全部计算器）。
 */
class YearEndToolsFragment : Fragment() {

    /**
     * Bundle keys for the selected panel index and the search text, written in onSaveInstanceState
     * and read back in onViewCreated.
     */
    companion object {
        private const val KEY_MODE = "yearend_mode"
        private const val KEY_KEYWORD = "toolbox_keyword"

        /**
         * Labels for the quick-search chips. Tapping a chip writes its text into the search box,
         * so the chip filters through the same keyword path as typing.
         */
        private val HOT_TAGS = listOf(
            R.string.toolbox_hot_bonus,
            R.string.toolbox_hot_settlement,
            R.string.toolbox_hot_labor,
            R.string.toolbox_hot_social,
            R.string.toolbox_hot_fund
        )
    }

    /**
     * 0 is the bonus panel and 1 is the toolbox, matching the order of the segment items.
     */
    private var currentMode = 0
    /**
     * The current bonus amount, which also seeds the form field. It is not written to the Bundle,
     * so only the panel index and the keyword survive in saved state.
     */
    private var bonus: Double = 100_000.0

    private lateinit var segMode: SegmentedView
    private lateinit var bonusSection: LinearLayout
    private lateinit var toolboxSection: LinearLayout
    private lateinit var standaloneCard: LinearLayout
    private lateinit var mergedCard: LinearLayout
    private lateinit var recommendBar: LinearLayout
    private lateinit var recommendText: TextView
    private lateinit var bonusResultContainer: LinearLayout
    private lateinit var bonusField: FormFieldView

    private lateinit var tvCliffTip: TextView
    private lateinit var tvBarStandaloneVal: TextView
    private lateinit var barStandalone: ProgressBar

    /**
     * Created on first use from the attached context and then kept for the fragment's lifetime. It
     * shadows the onCreateView parameter of the same name.
     */
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_year_end_tools, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        segMode = view.findViewById(R.id.seg_yearend_mode)
        bonusSection = view.findViewById(R.id.bonus_section)
        toolboxSection = view.findViewById(R.id.toolbox_section)
        standaloneCard = view.findViewById(R.id.standalone_card)
        mergedCard = view.findViewById(R.id.merged_card)
        recommendBar = view.findViewById(R.id.recommend_bar)
        recommendText = view.findViewById(R.id.tv_recommend)
        bonusResultContainer = view.findViewById(R.id.bonus_result_container)
        barStandalone = view.findViewById(R.id.bar_standalone_tax)
        // The merged-tax bar and its label are declared at the end of the class, but they must
        // still be bound here before refreshBonus runs.
        barMerged = view.findViewById(R.id.bar_merged_tax)
        tvBarStandaloneVal = view.findViewById(R.id.tv_bar_standalone_val)
        tvBarMergedVal = view.findViewById(R.id.tv_bar_merged_val)
        tvCliffTip = view.findViewById(R.id.tv_cliff_tip)

        val formContainer = view.findViewById<LinearLayout>(R.id.bonus_form_container)
        bonusField = formContainer.addFormField(R.string.field_bonus_amount, FieldType.AMOUNT, bonus)
        // Each edit stores the new amount and immediately recomputes the whole comparison.
        bonusField.setOnValueChanged { value -> bonus = value; refreshBonus() }

        searchInput = view.findViewById(R.id.et_search)
        clearButton = view.findViewById(R.id.tv_clear)
        countView = view.findViewById(R.id.tv_count)
        emptyView = view.findViewById(R.id.tv_empty)
        listContainer = view.findViewById(R.id.list_container)
        recentSection = view.findViewById(R.id.ll_recent_section)
        recentContainer = view.findViewById(R.id.ll_recent_container)
        hotContainer = view.findViewById(R.id.ll_hot_container)

        // Every text change updates the clear button and rebuilds the whole list, including the
        // change made when the text is cleared.
        searchInput.addTextChangedListener(SimpleTextWatcher { kw ->
            clearButton.visibility = if (kw.isNotEmpty()) View.VISIBLE else View.GONE
            renderToolbox(kw)
        })
        // Emptying the text fires the watcher with an empty keyword, which hides the button and
        // shows the full list.
        clearButton.setOnClickListener { searchInput.setText("") }

        currentMode = savedInstanceState?.getInt(KEY_MODE, 0) ?: 0
        // The callback stores the position before calling applyMode, so onSaveInstanceState saves
        // the panel the user last chose.
        segMode.setItems(
            listOf(
                getString(R.string.suiying_yearend_seg_bonus),
                getString(R.string.suiying_yearend_seg_toolbox)
            ), currentMode
        ) { pos -> currentMode = pos; applyMode(view, pos) }

        buildHotTags()
        // The list is built from the saved keyword here, without going through the watcher, so
        // clear-button visibility is changed only when the text changes later.
        renderToolbox(savedInstanceState?.getString(KEY_KEYWORD) ?: "")
        refreshBonus()
        // Called last so the background and promo match the restored panel. In toolbox mode this
        // also loads the recent tools.
        applyMode(view, currentMode)
    }

    /**
     * Reads CalcPrefs and RecentToolsStore again so changes made elsewhere appear when the
     * fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        refreshBonus()
        refreshRecent()
    }

    /**
     * Show and hide transactions do not call onResume, so the same two refreshes run here when the
     * fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) { refreshBonus(); refreshRecent() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_MODE, currentMode)
        // This can run before onViewCreated has bound the search box, so the keyword is saved only
        // once the view exists.
        if (::searchInput.isInitialized) outState.putString(KEY_KEYWORD, searchInput.text?.toString() ?: "")
    }

    // ===================== 年终奖 =====================

    private fun applyMode(root: View, mode: Int) {
        // Any value other than 0 selects the toolbox panel.
        val isBonus = mode == 0
        bonusSection.visibility = if (isBonus) View.VISIBLE else View.GONE
        toolboxSection.visibility = if (isBonus) View.GONE else View.VISIBLE
        if (isBonus) {
            TabShell.bindDecor(root, R.drawable.bg_tab_bonus)
            TabShell.bindPromo(
                root,
                R.drawable.img_tab_promo_bonus,
                R.string.tab_promo_bonus_title,
                R.string.tab_promo_bonus_subtitle
            )
        } else {
            TabShell.bindDecor(root, R.drawable.bg_tab_toolbox)
            TabShell.bindPromo(
                root,
                R.drawable.img_tab_promo_toolbox,
                R.string.tab_promo_toolbox_title,
                R.string.tab_promo_toolbox_subtitle
            )
            // The recent list is reloaded each time the toolbox panel is entered, because tools
            // may have been opened since the last load.
            refreshRecent()
        }
    }

    private fun refreshBonus() {
        // Called from onResume and onHiddenChanged, which can run while there is no view and the
        // lateinit views are unassigned.
        if (view == null) return
        // Monthly figures are multiplied by 12, so a monthly salary of 10,000 becomes 120,000 a
        // year.
        val annual = CalcPrefs.monthlySalary * 12.0
        val socialAnnual = CalcPrefs.socialInsuranceMonthly * 12.0
        val ded = DeductionCalculator.calculate(CalcPrefs.loadDeductionInput())
        val deductionAnnual = ded.monthlyTotal * 12.0
        val input = BonusInput(bonus, otherComprehensiveIncome = annual,
            socialInsuranceAnnual = socialAnnual, specialDeductionAnnual = deductionAnnual)
        val c = ComprehensiveIncomeCalculator.compareAnnualBonus(input)

        // 税额进度条：以两种方式中较高的税额为 100%
        val maxTax = max(1.0, max(c.standaloneTax, c.mergedTax))
        // Scaling example: a standalone tax of 7,000 and a merged tax of 10,000 give bars at 70
        // and 100. The floor of 1.0 avoids dividing by zero when both taxes are 0, which leaves
        // both bars at 0.
        barStandalone.progress = (c.standaloneTax / maxTax * 100.0).toInt().coerceIn(0, 100)
        barMerged.progress = (c.mergedTax / maxTax * 100.0).toInt().coerceIn(0, 100)
        tvBarStandaloneVal.text = fmt(c.standaloneTax)
        tvBarMergedVal.text = fmt(c.mergedTax)

        // 断崖预警
        updateCliffTip(bonus, c.standaloneBracket.rate)

        ResultRenderer.render(standaloneCard, listOf(
            ResultRow(getString(R.string.bonus_standalone_tax), fmt(c.standaloneTax), RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.bonus_standalone_net), fmt(c.standaloneNet), RowStyle.POSITIVE)
        ))
        ResultRenderer.render(mergedCard, listOf(
            ResultRow(getString(R.string.bonus_merged_tax), fmt(c.mergedTax), RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.bonus_merged_net), fmt(c.mergedNet), RowStyle.POSITIVE)
        ))

        // The difference is rounded before it is compared. Below 0.01 the bar is hidden, but the
        // text is still set to the same-result message.
        val diff = Money.round(abs(c.mergedMinusStandalone))
        recommendBar.visibility = if (diff >= 0.01) View.VISIBLE else View.GONE
        recommendText.text = when {
            diff < 0.01 -> getString(R.string.bonus_same_result)
            c.recommended == MergeChoice.STANDALONE ->
                getString(R.string.bonus_recommend_standalone, fmt(diff))
            else -> getString(R.string.bonus_recommend_merged, fmt(diff))
        }
        // This value keeps its sign: a positive figure means merging costs more than standalone
        // taxation.
        ResultRenderer.render(bonusResultContainer, listOf(
            ResultRow(getString(R.string.bonus_merged_diff_label), fmt(c.mergedTax - c.standaloneTax))
        ))
    }

    private fun updateCliffTip(bonus: Double, rate: Double) {
        // 年终奖断崖阈值表
        val thresholds = listOf(36000.0, 144000.0, 300000.0, 420000.0, 660000.0, 960000.0)
        // The comparison is strict, so a bonus exactly at a threshold has no threshold below it.
        // It then gets the safe message with a gap of 0.
        val near = thresholds.lastOrNull { bonus > it }
        if (near != null && bonus - near <= near * 0.12) {
            tvCliffTip.text = getString(R.string.suiying_bonus_cliff_warn, fmt(near), fmt(bonus - near))
            tvCliffTip.setTextColor(ContextCompat.getColor(requireContext(), R.color.warning))
        } else {
            val above = thresholds.firstOrNull { bonus <= it }
            if (above == null) {
                tvCliffTip.text = getString(R.string.suiying_bonus_cliff_top)
                tvCliffTip.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary))
            } else {
                // A rate of 0.1 becomes 1000, then 10.0, and is shown as "10%". Any fraction of a
                // percent is dropped by toInt.
                val rateStr = "${(Money.round(rate * 10000) / 100).toInt()}%"
                tvCliffTip.text = getString(R.string.suiying_bonus_cliff_safe, rateStr, fmt(above), fmt(above - bonus))
                tvCliffTip.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary))
            }
        }
    }

    // ===================== 工具箱 =====================

    private lateinit var searchInput: EditText
    /**
     * The toolbox views are bound in onViewCreated along with the bonus views.
     */
    private lateinit var clearButton: TextView
    private lateinit var countView: TextView
    private lateinit var emptyView: TextView
    private lateinit var listContainer: LinearLayout
    private lateinit var recentSection: LinearLayout
    private lateinit var recentContainer: LinearLayout
    private lateinit var hotContainer: LinearLayout

    private fun refreshRecent() {
        if (view == null) return
        // Tools appear in the order the store returns them. IDs that ToolRegistry cannot resolve
        // are skipped, yet section visibility depends on the raw ID list, so the section can
        // appear empty.
        val ids = RecentToolsStore.load()
        recentSection.visibility = if (ids.isNotEmpty()) View.VISIBLE else View.GONE
        // The container is cleared first because this runs on every resume, every show and every
        // switch to the toolbox panel.
        recentContainer.removeAllViews()
        ids.forEach { id ->
            val tool = ToolRegistry.find(id) ?: return@forEach
            recentContainer.addView(createRecentCard(tool))
        }
    }

    /**
     * The card is inflated with attachToRoot set to false, and its layout params are replaced so
     * cards wrap their content and are spaced by element_gap.
     */
    private fun createRecentCard(tool: ToolSpec): View =
        inflater.inflate(R.layout.view_tool_recent_card, recentContainer, false).apply {
            findViewById<ImageView>(R.id.iv_icon).setImageResource(tool.iconRes)
            findViewById<TextView>(R.id.tv_title).setText(tool.titleRes)
            enableCardRipple()
            setOnClickListener { startActivity(CalculatorActivity.intent(requireContext(), tool.id)) }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = resources.getDimensionPixelSize(R.dimen.element_gap) }
        }

    private fun buildHotTags() {
        // The chips are cleared first because this runs again on each onViewCreated.
        hotContainer.removeAllViews()
        HOT_TAGS.forEach { hotContainer.addView(createChip(it)) }
    }

    private fun createChip(labelRes: Int): View =
        TextView(requireContext()).apply {
            setText(labelRes)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
            setTextColor(ContextCompat.getColor(context, R.color.tag_text))
            setBackgroundResource(R.drawable.bg_chip)
            gravity = android.view.Gravity.CENTER
            val hPad = resources.getDimensionPixelSize(R.dimen.element_gap)
            val vPad = resources.getDimensionPixelSize(R.dimen.chip_padding_v)
            setPadding(hPad, vPad, hPad, vPad)
            setOnClickListener {
                // Setting the text triggers the watcher, which filters the list. The cursor is
                // then moved to the end of the text.
                searchInput.setText(getString(labelRes))
                searchInput.setSelection(searchInput.text?.length ?: 0)
            }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = resources.getDimensionPixelSize(R.dimen.element_gap) }
        }

    private fun renderToolbox(keyword: String) {
        // Returns when the fragment is detached, since building views and reading strings need a
        // context.
        val ctx = context ?: return
        listContainer.removeAllViews()
        // The keyword is trimmed, so text made only of spaces shows the full list.
        val kw = keyword.trim()
        var tools = filter(kw)
        // A null category set allows every category. The count and empty-state views reflect the
        // list after this filter.
        AppShellConfig.toolboxCategories?.let { allowed ->
            tools = tools.filter { it.category in allowed }
        }
        countView.text = getString(R.string.toolbox_count, tools.size)
        emptyView.visibility = if (tools.isEmpty()) View.VISIBLE else View.GONE
        // Sections follow the declaration order of ToolCategory, not the order of the registry.
        ToolCategory.values().forEach { category ->
            val allowed = AppShellConfig.toolboxCategories?.contains(category) != false
            if (!allowed) return@forEach
            val items = tools.filter { it.category == category }
            if (items.isEmpty()) return@forEach
            listContainer.addView(sectionHeader(category.titleRes))
            items.forEachIndexed { index, tool ->
                if (index > 0) listContainer.addView(rowDivider())
                listContainer.addView(createRow(tool))
            }
            // A spacer of element_gap height closes each section.
            listContainer.addView(View(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.element_gap)
                )
            })
        }
    }

    private fun filter(keyword: String): List<ToolSpec> {
        // An empty keyword skips matching and returns the registry list unchanged.
        if (keyword.isEmpty()) return ToolRegistry.all()
        // A tool matches if the keyword appears, ignoring case, in its localized title, its
        // summary or its ID. For example, "AB" matches the ID "xabc".
        return ToolRegistry.all().filter { tool ->
            getString(tool.titleRes).contains(keyword, ignoreCase = true)
                || getString(tool.summaryRes).contains(keyword, ignoreCase = true)
                || tool.id.contains(keyword, ignoreCase = true)
        }
    }

    private fun sectionHeader(titleRes: Int): View =
        TextView(requireContext()).apply {
            setText(titleRes)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Title)
            val pad = resources.getDimensionPixelSize(R.dimen.element_gap)
            setPadding(0, pad, 0, pad)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

    private fun rowDivider(): View =
        View(requireContext()).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.divider))
            // The divider is 1 pixel high and is inset by the gap plus the icon size, so it starts
            // under the text rather than the icon.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1
            ).apply {
                val insetStart = resources.getDimensionPixelSize(R.dimen.element_gap) +
                    resources.getDimensionPixelSize(R.dimen.grid_icon_size)
                marginStart = insetStart
                val gap = resources.getDimensionPixelSize(R.dimen.element_gap)
                topMargin = gap; bottomMargin = gap
            }
        }

    private fun createRow(tool: ToolSpec): View =
        inflater.inflate(R.layout.view_tool_list_item, listContainer, false).apply {
            findViewById<ImageView>(R.id.iv_icon).setImageResource(tool.iconRes)
            findViewById<TextView>(R.id.tv_title).setText(tool.titleRes)
            findViewById<TextView>(R.id.tv_summary).setText(tool.summaryRes)
            enableCardRipple()
            setOnClickListener { startActivity(CalculatorActivity.intent(requireContext(), tool.id)) }
        }

    /**
     * Every amount on screen is shown with a yuan sign in front of Money.format's output.
     */
    private fun fmt(value: Double) = "¥" + Money.format(value)

    /**
     * These are assigned in onViewCreated even though they are declared at the end of the class.
     */
    private lateinit var tvBarMergedVal: TextView
    private lateinit var barMerged: ProgressBar
}
