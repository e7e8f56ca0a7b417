package com.torrotia.book.base.common

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.torrotia.book.auth2.User
import com.torrotia.book.base.api.Environment
import com.torrotia.book.booking.BookingSummary
import com.torrotia.book.common.payment.PaymentPageError
import com.torrotia.book.flights.model.PnrResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reports to crash reporting what happened around a fault: the environment, the user, the
 * bookings and the payment page errors.
 */
@Singleton
class AlsCacheManager @Inject constructor() {

    fun init(context: Context) {
        Crashlytics.log("started ${context.packageName}")
    }

    fun setEnvironment(environment: Environment) {
        Crashlytics.log("environment ${environment.name}")
    }

    fun setUser(user: User?) {
        Crashlytics.setUserIdentifier(user?.userId ?: "")
    }

    fun logBooking(booking: BookingSummary) {
        Crashlytics.log("booking ${booking.cartId}")
    }

    fun logMissingBooking(cartId: String, email: String, mobileNumber: String) {
        Crashlytics.logException(IllegalStateException("Missing booking $cartId"))
    }

    fun save(error: PaymentPageError, pnrResponse: PnrResponse) {
        Crashlytics.logException(IllegalStateException("Payment page of cart ${pnrResponse.cartID}", error))
    }
}
