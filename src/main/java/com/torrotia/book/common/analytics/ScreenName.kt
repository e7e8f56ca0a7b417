/*
 * Lists each tracked screen with the name that AnalyticsManager.logScreen sends to Firebase as
 * screen_name, plus an optional Adjust event token that logScreen also fires. A null token means
 * the screen is reported to Firebase only.
 */
package com.torrotia.book.common.analytics

/**
 * Tokens are passed to AdjustEvent unchanged, so each one must match an event set up in Adjust.
 */
enum class ScreenName (val analyticsName: String, val adjustToken: String?) {

    SPLASH_SCREEN("Splash Screen", null),

    MAIN_SCREEN("Main Screen", "l3ihe1"),

    //--------------------

    FLIGHT_SEARCH_SCREEN("Flight Search Screen", "2by1k6"),
    AIRPORTS_SEARCH_SCREEN("Airports Search Screen", null),
    FLIGHT_RESULTS_SCREEN("Flight Results Screen", "l2bqyf"),
    FLIGHT_FILTERS_SCREEN("Flight Filters Screen", null),
    FLIGHT_DETAILS_SCREEN("Flight Details Screen", "ql2wja"),
    FLIGHT_PASSENGERS_SCREEN("Flight Passengers Screen", "njarkt"),
    FLIGHT_RULES_SCREEN("Flight Rules & Regulations Screen", "bhgs0g"),
    FLIGHT_PAYMENT_SCREEN("Flight Payment Screen", "7ckkci"),
    /**
     * Payment status screens send no Adjust token; the purchase itself reaches Adjust with its
     * revenue through AnalyticsManager.logPurchase.
     */
    FLIGHT_PAYMENT_STATUS_SCREEN("Flight Payment Status Screen", null),

    //--------------------

    HOTEL_SEARCH_SCREEN("Hotel Search Screen", "tzos7z"),
    HOTEL_SEARCH_ROOMS_SCREEN("Hotel Search Rooms Screen", null),
    HOTEL_RESULTS_SCREEN("Hotel Results Screen", "kyevec"),
    HOTEL_FILTERS_SCREEN("Hotel Filters Screen", null),
    HOTEL_DETAILS_SCREEN("Hotel Details Screen", "6uhq4f"),
    HOTEL_ROOMS_SCREEN("Hotel Rooms Screen", "48zm56"),
    HOTEL_PASSENGERS_SCREEN("Hotel Passengers Screen", "teuhqr"),
    HOTEL_RULES_SCREEN("Hotel Rules & Regulations Screen", "6e33og"),
    HOTEL_PAYMENT_SCREEN("Hotel Payment Screen", "drekuf"),
    HOTEL_PAYMENT_STATUS_SCREEN("Hotel Payment Status Screen", null),

    //--------------------

    CAR_SEARCH_SCREEN("Car Search Screen", "8j6p5b"),
    /**
     * Picker and filter screens like this one have a null token, so Adjust counts only the other
     * steps of each flow.
     */
    CAR_LOCATION_SCREEN("Car Location Screen", null),
    CAR_RESULTS_SCREEN("Car Results Screen", "ufr0y6"),
    CAR_FILTERS_SCREEN("Car Filters Screen", null),
    CAR_DETAILS_SCREEN("Car Details Screen", "3o434e"),
    CAR_PASSENGERS_SCREEN("Car Passengers Screen", "4uwy0i"),
    CAR_RULES_SCREEN("Car Rules & Regulations Screen", "66rx8c"),
    CAR_PAYMENT_SCREEN("Car Payment Screen", "3eouj5"),
    CAR_PAYMENT_STATUS_SCREEN("Car Payment Status Screen", null),

    //--------------------

    LOGIN_SCREEN("Login Screen", "qutc4d"),
    REGISTER_SCREEN("Register Screen", "6odxa7"),

    //--------------------

    SETTINGS_SCREEN("Settings Screen", null),
    CURRENCY_SELECTION_SCREEN("Currency Selection Screen", null),
    LANGUAGE_SELECTION_SCREEN("Language Selection Screen", null),
    TRAVELERS_LIST_SCREEN("Travelers List Screen", null),
    MY_BOOKINGS_SCREEN("My Bookings Screen", null),
    VIEW_TICKET_SCREEN("View Ticket Screen", null);

    /**
     * Lets a constant be used directly in string templates as its analytics name, so
     * "${ScreenName.MAIN_SCREEN}" gives "Main Screen".
     */
    override fun toString(): String {
        return analyticsName
    }


}
