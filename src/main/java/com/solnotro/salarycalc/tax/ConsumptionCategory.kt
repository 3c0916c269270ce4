/*
 * Lists the consumption tax items, each with its rate and whether the entered price already
 * includes the tax; only LUXURY_COSMETICS is priced tax-included.
 */
package com.solnotro.salarycalc.tax

/**
 * 消费税品目。
 * @param rate 消费税税率
 * @param taxIncluded true=含税价（价税合一从售价中剥离税额）；false=不含税价（外加税额）
 */
enum class ConsumptionCategory(val rate: Double, val taxIncluded: Boolean) {
    LUXURY_COSMETICS(0.15, true),   // 高档化妆品：15%，含税价
    JEWELRY(0.10, false),          // 贵重首饰及珠宝玉石：10%，不含税价
    LUXURY_WATCH(0.20, false),     // 高档手表：20%，不含税价
    YACHT(0.10, false),            // 游艇：10%，不含税价
    LUXURY_CAR(0.10, false),       // 豪华汽车：10%，不含税价
    DISPOSABLE_CHOPSTICKS(0.05, false),  // 一次性木筷：5%，不含税价
    BATTERY_AND_COATING(0.04, false);    // 电池、涂料：4%，不含税价
}
