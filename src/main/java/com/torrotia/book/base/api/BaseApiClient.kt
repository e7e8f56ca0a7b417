package com.torrotia.book.base.api

import com.google.gson.Gson
import com.torrotia.book.base.BaseResponse
import com.torrotia.core.error.ApiError
import com.torrotia.core.error.ApiRequest
import com.torrotia.net.HttpServiceHolder

/**
 * Sends requests through the shared HttpService and hands back the body, or the body parsed into
 * a response class. A response that is not successful comes back as an error with its data.
 */
abstract class BaseApiClient {

    lateinit var gson: Gson

    /** Cancels the request of this type still in flight, if any. */
    fun dispatch(type: RequestType) = HttpServiceHolder.service.cancelRequest(type)

    fun request(request: ApiRequest, onCompleted: (body: String, error: ApiError?) -> Unit) {
        HttpServiceHolder.service.sendRequest(request) { response, error ->
            val body = response?.body?.let { String(it, Charsets.UTF_8) } ?: ""
            when {
                error != null -> onCompleted(body, error)
                response!!.code !in 200..299 -> onCompleted(body, ApiError(response.message, response.code.toString()))
                else -> onCompleted(body, null)
            }
        }
    }

    fun <T> requestAs(tClass: Class<T>, asrRequest: ApiRequest, onCompleted: (Resource<T>) -> Unit) {
        request(asrRequest) { body, error ->
            if (error != null) {
                onCompleted(Resource.error(error))
                return@request
            }
            val data = try {
                gson.fromJson(body, tClass)
            } catch (t: Throwable) {
                onCompleted(Resource.error(ApiError.fromException(t)))
                return@request
            }
            if (data is BaseResponse && !data.isSuccess()) {
                onCompleted(Resource.error(ApiError(data.errorMessage, data.errorCode), data))
            } else {
                onCompleted(Resource.success(data))
            }
        }
    }

    fun <T> request(tClass: Class<T>, asrRequest: ApiRequest, onCompleted: (Resource<T>) -> Unit) =
            requestAs(tClass, asrRequest, onCompleted)
}
