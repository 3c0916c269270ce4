/*
 * Shows a twelve-month record of salary withholding: a grid of month chips, a progress count with
 * annual totals, a detail panel for the selected month, and a bottom sheet that computes and
 * records one month. Every display pass runs through refreshAll, which reloads
 * WithholdingLedgerStore and restyles the views. Every write (record, delete, clear) goes to the
 * store first and then calls refreshAll. selectedMonth and monthChipViews are shared between the
 * grid, the detail panel and the buttons, and buildMonthGrid must fill monthChipViews before
 * refreshAll can style any chip.
 */
package com.solnotro.salarycalc.ui.main

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.store.CalcPrefs
import com.solnotro.salarycalc.store.WithholdingLedgerStore
import com.solnotro.salarycalc.tax.ComprehensiveIncomeCalculator
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tax.SalaryInput
import com.solnotro.salarycalc.tool.FieldType
import com.solnotro.salarycalc.tool.ResultRow
import com.solnotro.salarycalc.tool.RowStyle
import com.solnotro.salarycalc.ui.calc.ResultRenderer
import com.solnotro.salarycalc.ui.widget.FormFieldView
import com.solnotro.salarycalc.ui.widget.enableCardRipple
import com.solnotro.salarycalc.ui.widget.TabShell

import java.util.Calendar
import java.util.LinkedHashMap

class MonthlyLedgerFragment : Fragment() {

    private lateinit var tvProgressHint: TextView
    private lateinit var progress12: ProgressBar
    private lateinit var tvAnnualSummary: TextView
    private lateinit var monthGridContainer: LinearLayout
    private lateinit var tvDetailTitle: TextView
    private lateinit var tvDetailEmpty: TextView
    private lateinit var detailResultContainer: LinearLayout
    private lateinit var btnRecordMonth: TextView
    private lateinit var btnDeleteMonth: TextView
    private lateinit var btnClearAll: TextView

    /**
     * Calendar.MONTH is zero-based, so January (0) becomes month 1 and the default selection is
     * the current calendar month in the range 1..12.
     */
    private var selectedMonth: Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    /**
     * Filled only by buildMonthGrid and keyed by month number. Insertion order keeps refreshAll
     * walking months 1 to 12.
     */
    private val monthChipViews = LinkedHashMap<Int, TextView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_monthly_ledger, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabShell.bindDecor(view, R.drawable.bg_tab_ledger)
        TabShell.bindPromo(view, R.drawable.img_tab_promo_ledger, R.string.tab_promo_ledger_title, R.string.tab_promo_ledger_subtitle)
        tvProgressHint = view.findViewById(R.id.tv_progress_hint)
        progress12 = view.findViewById(R.id.progress_12_months)
        tvAnnualSummary = view.findViewById(R.id.tv_annual_summary)
        monthGridContainer = view.findViewById(R.id.month_grid_container)
        tvDetailTitle = view.findViewById(R.id.tv_detail_title)
        tvDetailEmpty = view.findViewById(R.id.tv_detail_empty)
        detailResultContainer = view.findViewById(R.id.detail_result_container)
        btnRecordMonth = view.findViewById(R.id.btn_record_month)
        btnDeleteMonth = view.findViewById(R.id.btn_delete_month)
        btnClearAll = view.findViewById(R.id.btn_clear_all)

        // Runs before refreshAll at the end of this method, because refreshAll only sets text and
        // colours on chips already in monthChipViews.
        buildMonthGrid()

        btnRecordMonth.enableCardRipple()
        btnRecordMonth.setOnClickListener {
            showQuickRecordBottomSheet(selectedMonth)
        }
        btnDeleteMonth.enableCardRipple()
        btnDeleteMonth.setOnClickListener {
            // Rewrites the whole list without any entry for the selected month. filterNot drops
            // every match, and if no entry matches, the unchanged list is saved again.
            WithholdingLedgerStore.save(
                WithholdingLedgerStore.load().filterNot { it.calendarMonth == selectedMonth },
            )
            Toast.makeText(requireContext(), getString(R.string.suiying_ledger_toast_deleted, selectedMonth), Toast.LENGTH_SHORT).show()
            refreshAll()
        }
        btnClearAll.setOnClickListener {
            // After clearing, refreshAll finds no entries, so it hides both the delete and clear
            // buttons and shows the empty detail text.
            WithholdingLedgerStore.clear()
            refreshAll()
        }
        refreshAll()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the store each time the fragment resumes, so changes made while it was paused
        // show up.
        refreshAll()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onResume does not run when a fragment is shown again through a hide/show transaction.
        // This repaints on becoming visible instead.
        if (!hidden) refreshAll()
    }
    /**
     * Builds two horizontal rows, months 1..6 and 7..12. It empties the container and the map
     * first, so a second call does not duplicate chips.
     */
    private fun buildMonthGrid() {
        monthGridContainer.removeAllViews()
        monthChipViews.clear()
        val gap = resources.getDimensionPixelSize(R.dimen.month_chip_gap)
        val rowHeight = resources.getDimensionPixelSize(R.dimen.month_chip_height)
        listOf(1..6, 7..12).forEach { range ->
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    rowHeight,
                ).apply {
                    // Only the second row gets a top margin, which places exactly one gap between
                    // the two rows.
                    if (range.first == 7) topMargin = gap
                }
            }
            range.forEachIndexed { index, month ->
                val chip = TextView(requireContext()).apply {
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    setLineSpacing(0f, 1f)
                    maxLines = 2
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.month_chip_text))
                    // minHeight is the TextView limit and minimumHeight is the View limit. Both
                    // are set to the row height.
                    minHeight = rowHeight
                    minimumHeight = rowHeight
                    enableCardRipple()
                    // A tap only changes the selection and repaints. Nothing is written to the
                    // store.
                    setOnClickListener {
                        selectedMonth = month
                        refreshAll()
                    }
                }
                monthChipViews[month] = chip
                row.addView(
                    chip,
                    LinearLayout.LayoutParams(0, rowHeight, 1f).apply {
                        // The margin goes before every chip except the first, so gaps appear only
                        // between chips.
                        if (index > 0) marginStart = gap
                    },
                )
            }
            monthGridContainer.addView(row)
        }
    }

    private fun refreshAll() {
        // Called from click listeners and lifecycle callbacks. It returns early when no view
        // exists, because the lateinit fields point at views of that view.
        if (view == null) return
        val entries = WithholdingLedgerStore.load()
        // If the store ever held two entries for one month, associateBy keeps the last one for the
        // chips and the detail panel.
        val byMonth = entries.associateBy { it.calendarMonth }

        // Progress is the raw entry count. For example, three recorded months set it to 3.
        progress12.progress = entries.size
        tvProgressHint.text = getString(R.string.suiying_month_picker_hint, entries.size)

        // Totals cover every stored entry. For example, gross values of 10000 and 12000 give a
        // sumGross of 22000.
        val sumGross = entries.sumOf { it.gross }
        val sumTax = entries.sumOf { it.tax }
        val sumNet = entries.sumOf { it.net }
        tvAnnualSummary.text = getString(
            R.string.suiying_ledger_summary_row,
            "¥${Money.format(sumGross)}","¥${Money.format(sumTax)}","¥${Money.format(sumNet)}",
        )

        monthChipViews.forEach { (month, view) ->
            val selected = month == selectedMonth
            val saved = byMonth.containsKey(month)
            // The "saved" wording depends only on whether the month has an entry, so a selected
            // month that is also saved keeps the saved text.
            view.text = if (saved) {
                getString(R.string.suiying_month_chip_saved, month)
            } else {
                getString(R.string.suiying_month_chip, month)
            }
            view.setBackgroundResource(
                when {
                    selected -> R.drawable.bg_month_chip_selected
                    saved -> R.drawable.bg_month_chip_saved
                    else -> R.drawable.bg_month_chip_default
                },
            )
            view.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    when {
                        selected -> R.color.brand_700
                        saved -> R.color.brand_600
                        else -> R.color.text_primary
                    },
                ),
            )
            // Set on every pass, so the chip that was previously selected loses its bold when the
            // selection moves.
            view.paint.isFakeBoldText = selected
        }

        val current = byMonth[selectedMonth]
        tvDetailTitle.text = getString(R.string.suiying_ledger_detail_title, selectedMonth)
        btnRecordMonth.text = getString(R.string.suiying_save_month_for, selectedMonth)
        // Delete appears only when the selected month has an entry. Clear appears only when any
        // entry exists.
        btnDeleteMonth.visibility = if (current != null) View.VISIBLE else View.GONE
        btnClearAll.visibility = if (entries.isNotEmpty()) View.VISIBLE else View.GONE

        if (current == null) {
            tvDetailEmpty.visibility = View.VISIBLE
            tvDetailEmpty.text = getString(R.string.suiying_ledger_detail_empty, selectedMonth)
            detailResultContainer.visibility = View.GONE
        } else {
            tvDetailEmpty.visibility = View.GONE
            detailResultContainer.visibility = View.VISIBLE
            // The detail rows show the values stored at save time. Nothing is recalculated here.
            ResultRenderer.render(
                detailResultContainer,
                listOf(
                    ResultRow(getString(R.string.field_monthly_salary), "¥${Money.format(current.gross)}"),
                    ResultRow(getString(R.string.suiying_result_tax_month), "¥${Money.format(current.tax)}", RowStyle.HIGHLIGHT),
                    ResultRow(getString(R.string.suiying_result_net_month), "¥${Money.format(current.net)}", RowStyle.POSITIVE),
                    ResultRow(getString(R.string.home_form_months), "${current.monthsPaidWhenSaved} 月"),
                ),
            )
        }
    }

    private fun showQuickRecordBottomSheet(month: Int) {
        // Returns without opening a sheet when the fragment is not attached to a context.
        val ctx = context ?: return
        val dialog = BottomSheetDialog(ctx)
        val base = resources.getDimensionPixelSize(R.dimen.page_padding_h)
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.card_background))
            setPadding(base, base, base, base)
        }
        // Read once when the sheet opens. It supplies the prefilled values and picks the toast
        // wording at save time.
        val saved = WithholdingLedgerStore.load().find { it.calendarMonth == month }
        root.addView(TextView(ctx).apply {
            text = getString(R.string.suiying_save_month_for, month)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Title)
        })
        val fields = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = base / 2 }
        }
        // Prefills gross pay from the existing entry for this month, or else from
        // CalcPrefs.monthlySalary.
        val gross = fields.addFormField(R.string.field_monthly_salary, FieldType.AMOUNT, saved?.gross ?: CalcPrefs.monthlySalary)
        // The paid-months count defaults to the saved value, or else to the calendar month itself.
        // For example, recording month 5 starts at 5 months.
        val months = fields.addFormField(
            R.string.home_form_months,
            FieldType.INT,
            (saved?.monthsPaidWhenSaved ?: month).toDouble(),
            "月",
        )
        // Social insurance and special deductions always come from CalcPrefs, because a ledger
        // entry stores neither of them.
        val social = fields.addFormField(R.string.home_form_social, FieldType.AMOUNT, CalcPrefs.socialInsuranceMonthly)
        val special = fields.addFormField(R.string.home_form_special, FieldType.AMOUNT, CalcPrefs.loadDeductionMonthlyTotal())
        root.addView(fields)

        val preview = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = base / 2 }
        }
        root.addView(preview)
        // Any edit to any of the four fields recomputes the preview. The direct call below fills
        // it once when the sheet opens.
        listOf(gross, months, social, special).forEach { field ->
            field.setOnValueChanged { updatePreview(months, gross, social, special, preview) }
        }
        updatePreview(months, gross, social, special, preview)

        val saveBtn = TextView(ctx).apply {
            text = getString(R.string.suiying_save_month_for, month)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
            setTextColor(ContextCompat.getColor(ctx, R.color.text_on_primary))
            setBackgroundResource(R.drawable.bg_btn_primary)
            gravity = Gravity.CENTER
            enableCardRipple()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.btn_height_primary),
            ).apply { topMargin = base }
        }
        saveBtn.setOnClickListener {
            // toInt truncates and coerceIn clamps: 3.9 becomes 3, 0 becomes 1, and 15 becomes 12.
            // The preview uses the same rule, so the saved figures match what was shown.
            val m = months.value().toInt().coerceIn(1, 12)
            val g = gross.value()
            val result = ComprehensiveIncomeCalculator.cumulativeWithholding(
                SalaryInput(g, m, social.value(), special.value()),
            )
            // The entry is keyed by the sheet's calendar month, not by m. The paid-months count
            // can therefore differ from the month it is filed under, and it is kept as
            // monthsPaidWhenSaved.
            WithholdingLedgerStore.upsert(
                WithholdingLedgerStore.LedgerEntry(month, g, result.taxThisMonth, result.netIncome, m),
            )
            Toast.makeText(
                ctx,
                getString(
                    if (saved != null) R.string.suiying_ledger_toast_updated else R.string.suiying_ledger_toast_new,
                    month,
                ),
                Toast.LENGTH_SHORT,
            ).show()
            // The sheet closes first, then refreshAll repaints the grid, totals and detail panel
            // with the new entry.
            dialog.dismiss()
            refreshAll()
        }
        root.addView(saveBtn)
        dialog.setContentView(root)
        dialog.show()
    }

    /**
     * Runs the same withholding calculation as the save button but writes nothing. It shows only
     * this month's tax and net pay.
     */
    private fun updatePreview(
        months: FormFieldView,
        gross: FormFieldView,
        social: FormFieldView,
        special: FormFieldView,
        preview: LinearLayout,
    ) {
        // Clamped to 1..12 exactly as at save time, so out-of-range input still produces a
        // preview.
        val m = months.value().toInt().coerceIn(1, 12)
        val result = ComprehensiveIncomeCalculator.cumulativeWithholding(
            SalaryInput(gross.value(), m, social.value(), special.value()),
        )
        ResultRenderer.render(
            preview,
            listOf(
                ResultRow(getString(R.string.suiying_result_tax_month), "¥${Money.format(result.taxThisMonth)}", RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.suiying_result_net_month), "¥${Money.format(result.netIncome)}", RowStyle.POSITIVE),
            ),
        )
    }
}
