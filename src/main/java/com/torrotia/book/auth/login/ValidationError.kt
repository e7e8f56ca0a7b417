/*
 * Field-level errors from credential validation, each mapped to one input field.
 */
package com.torrotia.book.auth.login

enum class ValidationError {
    INVALID_USERNAME, INVALID_PASSWORD
}
