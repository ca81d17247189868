// Stand-in for MMKV (com.tencent.mmkv.MMKV): the served AAR holds only Android-native code, which cannot
// load on the JVM. Backed by SharedPreferences; only the members the app calls.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    fun decodeString(key: String): String? = prefs.getString(key, null)

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun decodeInt(key: String): Int = prefs.getInt(key, 0)

    fun decodeInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun decodeLong(key: String): Long = prefs.getLong(key, 0L)

    fun decodeLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun decodeBool(key: String): Boolean = prefs.getBoolean(key, false)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    companion object {
        private var context: Context? = null

        /** Returns the root directory, as MMKV does. */
        @JvmStatic
        fun initialize(context: Context): String {
            // Unlike MMKV, which keeps its files under the returned root directory, this stub
            // never creates or uses that path. All values go to the SharedPreferences file
            // mmkv.default.
            this.context = context.applicationContext ?: context
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            val c = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return MMKV(c.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
        }
    }
}
