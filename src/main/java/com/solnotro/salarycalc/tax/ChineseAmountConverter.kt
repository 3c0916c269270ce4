/*
 * Turns a money amount into its uppercase Chinese written form. convert rounds the amount to whole
 * cents and splits the yuan from the jiao and fen digits. It passes the yuan to yuanToChinese,
 * which cuts it into four-digit sections and spells each one through sectionToChinese. Only
 * convert adds the sign, the currency units and the closing mark.
 */
package com.solnotro.salarycalc.tax

import kotlin.math.abs

/**
 * 数字金额转中文大写，如 12345.67 → 壹万贰仟叁佰肆拾伍元陆角柒分。
 */
object ChineseAmountConverter {

    private val DIGITS = charArrayOf('\u96f6', '\u58f9', '\u8d30', '\u53c1', '\u8086', '\u4f0d', '\u9646', '\u67d2', '\u634c', '\u7396')
    private val SECTION_UNITS = charArrayOf('\u4edf', '\u4f70', '\u62fe')
    /**
     * Indexed by digit position inside a section, from 3 for thousands down to 0 for ones.
     */
    private val POWERS_OF_TEN = intArrayOf(1, 10, 100, 1000)
    private val BIG_UNITS = arrayOf("", "\u4e07", "\u4ebf", "\u4e07\u4ebf")

    /**
     * @param withDecimals true → 精确到分；false → 仅到元并加「整」
     */
    fun convert(value: Double, withDecimals: Boolean = true): String {
        val negative = value < 0
        // Rounds once to whole cents so the rest is exact Long arithmetic: 12345.67 gives 1234567,
        // which splits into yuan 12345, jiao 6 and fen 7.
        val cents = Math.round(abs(value) * 100)
        val yuan = cents / 100
        val jf = cents % 100
        val jiao = jf / 10
        val fen = jf % 10

        val sb = StringBuilder()
        if (negative) sb.append('-')
        sb.append(yuanToChinese(yuan)).append('\u5143')

        // The cents are dropped here rather than rounded into the yuan, so 12.99 prints as 12 yuan
        // followed by the closing mark.
        if (!withDecimals) return sb.append('\u6574').toString()
        if (jiao == 0L && fen == 0L) return sb.append('\u6574').toString()  // 整

        if (jiao > 0) sb.append(DIGITS[jiao.toInt()]).append('\u89d2')
        if (fen > 0) sb.append(DIGITS[fen.toInt()]).append('\u5206')
        // When jiao is zero, the last two characters are the fen digit and its unit, so the zero
        // digit lands just before them.
        if (jiao == 0L && fen > 0) sb.insert(sb.length - 2, DIGITS[0])  // 零角
        return sb.toString()
    }

    private fun yuanToChinese(value: Long): String {
        if (value == 0L) return DIGITS[0].toString()
        val sections = mutableListOf<Int>()
        var v = value
        // Sections are stored lowest first, so 100000005 gives [5, 0, 1].
        while (v > 0) { sections.add((v % 10000).toInt()); v /= 10000 }

        val sb = StringBuilder()
        for (i in sections.indices.reversed()) {
            val section = sections[i]
            if (section == 0) continue
            // 节之间断档（上一节为零或本节不足千），补零
            if (sb.isNotEmpty() && (section < 1000 || sections[i + 1] == 0)) sb.append(DIGITS[0])
            sb.append(sectionToChinese(section))
            // For [5, 0, 1], section 1 is written with BIG_UNITS[2] and the empty middle section
            // is skipped. Section 5 then gets a zero digit first because it is below 1000. Indices
            // past the end of BIG_UNITS get an empty unit.
            val unit = if (i in BIG_UNITS.indices) BIG_UNITS[i] else ""
            if (unit.isNotEmpty()) sb.append(unit)
        }
        return sb.toString()
    }

    /** 0–9999 → 标准读法，自动处理「仟佰拾」位号与断档补零 */
    private fun sectionToChinese(s: Int): String {
        val sb = StringBuilder()
        var pendingZero = false
        // pendingZero writes at most one zero digit, and only before the next nonzero digit. So
        // 1005 gets a single zero, leading and trailing zeros are dropped, and 1050 ends after its
        // tens digit.
        for (pos in 3 downTo 0) {
            val digit = (s / POWERS_OF_TEN[pos]) % 10
            if (digit == 0) { pendingZero = true; continue }
            if (pendingZero && sb.isNotEmpty()) sb.append(DIGITS[0])
            sb.append(DIGITS[digit])
            val unitIdx = 3 - pos
            // The ones place maps to unitIdx 3, which is past the end of SECTION_UNITS, so it gets
            // no unit.
            if (unitIdx < SECTION_UNITS.size) sb.append(SECTION_UNITS[unitIdx])
            pendingZero = false
        }
        return sb.toString()
    }
}
