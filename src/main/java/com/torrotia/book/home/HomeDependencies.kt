package com.torrotia.book.home

import com.torrotia.book.base.api.ResultStatus
import com.torrotia.core.error.ApiError

/**
 * Both fields are nullable, so either result may be absent.
 */
class HomeDependencies(
    val configs : ResultStatus?,
    val user : ApiError?
)
