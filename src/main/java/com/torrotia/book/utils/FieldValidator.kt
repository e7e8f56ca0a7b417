/*
 * Stateless checks for form input; every check returns false for null instead of throwing.
 */
package com.torrotia.book.utils

import android.util.Patterns

/**
 * The rules of the app's form fields.
 */
object FieldValidator {

    /**
     * At least two characters, with letters at both ends and only letters, spaces, apostrophes or
     * hyphens between: "Jo Ann" passes, "J" fails.
     */
    private val NAME = Regex("[A-Za-z][A-Za-z '-]*[A-Za-z]")

    /** The login name is the user's email. */
    fun isValidUsername(username: String?): Boolean = isValidEmail(username)

    fun isValidEmail(email: String?): Boolean = email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** 6 to 15 characters, none of them a space. */
    fun isValidPassword(password: String?): Boolean =
            password != null && password.length in 6..15 && password.none { it.isWhitespace() }

    /** Names are entered in English letters, at least two. */
    fun isValidFirstName(name: String?): Boolean = name != null && NAME.matches(name.trim())

    fun isValidLastName(name: String?): Boolean = isValidFirstName(name)

    /**
     * Judged by toString: null and blank text fail, while 0 passes as "0".
     */
    fun hasValue(value: Any?): Boolean = value != null && value.toString().isNotBlank()
}
