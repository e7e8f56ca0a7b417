package com.torrotia.book.base.api

import com.torrotia.book.base.common.SessionState
import com.torrotia.core.error.ApiRequest

/**
 * Builds the app's requests: the config request goes to the backend setting; every other request
 * goes to the endpoint that the loaded config names for its type, as a form post.
 */
object RequestFactory {

    val instance get() = this

    fun createConfigRequest(environment: Environment): ApiRequest =
            ApiRequest(environment, false).apply { url = AppConstants.backendUrl + "config" }

    fun createRequest(type: RequestType): ApiRequest {
        val request = ApiRequest(type, true)
        val endpoint = SessionState.getConfig()?.configuration?.api?.values
                ?.firstOrNull { it.apiResources?.containsKey(type.name) == true }
        if (endpoint != null) {
            request.url = endpoint.baseUrl + endpoint.apiResources!![type.name]
            if (endpoint.apiKeyRequired) request.addHeader("apiKey", endpoint.apiKey ?: "")
        }
        SessionState.accessToken?.takeIf { it.isNotEmpty() }?.let { request.addHeader("accessToken", it) }
        return request
    }
}
