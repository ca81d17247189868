/*
 * Adds the headers from headMap to each request it intercepts. It then reads the whole response
 * body as a string and attaches a new body with the same text, because the original body stream
 * can be read only once.
 */
package com.mc.powersave.elephant.apix

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class DXHttpCommonInterceptor(private val headMap: Map<String, Any>) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = DXRequestHederHelper.getCommonHeaders(chain.request(), headMap)

        val response = chain.proceed(builder.build())

        // A missing body becomes an empty string. The rebuilt body carries no media type.
        var responseStr = if (response != null && response.body != null) {
            val bodyStr = response.body!!.string()
            // Only checks that the body parses as JSON; a failure is printed, not thrown
            try {
                JSONObject(bodyStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            bodyStr
        } else {
            ""
        }

        return response.newBuilder().body(ResponseBody.create(null, responseStr)).build()


    }

    companion object {

       private val TAG = "okhttp"
    }
}
