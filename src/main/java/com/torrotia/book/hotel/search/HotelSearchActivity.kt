/*
 * Hosts the hotel search flow in one container, hotelSearchHolder: it opens with the search form,
 * then swaps in the city, date and guest pickers as back-stack entries over it. The form reads the
 * criteria from SearchViewModel. City and date results come back through the listener callbacks
 * this activity implements, which write the picked values into that view model's searchState so
 * the form can show them when it returns.
 */
package com.torrotia.book.hotel.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.citysearch.CitySearchFragment
import com.torrotia.book.citysearch.CitySelectListener
import com.torrotia.book.location.CityCountryNames
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.date.DateRangeListener
import com.torrotia.book.date.DateSelectorFragment
import com.torrotia.book.date.SelectorMode
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.hotel.guests.GuestsDialogFragment
import java.util.Calendar

class HotelSearchActivity : BaseActivity(), CitySelectListener, DateRangeListener,
    SearchNavigator {

    override val statusBarColor: Int = R.color.action_bar_color_dark

    private lateinit var viewModel: SearchViewModel

    override val analyticsScreen: ScreenName
        get() = ScreenName.HOTEL_SEARCH_SCREEN


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_search)
        viewModel = obtainViewModel(SearchViewModel::class.java)

        // Runs only on first creation; after recreation the fragment manager restores the shown
        // fragment itself, and replacing again would throw away the restored screen.
        if (savedInstanceState == null) {
            val searchWindow = SearchFragment()
            supportFragmentManager.beginTransaction().replace(R.id.hotelSearchHolder, searchWindow).commit()
            title = null
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HotelSearchActivity::class.java))
        }
    }

    override fun onCitySearchClick() {
        // Each picker replaces the form and joins the back stack, so Back pops it and brings the
        // form back; the 0 pop-enter animation makes the form reappear with no animation.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out_fast, 0, R.anim.slide_out_bottom)
            .replace(R.id.hotelSearchHolder, CitySearchFragment.createFragment())
            .addToBackStack(null)

            .commit()
    }

    override fun onCitySelected(city: CityCountryNames) {
        viewModel.searchState.apply {
            // Changes the current criteria in place and then reassigns them, so the LiveData tells
            // its observers; if nothing has loaded yet the value is still null and the pick is not
            // stored.
            value = value?.apply {
                this.city = city
            }
        }
    }


    override fun onDatesClick() {
        // currentSearch falls back to new default criteria when nothing has loaded, so the picker
        // still gets check-in and check-out values.
        val criteria = viewModel.currentSearch
        val fromDate = criteria.checkIn
        val toDate = criteria.checkOut

        // The current moment, so the picker offers nothing before today.
        val minDate: Calendar = Calendar.getInstance()

        // Range mode with canChooseSameDate off means the picker works on both dates at once, and
        // check-out may not fall on the check-in day.
        val rangeSelectorFragment = DateSelectorFragment.newInstance(
            DateSelectorFragment.BundleWrapper(
                startTime = fromDate,
                endTime = toDate,
                minTime = minDate,
                selectorMode = SelectorMode.RANGE,
                startDateLabel = getLocalizedString(R.string.hotel_search_check_in),
                endDateLabel = getLocalizedString(R.string.hotel_search_check_out),
                canChooseSameDate = false,
                source = ProductType.HOTELS
            )
        )


        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out_fast, 0, R.anim.slide_out_bottom)
            .replace(R.id.hotelSearchHolder, rangeSelectorFragment)
            .addToBackStack(null)

            .commit()
    }

    override fun onRoomsClick() {

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out_fast, 0, R.anim.slide_out_bottom)
            .replace(R.id.hotelSearchHolder, GuestsDialogFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    override fun onDatesSelected(fromDate: Calendar, toDate: Calendar?) {
        viewModel.searchState.apply {
            value = value?.apply {
                checkIn = fromDate
                // A null toDate throws at the !! after checkIn has already been assigned in place.
                checkOut = toDate!!
            }
        }
    }

}
