// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar.PersistentCookieJar): no registry serves it.
// Session cookies live in the cache only; cookies with an expiry are also stored by the persistor.
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(
    private val cache: CookieCache,
    private val persistor: CookiePersistor
) : CookieJar {

    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        val now = System.currentTimeMillis()
        // A session or expired cookie replaces, and so removes, a stored one of the same name.
        val (kept, dropped) = cookies.partition { it.persistent && it.expiresAt > now }
        // The library saves every persistent cookie, even expired ones, and deletes none here.
        // This stub saves only unexpired ones and deletes the rest.
        persistor.saveAll(kept)
        persistor.removeAll(dropped)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = ArrayList<Cookie>()
        val matching = ArrayList<Cookie>()
        val it = cache.iterator()
        while (it.hasNext()) {
            val cookie = it.next()
            if (cookie.expiresAt <= now) {
                expired.add(cookie)
                it.remove()
            } else if (cookie.matches(url)) {
                matching.add(cookie)
            }
        }
        if (expired.isNotEmpty()) persistor.removeAll(expired)
        return matching
    }
}
