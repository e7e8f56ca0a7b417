/*
 * Hands a payment page error and its PNR response to the injected cache manager in one save call,
 * keeping no state of its own.
 */
package com.torrotia.book.common.payment

import androidx.lifecycle.ViewModel
import com.torrotia.book.base.common.AlsCacheManager
import com.torrotia.book.flights.model.PnrResponse
import javax.inject.Inject

class PaymentCacheViewModel @Inject constructor(private val alsCacheManager: AlsCacheManager) : ViewModel() {

    // Caches the payment page error together with its PNR response
    fun savePaymentResult(
        paymentPageError: PaymentPageError,
        pnrResponse: PnrResponse
    ) {
        alsCacheManager.save(paymentPageError, pnrResponse)
    }
}
