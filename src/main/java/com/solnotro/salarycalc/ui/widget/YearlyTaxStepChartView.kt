/*
 * Draws up to twelve monthly tax bars on one shared scale, with jump months in the warning color
 * and a badge, and a month label under every slot. setData stores the lists and redraws. When
 * optimization is shown, each month that has an optimized point gets a baseline bar on the left
 * and a success-colored optimized bar on the right. onMeasure fixes the height, and bar widths
 * follow the view width.
 */
package com.solnotro.salarycalc.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.MonthlyTaxPoint

class YearlyTaxStepChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Sets the bar count and x positions; optimized values add bars and also raise the shared
     * scale even when they are hidden.
     */
    private var baseline: List<MonthlyTaxPoint> = emptyList()
    private var optimized: List<MonthlyTaxPoint> = emptyList()
    private var showOptimized: Boolean = false

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val optBarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = dp(1f) }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = sp(10f)
    }
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = sp(9f)
        isFakeBoldText = true
    }
    private val barRect = RectF()

    fun setData(
        baselinePoints: List<MonthlyTaxPoint>,
        optimizedPoints: List<MonthlyTaxPoint>,
        hasOptimization: Boolean,
    ) {
        baseline = baselinePoints
        optimized = optimizedPoints
        showOptimized = hasOptimization
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Gives 164dp when the parent leaves height open, the smaller of 164dp and the limit under
        // AT_MOST, or the parent's size under EXACTLY, then forces that exact height.
        val desiredHeight = dp(164f).toInt()
        val heightSpec = MeasureSpec.makeMeasureSpec(
            resolveSize(desiredHeight, heightMeasureSpec),
            MeasureSpec.EXACTLY,
        )
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn, not even the axis, until baseline has a point, which also keeps count
        // from being zero.
        if (baseline.isEmpty()) return

        val brand = ContextCompat.getColor(context, R.color.brand_600)
        val warning = ContextCompat.getColor(context, R.color.warning)
        val success = ContextCompat.getColor(context, R.color.success)
        val divider = ContextCompat.getColor(context, R.color.divider)
        val labelColor = ContextCompat.getColor(context, R.color.text_secondary)
        val jumpColor = ContextCompat.getColor(context, R.color.error)

        gridPaint.color = divider
        labelPaint.color = labelColor
        badgePaint.color = jumpColor
        optBarPaint.color = success

        val padH = dp(8f)
        val padTop = dp(22f)
        val padBottom = dp(24f)
        // Clamped to 1px so a tiny view never gives zero or negative chart sizes.
        val chartWidth = (width - padH * 2).coerceAtLeast(1f)
        val chartHeight = (height - padTop - padBottom).coerceAtLeast(1f)
        val baseY = padTop + chartHeight

        canvas.drawLine(padH, baseY, width - padH, baseY, gridPaint)

        // Scale is the largest tax in either list, at least 1.0: baseline max 300 and optimized
        // max 500 give 500, so a 250 bar fills half of chartHeight; all-zero data gives 1.0
        // instead of dividing by zero.
        val maxTax = (baseline.maxOfOrNull { it.taxThisMonth } ?: 1.0)
            .coerceAtLeast(optimized.maxOfOrNull { it.taxThisMonth } ?: 0.0)
            .coerceAtLeast(1.0)

        // Points past the twelfth are not drawn.
        val count = baseline.size.coerceAtMost(12)
        val slotWidth = chartWidth / count
        val radius = dp(3f)

        for (index in 0 until count) {
            val point = baseline[index]
            // When optimized is shorter than baseline, the months it lacks fall back to a single
            // wide bar.
            val opt = optimized.getOrNull(index)
            val cx = padH + slotWidth * (index + 0.5f)

            if (showOptimized && opt != null) {
                // At density 1, 344px of chart gives a 28.7px slot and two 9.75px bars 2px apart;
                // a bar is never narrower than 5dp.
                val barWidth = (slotWidth * 0.34f).coerceAtLeast(dp(5f))
                val gap = dp(2f)
                val baseBarHeight = ((point.taxThisMonth / maxTax).toFloat() * chartHeight)
                val optBarHeight = ((opt.taxThisMonth / maxTax).toFloat() * chartHeight)

                barPaint.color = if (point.isJumpMonth) warning else brand
                // Each bar is drawn at least 2dp tall, so a zero-tax month still shows a stub on
                // the axis.
                barRect.set(cx - gap / 2 - barWidth, baseY - baseBarHeight.coerceAtLeast(dp(2f)), cx - gap / 2, baseY)
                canvas.drawRoundRect(barRect, radius, radius, barPaint)

                barRect.set(cx + gap / 2, baseY - optBarHeight.coerceAtLeast(dp(2f)), cx + gap / 2 + barWidth, baseY)
                canvas.drawRoundRect(barRect, radius, radius, optBarPaint)

                if (point.isJumpMonth) {
                    // barRect now holds the optimized bar, so the smaller top puts the badge above
                    // the taller bar of the pair, centred over the baseline bar.
                    canvas.drawText("跳", cx - gap / 2 - barWidth / 2, barRect.top.coerceAtMost(baseY - baseBarHeight) - dp(5f), badgePaint)
                }
            } else {
                // The same 28.7px slot gives one 14.9px bar centred in it, never narrower than
                // 8dp.
                val barWidth = (slotWidth * 0.52f).coerceAtLeast(dp(8f))
                val barHeight = ((point.taxThisMonth / maxTax).toFloat() * chartHeight)
                barPaint.color = if (point.isJumpMonth) warning else brand
                barRect.set(cx - barWidth / 2, baseY - barHeight.coerceAtLeast(dp(2f)), cx + barWidth / 2, baseY)
                canvas.drawRoundRect(barRect, radius, radius, barPaint)

                if (point.isJumpMonth) {
                    canvas.drawText("跳档", cx, barRect.top - dp(5f), badgePaint)
                }
            }

            // Month labels sit 6dp above the bottom edge, inside the bottom padding.
            canvas.drawText("${point.month}月", cx, height - dp(6f), labelPaint)
        }
    }

    /**
     * Converts dp to pixels with the current display density; sp below also follows the user's
     * font scale.
     */
    private fun dp(value: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value,
        resources.displayMetrics,
    )

    private fun sp(value: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        value,
        resources.displayMetrics,
    )
}
