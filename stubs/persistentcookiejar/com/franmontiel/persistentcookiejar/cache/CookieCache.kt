// Stand-in for PersistentCookieJar's CookieCache (com.franmontiel.persistentcookiejar): no registry serves it.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/** The in-memory cookies; iterating may remove. */
interface CookieCache : MutableIterable<Cookie> {
    /** Adds the cookies, replacing any with the same name, domain and path. */
    fun addAll(cookies: Collection<Cookie>)
}
