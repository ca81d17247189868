/*
 * Shares one cookie jar that caches cookies in memory and persists them to SharedPreferences.
 */
package com.mc.powersave.elephant.util

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.mc.powersave.elephant.app.DXMyApplication

object CookieJarHolder {
    /**
     * This is built when the object is first accessed, so DXMyApplication.CONTEXT must be set
     * before then.
     */
    private val persistor = SharedPrefsCookiePersistor(DXMyApplication.CONTEXT)
    val cookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
