// Stand-in for PersistentCookieJar's SetCookieCache (com.franmontiel.persistentcookiejar): no registry serves it.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * Cookies keep insertion order here, unlike the library's unordered HashSet.
 */
class SetCookieCache : CookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    override fun addAll(cookies: Collection<Cookie>) {
        for (cookie in cookies) {
            val key = "${cookie.domain}${cookie.path}|${cookie.name}"
            this.cookies.remove(key)
            this.cookies[key] = cookie
        }
    }

    override fun iterator(): MutableIterator<Cookie> = cookies.values.iterator()
}
