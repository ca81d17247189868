// Stand-in for PersistentCookieJar's CookiePersistor (com.franmontiel.persistentcookiejar): no registry serves it.
package com.franmontiel.persistentcookiejar.persistence

import okhttp3.Cookie

/** Stored cookies that outlive the process. */
interface CookiePersistor {
    fun loadAll(): List<Cookie>

    /** Stores the cookies, replacing any with the same name, domain and path. */
    fun saveAll(cookies: Collection<Cookie>)

    /**
     * Unlike the library's interface, no clear() is declared.
     */
    fun removeAll(cookies: Collection<Cookie>)
}
