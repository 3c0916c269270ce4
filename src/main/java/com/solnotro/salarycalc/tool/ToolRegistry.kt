/*
 * Collects the app's calculator tools into one fixed, ordered list of ToolSpec values, and lets
 * callers fetch that list, find a tool by id or filter it by category. Each private builder
 * bundles an id, title, icon and summary resources, a category, the input fields and a compute
 * function that lives elsewhere. Each field is identified by one of the KEY_ constants. SELECT
 * fields carry numeric option values: enum ordinals or indexes into
 * SocialInsuranceCalculator.PROFILES. The helpers at the end build shared result rows and format
 * money and rates.
 */
package com.solnotro.salarycalc.tool

import androidx.annotation.StringRes
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.ConsumptionCategory
import com.solnotro.salarycalc.tax.DeedTaxRateTier
import com.solnotro.salarycalc.tax.FundWithdrawalScenario
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tax.SocialInsuranceCalculator
import com.solnotro.salarycalc.tax.WorkerCategory

/**
 * Registry of all life tools: spec-builder functions that reference
 * real strings and drawables directly, so the UI has no identifier lookup.
 */
object ToolRegistry {

    // Stable input keys.
    internal const val KEY_INCOME = "income"
    /**
     * Read only by the business tool, as its second field next to the annual business income.
     */
    internal const val KEY_COST = "cost"
    internal const val KEY_BIRTH_YEAR = "birth_year"
    internal const val KEY_BIRTH_MONTH = "birth_month"
    /**
     * Holds the selected WorkerCategory as its ordinal converted to Double, for example 0.0 for
     * the first declared entry.
     */
    internal const val KEY_CATEGORY = "category"
    internal const val KEY_AGE = "age"
    internal const val KEY_PENSION_BASE = "pension_base"
    internal const val KEY_MONTHS_SERVED = "months_served"
    internal const val KEY_SALARY = "salary"
    /**
     * Shared by the social insurance and fund withdrawal tools; the value is a position in
     * SocialInsuranceCalculator.PROFILES, not a city code.
     */
    internal const val KEY_CITY = "city"
    internal const val KEY_FUND_RATE = "fund_rate"
    internal const val KEY_NET_TARGET = "net_target"
    internal const val KEY_SOCIAL = "social"
    internal const val KEY_SPECIAL = "special"
    /**
     * Number of months used by the reverse salary tool, with 12 as the placeholder.
     */
    internal const val KEY_MONTHS = "months"
    /**
     * Shared by the deposit, car loan and prepayment tools. Each tool declares its own field under
     * this key with a different label.
     */
    internal const val KEY_PRINCIPAL = "principal"
    internal const val KEY_DEPOSIT_RATE = "deposit_rate"
    internal const val KEY_DEPOSIT_MONTHS = "deposit_months"
    /**
     * SELECT value where 0.0 means simple interest paid at maturity and 1.0 means monthly
     * compounding, matching the options in depositTool.
     */
    internal const val KEY_COMPOUND = "compound"
    /**
     * Shared by the car loan and prepayment tools; both declare it as a PERCENT field with a 3.5
     * placeholder.
     */
    internal const val KEY_LOAN_RATE = "loan_rate"
    /**
     * Its unit differs by tool: the car loan field is in months (placeholder 36), while
     * prepaymentTool labels it in years (placeholder 30, unit 年).
     */
    internal const val KEY_LOAN_MONTHS = "loan_months"
    internal const val KEY_FUND_BALANCE = "fund_balance"
    internal const val KEY_FUND_MONTHLY = "fund_monthly"
    /**
     * Stores the FundWithdrawalScenario ordinal as a Double.
     */
    internal const val KEY_FUND_SCENARIO = "fund_scenario"
    internal const val KEY_PREPAY_AMOUNT = "prepay_amount"
    /**
     * Installment number at which the prepayment is made, shown with the unit 期 and a default of
     * 12.
     */
    internal const val KEY_PREPAY_MONTH = "prepay_month"
    internal const val KEY_PENSION_YEARS = "pension_years"
    internal const val KEY_PENSION_YIELD = "pension_yield"
    internal const val KEY_PENSION_TAX_RATE = "pension_tax_rate"
    internal const val KEY_DEED_PRICE = "deed_price"
    /**
     * Stores a DeedTaxRateTier ordinal, not the percentage itself; the percentage appears only in
     * the option label.
     */
    internal const val KEY_DEED_RATE = "deed_rate"
    internal const val KEY_DEED_MONTHS = "deed_months"
    /**
     * The value is a position in ConsumptionCategory.values(), which equals the entry's ordinal
     * because values() returns entries in declaration order.
     */
    internal const val KEY_CONSUMPTION_CATEGORY = "consumption_category"
    internal const val KEY_CONSUMPTION_AMOUNT = "consumption_amount"

    /**
     * Built once when the object is first used; each builder runs exactly once. The list order is
     * the order returned by all() and byCategory(). The grouping comments inside the list do not
     * set categories: socialInsuranceTool sits under the retirement heading but is FINANCE, and
     * prepaymentTool is SECURITY. Ids must stay unique, because find() returns only the first
     * match.
     */
    private val all: List<ToolSpec> = listOf(
        // ── 个税速算 (6) ──
        laborTool(), manuscriptTool(), royaltyTool(), incidentalTool(), dividendTool(), businessTool(),
        // ── 日常计算 ──
        amountChineseTool(),
        // ── 退休与社保 ──
        retirementAgeTool(), retirementPensionTool(), socialInsuranceTool(), reverseSalaryTool(),
        taxRateTableTool(), depositTool(), carLoanTool(), fundWithdrawalTool(), taxCalendarTool(),
        // 房贷提前还款节省计算器
        prepaymentTool(),
        // 个人养老金节税 + 契税
        personalPensionTool(), deedTaxTool(),
        // 消费税
        consumptionTaxTool()
    )

    /**
     * Returns the list built at initialisation on every call, with nothing rebuilt.
     */
    fun all(): List<ToolSpec> = all

    /**
     * Linear scan over the registry, returning the first spec whose id matches exactly, or null
     * for an unknown id such as an empty string.
     */
    fun find(id: String): ToolSpec? = all.find { it.id == id }

    /**
     * Keeps registry order and returns an empty list when no tool has the category. TAX, for
     * example, yields eight tools: the six quick tax tools, then tax_rate_table and tax_calendar.
     */
    fun byCategory(category: ToolCategory): List<ToolSpec> = all.filter { it.category == category }

    // ─── spec builders (title/summary/fields all reference real strings) ───

    private fun laborTool(): ToolSpec = ToolSpec(
        id = "labor",
        titleRes = R.string.tool_labor_title,
        iconRes = R.drawable.ic_tool_labor,
        summaryRes = R.string.tool_labor_summary,
        category = ToolCategory.TAX,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT,
                placeholder = 10_000.0)
        ),
        compute = LaborToolRows
    )

    /**
     * Same shape as laborTool, with a single income field, but a lower 5,000 placeholder.
     */
    private fun manuscriptTool(): ToolSpec = ToolSpec(
        id = "manuscript",
        titleRes = R.string.tool_manuscript_title,
        iconRes = R.drawable.ic_tool_manuscript,
        summaryRes = R.string.tool_manuscript_summary,
        category = ToolCategory.TAX,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT,
                placeholder = 5_000.0)
        ),
        compute = ManuscriptToolRows
    )

    private fun royaltyTool(): ToolSpec = ToolSpec(
        id = "royalty",
        titleRes = R.string.tool_royalty_title,
        iconRes = R.drawable.ic_tool_royalty,
        summaryRes = R.string.tool_royalty_summary,
        category = ToolCategory.TAX,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT,
                placeholder = 10_000.0)
        ),
        compute = RoyaltyToolRows
    )

    /**
     * Reuses KEY_INCOME but labels the field as prize income.
     */
    private fun incidentalTool(): ToolSpec = ToolSpec(
        id = "incidental",
        titleRes = R.string.tool_incidental_title,
        iconRes = R.drawable.ic_tool_incidental,
        summaryRes = R.string.tool_incidental_summary,
        category = ToolCategory.TAX,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_prize_income, FieldType.AMOUNT,
                placeholder = 10_000.0)
        ),
        compute = IncidentalToolRows
    )

    /**
     * Single income field under KEY_INCOME with a dividend label and a 20,000 placeholder.
     */
    private fun dividendTool(): ToolSpec = ToolSpec(
        id = "dividend",
        titleRes = R.string.tool_dividend_title,
        iconRes = R.drawable.ic_tool_dividend,
        summaryRes = R.string.tool_dividend_summary,
        category = ToolCategory.TAX,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_dividend_income, FieldType.AMOUNT,
                placeholder = 20_000.0)
        ),
        compute = DividendToolRows
    )

    /**
     * The only tax tool with two inputs: annual income (300,000 placeholder) and cost (100,000
     * placeholder), both AMOUNT fields.
     */
    private fun businessTool(): ToolSpec = ToolSpec(
        id = "business",
        titleRes = R.string.tool_business_title,
        iconRes = R.drawable.ic_tool_business,
        summaryRes = R.string.tool_business_summary,
        category = ToolCategory.TAX,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_annual_business_income, FieldType.AMOUNT,
                placeholder = 300_000.0),
            FieldSpec(KEY_COST, R.string.field_cost, FieldType.AMOUNT,
                placeholder = 100_000.0)
        ),
        compute = BusinessToolRows
    )

    /**
     * Reuses KEY_INCOME as a generic amount. The placeholder 123456.78 includes cents, so the
     * example value has a fractional part.
     */
    private fun amountChineseTool() = ToolSpec(
        id = "amount_cn",
        titleRes = R.string.tool_amount_cn_title,
        iconRes = R.drawable.ic_tool_amount_cn,
        summaryRes = R.string.tool_amount_cn_summary,
        category = ToolCategory.DAILY,
        fields = listOf(FieldSpec(KEY_INCOME, R.string.field_amount, FieldType.AMOUNT, placeholder = 123456.78)),
        compute = AmountChineseToolRows
    )

    /**
     * Birth year and month are INT fields. The category options map each WorkerCategory to its
     * ordinal and a display name, and placeholder 0.0 preselects the entry with ordinal 0.
     */
    private fun retirementAgeTool() = ToolSpec(
        id = "retirement_age",
        titleRes = R.string.tool_retirement_age_title,
        iconRes = R.drawable.ic_tool_retirement,
        summaryRes = R.string.tool_retirement_age_summary,
        category = ToolCategory.SECURITY,
        fields = listOf(
            FieldSpec(KEY_BIRTH_YEAR, R.string.field_birth_year, FieldType.INT, placeholder = 1980.0, unit = "年"),
            FieldSpec(KEY_BIRTH_MONTH, R.string.field_birth_month, FieldType.INT, placeholder = 1.0, unit = "月"),
            FieldSpec(KEY_CATEGORY, R.string.field_worker_category, FieldType.SELECT, placeholder = 0.0,
                options = WorkerCategory.values().map { SelectOption(it.ordinal.toDouble(), displayName(it)) })
        ),
        compute = RetirementAgeToolRows
    )

    /**
     * All three fields are needed; the 360-month placeholder for months served equals 30 years of
     * contributions.
     */
    private fun retirementPensionTool() = ToolSpec(
        id = "retirement_pension",
        titleRes = R.string.tool_pension_title,
        iconRes = R.drawable.ic_tool_pension,
        summaryRes = R.string.tool_pension_summary,
        category = ToolCategory.SECURITY,
        fields = listOf(
            FieldSpec(KEY_AGE, R.string.field_retire_age, FieldType.INT, placeholder = 60.0, unit = "岁"),
            FieldSpec(KEY_PENSION_BASE, R.string.field_contribution_base, FieldType.AMOUNT,
                placeholder = 8_000.0),
            FieldSpec(KEY_MONTHS_SERVED, R.string.field_months_served, FieldType.INT,
                placeholder = 360.0, unit = "个月")
        ),
        compute = RetirementPensionToolRows
    )

    /**
     * City options take their value from list position, so reordering or inserting entries in
     * SocialInsuranceCalculator.PROFILES changes which city a stored index refers to. The fund
     * rate is a PERCENT field whose placeholder is 12.0.
     */
    private fun socialInsuranceTool() = ToolSpec(
        id = "social_insurance",
        titleRes = R.string.tool_social_title,
        iconRes = R.drawable.ic_tool_social,
        summaryRes = R.string.tool_social_summary,
        category = ToolCategory.FINANCE,
        fields = listOf(
            FieldSpec(KEY_SALARY, R.string.field_monthly_salary, FieldType.AMOUNT,
                placeholder = 15_000.0),
            FieldSpec(KEY_CITY, R.string.field_city, FieldType.SELECT, placeholder = 0.0,
                options = SocialInsuranceCalculator.PROFILES.mapIndexed { i, p ->
                    SelectOption(i.toDouble(), p.cityName)
                }),
            FieldSpec(KEY_FUND_RATE, R.string.field_fund_rate, FieldType.PERCENT,
                placeholder = 12.0, unit = "%")
        ),
        compute = SocialInsuranceToolRows
    )

    /**
     * Four inputs: target net pay, social insurance, special deduction and number of months, all
     * keyed separately from the social insurance tool's fields.
     */
    private fun reverseSalaryTool() = ToolSpec(
        id = "reverse_salary",
        titleRes = R.string.tool_reverse_title,
        iconRes = R.drawable.ic_tool_reverse,
        summaryRes = R.string.tool_reverse_summary,
        category = ToolCategory.FINANCE,
        fields = listOf(
            FieldSpec(KEY_NET_TARGET, R.string.field_net_target, FieldType.AMOUNT,
                placeholder = 15_000.0),
            FieldSpec(KEY_SOCIAL, R.string.field_social, FieldType.AMOUNT,
                placeholder = 2_000.0),
            FieldSpec(KEY_SPECIAL, R.string.field_special_deduction, FieldType.AMOUNT,
                placeholder = 1_000.0),
            FieldSpec(KEY_MONTHS, R.string.field_months, FieldType.INT,
                placeholder = 12.0, unit = "个月")
        ),
        compute = ReverseSalaryToolRows
    )

    /**
     * Has no fields, so its compute function runs with no user input.
     */
    private fun taxRateTableTool() = ToolSpec(
        id = "tax_rate_table",
        titleRes = R.string.tool_rate_table_title,
        iconRes = R.drawable.ic_tool_rate_table,
        summaryRes = R.string.tool_rate_table_summary,
        category = ToolCategory.TAX,
        fields = emptyList(),
        compute = TaxRateTableToolRows
    )

    /**
     * The compounding options use inline Chinese labels rather than string resources. Their values
     * 0.0 and 1.0 are what KEY_COMPOUND holds.
     */
    private fun depositTool() = ToolSpec(
        id = "deposit",
        titleRes = R.string.tool_deposit_title,
        iconRes = R.drawable.ic_tool_deposit,
        summaryRes = R.string.tool_deposit_summary,
        category = ToolCategory.FINANCE,
        fields = listOf(
            FieldSpec(KEY_PRINCIPAL, R.string.field_deposit_principal, FieldType.AMOUNT,
                placeholder = 100_000.0),
            FieldSpec(KEY_DEPOSIT_RATE, R.string.field_deposit_rate, FieldType.PERCENT,
                placeholder = 2.6, unit = "%"),
            FieldSpec(KEY_DEPOSIT_MONTHS, R.string.field_deposit_months, FieldType.INT,
                placeholder = 12.0, unit = "个月"),
            FieldSpec(KEY_COMPOUND, R.string.field_deposit_compound, FieldType.SELECT, placeholder = 0.0,
                options = listOf(
                    SelectOption(0.0, "单利（到期一次性还本付息）"),
                    SelectOption(1.0, "按月复利")
                ))
        ),
        compute = DepositToolRows
    )

    /**
     * Reuses the principal, loan rate and loan months keys with car-loan labels; here the term is
     * in months, with 36 as the placeholder.
     */
    private fun carLoanTool() = ToolSpec(
        id = "car_loan",
        titleRes = R.string.tool_car_loan_title,
        iconRes = R.drawable.ic_tool_car_loan,
        summaryRes = R.string.tool_car_loan_summary,
        category = ToolCategory.FINANCE,
        fields = listOf(
            FieldSpec(KEY_PRINCIPAL, R.string.field_car_loan_amount, FieldType.AMOUNT,
                placeholder = 100_000.0),
            FieldSpec(KEY_LOAN_RATE, R.string.field_car_loan_rate, FieldType.PERCENT,
                placeholder = 3.5, unit = "%"),
            FieldSpec(KEY_LOAN_MONTHS, R.string.field_car_loan_months, FieldType.INT,
                placeholder = 36.0, unit = "个月")
        ),
        compute = CarLoanToolRows
    )

    /**
     * Builds its city list exactly as socialInsuranceTool does, so both tools share the same
     * index-to-city mapping. Scenario labels come from each FundWithdrawalScenario's displayName.
     */
    private fun fundWithdrawalTool() = ToolSpec(
        id = "fund_withdrawal",
        titleRes = R.string.tool_fund_withdraw_title,
        iconRes = R.drawable.ic_tool_fund_withdraw,
        summaryRes = R.string.tool_fund_withdraw_summary,
        category = ToolCategory.FINANCE,
        fields = listOf(
            FieldSpec(KEY_FUND_BALANCE, R.string.field_fund_balance, FieldType.AMOUNT,
                placeholder = 50_000.0),
            FieldSpec(KEY_FUND_MONTHLY, R.string.field_fund_monthly, FieldType.AMOUNT,
                placeholder = 2_000.0),
            FieldSpec(KEY_CITY, R.string.field_city, FieldType.SELECT, placeholder = 0.0,
                options = SocialInsuranceCalculator.PROFILES.mapIndexed { i, p ->
                    SelectOption(i.toDouble(), p.cityName)
                }),
            FieldSpec(KEY_FUND_SCENARIO, R.string.field_fund_scenario, FieldType.SELECT, placeholder = 0.0,
                options = FundWithdrawalScenario.values().map { SelectOption(it.ordinal.toDouble(), it.displayName) })
        ),
        compute = FundWithdrawalToolRows
    )

    /**
     * Has no fields, like taxRateTableTool, so its compute function works from no user input.
     */
    private fun taxCalendarTool() = ToolSpec(
        id = "tax_calendar",
        titleRes = R.string.tool_calendar_title,
        iconRes = R.drawable.ic_tool_calendar,
        summaryRes = R.string.tool_calendar_summary,
        category = ToolCategory.TAX,
        fields = emptyList(),
        compute = TaxCalendarToolRows
    )

    /**
     * Under KEY_LOAN_MONTHS this tool collects years, not months: placeholder 30 with unit 年. The
     * prepayment is described by an amount (200,000 placeholder) and the installment number when
     * it is paid (12).
     */
    private fun prepaymentTool() = ToolSpec(
        id = "prepayment",
        titleRes = R.string.tool_prepayment_title,
        iconRes = R.drawable.ic_tool_prepayment,
        summaryRes = R.string.tool_prepayment_summary,
        category = ToolCategory.SECURITY,
        fields = listOf(
            FieldSpec(KEY_PRINCIPAL, R.string.prepay_field_principal, FieldType.AMOUNT,
                placeholder = 1_000_000.0),
            FieldSpec(KEY_LOAN_RATE, R.string.prepay_field_rate, FieldType.PERCENT,
                placeholder = 3.5, unit = "%"),
            FieldSpec(KEY_LOAN_MONTHS, R.string.prepay_field_years, FieldType.INT,
                placeholder = 30.0, unit = "年"),
            FieldSpec(KEY_PREPAY_AMOUNT, R.string.prepay_field_amount, FieldType.AMOUNT,
                placeholder = 200_000.0),
            FieldSpec(KEY_PREPAY_MONTH, R.string.prepay_field_month, FieldType.INT,
                placeholder = 12.0, unit = "期")
        ),
        compute = PrepaymentToolRows
    )

    /**
     * KEY_INCOME here holds the annual contribution (12,000 placeholder). Years, expected yield
     * (3%) and the marginal tax rate (10%) come from separate fields.
     */
    private fun personalPensionTool() = ToolSpec(
        id = "personal_pension",
        titleRes = R.string.tool_personal_pension_title,
        iconRes = R.drawable.ic_tool_personal_pension,
        summaryRes = R.string.tool_personal_pension_summary,
        category = ToolCategory.SECURITY,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.pension_field_annual, FieldType.AMOUNT,
                placeholder = 12_000.0),
            FieldSpec(KEY_PENSION_YEARS, R.string.pension_field_years, FieldType.INT,
                placeholder = 20.0, unit = "年"),
            FieldSpec(KEY_PENSION_YIELD, R.string.pension_field_yield, FieldType.PERCENT,
                placeholder = 3.0, unit = "%"),
            FieldSpec(KEY_PENSION_TAX_RATE, R.string.pension_field_tax_rate, FieldType.PERCENT,
                placeholder = 10.0, unit = "%")
        ),
        compute = PersonalPensionToolRows
    )

    /**
     * Rate options show each tier's percent as their label, while the stored value is the tier
     * ordinal. Placeholder 1.0 preselects the tier with ordinal 1, not the first tier.
     */
    private fun deedTaxTool() = ToolSpec(
        id = "deed_tax",
        titleRes = R.string.tool_deed_tax_title,
        iconRes = R.drawable.ic_tool_deed_tax,
        summaryRes = R.string.tool_deed_tax_summary,
        category = ToolCategory.FINANCE,
        fields = listOf(
            FieldSpec(KEY_DEED_PRICE, R.string.deed_field_price, FieldType.AMOUNT,
                placeholder = 3_000_000.0),
            FieldSpec(KEY_DEED_RATE, R.string.deed_field_rate, FieldType.SELECT, placeholder = 1.0,
                options = DeedTaxRateTier.values().map { SelectOption(it.ordinal.toDouble(), "${it.percent}%") }),
            FieldSpec(KEY_DEED_MONTHS, R.string.deed_field_months, FieldType.INT,
                placeholder = 36.0, unit = "个月")
        ),
        compute = DeedTaxToolRows
    )

    /**
     * Uses the list index from mapIndexed as the option value; this equals the ordinal, so it
     * matches the ordinal-based selects elsewhere.
     */
    private fun consumptionTaxTool() = ToolSpec(
        id = "consumption_tax",
        titleRes = R.string.tool_consumption_tax_title,
        iconRes = R.drawable.ic_tool_consumption_tax,
        summaryRes = R.string.tool_consumption_tax_summary,
        category = ToolCategory.FINANCE,
        fields = listOf(
            FieldSpec(KEY_CONSUMPTION_CATEGORY, R.string.consumption_field_category, FieldType.SELECT,
                placeholder = 0.0,
                options = ConsumptionCategory.values().mapIndexed { i, c ->
                    SelectOption(i.toDouble(), displayName(c))
                }),
            FieldSpec(KEY_CONSUMPTION_AMOUNT, R.string.consumption_field_amount, FieldType.AMOUNT,
                placeholder = 1_000.0)
        ),
        compute = ConsumptionTaxToolRows
    )

    // ─── internal helpers ──────────────────

    internal fun disclaimer() = ResultRow(R.string.result_label_disclaimer, R.string.mine_disclaimer, RowStyle.CAPTION)

    /**
     * Builds a caption-styled row labelled as a tip, whose value is text supplied directly.
     */
    internal fun tip(value: CharSequence) = ResultRow(R.string.result_label_tip, value, RowStyle.CAPTION)

    internal fun tip(@StringRes valueRes: Int) = ResultRow(R.string.result_label_tip, valueRes, RowStyle.CAPTION)

    /**
     * Prefixes ¥ to whatever Money.format returns; all formatting of the number itself is left to
     * Money.format.
     */
    internal fun yuan(value: Double): String = "¥" + Money.format(value)

    /**
     * Expects a fraction, not a percentage. 0.035 is multiplied by 10000 to 350, rounded with
     * Money.round, then divided by 100, giving 3.5%.
     */
    internal fun percent(rate: Double): String = "${Money.round(rate * 10000) / 100}%"

    /**
     * The when has no else branch, so adding a WorkerCategory entry stops compilation until it
     * gets a label here.
     */
    internal fun displayName(category: WorkerCategory): String = when (category) {
        // A single option covers both male workers and women whose original retirement age was 60.
        WorkerCategory.MALE_SIXTY -> "男职工 / 原 60 岁女职工"
        WorkerCategory.FEMALE_FIFTY -> "原 50 岁女职工（灵活就业等）"
        WorkerCategory.FEMALE_FIFTY_FIVE -> "原 55 岁女职工"
    }

    /**
     * Exhaustive over ConsumptionCategory with no else branch, so a new category must get a label
     * here before the code compiles. These labels fill the consumption tax category select.
     */
    private fun displayName(category: ConsumptionCategory): String = when (category) {
        ConsumptionCategory.LUXURY_COSMETICS -> "高档化妆品"
        ConsumptionCategory.JEWELRY -> "贵重首饰及珠宝玉石"
        ConsumptionCategory.LUXURY_WATCH -> "高档手表"
        ConsumptionCategory.YACHT -> "游艇"
        ConsumptionCategory.LUXURY_CAR -> "赛车与超豪华小汽车"
        ConsumptionCategory.DISPOSABLE_CHOPSTICKS -> "木制一次性筷子"
        // Batteries and coatings share one label and one option rather than appearing as two.
        ConsumptionCategory.BATTERY_AND_COATING -> "电池与涂料"
    }

}
