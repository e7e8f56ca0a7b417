/*
 * Signed-in user as read from LoginResponse.loginUser and cached by UserSessionStore; it can also
 * be turned into a Passenger.
 */
package com.torrotia.book.auth2

import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerType
import com.google.gson.annotations.SerializedName

/**
 * Every field is mutable and has a default. In getFullName, firstName " Ana " with lastName null
 * gives "Ana". Blank or null names on both sides give email, which itself may be null.
 */
data class User(
    @SerializedName("accessToken")
    var accessToken: String? = null,

    @SerializedName("userId")
    var userId: String? = null,

    @SerializedName("password")
    var password: String = "",

    @SerializedName("socialAccessToken")
    var socialAccessToken: String = "",

    @SerializedName("provider")
    var provider: Int = 0,

    @SerializedName("firstname")
    var firstName: String? = null,

    @SerializedName("lastname")
    var lastName: String? = null,

    @SerializedName("mobileNumber")
    var mobileNumber: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("paxType")
    var paxType: String? = null,

    @SerializedName("coTravelers")
    var coTravelers: Array<Passenger>? = null,
) {

    // Falls back to the email when no name is set
    fun getFullName() = ((firstName?.trim() ?: "") + " " + (lastName?.trim() ?: "")).trim()
        .let { it.ifBlank { email } }

    /**
     * Null names, email and mobile number become empty strings.
     */
    fun toPassenger() = Passenger().apply {
        firstname = this@User.firstName ?: ""
        lastname = this@User.lastName ?: ""
        email = this@User.email ?: ""
        // When fromCode returns null, type keeps whatever Passenger() set.
        PassengerType.fromCode(this@User.paxType ?: "")?.let { type = it }
        mobNumber.mobileNumber = this@User.mobileNumber ?: ""
    }
}
