/*
 * Social sign-in contract; the callback gets a profile or an error.
 */
package com.torrotia.book.auth2

interface SocialAuthProvider {

    fun signIn(onCompleted: (SocialModel?, SocialLoginError?) -> Unit)

    fun signOut()
}
