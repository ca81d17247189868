// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (com.franmontiel.persistentcookiejar):
// no registry serves it. Each cookie is kept in its Set-Cookie form under "domain + path|name".
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Stores Set-Cookie text under domain+path|name keys and re-parses it on load, while the library
 * stores serialized cookies under scheme-prefixed keys.
 */
class SharedPrefsCookiePersistor(context: Context) : CookiePersistor {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    override fun loadAll(): List<Cookie> = prefs.all.mapNotNull { (key, value) ->
        // The key starts with the cookie's domain, which a host-only cookie's Set-Cookie form leaves out.
        val domain = key.substringBefore('/')
        val url = try {
            HttpUrl.Builder().scheme("https").host(domain).build()
        } catch (e: IllegalArgumentException) {
            null
        }
        if (url != null && value is String) Cookie.parse(url, value) else null
    }

    override fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        for (cookie in cookies) editor.putString(key(cookie), cookie.toString())
        editor.apply()
    }

    override fun removeAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        for (cookie in cookies) editor.remove(key(cookie))
        editor.apply()
    }

    private fun key(cookie: Cookie) = "${cookie.domain}${cookie.path}|${cookie.name}"
}
