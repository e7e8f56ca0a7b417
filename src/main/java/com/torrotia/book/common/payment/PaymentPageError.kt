/*
 * Exception recording a failed payment page load's error code, description and failing URL, with
 * toString returning the same text as its message.
 */
package com.torrotia.book.common.payment

class PaymentPageError(private val errorCode: Int, private val description: String, private val failingURL: String) : RuntimeException("Payment Page Error [Code:" + errorCode + " Desc: " + description + " -- Failing URL: " + failingURL) {
	override fun toString(): String {
		return "Payment Page Error [Code:" + errorCode + " Desc: " + description + " -- Failing URL: " + failingURL
	}
}
