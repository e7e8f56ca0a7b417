/*
 * Hosts the flight search flow in one fragment container. FlightSearchFragment is shown first, and
 * the airport search and date picker replace it on the back stack. Their picks come back through
 * the AirportSelectionListener and DateRangeListener callbacks and are written into
 * FlightSearchViewModel. Airport picks need showSearchFragment to run first, because it records
 * whether the pick is the origin or the destination. That flag is kept across recreation.
 */
package com.torrotia.book.flights.search

import android.os.Bundle
import com.torrotia.book.R
import com.torrotia.book.airport.AirportSearchArguments
import com.torrotia.book.airport.AirportSearchFragment
import com.torrotia.book.airport.AirportSelectionListener
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.factory.Airport
import com.torrotia.book.date.DateRangeListener
import com.torrotia.book.date.DateSelectorFragment
import com.torrotia.book.date.SelectorMode
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.flights.model.SearchCriteria
import com.torrotia.book.flights.results.FlightResultsActivity
import java.util.Calendar

class FlightSearchActivity : BaseActivity(), AirportSelectionListener, DateRangeListener {

    private lateinit var viewModel: FlightSearchViewModel
    /**
     * true routes the next airport pick to the origin, false to the destination. Its default is
     * false.
     */
    private var isDepartureSelection: Boolean = false

    override val statusBarColor: Int = R.color.action_bar_color_dark

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDepartureSelection = savedInstanceState?.getBoolean("DEPARTURE_SELECTION") ?: false
        setContentView(R.layout.activity_flight_search)
        // Only on first creation. After recreation the FragmentManager restores the fragments
        // already there, and adding another would stack a second search form.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.flight_search_fragment_holder, FlightSearchFragment()).commit()
            title = null
        }
        // Obtained after the layout is set. The date and airport callbacks write through it.
        viewModel = obtainViewModel(FlightSearchViewModel::class.java)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept so an airport picked in a search screen restored after recreation goes to its end.
        outState.putBoolean("DEPARTURE_SELECTION", isDepartureSelection)
    }

    fun showSearchFragment(departureSelection: Boolean, title: String, searchHint: String) {
        // We need to record which selection the user clicked to give the airport after the selection.
        isDepartureSelection = departureSelection

        val arguments = AirportSearchArguments(title, searchHint, isNearByEnabled = true, isCurrentLocationEnabled = true)

        // The search slides in from the bottom while the form fades out. Back slides it out again
        // and returns to the form kept on the back stack.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out_fast, 0, R.anim.slide_out_bottom)
                .replace(R.id.flight_search_fragment_holder, AirportSearchFragment.newInstance(arguments))
                .addToBackStack(null)
                .commit()
    }

    fun showDatePicker(startTime: Calendar, toDate: Calendar?) {
        val today = Calendar.getInstance()
        // A null return date means a single-date pick, as for a one-way trip. Otherwise the user
        // picks a range.
        val selectorMode = if (toDate == null) SelectorMode.SINGLE else SelectorMode.RANGE
        val departureMsg = getLocalizedString(R.string.date_selector_departure)
        val returnMsg = getLocalizedString(R.string.date_selector_return)
        val transaction = supportFragmentManager.beginTransaction()
        val dateSelector = DateSelectorFragment.newInstance(DateSelectorFragment.BundleWrapper(startTime, toDate, today, selectorMode, departureMsg, returnMsg, true, ProductType.FLIGHTS))
        transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out_fast, 0, R.anim.slide_out_bottom)
        transaction.replace(R.id.flight_search_fragment_holder, dateSelector)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun openResults(criteria: SearchCriteria) {
        // Opens the results activity for the selected criteria
        FlightResultsActivity.start(this, criteria)
    }

    override fun onDatesSelected(fromDate: Calendar, toDate: Calendar?) {
        // The view model changes the return date only for round trips with a non-null toDate.
        viewModel.setDates(fromDate, toDate)
    }

    /**
     * The target is chosen by the flag recorded in showSearchFragment. isNearby is stored as
     * the origin or destination flag.
     */
    override fun onAirportSelected(airport: Airport, isNearby: Boolean) {
        if (isDepartureSelection) {
            viewModel.setOrigin(airport, isNearby)
        } else {
            viewModel.setDestination(airport, isNearby)
        }
    }

    /**
     * The screen name reported to analytics for this activity.
     */
    override val analyticsScreen: ScreenName = ScreenName.FLIGHT_SEARCH_SCREEN

}
