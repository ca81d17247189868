package com.mc.powersave.elephant.apix;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import okhttp3.interface_;

public class DXRequestHederHelper {

    /**
     * Returns null for a null request. Every map value must be non-null, or requireNonNull throws
     * NullPointerException; values are sent as their toString().
     */
    public static interface_.abstract__2 getCommonHeders(interface_ request, Map<String, Object> hederMap) {
        if(request == null) {
            return null;
        }

        interface_.abstract__2 newBuilder = request.assert__5();
        if (hederMap != null && hederMap.size() > 0) {
            Iterator<String> it = hederMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                newBuilder.abstract__7(key, Objects.requireNonNull(hederMap.get(key)).toString());
            }
        }

        // This runs after all map entries are added, passing the request's own byte__3 and
        // catch__3.
        newBuilder.abstract__12(request.byte__3(), request.catch__3());

        return newBuilder;
    }
}
