package com.mc.powersave.elephant.apix

const val NEW_URL = 2

const val IS_DEBUG = false

const val debugUrl = "https://t-app-api.service.example/"
const val newUrl = "https://app-api.service.example/"


/**
 * Only NEW_URL yields a host; debugUrl is never returned from here.
 */
fun getHost(type: Int): String {
    // Left uninitialized for unknown types, so reading it throws
    lateinit var host: String
    if (type == NEW_URL) {
        host = newUrl
    }
    return host
}
