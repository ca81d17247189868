/*
 * Sealed result wrapper that holds either success with optional data or a failure given as an
 * exception or a plain message.
 */
package com.mc.powersave.elephant.model

sealed class ResultData<out T> {
    data class Success<out T>(val data: T? = null) : ResultData<T>()
    /**
     * Because the type argument is Nothing, covariance lets an error stand in for any
     * ResultData<T>.
     */
    data class Error(val exception: Exception) : ResultData<Nothing>()
    data class ErrorMessage(val message: String) : ResultData<Nothing>()
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
