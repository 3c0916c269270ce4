package com.solnotro.salarycalc.util

import android.content.Context
import com.tencent.mmkv.MMKV

/** The app's key-value store, on MMKV's default instance; init runs once in the Application. */
object MMKVStore {
    private val kv: MMKV get() = MMKV.defaultMMKV()

    fun init(context: Context) {
        MMKV.initialize(context)
    }

    fun getString(key: String, default: String): String = kv.decodeString(key, default) ?: default

    fun putString(key: String, value: String) {
        kv.encode(key, value)
    }

    fun remove(key: String) {
        kv.removeValueForKey(key)
    }
}
