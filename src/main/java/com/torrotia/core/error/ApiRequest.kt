/*
 * Describes one outgoing call. isFormEncoded decides whether params go into the query or a form
 * body, and a cacheMaxAge of -1 means network only.
 */
package com.torrotia.core.error

class ApiRequest(
        val apiRequestId: RequestId,
        val isFormEncoded: Boolean) : Message() {

    var url: String? = null
    val params = mutableMapOf<String, String>()
    var method = HttpMethod.GET
    var cacheMaxAge: Int = -1


    fun addParam(key: String, value: String) {
        params[key] = value
    }
}
