/*
 * Computes monthly contributions for a salary under one of five fixed city profiles. calculate
 * clamps the salary to the profile's base limits and builds five items: pension, medical,
 * unemployment, employer-only injury, and housing fund at the caller's rate for both sides. It
 * then totals them. Each item is rounded to cents before summing, so the totals match the sum of
 * the items shown.
 */
package com.solnotro.salarycalc.tax

/**
 * Monthly social insurance and housing fund by city. The contribution base is the salary held
 * within the city's lower and upper limits; each item is base x rate for employee and employer.
 */
object SocialInsuranceCalculator {

    data class Rates(val personal: Double, val employer: Double)

    data class CityProfile(
        val cityName: String,
        val baseLower: Double,
        val baseUpper: Double,
        val pension: Rates,
        val medical: Rates,
        val unemployment: Rates,
        val injuryEmployer: Double,
        val housingFund: Rates
    )

    /**
     * One line of the breakdown, already rounded to cents for each side.
     */
    data class Item(val name: String, val personalAmount: Double, val employerAmount: Double)

    data class Result(
        val base: Double,
        val personalTotal: Double,
        val employerTotal: Double,
        val total: Double,
        val items: List<Item>
    )

    /** Reference values; cities adjust them every year. */
    val PROFILES: List<CityProfile> = listOf(
        CityProfile("北京", 6_821.0, 35_283.0, Rates(0.08, 0.16), Rates(0.02, 0.098), Rates(0.005, 0.005), 0.004, Rates(0.12, 0.12)),
        CityProfile("上海", 7_310.0, 36_549.0, Rates(0.08, 0.16), Rates(0.02, 0.10), Rates(0.005, 0.005), 0.0026, Rates(0.07, 0.07)),
        CityProfile("深圳", 2_360.0, 27_501.0, Rates(0.08, 0.16), Rates(0.02, 0.05), Rates(0.003, 0.007), 0.0014, Rates(0.05, 0.05)),
        CityProfile("广州", 2_300.0, 27_501.0, Rates(0.08, 0.16), Rates(0.02, 0.055), Rates(0.002, 0.0032), 0.002, Rates(0.05, 0.05)),
        CityProfile("杭州", 4_462.0, 24_930.0, Rates(0.08, 0.16), Rates(0.02, 0.095), Rates(0.005, 0.005), 0.002, Rates(0.12, 0.12))
    )

    fun calculate(salary: Double, profile: CityProfile, fundRate: Double): Result {
        /**
         * A negative salary first becomes 0 and then rises to baseLower. In the first profile, a
         * salary of 50,000 uses base 35,283, and 3,000 uses 6,821.
         */
        val base = salary.coerceAtLeast(0.0).coerceIn(profile.baseLower, profile.baseUpper)
        /**
         * The fund rate is held to 0–12% and applied equally to employee and employer.
         */
        val fund = fundRate.coerceIn(0.0, 0.12)
        fun item(name: String, r: Rates) = Item(name, Money.round(base * r.personal), Money.round(base * r.employer))
        val items = listOf(
            item("养老保险", profile.pension),
            item("医疗保险", profile.medical),
            item("失业保险", profile.unemployment),
            item("工伤保险", Rates(0.0, profile.injuryEmployer)),
            item("住房公积金", Rates(fund, fund))
        )
        /**
         * Worked example, first profile, salary 10,000, fund rate 0.12: personal = 800 + 200 + 50
         * + 0 + 1,200 = 2,250.
         */
        val personal = Money.round(items.sumOf { it.personalAmount })
        val employer = Money.round(items.sumOf { it.employerAmount })
        /**
         * The grand total is rounded again after adding the already rounded sides.
         */
        return Result(base, personal, employer, Money.round(personal + employer), items)
    }
}
