/*
 * Holds the one shared HTTP service. initClient must run before its first request.
 */
package com.torrotia.net

object HttpServiceHolder {
    val service : HttpService = OkHttpRequester()
}
