/*
 * Supplies the four tabs of the hotel details screen: info, gallery, facilities and location
 * fragments with translated titles. fragments and titles are parallel lists filled in the same
 * order, so index i gives both a page and its title. This order is the page numbering that the
 * details activity relies on for back navigation and tab analytics.
 */
package com.torrotia.book.hotel.details

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager

class HotelDetailsPagerAdapter(fm: FragmentManager, langManager: TranslationManager) : FragmentPagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    init {
        fragments.add(HotelInfoFragment.newInstance())
        fragments.add(HotelGalleryFragment.newInstance())
        fragments.add(HotelFacilitiesFragment.newInstance())
        fragments.add(HotelLocationFragment.newInstance())
        titles.add(langManager.getString(R.string.hotel_details_tab_hotel))
        titles.add(langManager.getString(R.string.hotel_details_tab_images))
        titles.add(langManager.getString(R.string.hotel_details_tab_facilities))
        titles.add(langManager.getString(R.string.hotel_details_tab_location))
    }

    /**
     * Returns the instances built in init rather than new ones per call; any position past 3
     * throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size
    override fun getPageTitle(position: Int) = titles[position]
}
