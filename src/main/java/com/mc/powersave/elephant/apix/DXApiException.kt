/*
 * Carries a server error code, and its message replaces Throwable's own text.
 */
package com.mc.powersave.elephant.apix

class DXApiException(var code: Int, override var message: String) : RuntimeException() {
}
