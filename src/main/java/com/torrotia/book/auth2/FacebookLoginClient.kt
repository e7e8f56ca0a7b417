/*
 * Runs Facebook login from a fragment and reports either a SocialModel or a SocialLoginError to
 * one stored callback. startLogin must come first: it keeps the fragment and registers this object
 * with LoginManager. signIn then stores the callback and starts login. The host passes activity
 * results through onActivityResult, so the SDK can call onSuccess, onCancel or onError. On success
 * a Graph request fetches the names and email, and its response completes the callback.
 */
package com.torrotia.book.auth2

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import javax.inject.Inject

class FacebookLoginClient @Inject constructor() : SocialAuthProvider,
    FacebookCallback<LoginResult> {

    private val permissions: List<String> by lazy {
        listOf("public_profile", "email", "user_gender")
    }

    private var callbackManager = CallbackManager.Factory.create()
    /**
     * Set only in startLogin; calling signIn before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: Fragment
    /**
     * Each signIn replaces it, and results that arrive before the first signIn are dropped by the
     * safe calls.
     */
    private var callback: ((SocialModel?, SocialLoginError?) -> Unit)? = null
    fun startLogin(fragment: Fragment) {
        this.fragment = fragment
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    override fun signIn(onCompleted: (SocialModel?, SocialLoginError?) -> Unit) {
        callback = onCompleted
        LoginManager.getInstance().logIn(fragment, permissions)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


    override fun onSuccess(result: LoginResult) {
        val token = result.accessToken
        // When the token's declined permissions contain "email", the flow stops here with FACEBOOK_EMAIL_DENIED
        // and no Graph request is made.
        if (token.declinedPermissions?.contains("email") == true) {
            callback?.invoke(null, SocialLoginError.FACEBOOK_EMAIL_DENIED)
            return
        }
        val request =
            GraphRequest.newMeRequest(
                token, GraphRequest.GraphJSONObjectCallback { obj, response ->
                    try {
                        // getString throws when a field is absent, so a profile without a name or
                        // email ends in FACEBOOK_FAILURE through the catch below.
                        val firstName = obj.getString("first_name")
                        val lastName = obj.getString("last_name")
                        // The Facebook access token is passed on inside SocialModel together
                        // with LoginType value 1.
                        val accessToken = token.token
                        val email = obj.getString("email")
                        val socialInfo =
                            SocialModel(
                                firstName,
                                lastName,
                                accessToken,
                                email,
                                LoginType.FACEBOOK.apiValue
                            )
                        callback?.invoke(socialInfo, null)
                    } catch (e: Exception) {
                        callback?.invoke(null, SocialLoginError.FACEBOOK_FAILURE)
                    }
                })
        val parameters = Bundle()
        // The requested fields must match the keys read in the callback above.
        parameters.putString(
            "fields",
            "first_name, last_name, email"
        )
        request.parameters = parameters
        // onSuccess returns at once, and the callback above fires later with the response.
        request.executeAsync()
    }

    override fun onCancel() {
        callback?.invoke(null, SocialLoginError.FACEBOOK_CANCEL)
    }

    override fun onError(error: FacebookException?) {
        callback?.invoke(null, SocialLoginError.FACEBOOK_FAILURE)
    }

    override fun signOut() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Both checks must hold, so SocialLoginManager routes only the SDK's login request code here.
     */
    fun isLoginRequestCode(requestCode: Int): Boolean = FacebookSdk.isFacebookRequestCode(requestCode)
            && requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()

    companion object FacebookClientCompanion

}
