/*
 * Shows each flight of one grouped search result as its own row, opens the details screen for a
 * tapped flight and logs analytics for that choice. The group comes in through the arguments
 * bundle that newInstance fills under "extra.flight". onViewCreated reads it into flightGroup, and
 * then the toolbar and the list are built from it. The view model comes from the hosting activity,
 * so the sort and filter state read for analytics is the one the parent results screen holds.
 * onCreateView must run before any click, because the click handler reads that view model.
 */
package com.torrotia.book.flights.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.details.FlightDetailsActivity
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.FlightSearchResult
import com.torrotia.book.flights.model.SortOrder
import com.torrotia.book.utils.getBundleSerializable
import com.torrotia.book.utils.toTrimmedString

class FlightSimilarResultsFragment : BaseFragment() {
    override fun setupViews() {
    }

    /**
     * Shared with the activity and only read here, in trackFlightSelection, to name the kind of
     * list the user picked from.
     */
    private lateinit var viewModel: FlightResultsViewModel
    private lateinit var resultsAdapter: FlightResultsAdapter

    /**
     * Null until onViewCreated reads the arguments. It stays null when the fragment was not built
     * through newInstance, and then no list is set up.
     */
    private var flightGroup: FlightSearchResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fetched before inflation, so it is ready by the time any item click reaches
        // trackFlightSelection.
        viewModel = getActivityViewModel(FlightResultsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_flight_similar_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one newInstance writes, or the group reads back as null.
        flightGroup = arguments?.getBundleSerializable<FlightSearchResult>("extra.flight")
        setupToolbar()
        setupResultsList()
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = requireView().findViewById(R.id.flightResultsSimilarToolbar)
        // The title falls back to an empty string when the group, its first flight or that
        // flight's airline is missing.
        toolbar.title = flightGroup?.firstFlight?.marketingAirline?.name ?: ""
        setToolbar(requireView().findViewById(R.id.flightResultsSimilarToolbar))
        enableHomeButton()
    }

    private fun setupResultsList() {
        // Without a group the RecyclerView gets no layout manager and no adapter, so the screen
        // shows an empty list.
        val flights = flightGroup ?: return
        val layoutManager = LinearLayoutManager(appContext)
        requireView().findViewById<RecyclerView>(R.id.rvFlightSimilarResults).layoutManager = layoutManager

        // Each flight of the group is shown as its own single-flight result.
        val list = flights.flights.map {
            // For example, a group holding three flights yields three results, and the flights
            // list of each holds one entry.
            FlightSearchResult().also { result ->
                result.flights.add(it)
            }
        }.toMutableList()

        // The divider takes the layout manager's orientation, which is vertical by default, so
        // lines go between rows.
        val divider = DividerItemDecoration(appContext, layoutManager.orientation)
        val dividerDrawable = ContextCompat.getDrawable(appContext, R.drawable.flight_results_divider)!!
        divider.setDrawable(dividerDrawable)
        requireView().findViewById<RecyclerView>(R.id.rvFlightSimilarResults).addItemDecoration(divider)

        // Item clicks go through the item click listener, and each item holds exactly one
        // flight, so firstFlight is the tapped flight.
        resultsAdapter = FlightResultsAdapter(langManager, imagesManager)
        resultsAdapter.items = list
        // position is the adapter position and is passed to the ecommerce item as its index in the
        // list.
        resultsAdapter.itemClickListener = { position, item ->
            val selected = item.firstFlight
            trackFlightSelection(selected, position)
            FlightDetailsActivity.start(baseActivity, selected)
        }

        requireView().findViewById<RecyclerView>(R.id.rvFlightSimilarResults).adapter = resultsAdapter
    }

    /**
     * Logs two events, custom_event with route and price text and select_content with an ecommerce
     * item. The route uses the first segment only: the origin of its first leg and the destination
     * of its last leg, so legs A→B and B→C give "A-C". The flight number and class name come from
     * that first leg.
     */
    private fun trackFlightSelection(flight: FlightDetails, pos: Int) {
        val origin = flight.segments.first().legs.first().originAirport.code
        val destination = flight.segments.first().legs.last().destinationAirport.code
        val userCurrencyCode = SessionState.currencyCode
        val flightCode = flight.segments.first().legs.first().flightNumber
        val refundStatus = if (flight.isRefundable) "Refundable" else "Non-Refundable"
        val aircraftType = flight.segments.first().legs.first().className

        val bundle = Bundle();
        bundle.putString("event_category", "flight_selected");
        bundle.putString("event_action", flight.marketingAirline.name);
        bundle.putString("event_label", "$origin-$destination");
        bundle.putString("flight_additional_details", "$flightCode|$refundStatus|$aircraftType");
        // The trip price is looked up under the "SAR" key of priceMap, while the listed amount
        // below uses the session currency's entry followed by its code.
        bundle.putString("price_of_the_trip_selected", flight.priceMap["SAR"].toTrimmedString());
        bundle.putString("listed_amount_currency", "${flight.priceMap[userCurrencyCode]} $userCurrencyCode");
        bundle.putString("screen_name", ScreenName.FLIGHT_RESULTS_SCREEN.analyticsName);
        analyticsManager.logEvent("custom_event", bundle);

        val itemBundle = EcommerceBundles.buildFlightItem(flight, pos, false)
        // Any sort order other than PRICE_ACC gives "Sort". Under PRICE_ACC, an active filter
        // gives "Filter" and otherwise the result is "Search".
        val listType = if (viewModel.getSortOrder() != SortOrder.PRICE_ACC) "Sort" else if (viewModel.isFiltered()) "Filter" else "Search";
        itemBundle.putString("item_list", "Flight|$listType|${flight.bookingClass}");
        analyticsManager.logEvent("select_content", itemBundle);
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores the group under "extra.flight", the key onViewCreated reads back, so the fragment
         * gets it again after recreation.
         */
        fun newInstance(flightGroup: FlightSearchResult): FlightSimilarResultsFragment {
            val fragment = FlightSimilarResultsFragment()
            val bundle = Bundle()
            bundle.putSerializable("extra.flight", flightGroup)
            fragment.arguments = bundle
            return fragment
        }
    }
}
