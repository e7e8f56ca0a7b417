/*
 * Grades a password for registration. Each grade carries a label string, a color and a progress
 * value of 0, 33, 66 or 100. evaluate first requires FieldValidator.isValidPassword to pass. It
 * then scans the characters for their classes and weighs the length against the fixed rules in the
 * companion.
 */
package com.torrotia.book.utils

import com.torrotia.book.R

enum class PasswordStrength(var resId: Int, var resColor: Int, var progress: Int) {

    NONE(0, 0, 0),
    WEAK(R.string.register_password_strength_weak, R.color.password_strength_weak, 33),
    GOOD(R.string.register_password_strength_medium, R.color.password_strength_good, 66),
    STRONG(R.string.register_password_strength_strong, R.color.password_strength_strong, 100);

    companion object {

        private var REQUIRED_LENGTH = 8
        private var MAXIMUM_LENGTH = 15
        private var REQUIRE_SPECIAL_CHARACTERS = true
        private var REQUIRE_DIGITS = true
        private var REQUIRE_LOWER_CASE = true
        private var REQUIRE_UPPER_CASE = false


        fun evaluate(password: String): PasswordStrength {
            if (!FieldValidator.isValidPassword(password))
                return NONE

            val passwordLength = password.length
            var passwordStrength =0
            var hasSpecialChar = false
            var hasDigit = false
            var hasUper = false
            var hasLower = false

            // Each character sets at most one flag, from the first branch that applies: '!' sets
            // hasSpecialChar, '5' sets hasDigit, and letters fall through to the case check.
            for (i in 0 until passwordLength) {

                val c = password[i]
                when {
                    !hasSpecialChar && !Character.isLetterOrDigit(c) -> hasSpecialChar = true
                    !hasDigit && Character.isDigit(c) -> hasDigit = true
                    !hasUper || !hasLower -> if (Character.isUpperCase(c))
                        hasUper = true
                    else if (Character.isLowerCase(c))
                        hasLower = true
                }
            }

            // The length must be strictly greater than REQUIRED_LENGTH, so 9 or more characters;
            // anything shorter stays at 0 and grades WEAK. Uppercase isn't required, so
            // "abcdefgh1!" (10 chars, with lowercase, a digit and a special character) grades
            // STRONG, while "abcdefghij" lacks a digit and a special character and grades GOOD.
            if (password.length > REQUIRED_LENGTH) {
                passwordStrength = if (REQUIRE_SPECIAL_CHARACTERS && !hasSpecialChar
                        || REQUIRE_UPPER_CASE && !hasUper
                        || REQUIRE_LOWER_CASE && !hasLower
                        || REQUIRE_DIGITS && !hasDigit)
                    1
                else if (password.length > MAXIMUM_LENGTH)
                    3
                else
                    2
            }

            // 2 and 3 both map to STRONG, so going past MAXIMUM_LENGTH never gives a higher grade.
            return when (passwordStrength) {
                1 -> GOOD
                2 -> STRONG
                3 -> STRONG
                else -> WEAK
            }
        }
    }
}
