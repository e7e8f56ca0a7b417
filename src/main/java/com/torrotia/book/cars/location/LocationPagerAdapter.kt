/*
 * Builds a two-tab pager. Tab 0 is an airport search whose hint depends on whether the from or to
 * location is being chosen, and tab 1 is a LocationFragment given the caller's bundle. Both
 * fragments and titles are made once in init and read back by position.
 */
package com.torrotia.book.cars.location

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torrotia.book.R
import com.torrotia.book.airport.AirportSearchArguments
import com.torrotia.book.airport.AirportSearchFragment
import com.torrotia.book.base.common.TranslationManager

class LocationPagerAdapter(fm: FragmentManager, isFrom:Boolean, langManager: TranslationManager, private val args: Bundle?) : FragmentPagerAdapter(fm)
{
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Fragments and titles are appended in matching order, so index 0 pairs the airport search
     * with the first title and index 1 pairs LocationFragment with the second; reordering one list
     * alone mismatches tabs and titles.
     */
    init {
        val hint = if (isFrom)  R.string.car_location_airport_search_hint_from else R.string.car_location_airport_search_hint_to
        val airportSearchArgs = AirportSearchArguments("", langManager.getString(hint), false, false, true)
        fragments.add( AirportSearchFragment.newInstance(airportSearchArgs))
        fragments.add(LocationFragment.newInstance(args))
        titles.add(langManager.getString(R.string.car_location_tab_1))
        titles.add(langManager.getString(R.string.car_location_tab_2))
    }

    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount(): Int = fragments.size
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
