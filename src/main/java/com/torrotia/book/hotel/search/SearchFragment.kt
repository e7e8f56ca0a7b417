/*
 * Draws the hotel search form from SearchViewModel and passes taps on the city, date and room rows
 * to the host through SearchNavigator. An observer on searchState refills every field whenever the
 * criteria change, so values picked on other screens appear when the form comes back. Search first
 * checks the view model's errors and shakes the city row if it is missing; otherwise it saves the
 * criteria, logs an analytics event and opens the results screen.
 */
package com.torrotia.book.hotel.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.hotel.data.HotelSearchCriteria
import com.torrotia.book.hotel.result.HotelResultActivity
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.VectorTextView
import com.torrotia.book.utils.dayOfMonth
import com.torrotia.book.utils.daysUntil
import com.torrotia.book.utils.shake
import java.util.Calendar

class SearchFragment : BaseFragment() {

    /**
     * Set only when the host implements SearchNavigator and cleared on detach; the click handlers
     * use ?., so taps do nothing without a host.
     */
    private var listener: SearchNavigator? = null
    private lateinit var viewModel: SearchViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SearchNavigator) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched through the activity-level lookup, so the form observes the same searchState
        // that the host activity's city and date callbacks write to.
        viewModel = getActivityViewModel(SearchViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hotel_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        requireView().findViewById<ConstraintLayout>(Ids.selectCityHolder).setOnClickListener {
            listener?.onCitySearchClick()
        }

        // Both date rows open the same range picker, which edits check-in and check-out together.
        requireView().findViewById<LinearLayout>(Ids.checkInHolder).setOnClickListener {
            listener?.onDatesClick()
        }

        requireView().findViewById<LinearLayout>(Ids.checkoutHolder).setOnClickListener {
            listener?.onDatesClick()
        }

        requireView().findViewById<LinearLayout>(Ids.roomsHolder).setOnClickListener {
            listener?.onRoomsClick()
        }

        requireView().findViewById<TextView>(Ids.btnSearch).setOnClickListener {
            performSearch()
        }
        observeState()
    }


    private fun performSearch() {

        /**
         * validate view and display potential errors for user
         */
        val errors = viewModel.errors
        // Any error stops the search before anything is saved; each error kind has its own visual
        // cue, and CITY_MISSING_ERROR is shown by shaking the city row.
        if (errors.isNotEmpty()) {
            for (error in errors) {
                when (error) {
                    SearchError.CITY_MISSING_ERROR -> requireView().findViewById<ConstraintLayout>(Ids.selectCityHolder).shake()
                }
            }

            return
        }

        /**
         * save search when there are no errors
         */
        viewModel.saveSearch()
        // Logged only after validation passes, so the event counts only searches that go on to the
        // results screen.
        trackSearchEvent(viewModel.currentSearch)
        HotelResultActivity.start(appContext, viewModel.currentSearch)
    }

    private fun observeState() {

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again for each new view, and it never touches a dead view.
        viewModel.searchState.observe(viewLifecycleOwner, Observer { search ->

            /**
             * display city name
             */
            search.city?.apply {
                // this@SearchFragment is needed because inside apply this is the city; with no
                // city the row keeps the hint set in setupViews.
                this@SearchFragment.requireView().findViewById<TextView>(Ids.tvCityName).text =
                    getLocalizedCityName(TranslationManager.isArabic())
            }

            /**
             * display check in and check out dates
             */
            val checkInDate = search.checkIn
            val checkOutDate = search.checkOut
            requireView().findViewById<TextView>(Ids.tvCheckInDateDay).apply {
                text = checkInDate.dayOfMonth().toString()
            }

            requireView().findViewById<TextView>(Ids.tvCheckInDateMonth).apply {
                // The pattern puts the month name on one line and the weekday under it, for
                // example "March" above "Monday".
                text = FormatUtils.formatDate("MMMM\nEEEE", checkInDate.time)
            }

            requireView().findViewById<TextView>(Ids.tvCheckoutDateDay).apply {
                text = checkOutDate.dayOfMonth().toString()
            }


            requireView().findViewById<TextView>(Ids.tvCheckoutDateMonth).apply {
                text = FormatUtils.formatDate("MMMM\nEEEE", checkOutDate.time)
            }

            /**
             * display rooms details
             */
            requireView().findViewById<TextView>(Ids.tvRoomsCount).apply {
                // The rooms count is the size of the rooms list; the adult and child counts come
                // from the criteria's own totals.
                text = translateFormat(R.string.hotel_search_rooms_count, search.rooms.size)
            }


            requireView().findViewById<TextView>(Ids.tvAdultsCount).apply {
                text = translateFormat(R.string.hotel_search_adults_count, search.adultCount)
            }


            requireView().findViewById<TextView>(Ids.tvChildrenCount).apply {
                text = translateFormat(R.string.hotel_search_children_count, search.childCount)
            }

        })
    }

    private fun setupToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(Ids.hotelSearchToolbar)
        setToolbar(toolbar)
        enableHomeButton()
    }

    /**
     * Sets the fixed translated labels; the city row starts with the select-city hint, which the
     * observer replaces once the criteria carry a city.
     */
    override fun setupViews() {
        val toolbarTitleView = requireView().findViewById<VectorTextView>(Ids.toolbarTitle)
        toolbarTitleView.setText(translate(R.string.hotel_search_toolarbar_title))

        requireView().findViewById<TextView>(Ids.tvCityName).text = translate(R.string.hotel_search_select_city_hint)
        requireView().findViewById<TextView>(Ids.tvCheckInDateLabel).text =
            translate(R.string.hotel_search_check_in)
        requireView().findViewById<TextView>(Ids.tvCheckoutDateLabel).text =
            translate(R.string.hotel_search_check_out)
        requireView().findViewById<TextView>(Ids.btnSearch).text = translate(R.string.hotel_search_btn_text)
    }

    /**
     * tracks the search as a custom analytics event
     */
    private fun trackSearchEvent(search: HotelSearchCriteria) {
        // Calendar days from today to check-in, across a year's end too. For example, check-in on
        // 2 January when today is 30 December gives 3.
        val stayBookingDateDifference = Calendar.getInstance().daysUntil(search.checkIn)
        // Joins room, adult and child counts with pipes; for example 2 rooms, 3 adults and 1 child
        // give "2|3|1".
        val hotelBookingDetails = search.rooms.size.toString() + "|" + search.adultCount + "|" + search.childCount

        val bundle = Bundle()
        bundle.putString("event_category", "hotels_home")
        bundle.putString("event_action", "hotel_search")
        bundle.putString("event_label", "city_selected")
        bundle.putString("screen_name", ScreenName.HOTEL_SEARCH_SCREEN.analyticsName)
        bundle.putString("stay_booking_date_difference", stayBookingDateDifference.toString())
        bundle.putString("hotel_booking_details", hotelBookingDetails)
        bundle.putString(
            "hotel_check_in_date",
            FormatUtils.formatDate("dd-MM-yyy", search.checkIn.time)
        )
        bundle.putString(
            "hotel_check_out_date",
            FormatUtils.formatDate("dd-MM-yyy", search.checkOut.time)
        )

        // Every value goes in as a string under the one custom_event name; the category, action
        // and label fields tell this event apart.
        analyticsManager.logEvent("custom_event", bundle)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
