/*
 * Four product kinds; Serializable, so values can go through Java serialization.
 */
package com.torrotia.book.passengers.form

import java.io.Serializable

enum class ProductType :  Serializable
{
    FLIGHT,HOTELS,CARS, SETTINGS
}
