package com.torrotia.core.error

/**
 * The possible HTTP methods.
 */
enum class HttpMethod {
    /**
     * GET is the request default and sends no body.
     */
    GET, PUT, POST, DELETE
}
