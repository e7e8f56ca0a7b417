/*
 * Holds an error from an API call: a message, a code, a cause and a server request id, all
 * nullable. Only code in the same module can change the fields. Equality covers all four fields.
 */
package com.torrotia.core.error

class ApiError(
        errorMessage: String? = null,
        errorCode: String? = null,
        throwable: Throwable? = null,
        errorUUID: String? = null) {

    var errorCode: String? = errorCode
        internal set

    var errorMessage: String? = errorMessage
        internal set

    var throwable: Throwable? = throwable
        internal set

    // this id is used to link this request with one on the server.
    var serverRequestId: String? = errorUUID
        internal set

    override fun toString(): String {
        return "ErrorCode: $errorCode, ErrorMessage: $errorMessage , serverRequestID: $serverRequestId"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiError) return false

        if (errorMessage != other.errorMessage) return false
        if (errorCode != other.errorCode) return false
        if (throwable != other.throwable) return false
        if (serverRequestId != other.serverRequestId) return false

        return true
    }

    /**
     * Combines the four fields with a factor of 31 and counts null as 0, matching equals. Example:
     * if only errorCode is set and it hashes to h, the result is h*31*31.
     */
    override fun hashCode(): Int =
            (((((errorMessage?.hashCode() ?: 0) * 31 +
                    (errorCode?.hashCode() ?: 0)) * 31 +
                    (throwable?.hashCode() ?: 0)) * 31 +
                    (serverRequestId?.hashCode() ?: 0)))

    companion object ErrorFactory {
        // A null exception gives a null throwable and a null message. serverRequestId always stays
        // null here.
        fun fromException(exception: Throwable?): ApiError {
            val error = ApiError()
            error.errorCode = "PARSING_ERROR_CODE"
            error.throwable = exception
            error.errorMessage = exception?.message

            return error
        }
    }
}
