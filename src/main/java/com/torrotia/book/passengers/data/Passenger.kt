/*
 * Holds one traveller's booking details, either created empty by createPassenger or read from JSON
 * through the nested Deserializer. The Deserializer first lets a plain Gson instance fill fields
 * by key. It then overwrites gender, type, birth date and the ID document from keys with different
 * names. toDriverJson turns the same data into a driver payload, and nameKey is the identity that
 * the passenger cache uses to merge entries.
 */
package com.torrotia.book.passengers.data

import com.torrotia.book.R
import com.torrotia.book.auth2.Gender
import com.torrotia.book.common.factory.Country
import com.torrotia.book.flights.model.BaggageOption
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.getJsonString
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Calendar

class Passenger : Serializable {

    companion object {
        fun createPassenger(): Passenger {
            return Passenger()
        }
    }

    @SerializedName("indexInType")
    var indexInType: Int = 0

    @SerializedName("type")
    var type: PassengerType = PassengerType.ADULT

    @SerializedName("gender")
    var gender: Gender? = null

    @SerializedName("firstname")
    var firstname: String = ""

    @SerializedName("lastname")
    var lastname: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("mobNumber")
    var mobNumber: MobileNumber = MobileNumber()

    @SerializedName("nationality")
    var nationality: Country = Country()

    /**
     * Only Gson can change this, because it writes the field by reflection; Kotlin callers can
     * only read it.
     */
    @SerializedName("isMyProfile")
    var isMyProfile: Boolean = false
        private set

    @SerializedName("passengerID")
    var passengerID: IdDocument = IdDocument()

    @SerializedName("dateOfBirth")
    var dateOfBirth: Calendar? = null

    @SerializedName("goingBaggageOption")
    var goingBaggageOption: BaggageOption? = null

    @SerializedName("returnBaggageOption")
    var returnBaggageOption: BaggageOption? = null

    /**
     * Picks the birth-date error text for the passenger type; the when lists every PassengerType,
     * so it needs no else branch.
     */
    fun getInvalidBirthDateMessageRes(): Int {
        return when (type) {
            PassengerType.ADULT -> R.string.pax_form_invalid_birth_date_adult
            PassengerType.CHILD -> R.string.pax_form_invalid_birth_date_child
            PassengerType.INFANT -> R.string.pax_form_invalid_birth_date_infant
        }
    }

    fun getFullName(): String {
        val name = "${firstname.trim()} ${lastname.trim()}"
        // If both names are blank the email is returned instead, so an empty first and last name
        // with email "a@b" give "a@b".
        return name.trim().ifBlank { email }
    }

    /**
     * Untrimmed and case-sensitive, so "Ann_Lee" and "Ann _Lee" count as different passengers when
     * the cache merges.
     */
    val nameKey: String
        get() = "${firstname}_${lastname}"

    fun toDriverJson(age: Int): String {
        val jsonObject = JSONObject().apply {
            put("driverFirstName", firstname)
            put("driverLastName", lastname)
            put("driverEmail", email)
            // dateOfBirth must be set before this is called, or the !! throws.
            put("driverDobYear", dateOfBirth!![Calendar.YEAR])
            put("driverBirthCountry", nationality.countryCode)
            // Any gender other than MALE, including null, becomes "Miss".
            put("driverTitle", if (gender == Gender.MALE) "Mr" else "Miss")
            put("driverPhone2", mobNumber.getFullNumber())
            // -1 marks an unknown age and leaves driverAge out of the payload.
            if (age != -1) {
                put("driverAge", age)
            }
        }
        return jsonObject.toString()
    }

    /**
     * Gson fills the fields whose keys match; gender, paxType, passportNumber, issuingCountry and
     * expiryDate (and the birth date from dob) are mapped by hand, and a missing or unknown paxType becomes ADULT.
     */
    class Deserializer : JsonDeserializer<Passenger> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): Passenger {
            val jsonObject = json?.asJsonObject
            // A new Gson has no Deserializer registered, so this reflective parse does not recurse
            // back into this method.
            val pax = Gson().fromJson(json, Passenger::class.java)
            pax.gender = Gender.fromCode(jsonObject.getJsonString("gender"))
            pax.type = PassengerType.fromCode(jsonObject.getJsonString("paxType")) ?: PassengerType.ADULT
            // If parseDate returns null, the dateOfBirth that Gson filled, if any, is kept.
            FormatUtils.parseDate("dd-MM-yyyy", jsonObject.getJsonString("dob"))?.let {
                pax.dateOfBirth = Calendar.getInstance().apply {
                    time = it
                }
            }
            // A fresh IdDocument replaces the one Gson built, so its idType stays null and
            // issuingCountry carries only the code.
            pax.passengerID = IdDocument().apply {
                idNumber = jsonObject.getJsonString("passportNumber")
                issuingCountry.countryCode = jsonObject.getJsonString("issuingCountry")
                FormatUtils.parseDate("dd-MM-yyyy", jsonObject.getJsonString("expiryDate"))?.let {
                    expirationDate = Calendar.getInstance().apply {
                        time = it
                    }
                }
            }
            return pax
        }
    }

}
