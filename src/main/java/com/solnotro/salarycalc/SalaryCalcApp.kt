/*
 * Initialises MMKVStore at process start, before any activity reads it.
 */
package com.solnotro.salarycalc

import android.app.Application
import com.solnotro.salarycalc.util.MMKVStore

class SalaryCalcApp : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKVStore.init(this)
    }
}
