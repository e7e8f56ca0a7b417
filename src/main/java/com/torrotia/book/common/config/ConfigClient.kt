/*
 * Builds and sends the signed POST that fetches the remote config, then hands the parsed
 * ConfigResponse resource to the caller. The timestamp and request id are generated once and
 * reused for the signature, the headers and any error log, so all three describe the same request.
 */
package com.torrotia.book.common.config

import com.torrotia.book.base.api.BaseApiClient
import com.torrotia.book.base.api.Environment
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.Resource
import com.torrotia.book.utils.RequestSigner
import com.torrotia.core.error.HttpMethod
import com.crashlytics.android.Crashlytics
import org.json.JSONObject
import javax.inject.Inject

class ConfigClient @Inject constructor(
        private val securingConfigAPI: RequestSigner
) : BaseApiClient() {

    fun fetchConfig(configSource: Environment, onCompleted: (Resource<ConfigResponse>) -> Unit) {

        // The request is signed over the timestamp and a fresh request id, both sent as headers
        val timestamp = securingConfigAPI.getTimestamp()
        val id = securingConfigAPI.generateRandomId()
        val signature = securingConfigAPI.signRequest(timestamp, id)
        val baseRequest = RequestFactory.createConfigRequest(configSource)
        // The body is JSON text encoded as bytes, carrying the signature and the environment's
        // apiKey.
        val requestBody = JSONObject().apply {
            put("signature", signature)
            put("apiKey", configSource.apiKey)
        }.toString().toByteArray()
        baseRequest.body = requestBody
        baseRequest.addHeader("request-id", id)
        baseRequest.addHeader("timestamp", timestamp.toString())
        baseRequest.method = HttpMethod.POST

        // On error, a non-fatal exception holding the signing inputs is logged to Crashlytics. The
        // resource, whether success or error, is always passed on to onCompleted.
        requestAs(ConfigResponse::class.java, baseRequest) { resource: Resource<ConfigResponse> ->
            resource.error?.let { errorInfo ->
                Crashlytics.logException(IllegalArgumentException("Timestamp: $timestamp ,RequestId: $id ,Signature: $signature, ErrorInfo: $errorInfo"))
            }
            onCompleted(resource)
        }
    }
}
