/*
 * Backs the login screen with local field validation and repository-backed login and
 * password-reset calls. Each call returns LiveData that first holds a loading Resource and then
 * the repository's result. It also derives a nullable hard-cutoff flag from config LiveData
 * through HardCutoffMapper.
 */
package com.torrotia.book.auth.login

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.torrotia.book.auth2.UserRepository
import com.torrotia.book.auth2.LoginResponse
import com.torrotia.book.base.BaseResponse
import com.torrotia.book.base.api.Resource
import com.torrotia.book.common.config.ConfigRepository
import com.torrotia.book.utils.FieldValidator
import javax.inject.Inject

class LoginViewModel @Inject constructor(private val userRepo: UserRepository,
                                         private val configsRepo: ConfigRepository) : ViewModel() {
    /**
     * One instance is reused by every login call, so each call posts loading and then its result
     * into the same LiveData.
     */
    val loginResult = MutableLiveData<Resource<LoginResponse>>()
    /**
     * Recomputed on every config change; it is null while the config has no data or app info.
     */
    val hardCutoff : LiveData<Boolean?> = Transformations.map(configsRepo.configLiveData, HardCutoffMapper)

    fun login(username: String, password: String): MutableLiveData<Resource<LoginResponse>> {
        loginResult.postValue(Resource.loading())
        userRepo.login(username, password) { loginResult.postValue(it) }
        return loginResult
    }

    fun validateCredentials(username: String, password: String): List<ValidationError> {
        return mutableListOf<ValidationError>().apply {
            // The two checks are independent, so both errors can be returned; a username that is
            // empty or rejected by FieldValidator counts as invalid.
            if (TextUtils.isEmpty(username) || !FieldValidator.isValidUsername(username)) add(ValidationError.INVALID_USERNAME)
            if (TextUtils.isEmpty(password)) add(ValidationError.INVALID_PASSWORD)
        }
    }

    fun isUsernameInvalid(username: String): Boolean {
        return TextUtils.isEmpty(username) || !FieldValidator.isValidUsername(username)
    }

    /**
     * Unlike login, this creates a fresh LiveData per call; ResultForwarder posts the repository's
     * result into it.
     */
    fun checkUsername(username: String): MutableLiveData<Resource<out BaseResponse>> {
        return MutableLiveData<Resource<out BaseResponse>>().apply {
            postValue(Resource.loading())
            userRepo.forgotPassword(username, ResultForwarder(this))
        }
    }

}
