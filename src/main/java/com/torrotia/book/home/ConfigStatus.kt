/*
 * Pairs a nullable ResultStatus with a nullable ApiError, and either may be absent.
 */
package com.torrotia.book.home

import com.torrotia.book.base.api.ResultStatus
import com.torrotia.core.error.ApiError

class ConfigStatus(
    val status : ResultStatus?,
    val error : ApiError?
)
