/*
 * Wraps a server reply. apiData throws DXApiException unless code is 200, and on success it can
 * still return null data.
 */
package com.mc.powersave.elephant.apix

data class DXApiResult<T>(
    val code: Int,
    val message: String,
    val data: T?
) {
    @Throws(DXApiException::class)
    fun apiData(): T? {
        if (code != 200) {
            throw DXApiException(code, message)
        }
        return data
    }
}
