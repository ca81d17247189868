/*
 * Supplies DXApiService for the given host type and adds CookieJarHolder's cookie jar to the
 * OkHttp builder. The service is created lazily on first access.
 */
package com.mc.powersave.elephant.apix

import com.mc.powersave.elephant.util.CookieJarHolder
import okhttp3.OkHttpClient

class DXRetrofitClient(hostType : Int) : DXBaseRetrofitClient() {

    protected override fun handleBuilder(builder: OkHttpClient.Builder) {

        builder.cookieJar(CookieJarHolder.cookieJar)
    }

    val service: DXApiService by lazy {
        getService(
            DXApiService::class.java,hostType
        )
    }
}
