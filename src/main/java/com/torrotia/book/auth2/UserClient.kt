/*
 * Sends account requests through BaseApiClient. Each method creates a request for its RequestType,
 * adds one parameter, and passes it to requestAs with the class to parse, so onCompleted gets a
 * Resource. Login and both registrations parse into LoginResponse, while forgotPassword parses
 * only into BaseResponse.
 */
package com.torrotia.book.auth2

import com.torrotia.book.base.BaseResponse
import com.torrotia.book.base.api.BaseApiClient
import com.torrotia.book.base.api.FlightJsonMapper
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.RequestType
import com.torrotia.book.base.api.Resource
import javax.inject.Inject

class UserClient @Inject constructor() : BaseApiClient() {

    fun login(
        username: String,
        password: String,
        onCompleted: (Resource<LoginResponse>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.LOGIN)
        // The credentials JSON comes from FlightJsonMapper rather than from a model's toJson.
        request.addParam("criteria", FlightJsonMapper.buildLoginRequest(username, password))
        requestAs(
            LoginResponse::class.java,
            request,
            onCompleted
        )
    }

    fun register(
        model: NormalRegisterModel,
        onCompleted: (Resource<LoginResponse>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.REGISTER)
        request.addParam("criteria", model.toJson())

        requestAs(
            LoginResponse::class.java,
            request,
            onCompleted
        )
    }

    fun registerSocial(
        model: SocialModel,
        onCompleted: (Resource<LoginResponse>) -> Unit
    ) {
        // Social sign-up uses the same REGISTER request as normal sign-up. Only the JSON differs:
        // provider and socialAccessToken replace the password fields.
        val request = RequestFactory.instance.createRequest(RequestType.REGISTER)
        request.addParam("criteria", model.toJson())

        requestAs(
            LoginResponse::class.java,
            request,
            onCompleted
        )
    }

    fun forgotPassword(
        username: String,
        onCompleted: (Resource<BaseResponse>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.FORGET_PASSWORD)
        // Sent under the key email rather than criteria.
        request.addParam("email", username)

        requestAs(
            BaseResponse::class.java,
            request,
            onCompleted
        )
    }
}
