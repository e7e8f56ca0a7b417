package com.torrotia.net

import com.torrotia.core.error.ApiError
import com.torrotia.core.error.ApiRequest
import com.torrotia.core.error.ApiResponse
import com.torrotia.core.error.RequestId

/**
 * Sends http(s) requests and cancels them.
 */
interface HttpService {

    /**
     * Builds the client; [debug] turns on logging of request and response bodies.
     */
    fun initClient(debug: Boolean)

    /**
     * Sends [request] and calls [completion] with either the response or the error.
     */
    fun sendRequest(request: ApiRequest,
                    completion: (response: ApiResponse?, error: ApiError?) -> Unit)

    /**
     * Cancels the pending request with [requestID], if there is one.
     */
    fun cancelRequest(requestID: RequestId)
}
