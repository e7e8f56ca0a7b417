/*
 * Gson model for one API endpoint entry: its id, name, key settings, version, base URL and a map
 * of named resources. Value equality covers all seven fields, including the two private ones.
 * hashCode folds the same fields in the same order, so two instances with equal fields hash alike.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

class ApiEndpoint {

    @SerializedName("id")
    private var endpointId: String? = null

    @SerializedName("name")
    private var endpointName: String? = null

    @SerializedName("is_api_key")
    var apiKeyRequired: Boolean = false

    @SerializedName("api_key")
    var apiKey: String? = null

    @SerializedName("version")
    var apiVersion: String? = null

    @SerializedName("base_url")
    var baseUrl: String? = null

    @SerializedName("api_resources")
    var apiResources: Map<String, String>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiEndpoint) return false

        if (endpointId != other.endpointId) return false
        if (endpointName != other.endpointName) return false
        if (apiKeyRequired != other.apiKeyRequired) return false
        if (apiKey != other.apiKey) return false
        if (apiVersion != other.apiVersion) return false
        if (baseUrl != other.baseUrl) return false
        if (apiResources != other.apiResources) return false

        return true
    }

    /**
     * Each field is combined as 31 * result + fieldHash, with null mapped to 0 and the boolean to
     * 1 or 0. For example, apiKeyRequired true with every other field null gives 1 * 31 * 31 * 31
     * * 31 = 923521.
     */
    override fun hashCode(): Int {
        var result = endpointId?.hashCode() ?: 0
        result = 31 * result + (endpointName?.hashCode() ?: 0)
        result = 31 * result + (if (apiKeyRequired) 1 else 0)
        result = 31 * result + (apiKey?.hashCode() ?: 0)
        result = 31 * result + (apiVersion?.hashCode() ?: 0)
        result = 31 * result + (baseUrl?.hashCode() ?: 0)
        result = 31 * result + (apiResources?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiEndpoint(id=$endpointId, name=$endpointName, isApiKey=$apiKeyRequired, apiKey=$apiKey, apiVersion=$apiVersion, baseURL=$baseUrl, apiURLs=$apiResources)"
    }
}
