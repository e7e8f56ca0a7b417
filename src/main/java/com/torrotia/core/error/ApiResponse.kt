/*
 * Holds the result of a call. code stays 0 until buildResponse sets it.
 */
package com.torrotia.core.error

class ApiResponse() : Message() {
    var code = 0
    var message: String? = null
    var url: String? = null
}
