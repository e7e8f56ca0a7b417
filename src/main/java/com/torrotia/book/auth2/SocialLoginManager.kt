/*
 * Signs a user in with Facebook or Google, then logs into the app's backend through userRepo with
 * the profile it got back. bindFragment must run before signIn so that both clients hold the
 * fragment. The host must pass activity results to onActivityResult, which hands them to the
 * client whose request code matches.
 */
package com.torrotia.book.auth2

import android.content.Intent
import androidx.fragment.app.Fragment
import com.torrotia.book.base.api.Resource
import com.torrotia.core.error.ApiError
import javax.inject.Inject

class SocialLoginManager @Inject constructor(
    private val facebookClient: FacebookLoginClient,
    private val googleClient: GoogleSignInHelper,
    private val userRepo: UserRepository
) {
    fun bindFragment(fragment: Fragment) {
        facebookClient.startLogin(fragment)
        googleClient.initialize(fragment)
    }

    fun signIn(
        accountProvider: LoginType,
        onCompleted: (Resource<LoginResponse>) -> Unit
    ) {
        // Any other type, such as NORMAL, returns without ever calling onCompleted.
        val provider: SocialAuthProvider = when (accountProvider) {
            LoginType.FACEBOOK -> facebookClient
            LoginType.GOOGLE_PLUS -> googleClient
            else -> return
        }
        provider.signIn { socialInfo, error ->
            socialInfo?.let {
                userRepo.loginWithSocial(it) { response ->
                    if (response.data?.isSuccessful != true) {
                        provider.signOut()
                    }
                    onCompleted(response)
                }
            }
            error?.let {
                provider.signOut()
                // Provider errors become an error Resource whose ApiError code comes from the
                // SocialLoginError's errorCode and whose message is its toString.
                onCompleted(Resource.factory.error<LoginResponse>(ApiError().apply {
                    errorCode = "${it.errorCode}"
                    errorMessage = it.toString()
                }))
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (facebookClient.isLoginRequestCode(requestCode)) {
            facebookClient.onActivityResult(requestCode, resultCode, data)
        } else if (googleClient.isSignInRequest(requestCode)) {
            googleClient.onActivityResult(requestCode, resultCode, data)
        }
    }
}
