/*
 * Drives Google sign-in from a fragment. initialize builds the client, and signIn stores the
 * callback and starts the sign-in activity. The host fragment must then pass results to
 * onActivityResult, checking them first with isSignInRequest. The account's names, ID token and
 * email become a SocialModel; if sign-in fails, the callback gets GOOGLE_FAILURE instead.
 */
package com.torrotia.book.auth2

import android.content.Intent
import androidx.fragment.app.Fragment
import com.torrotia.book.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import javax.inject.Inject

class GoogleSignInHelper @Inject constructor() : SocialAuthProvider {

    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var fragment: Fragment

    private var onCompleted: ((SocialModel?, SocialLoginError?) -> Unit)? = null

    companion object{
        private const val RC_SIGN_IN = 20
    }

    /**
     * Must run before signIn or signOut, because both use the lateinit client. The fragment must
     * already be attached to an activity.
     */
    fun initialize(fragment: Fragment) {
        this.fragment = fragment

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(fragment.getString(R.string.google_sign_in_server_client_id))
            .requestEmail()
            .build()
        this.mGoogleSignInClient = GoogleSignIn.getClient(fragment.activity!!, gso)

    }

    override fun signIn(onCompleted: (SocialModel?, SocialLoginError?) -> Unit) {
        // Kept so the later activity result can reach the caller; each signIn replaces the
        // previous callback.
        this.onCompleted = onCompleted
        val signInIntent = mGoogleSignInClient.signInIntent
        fragment.startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * The account is read from data alone, and any missing name, token or email becomes an empty
     * string.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                .getResult(ApiException::class.java)
            onCompleted?.invoke(
                SocialModel(
                    account?.givenName ?: "",
                    account?.familyName ?: "",
                    account?.idToken ?: "",
                    account?.email ?: "",
                    LoginType.GOOGLE_PLUS.apiValue
                ), null
            )
        } catch (ex: com.google.android.gms.common.api.ApiException) {
            onCompleted?.invoke(null, SocialLoginError.GOOGLE_FAILURE)
        }
    }

    override fun signOut() {
        mGoogleSignInClient.signOut()
    }

    fun isSignInRequest(requestCode: Int): Boolean {
        return requestCode == RC_SIGN_IN
    }

}
