package com.torrotia.book.base.api

enum class ResultStatus {
    LOADING, SUCCESS, ERROR
}
