/*
 * Unit tests for the tax and finance calculators, run without Android views. They cover cumulative
 * salary withholding and its reverse, per-payment income types, flat-rate and business income, the
 * bonus comparison and the annual settlement. They also cover retirement delay, social insurance
 * bases, special deductions, deposits, loan prepayment, personal pension and money formatting.
 * Expected values are worked out by hand from brackets and quick deductions, and most comparisons
 * allow no tolerance at all.
 */
package com.solnotro.salarycalc.tax

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TaxRulesTest {

    @Test
    fun cumulativeWithholdingUsesBracketOfTheCumulativeTaxable() {
        // Three months of 20,000 less 5,000, 2,000 and 1,000 a month: exactly 36,000, still 3%.
        val three = ComprehensiveIncomeCalculator.cumulativeWithholding(SalaryInput(20000.0, 3, 2000.0, 1000.0))
        // 3 × (20,000 − 5,000 − 2,000 − 1,000) = 36,000, and 36,000 × 3% = 1,080.
        assertEquals(36000.0, three.taxableCumulative, 0.0)
        assertEquals(1080.0, three.annualPaidTax, 0.0)
        assertEquals(0.03, three.bracket.rate, 0.0)
        // A fourth month passes into 10%: 48,000 × 10% − 2,520 = 2,280.
        val four = ComprehensiveIncomeCalculator.cumulativeWithholding(SalaryInput(20000.0, 4, 2000.0, 1000.0))
        // 4 × 12,000 = 48,000 cumulative taxable.
        assertEquals(2280.0, four.annualPaidTax, 0.0)
        assertEquals(0.10, four.bracket.rate, 0.0)
        // Income under the threshold owes nothing, and months are held to 1..12.
        assertEquals(0.0, ComprehensiveIncomeCalculator.cumulativeWithholding(SalaryInput(4000.0, 20, 0.0, 0.0)).annualPaidTax, 0.0)
    }

    @Test
    fun reverseSalaryFindsTheGrossForANetTarget() {
        // The gross found here is fed back forward; the net may miss 15,000 by up to two cents.
        val gross = ComprehensiveIncomeCalculator.reverseFromNetSalary(15000.0, 12, 2000.0, 1000.0)
        val net = ComprehensiveIncomeCalculator.cumulativeWithholding(SalaryInput(gross, 12, 2000.0, 1000.0)).netIncome
        assertEquals(15000.0, net, 0.02)
    }

    @Test
    fun withholdingIncomeDeductsAndScalesByType() {
        // At 4,000 or less a flat 800 is deducted: 3,200 × 20% = 640.
        val at4000 = WithholdingIncomeCalculator.calculate(WithholdingIncomeType.ROYALTY, 4000.0)
        assertEquals(800.0, at4000.expenseDeducted, 0.0)
        assertEquals(640.0, at4000.tax, 0.0)
        val above = WithholdingIncomeCalculator.calculate(WithholdingIncomeType.ROYALTY, 5000.0)
        // Above 4,000 the deduction is 20%: 5,000 × 20% = 1,000.
        assertEquals(1000.0, above.expenseDeducted, 0.0)
        // Manuscripts: 8,000 after expenses counts at 70%, 5,600 at 20%; 56% joins annual income.
        val manuscript = WithholdingIncomeCalculator.calculate(WithholdingIncomeType.MANUSCRIPT, 10000.0)
        assertEquals(5600.0, manuscript.taxableIncome, 0.0)
        assertEquals(1120.0, manuscript.tax, 0.0)
        assertEquals(5600.0, manuscript.annualIncluded, 0.0)
        // Labour between 20,000 and 50,000 taxable is 30% less 2,000.
        val labor = WithholdingIncomeCalculator.calculate(WithholdingIncomeType.LABOR, 30000.0)
        // 30,000 less 20% leaves 24,000 taxable.
        assertEquals(24000.0 * 0.3 - 2000.0, labor.tax, 0.001)
        // 500 is below the 800 deduction, so nothing is taxable.
        assertEquals(0.0, WithholdingIncomeCalculator.calculate(WithholdingIncomeType.LABOR, 500.0).tax, 0.0)
    }

    @Test
    fun flatAndBusinessIncome() {
        // A flat 20% of 10,000.
        assertEquals(2000.0, FlatRateIncomeCalculator.incidentalIncome(10000.0).tax, 0.0)
        // A negative amount gives no tax rather than a negative one.
        assertEquals(0.0, FlatRateIncomeCalculator.dividendIncome(-5.0).tax, 0.0)
        // 200,000 of business profit: 20% less 10,500.
        assertEquals(29500.0, BusinessIncomeCalculator.calculate(300000.0, 100000.0).tax, 0.0)
        // Cost above income leaves nothing taxable.
        assertEquals(0.0, BusinessIncomeCalculator.calculate(1000.0, 5000.0).tax, 0.0)
    }

    @Test
    fun bonusRecommendationFollowsTheCheaperWay() {
        // With no bonus the standalone tax is zero and STANDALONE is recommended.
        val none = ComprehensiveIncomeCalculator.compareAnnualBonus(BonusInput(0.0, 120000.0))
        assertEquals(0.0, none.standaloneTax, 0.0)
        assertEquals(MergeChoice.STANDALONE, none.recommended)
        // 30,000 standalone at 3% is 900, while merged it stays under the 60,000 threshold and
        // costs nothing, so MERGED wins.
        val low = ComprehensiveIncomeCalculator.compareAnnualBonus(BonusInput(30000.0, 0.0))
        assertEquals(900.0, low.standaloneTax, 0.0)
        assertEquals(0.0, low.mergedTax, 0.0)
        assertEquals(MergeChoice.MERGED, low.recommended)
    }

    @Test
    fun settlementDeductsAndCountsLaborAtEightyPercent() {
        val r = ComprehensiveIncomeCalculator.annualSettlement(
            SettlementInput(100000.0, 10000.0, 0.0, 0.0, 12000.0, 24000.0, 0.0, 0.0, 1000.0)
        )
        // 100,000 of salary plus 80% of the 10,000 of labour income is 108,000.
        assertEquals(108000.0, r.totalIncome, 0.0)
        // 60,000 + 12,000 + 24,000 = 96,000.
        assertEquals(96000.0, r.deductions, 0.0)
        // 108,000 − 96,000 = 12,000 at 3% is 360, and 1,000 already paid less 360 leaves 640 to
        // refund.
        assertEquals(360.0, r.taxPayable, 0.0)
        assertEquals(640.0, r.refund, 0.0)
        assertEquals(0.0, r.additionalTax, 0.0)
    }

    @Test
    fun retirementDelayStepsAndCap() {
        // Born in January 1966, with a base retirement at 60 in January 2026, a 3-month delay
        // moves it to April.
        val male = RetirementAgeCalculator.calculate(1966, 1, WorkerCategory.MALE_SIXTY)
        assertEquals(3, male.delayMonths)
        assertEquals(2026 to 4, male.newYear to male.newMonth)
        assertFalse(male.capped)
        // The 1980 cohort reaches the 36-month cap: January 2040 moves to January 2043.
        val capped = RetirementAgeCalculator.calculate(1980, 1, WorkerCategory.MALE_SIXTY)
        assertEquals(36, capped.delayMonths)
        assertEquals(2043 to 1, capped.newYear to capped.newMonth)
        assertTrue(capped.capped)
        // The female-fifty category born in mid-1990 gets a delay of 60 months.
        assertEquals(60, RetirementAgeCalculator.calculate(1990, 6, WorkerCategory.FEMALE_FIFTY).delayMonths)
        // The 1960 cohort has no delay.
        assertEquals(0, RetirementAgeCalculator.calculate(1960, 1, WorkerCategory.MALE_SIXTY).delayMonths)
    }

    @Test
    fun socialInsuranceHoldsBaseWithinCityLimits() {
        val beijing = SocialInsuranceCalculator.PROFILES.first()
        // A high salary is held to the profile's upper base; a low one is lifted to its lower
        // base.
        assertEquals(beijing.baseUpper, SocialInsuranceCalculator.calculate(100000.0, beijing, 0.12).base, 0.0)
        val low = SocialInsuranceCalculator.calculate(3000.0, beijing, 0.12)
        assertEquals(beijing.baseLower, low.base, 0.0)
        // The total is the personal part plus the employer part.
        assertEquals(low.personalTotal + low.employerTotal, low.total, 0.001)
        // The fund rate is capped at 12%.
        assertEquals(
            SocialInsuranceCalculator.calculate(10000.0, beijing, 0.12).personalTotal,
            SocialInsuranceCalculator.calculate(10000.0, beijing, 0.5).personalTotal, 0.0
        )
    }

    @Test
    fun deductionsExcludeRentWithLoanAndCapIllness() {
        // With loan and rent both on, only 1,000 counts and a warning is given.
        val both = DeductionCalculator.calculate(DeductionInput(housingLoanEnabled = true, rentEnabled = true))
        assertEquals(1000.0, both.monthlyTotal, 0.0)
        assertTrue(both.mutualExclusionWarning!!.isNotEmpty())
        // Rent tier 3 gives 800, and rent alone gives no warning.
        val rent = DeductionCalculator.calculate(DeductionInput(rentEnabled = true, rentTier = RentTier.TIER_3))
        assertEquals(800.0, rent.monthlyTotal, 0.0)
        assertNull(rent.mutualExclusionWarning)
        // 15,000 or less gives no illness deduction, and 200,000 is capped at 80,000.
        assertEquals(0.0, DeductionCalculator.seriousIllnessDeduction(15000.0), 0.0)
        assertEquals(80000.0, DeductionCalculator.seriousIllnessDeduction(200000.0), 0.0)
        // When the payer is not the only child, a shared amount of 2,500 is expected to count as
        // 1,500.
        assertEquals(1500.0, DeductionCalculator.calculate(
            DeductionInput(elderlyEnabled = true, elderlySoleChild = false, elderlySharedMonthly = 2500.0)
        ).monthlyTotal, 0.0)
        // Academic study is 400 a month for the months studied within the year, so never above 400.
        assertEquals(400.0, DeductionCalculator.calculate(
            DeductionInput(continuingEduType = ContinuingEduType.ACADEMIC, continuingEduMonths = 24)
        ).monthlyTotal, 0.0)
    }

    @Test
    fun depositSimpleAndCompound() {
        // 100,000 × 2.6% for 12 months is 2,600 of interest; the rate is returned as a fraction.
        val simple = DepositCalculator.calculate(DepositInput(100000.0, 2.6, 12, false))
        assertEquals(102600.0, simple.totalAmount, 0.0)
        assertEquals(0.026, simple.effectiveRate, 1e-9)
        val compound = DepositCalculator.calculate(DepositInput(100000.0, 2.6, 12, true))
        // Compounding over the same term is expected to earn more than simple interest.
        assertTrue(compound.interest > simple.interest)
        // Terms are held to 60 months.
        assertEquals(113000.0, DepositCalculator.calculate(DepositInput(100000.0, 2.6, 120, false)).totalAmount, 0.0)
    }

    @Test
    fun prepaymentShortenTermSavesMoreInterest() {
        // A 1,000,000 loan at 3.5% over 30 years with equal payments, and 200,000 prepaid after 12
        // months.
        val r = PrepaymentCalculator.calculate(
            PrepaymentInput(1_000_000.0, 3.5, 30, RepaymentMethod.EQUAL_PAYMENT, 200_000.0, 12)
        )
        assertTrue(r.shortenTerm.savedInterest > r.reducePayment.savedInterest)
        assertTrue(r.reducePayment.monthlyPayment < r.originalMonthlyPayment)
        // Shortening the term keeps the original payment; reducing the payment keeps the term.
        assertEquals(r.originalMonthlyPayment, r.shortenTerm.monthlyPayment, 0.0)
        assertEquals(200_000.0, r.shortenTerm.appliedPrepay, 0.0)
    }

    @Test
    fun personalPensionCapsContribution() {
        // A 20,000 contribution is capped at 12,000, and 12,000 × 10% saves 1,200. Ten years at no
        // return gives 120,000, and 3% of that is 3,600 of tax on withdrawal.
        val r = PersonalPensionCalculator.calculate(PersonalPensionInput(20000.0, 10, 0.0, 0.1))
        assertEquals(12000.0, r.deductiblePerYear, 0.0)
        assertEquals(1200.0, r.annualTaxSaved, 0.0)
        assertEquals(120000.0, r.accountBalance, 0.0)
        assertEquals(3600.0, r.withdrawalTax, 0.0)
    }

    @Test
    fun moneyRoundsHalfUpAndFormats() {
        // Half up sends 0.125 to 0.13; half-even rounding would give 0.12.
        assertEquals(0.13, Money.round(0.125), 0.0)
        // Thousands separators and two decimals, with the extra digit rounded away.
        assertEquals("1,234,567.89", Money.format(1234567.891))
        // The amount is written in Chinese capital numerals, down to jiao and fen.
        assertEquals("壹拾贰万叁仟肆佰伍拾陆元柒角捌分", ChineseAmountConverter.convert(123456.78))
    }
}
