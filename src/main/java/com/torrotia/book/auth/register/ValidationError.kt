/*
 * Names each registration field check that validation can report as failed.
 */
package com.torrotia.book.auth.register

enum class ValidationError {
    INVALID_FIRST_NAME,
    INVALID_LAST_NAME,
    INVALID_USERNAME,
    INVALID_PASSWORD,
}
