package com.torrotia.book.base.api

import com.torrotia.core.error.RequestId

/**
 * Where the remote config comes from; apiKey goes in the signed config request.
 */
enum class Environment(val apiKey: String) : RequestId {
    PRODUCTION("android-production"),
    STAGING("android-staging")
}
