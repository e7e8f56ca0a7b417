/*
 * Holds the headers and raw body shared by requests and responses. Each header name keeps one
 * value.
 */
package com.torrotia.core.error

open class Message {
    private val timestamp: Long = System.currentTimeMillis()
    val headers = mutableMapOf<String, String>()

    var body: ByteArray? = null

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }
}
