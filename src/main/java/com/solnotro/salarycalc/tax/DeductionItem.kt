/*
 * Lists the seven special deduction items, each carrying a fixed order value from 1 to 7 that
 * matches its declaration position.
 */
package com.solnotro.salarycalc.tax

enum class DeductionItem(val order: Int) {
    INFANT_CARE(1),         // 1. 婴幼儿照护
    CHILD_EDUCATION(2),     // 2. 子女教育
    CONTINUING_EDUCATION(3),// 3. 继续教育
    SERIOUS_ILLNESS(4),     // 4. 大病医疗
    HOUSING_LOAN_INTEREST(5),// 5. 住房贷款利息
    HOUSING_RENT(6),        // 6. 住房租金
    ELDERLY_SUPPORT(7),     // 7. 赡养老人
}
