/*
 * Lets a host receive the city the user picks from the search list.
 */
package com.torrotia.book.citysearch

import com.torrotia.book.location.CityCountryNames

interface CitySelectListener {
    fun onCitySelected(city: CityCountryNames)
}
