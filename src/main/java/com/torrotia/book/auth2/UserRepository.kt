/*
 * Routes login, registration, social login and session restore through the remote user client, and
 * passes every login-style result through storeSession. storeSession persists the user, saves
 * their passengers, publishes them on one shared LiveData and reports them to analytics. That
 * LiveData is the only in-memory session state, and isLoggedIn reads it directly. observeUser
 * seeds the LiveData from the local store, and logout clears the store, the LiveData and analytics
 * together.
 */
package com.torrotia.book.auth2

import androidx.lifecycle.MutableLiveData
import com.torrotia.book.base.BaseResponse
import com.torrotia.book.base.api.Resource
import com.torrotia.book.common.analytics.AnalyticsManager
import com.torrotia.book.passengers.data.PassengerRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Single data source for user and it has its local data source and you should use this class to access user data
 * This class get user data from remote or local datasource don't make assumption about where data come from
 */
@Singleton
class UserRepository @Inject constructor(
    private val userClient: UserClient,// Remote data source
    private val localDataSource: UserSessionStore,// User local data source
    private val analyticsManager: AnalyticsManager,
    private val passengerRepository: PassengerRepository
) {
    private val userLiveData = MutableLiveData<User>()

    fun login(
        username: String,
        password: String,
        onCompleted: (Resource<LoginResponse>) -> Unit
    ) {
        userClient.login(
            username,
            password
        ) { loginResponse ->
            loginResponse.data?.loginUser?.let {
                // The password and provider are copied onto the returned user before storeSession,
                // so the stored session holds what restoreSession later needs to log in again.
                it.password = password
                it.provider = LoginType.NORMAL.apiValue
            }
            storeSession(loginResponse)

            onCompleted(loginResponse)
        }
    }

    private fun storeSession(loginResponse: Resource<LoginResponse>) {
        // Only a successful response saves a user. A response with data that is not a success
        // clears the stored user, and a response with no data leaves the store unchanged.
        if (loginResponse.data?.isSuccess() == true) {
            loginResponse.data.loginUser.let {
                localDataSource.saveUser(it)
                // The store and LiveData also receive a null user, but passengers are saved only
                // for a non-null one.
                if (it != null) {
                    passengerRepository.saveUserPassengers(it)
                }
                userLiveData.postValue(it)
                analyticsManager.setUser(it)
            }

        } else if (loginResponse.data != null) {
            localDataSource.saveUser(null)
        }
    }

    fun observeUser(): MutableLiveData<User> {
        // The stored user is posted only if one exists, so a null result keeps the current value.
        // Every call returns the same LiveData instance.
        localDataSource.loadUser {
            it?.let { userLiveData.postValue(it) }
        }
        return userLiveData
    }

    /**
     * This reads the current value synchronously, and postValue delivers on the main thread later,
     * so a user posted just before may not be seen yet.
     */
    fun isLoggedIn(): Boolean = userLiveData.value?.accessToken?.isNotBlank() == true

    fun register(
        model: NormalRegisterModel, onCompleted: (Resource<LoginResponse>) -> Unit
    ) {
        userClient.register(
            model
        ) { loginResponse ->
            loginResponse.data?.loginUser?.let {
                it.password = model.password
                it.provider = LoginType.NORMAL.apiValue
            }
            storeSession(loginResponse)

            onCompleted(loginResponse)
        }
    }

    fun loginWithSocial(
        socialModel: SocialModel, onCompleted: (Resource<LoginResponse>) -> Unit
    ) {
        userClient.registerSocial(
            socialModel
        ) { loginResponse ->
            loginResponse.data?.loginUser?.let {
                it.socialAccessToken = socialModel.accessToken
                it.provider = socialModel.provider
            }
            storeSession(loginResponse)
            onCompleted(loginResponse)
        }
    }

    fun forgotPassword(
        username: String, onCompleted: (Resource<out BaseResponse>) -> Unit
    ) {
        userClient.forgotPassword(username) {
            onCompleted(it)
        }
    }

    fun logout(onCompleted: (Resource<Boolean>) -> Unit) {

        // The store is cleared first, and onCompleted runs before the LiveData and analytics
        // receive null.
        localDataSource.saveUser(null)
        onCompleted(Resource.success(true))
        userLiveData.postValue(null)
        analyticsManager.setUser(null)
    }

    fun restoreSession(onCompleted: (Resource<LoginResponse>) -> Unit) {
        localDataSource.loadUser {
            it?.let {
                // The stored provider picks the replay path. NORMAL logs in again with the stored
                // email and password, and Google or Facebook reuse the stored social token. Any
                // other provider, or no stored user, never calls onCompleted.
                when (LoginType.fromApiValue(it.provider)) {
                    LoginType.NORMAL -> login(it.email ?: "", it.password, onCompleted)
                    LoginType.GOOGLE_PLUS, LoginType.FACEBOOK -> {
                        loginWithSocial(
                            SocialModel(
                                firstName = it.firstName ?: "",
                                lastName = it.lastName ?: "",
                                accessToken = it.socialAccessToken,
                                email = it.email ?: "",
                                provider = it.provider), onCompleted
                        )
                    }
                    else -> Unit
                }
            }

        }
    }
}
