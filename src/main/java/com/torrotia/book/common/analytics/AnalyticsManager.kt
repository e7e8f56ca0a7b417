/*
 * Sends app analytics to Firebase Analytics, to Adjust through AdjustManager, and to two injected
 * services that receive the user and booking records. Screens and purchases each reach several of
 * these. logPurchase sends a Firebase ecommerce_purchase event, then an Adjust revenue event, then
 * a booking record. The list from lifecycleCallbacks must be registered with the Application so
 * that Adjust and the second service see activity changes.
 */
package com.torrotia.book.common.analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.torrotia.book.auth2.User
import com.torrotia.book.base.common.AlsCacheManager
import com.torrotia.book.base.common.ApiService
import com.torrotia.book.booking.BookingSummary
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.utils.toTrimmedString
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsManager @Inject
constructor(context: Context, private val alsCrashManager: AlsCacheManager, private val alsAppBoy: ApiService, private val adjustManager: AdjustManager) {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    val lifecycleCallbacks: List<Application.ActivityLifecycleCallbacks>
        get() = listOf(adjustManager, alsAppBoy.getActivityLifecycleCallbacks())

    // A null user is passed to all three. Firebase takes a null id as clearing the user id.
    fun setUser(user: User?) {
        alsCrashManager.setUser(user)
        alsAppBoy.setUser(user)

        firebaseAnalytics.setUserId(user?.userId)
    }

    fun logEvent(eventName: String, bundle: Bundle?) {
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    // The caller's bundle is merged after screen_name, so it can replace that key. MAIN_SCREEN
    // logs openScreen with screen_name "Main Screen" and also fires its Adjust token.
    // SPLASH_SCREEN has a null token, so it reaches Firebase only.
    fun logScreen(screenName: ScreenName, bundle: Bundle?) {
        val bundle1 = Bundle()
        bundle1.putString("screen_name", screenName.analyticsName)
        bundle?.let {
            bundle1.putAll(it)
        }

        firebaseAnalytics.logEvent("openScreen", bundle1)

        val adjustToken = screenName.adjustToken
        adjustToken?.let {
            adjustManager.trackEvent(adjustToken)
        }
    }

    fun logFinalScreen(
        screenName: String,
        isFlight: Boolean,
        isHotel: Boolean,
        isCar: Boolean
    ) {
        val bundle1 = Bundle()
        bundle1.putString("screen_name", screenName)
        bundle1.putBoolean("is_flight", isFlight)
        bundle1.putBoolean("is_hotel", isHotel)
        bundle1.putBoolean("is_car", isCar)

        firebaseAnalytics.logEvent("openFinalScreen", bundle1)
    }

    fun logPurchase(booking: BookingSummary, obj: Any?) {
        logEcommercePurchase(booking, obj)
        logAdjustPurchase(booking)
        recordBooking(booking)
    }

    private fun recordBooking(booking: BookingSummary) {
        alsCrashManager.logBooking(booking)
    }

    private fun logAdjustPurchase(booking: BookingSummary) {
        // Only one token is sent, chosen with flights first, then hotels, then cars, so a booking
        // with a flight and a hotel counts as a flight. With none of the three the token stays
        // null and trackRevenue sends nothing.
        var adjustToken: String? = null
        if (booking.hasFlights)
            adjustToken = "vvbx4t" // Token for flight booking
        else if (booking.hasHotels)
            adjustToken = "ympsah" // Token for hotel booking
        else if (booking.hasCars)
            adjustToken = "t2jx30" // Token for car booking

        adjustManager.trackRevenue(adjustToken, booking.cartId, booking.amount, booking.currency)
    }

    // Product fields are added only when obj's type matches a product the booking has, checked as
    // flights, then hotels, then cars. Otherwise the event carries only value, currency and
    // transaction_id.
    private fun logEcommercePurchase(booking: BookingSummary, obj: Any?) {
        val bundle1 = Bundle()

        // Products
        if (booking.hasFlights && obj is FlightDetails) {
            bundle1.putAll(EcommerceBundles.buildFlightItem(obj, -1, true))

            bundle1.putString("origin", booking.flights?.firstOrNull()?.orgAirport.toTrimmedString())
            bundle1.putString(
                "destination",
                booking.flights?.firstOrNull()?.destAirport.toTrimmedString()
            )
            bundle1.putString("content_type", ProductType.FLIGHTS.name)
            // Counts every traveller: 2 adults, 1 child and 1 infant give 4.
            bundle1.putInt(
                "number_of_passengers",
                obj.adultsCount + obj.childrenCount + obj.infantsCount
            )

        } else if (booking.hasHotels && obj is Hotel) {
            bundle1.putAll(EcommerceBundles.buildHotelItem(obj, null, "", -1, true))

            bundle1.putString("hotel_name", booking.hotels?.firstOrNull()?.hotelName.toTrimmedString())
            bundle1.putInt("hotel_category", obj.starRating)

        } else if (booking.hasCars && obj is CarDetails) {
            bundle1.putAll(EcommerceBundles.buildCarItem(obj, "", -1, true))

            bundle1.putString("car_name", booking.cars?.firstOrNull()?.carModel ?: "")
            bundle1.putString("car_provider", obj.connectorInterfaceIdentifier ?: "")
        }

        // Total of products
        bundle1.putDouble("value", booking.amount)
        bundle1.putString("currency", booking.currency)
        bundle1.putString("transaction_id", booking.cartId)

        firebaseAnalytics.logEvent("ecommerce_purchase", bundle1)
    }

    fun logMissingBooking(cartID: String, email: String, mobileNumber: String) {
        alsCrashManager.logMissingBooking(cartID, email, mobileNumber)


        val bundle = Bundle()
        bundle.putString("event_category","missing_Booking")
        // Only the cart id goes to analytics; the customer's email and mobile stay out of it.
        bundle.putString("event_action",cartID)
        bundle.putString("event_label",cartID)

        firebaseAnalytics.logEvent("missing_Booking", bundle)
    }
}
