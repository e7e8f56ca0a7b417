/*
 * Social sign-in failures, each with a distinct numeric errorCode.
 */
package com.torrotia.book.auth2

enum class SocialLoginError(val errorCode: Int) {

    FACEBOOK_CANCEL(9000),
    FACEBOOK_FAILURE(9001),
    FACEBOOK_EMAIL_DENIED(9002),
    GOOGLE_FAILURE(9003)
}
