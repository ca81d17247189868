package com.mc.powersave.elephant.util

import android.content.Context
import android.content.SharedPreferences
import com.mc.powersave.elephant.app.DXMyApplication

/**
 * SharedPreferences wrapper, one instance per file name. getInstance() and getDefault() are the
 * same default file.
 */
class SpUtils private constructor(private val name: String) {

    // Looked up on each call so the current application context is always used.
    private val sp: SharedPreferences
        get() = DXMyApplication.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getLong(key: String, def: Long = 0L): Long = sp.getLong(key, def)

    fun getInt(key: String, def: Int = 0): Int = sp.getInt(key, def)

    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    fun putLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    companion object {
        private const val DEFAULT_NAME = "sp_default"
        private val instances = HashMap<String, SpUtils>()

        @JvmStatic
        fun getInstance(): SpUtils = getInstance(DEFAULT_NAME)

        @JvmStatic
        @Synchronized
        fun getInstance(name: String): SpUtils = instances.getOrPut(name) { SpUtils(name) }

        @JvmStatic
        fun getDefault(): SpUtils = getInstance()
    }
}
