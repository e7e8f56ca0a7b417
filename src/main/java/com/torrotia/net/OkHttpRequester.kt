/*
 * Sends ApiRequests through OkHttp. sendRequest builds a call, stores it by request id so
 * cancelRequest can reach it, and enqueues it; the callbacks turn the result into an ApiResponse
 * or an ApiError and remove the id. For enqueued calls, completion runs on OkHttp worker threads.
 * If building the call fails, completion runs on the caller's thread instead.
 */
package com.torrotia.net

import com.torrotia.core.error.ApiError
import com.torrotia.core.error.ApiRequest
import com.torrotia.core.error.ApiResponse
import com.torrotia.core.error.HttpMethod
import com.torrotia.core.error.RequestId
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The okHttp network implementation.
 */
class OkHttpRequester : HttpService {
    /**
     * sendRequest reads this inside its try block, so sending before initClient ends in completion
     * with code 99999.
     */
    private lateinit var okHttpClient: OkHttpClient
    private val jsonMediaType = MediaType.parse("application/json; charset=utf-8")

    // Calls in flight, by request id. Written by the callers' threads and OkHttp's worker threads.
    private val pendingCalls = ConcurrentHashMap<RequestId, Call>()

    override fun initClient(debug: Boolean) {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = if (debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        this.okHttpClient = OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .addInterceptor(loggingInterceptor)
                .build()
    }

    override fun sendRequest(request: ApiRequest, completion: (ApiResponse?, ApiError?) -> Unit) {
        try {
            // A null or unparseable url makes HttpUrl.parse return null, so the !! throws and the
            // catch reports code 99999.
            var urlBuilder: HttpUrl.Builder = HttpUrl.parse(request.url ?: "")!!.newBuilder()
            val requestBuilderExternal = Request.Builder()

            // Params go into the query only for non-form requests. addQueryParameter
            // percent-encodes them, so a value of a b becomes a%20b.
            if (!request.isFormEncoded) {
                for ((key, value) in request.params) {
                    urlBuilder = urlBuilder.addQueryParameter(key, value)
                }
            }

            val url = urlBuilder.build()
            requestBuilderExternal.url(url)

            // Form requests become a POST with the params as a form body. A later post, put or
            // delete call replaces this, because the last such call sets the method.
            if (request.isFormEncoded) {
                val builder = FormBody.Builder()
                for ((key, value) in request.params) {
                    builder.add(key, value)
                }
                requestBuilderExternal.post(builder.build())
            }

            for ((key, value) in request.headers) {
                requestBuilderExternal.addHeader(key, value)
            }

            val body = request.body
            // The body bytes are decoded as UTF-8 and sent as JSON. With a null body nothing is
            // set here, so the method stays as set earlier, which is GET by default.
            if (request.method == HttpMethod.POST && body != null) {
                val apiBody = RequestBody.create(jsonMediaType, String(body, Charsets.UTF_8))
                requestBuilderExternal.post(apiBody)
            }
            if (request.method == HttpMethod.PUT && body != null) {
                val apiBody = RequestBody.create(jsonMediaType, String(body, Charsets.UTF_8))
                requestBuilderExternal.put(apiBody)
            }
            if (request.method == HttpMethod.DELETE) {
                requestBuilderExternal.delete()
            }

            // A value of -1 sends FORCE_NETWORK. Any other value ends with a max-age control,
            // because cacheControl replaces the header each time; for example, 60 gives
            // max-age=60. A negative value other than -1 makes maxAge throw, which ends in code
            // 99999.
            val cacheMaxAge = request.cacheMaxAge
            if (cacheMaxAge != -1) {
                requestBuilderExternal.cacheControl(CacheControl.FORCE_CACHE)
                val cacheControl = CacheControl.Builder()
                        .maxAge(cacheMaxAge, TimeUnit.SECONDS)
                        .build()

                requestBuilderExternal.cacheControl(cacheControl)
            } else {
                requestBuilderExternal.cacheControl(CacheControl.FORCE_NETWORK)
            }

            val call = okHttpClient.newCall(requestBuilderExternal.build())
            // Stored before enqueue so that a cancel can reach the call at once. A second request
            // with an equal id replaces the entry, and the first one to finish removes it.
            pendingCalls[request.apiRequestId] = call
            call.enqueue(object : Callback {
                // Cancelled calls also land here and get NETWORK_ERROR_CODE. Timeouts get 900.
                override fun onFailure(call: Call, e: IOException) {
                    val error = ApiError()
                    if (e is SocketTimeoutException) {
                        error.errorCode = "900"
                    } else {
                        error.errorCode = "NETWORK_ERROR_CODE"
                    }
                    error.throwable = e
                    pendingCalls.remove(request.apiRequestId)
                    completion(null, error)
                }

                // Every HTTP status, including 4xx and 5xx, arrives here as a response carrying
                // its code, not as an error.
                override fun onResponse(call: Call, response: Response) {
                    // A body that cannot be read, e.g. when the connection drops, fails as above.
                    val apiResponse = try { buildResponse(response) } catch (e: IOException) { return onFailure(call, e) }
                    pendingCalls.remove(request.apiRequestId)
                    completion(apiResponse, null)

                }
            })

        } catch (e: Throwable) {
            e.printStackTrace()
            val error = ApiError()
            error.errorCode = "99999"
            error.throwable = e
            pendingCalls.remove(request.apiRequestId)
            completion(null, error)
        }
    }

    /**
     * An IOException while reading the body is passed on to the caller.
     */
    private fun buildResponse(okHttpResponse: Response): ApiResponse {
        val apiResponse = ApiResponse()
        try {
            val headers = okHttpResponse.headers()
            for (headerName in headers.names()) {
                // Headers.get returns the last value for a name, so a header sent several times
                // keeps only that value.
                val value = headers.get(headerName) ?: ""
                apiResponse.addHeader(headerName, value)
            }

            apiResponse.url = okHttpResponse.request().url().toString()
            apiResponse.code = okHttpResponse.code()
            apiResponse.body = okHttpResponse.body()?.bytes()

        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }

        return apiResponse
    }

    /**
     * An unknown or finished id does nothing. The entry is removed by the callback, not here.
     */
    override fun cancelRequest(requestID: RequestId) {
        pendingCalls[requestID]?.cancel()
    }
}
