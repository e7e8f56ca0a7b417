package com.torrotia.book.base.api

import com.torrotia.core.error.ApiError

/**
 * A result on its way to the screen: loading, success with its data, or an error (which may carry
 * the data of a response that was not successful).
 */
class Resource<T>(val status: ResultStatus, val data: T?, val error: ApiError?) {

    companion object factory {
        fun <T> loading(data: T? = null): Resource<T> = Resource(ResultStatus.LOADING, data, null)

        fun <T> success(data: T?): Resource<T> = Resource(ResultStatus.SUCCESS, data, null)

        fun <T> error(error: ApiError?, data: T? = null): Resource<T> = Resource(ResultStatus.ERROR, data, error)
    }
}
