/*
 * Lets a fragment start a social sign-in and watch the outcome as LiveData. Every call is
 * forwarded to SocialLoginManager. The fragment also passes on its activity results, because the
 * provider reports back through them.
 */
package com.torrotia.book.auth

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.auth2.LoginResponse
import com.torrotia.book.auth2.LoginType
import com.torrotia.book.auth2.SocialLoginManager
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.ui.BaseFragment
import javax.inject.Inject

class AuthViewModel @Inject constructor(private val authSocialClient: SocialLoginManager) : ViewModel() {
    fun bindFragment(fragment: BaseFragment) {
        authSocialClient.bindFragment(fragment)
    }

    /**
     * Each call returns a fresh LiveData that starts as loading and is then replaced by whatever
     * the manager's callback delivers. postValue lets that callback run on any thread.
     */
    fun signIn(accountProvider: LoginType): MutableLiveData<Resource<LoginResponse>> {
        val status = MutableLiveData<Resource<LoginResponse>>()
        status.postValue(Resource.loading())
        authSocialClient.signIn(accountProvider) {
            status.postValue(it)
        }
        return status
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        authSocialClient.onActivityResult(requestCode, resultCode, data)
    }
}
