package com.mc.powersave.elephant.util

import com.tencent.mmkv.MMKV

/**
 * Key-value store over the default MMKV. A missing key reads as "", 0, 0L or false.
 */
object MmkvUtils {

    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    /**
     * A null value clears the key, which then reads as "".
     */
    @JvmStatic
    fun put(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun put(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun put(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun put(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun getString(key: String): String {
        return mmkv.decodeString(key, "") ?: ""
    }

    @JvmStatic
    fun getInt(key: String): Int {
        return mmkv.decodeInt(key, 0)
    }

    @JvmStatic
    fun getLong(key: String): Long {
        return mmkv.decodeLong(key, 0L)
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return mmkv.decodeBool(key, false)
    }

    @JvmStatic
    fun getBooleanOrFalse(key: String): Boolean {
        return getBoolean(key)
    }
}
