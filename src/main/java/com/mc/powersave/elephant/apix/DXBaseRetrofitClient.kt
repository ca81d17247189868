package com.mc.powersave.elephant.apix

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class DXBaseRetrofitClient {

    companion object {
        private const val TIME_OUT = 15L
    }

    /**
     * Every request runs through DXHttpCommonInterceptor; subclasses add their own settings in
     * handleBuilder.
     */
    private val client: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
                .addInterceptor(DXHttpCommonInterceptor(HashMap()))
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            handleBuilder(builder)
            return builder.build()
        }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * The system property elephant.api.base, when set, replaces the host of every type.
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty("elephant.api.base") ?: getHost(hostType))
            .build().create(serviceClass)
    }
}
