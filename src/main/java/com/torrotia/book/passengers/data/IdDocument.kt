/*
 * Holds one passenger's identity document, with its type, number, issuing country and optional
 * expiry, as a serializable object whose fields map to the listed JSON keys.
 */
package com.torrotia.book.passengers.data

import com.torrotia.book.common.factory.Country
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar

class IdDocument : Serializable {
    @SerializedName("idType")
    var idType: IdType? = null

    @SerializedName("idNumber")
    var idNumber: String = ""

    @SerializedName("issuingCountry")
    var issuingCountry: Country = Country()

    @SerializedName("expirationDate")
    var expirationDate: Calendar? = null
}
