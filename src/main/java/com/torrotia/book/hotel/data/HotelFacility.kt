/*
 * Defines the hotel facilities the app recognises, each with a title string resource, an icon
 * drawable and keyword fragments in English and Arabic script. fromString maps free text to the
 * first facility that has any keyword appearing inside that text. The details deserializer uses
 * the result to split facility names into known facilities and other text.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.R
import java.util.Locale

/**
 * Keys are matched as substrings of already lowercased text, not as whole words, so each key must
 * itself be lowercase to ever match.
 */
enum class HotelFacility(
    val resTitle: Int,
    val resImage: Int,
    val keys : List<String>
) {
    WIFI(
        R.string.hotel_fac_wifi,
        R.drawable.facility_wifi,
        listOf(
            "wifi",
            "نترنت",
            "internet"
        )
    ),
    RESTAURANT(
        R.string.hotel_fac_restaurant,
        R.drawable.facility_rest,
        listOf(
            "restaurant",
            "مطعم"
        )
    ),
    POOL(
        R.string.hotel_fac_pool,
        R.drawable.facility_pool,
        listOf(
            "pool",
            "سباح"
        )
    ),
    GYM(
        R.string.hotel_fac_gym,
        R.drawable.facility_gym,
        listOf(
            "gym",
            "رياضي",
            "جيم"
        )
    ),
    /**
     * The short fragment "park" matches any text containing it, such as "parking" or "car park".
     */
    PARKING(
        R.string.hotel_fac_parking,
        R.drawable.facility_parking,
        listOf(
            "park",
            "سيار"
        )
    ),
    AIR_CONDITIONER(
        R.string.hotel_fac_air_conditioner,
        R.drawable.facility_ac,
        listOf(
            "air con",
            "تكييف"
        )
    ),
    TV(
        R.string.hotel_fac_tv,
        R.drawable.facility_tv,
        listOf(
            "television",
            "tv",
            "تلفاز"
        )
    ),
    /**
     * As a substring, "bar" also matches text such as "minibar".
     */
    BAR(
        R.string.hotel_fac_bar,
        R.drawable.facility_bar,
            listOf(
            "bar",
            "بار"
        )
    ),
    CAFE(
        R.string.hotel_fac_cafe,
        R.drawable.facility_cafe,
        listOf(
            "café",
            "مقه",
            "cafe",
            "coffee"
        )
    ),
    SAFE(
        R.string.hotel_fac_safe,
        R.drawable.facility_safe,
        listOf(
            "safe",
            "خزين",
            "خزن"
        )
    ),
    ROOM_SERVICE(
        R.string.hotel_fac_room_service,
        R.drawable.facility_room_service,
        listOf(
            "room serv",
            "خدمة غرف"
        )
    ),
    LAUNDRY(
        R.string.hotel_fac_laundry_service,
        R.drawable.facility_laundry,
        listOf(
            "laundry"
        )
    ),
    MEDICAL(
        R.string.hotel_fac_medical,
        R.drawable.facility_medical,
        listOf(
            "medical",
            "صيدلي",
            "طبي"
        )
    ),
    WHEELCHAIR(
        R.string.hotel_fac_wheelChair,
        R.drawable.facility_wheelchair,
        listOf(
            "wheelchair",
            "معاق",
            "معوق"
        )
    ),
    KIDS_AREA(
        R.string.hotel_fac_kids_area,
        R.drawable.facility_kids,
        listOf(
            "baby",
            "kids",
            "طفال"
        )
    )
    ;
    companion object {
         /**
          * Walks the constants in declaration order and each constant's keys in list order,
          * returning on the first hit, so order decides overlaps: "wifi cafe" gives WIFI because
          * WIFI is declared before CAFE.
          */
         fun fromString(facilityString: String): HotelFacility? {
            // Hyphens are removed before matching, so "Wi-Fi" becomes "wifi".
            val lowerCase = facilityString.lowercase(Locale.getDefault())
             .replace("-","")
             values().forEach { value ->
                 value.keys.forEach { key ->
                     if(lowerCase.contains(key)) {
                         return value
                     }
                 }
            }
            // Reached only when no key of any constant occurs in the text; callers treat null as
            // an unmatched facility.
            return null
        }
    }
}
