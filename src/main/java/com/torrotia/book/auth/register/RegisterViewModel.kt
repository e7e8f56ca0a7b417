/*
 * Backs the sign-up screen by checking a registration model field by field, starting registration
 * through the repository and rating password strength. register returns a new LiveData on each
 * call, which starts in loading and then receives whatever the repository callback posts.
 */
package com.torrotia.book.auth.register

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.auth2.UserRepository
import com.torrotia.book.auth2.LoginResponse
import com.torrotia.book.auth2.NormalRegisterModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.utils.FieldValidator
import com.torrotia.book.utils.PasswordStrength
import javax.inject.Inject

class RegisterViewModel @Inject constructor(private val userRepo: UserRepository) : ViewModel() {

    fun register(model: NormalRegisterModel): MutableLiveData<Resource<LoginResponse>> {
        val liveData: MutableLiveData<Resource<LoginResponse>> = MutableLiveData()
        liveData.postValue(Resource.loading())

        // postValue lets the callback run off the main thread. If the result is posted before the
        // main thread delivers the loading value, only the later value is dispatched.
        userRepo.register(model) { liveData.postValue(it) }
        return liveData
    }

    /**
     * Every failing check is added, so an empty list means the model passes. Names are trimmed
     * before the empty check but the username is not.
     */
    fun validate(model: NormalRegisterModel): List<ValidationError> {
        val validationErrors = mutableListOf<ValidationError>()
        if (TextUtils.isEmpty(model.firstName.trim()))
            validationErrors.add(ValidationError.INVALID_FIRST_NAME)
        if (TextUtils.isEmpty(model.lastName.trim()))
            validationErrors.add(ValidationError.INVALID_LAST_NAME)
        if (TextUtils.isEmpty(model.username) || !FieldValidator.isValidUsername(model.username))
            validationErrors.add(ValidationError.INVALID_USERNAME)
        if (!FieldValidator.isValidPassword(model.password))
            validationErrors.add(ValidationError.INVALID_PASSWORD)
        return validationErrors
    }

    fun getPasswordStrength(password: String): PasswordStrength {
        return PasswordStrength.evaluate(password)
    }
}
