/*
 * Holds one country record read by Gson from JSON: its code, English and Arabic names, an Arabic
 * search name and a dialing prefix; outside the class only the code can be set.
 */
package com.torrotia.book.common.factory

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Country : Serializable {
    @field:SerializedName("country_code") var countryCode = ""
    @field:SerializedName("country_name") var countryName = ""
        private set
    @field:SerializedName("country_name_ar") var countryNameAr = ""
        private set
    @field:SerializedName("country_name_ar_search") var countryNameArSearch = ""
        private set
    @field:SerializedName("phone_code") var phoneCode = ""
        private set

    companion object {
        /**
         * Built with apply inside the class, so the private setters are reachable here.
         */
        val default: Country = Country().apply {
            countryCode = "SA"
            countryName = "Saudi Arabia"
            countryNameAr = "المملكه العربيه السعوديه"
            countryNameArSearch = "المملكه العربيه السعوديه"
            phoneCode = "+966"
        }
    }
}
