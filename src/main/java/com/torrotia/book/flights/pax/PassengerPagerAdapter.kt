/*
 * Serves a fixed list of passenger form fragments to the pager, with titles taken by position from
 * a parallel list. getCount follows the fragment list, so titles needs at least as many entries as
 * fragments, or getPageTitle will throw.
 */
package com.torrotia.book.flights.pax

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torrotia.book.passengers.form.PassengerFormFragment

class PassengerPagerAdapter(
    fragmentManager: FragmentManager,
    private val titles: List<String>,
    private val fragments: List<PassengerFormFragment>
) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
