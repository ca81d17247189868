/*
 * Copies a request into a builder and adds each map entry as a header, with the value's toString
 * as its text; a null request yields null.
 */
package com.mc.powersave.elephant.apix;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class DXRequestHederHelper {

    public static Request.Builder getCommonHeaders(Request request, Map<String, Object> headerMap) {
        if(request == null) {
            return null;
        }

        Request.Builder newBuilder = request.newBuilder();
        if (headerMap != null && headerMap.size() > 0) {
            Iterator<String> it = headerMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // addHeader appends, so a header name the request already has keeps its old value
                // beside the new one; a null map value throws NullPointerException.
                newBuilder.addHeader(key, Objects.requireNonNull(headerMap.get(key)).toString());
            }
        }

        // This runs after all map entries are added, passing the request's own method and
        // body.
        newBuilder.method(request.method(), request.body());

        return newBuilder;
    }
}
