/*
 * Stores the user's calculation inputs as strings in MMKVStore and reads them back with fallbacks.
 * A missing or unparsable number yields a default, an empty city the first profile, and unreadable
 * deduction JSON an empty DeductionInput. The fund rate default comes from the current city
 * profile. So changing cityName changes the effective rate unless a rate was saved explicitly.
 */
package com.solnotro.salarycalc.store

import com.google.gson.Gson
import com.solnotro.salarycalc.tax.DeductionCalculator
import com.solnotro.salarycalc.tax.DeductionInput
import com.solnotro.salarycalc.tax.SocialInsuranceCalculator
import com.solnotro.salarycalc.util.MMKVStore

/**
 * The user's saved calculation inputs (salary, social insurance, city, fund rate and the special
 * additional deductions), shared by the ledger, bonus, settlement and preference screens.
 */
object CalcPrefs {
    private const val KEY_SALARY = "prefs_monthly_salary"
    private const val KEY_SOCIAL = "prefs_social_monthly"
    private const val KEY_FUND_RATE = "prefs_housing_fund_rate"
    private const val KEY_CITY = "prefs_city_name"
    private const val KEY_DEDUCTION = "prefs_deduction_input"
    private const val DEFAULT_SALARY = 10_000.0

    private val gson = Gson()

    var monthlySalary: Double
        get() = getDouble(KEY_SALARY) ?: DEFAULT_SALARY
        set(value) = MMKVStore.putString(KEY_SALARY, value.toString())

    var socialInsuranceMonthly: Double
        get() = getDouble(KEY_SOCIAL) ?: 0.0
        set(value) = MMKVStore.putString(KEY_SOCIAL, value.toString())

    /**
     * With no saved rate, the rate falls back to the current city's personal housing fund rate,
     * e.g. 0.12 for the first profile.
     */
    var housingFundRate: Double
        get() = getDouble(KEY_FUND_RATE) ?: currentProfile().housingFund.personal
        set(value) = MMKVStore.putString(KEY_FUND_RATE, value.toString())

    var cityName: String
        get() = MMKVStore.getString(KEY_CITY, "")
            .ifEmpty { SocialInsuranceCalculator.PROFILES.first().cityName }
        set(value) = MMKVStore.putString(KEY_CITY, value)

    /**
     * A stored name that matches no profile falls back to the first profile, so the result is
     * non-null while PROFILES is non-empty.
     */
    fun currentProfile(): SocialInsuranceCalculator.CityProfile =
        SocialInsuranceCalculator.PROFILES.firstOrNull { it.cityName == cityName }
            ?: SocialInsuranceCalculator.PROFILES.first()

    fun loadDeductionInput(): DeductionInput {
        val json = MMKVStore.getString(KEY_DEDUCTION, "")
        if (json.isEmpty()) return DeductionInput()
        // Malformed JSON throws inside runCatching and yields a default DeductionInput, as does a
        // null result from Gson.
        return runCatching { gson.fromJson(json, DeductionInput::class.java) }.getOrNull() ?: DeductionInput()
    }

    fun saveDeductionInput(input: DeductionInput) {
        MMKVStore.putString(KEY_DEDUCTION, gson.toJson(input))
    }

    fun loadDeductionMonthlyTotal(): Double = DeductionCalculator.calculate(loadDeductionInput()).monthlyTotal

    /**
     * Removes every key this object writes, so each getter returns its fallback on the next read.
     */
    fun reset() {
        listOf(KEY_SALARY, KEY_SOCIAL, KEY_FUND_RATE, KEY_CITY, KEY_DEDUCTION).forEach { MMKVStore.remove(it) }
    }

    /**
     * Shared parser for the numeric settings; null tells the caller to apply its own default.
     */
    private fun getDouble(key: String): Double? = MMKVStore.getString(key, "").toDoubleOrNull()
}
