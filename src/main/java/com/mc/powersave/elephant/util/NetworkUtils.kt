/*
 * Runs a suspending API call and turns any thrown Exception into ResultData.Error.
 */
package com.mc.powersave.elephant.util

import com.mc.powersave.elephant.model.ResultData

suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        ResultData.Error(e)
    }
}
