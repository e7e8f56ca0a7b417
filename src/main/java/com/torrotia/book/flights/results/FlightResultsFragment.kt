/*
 * Shows flight search results in a list, headed by a summary of the current request and with sort,
 * filter and currency buttons. The view model is fetched from the activity during onCreateView.
 * onViewCreated then wires the toolbar, list and buttons and observes the flights LiveData, so
 * each emission refreshes both the adapter and the empty view. Sort choices go back to the view
 * model, and currency choices go to the adapter and SessionState. Filter and similar-flight taps
 * are passed to the host, cast to FlightResultsActivity, and each interaction logs an analytics
 * event.
 */
package com.torrotia.book.flights.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.base.ui.ListBottomSheetFragment
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.config.CurrencyData
import com.torrotia.book.flights.details.FlightDetailsActivity
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.FlightSearchResult
import com.torrotia.book.flights.model.SortOrder
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.VectorTextView
import com.torrotia.book.utils.toTrimmedString

class FlightResultsFragment : BaseFragment() {

    private lateinit var viewModel: FlightResultsViewModel

    private lateinit var resultsAdapter: FlightResultsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Fetched before the view exists because every setup method and the observer in
        // onViewCreated read it.
        viewModel = getActivityViewModel(FlightResultsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_flight_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        setupCurrencyButton()
        setupFilterButton()
        setupSortButton()

        // A null emission is treated as an empty list, so the empty view is shown and the adapter
        // is cleared.
        viewModel.flights.observe(viewLifecycleOwner, Observer { showFlights(it ?: emptyList()) })
    }

    private fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.flight_results_toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)

        // The header is filled only when a request exists; a null origin or destination
        // contributes an empty code to the hyphen-separated title.
        viewModel.currentRequest?.let {
            requireView().findViewById<TextView>(R.id.flight_result_title_airports)
                .text = translateFormat(R.string.general_hyphen_separated,
                it.origin?.code.orEmpty(),
                it.destination?.code.orEmpty())
            requireView().findViewById<TextView>(R.id.flight_result_title_dates)
                .text = if (it.isRoundTrip) {
                translateFormat(R.string.general_hyphen_separated,
                    FormatUtils.formatDate("MMM dd", it.departureDate.time),
                    FormatUtils.formatDate("MMM dd", it.returnDate.time))
            } else {
                FormatUtils.formatDate("MMM dd", it.departureDate.time)
            }
            // For example, 2 adults, 1 child and 1 infant display "4".
            val passengersCount = it.adults + it.children + it.infants
            requireView().findViewById<TextView>(R.id.flight_result_title_passengers_count)
                .text = passengersCount.toString()
            requireView().findViewById<TextView>(R.id.flight_result_title_cabin_class)
                .text = it.cabinClass.getTitle(langManager)
        }

    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(appContext)
        requireView().findViewById<RecyclerView>(R.id.flight_results_recycler_view).layoutManager = layoutManager

        // The divider follows the layout manager's orientation, which is vertical by default.
        val decor = DividerItemDecoration(appContext, layoutManager.orientation)
        decor.setDrawable(ContextCompat.getDrawable(appContext!!, R.drawable.flight_results_divider)!!)
        requireView().findViewById<RecyclerView>(R.id.flight_results_recycler_view).addItemDecoration(decor)

        resultsAdapter = FlightResultsAdapter(langManager, imagesManager)
        // The adapter position is passed to analytics before the details screen opens for the
        // row's firstFlight.
        resultsAdapter.itemClickListener = { position, item ->
            trackFlightSelected(item.firstFlight, position)
            FlightDetailsActivity.start(baseActivity, item.firstFlight)
        }
        requireView().findViewById<RecyclerView>(R.id.flight_results_recycler_view).adapter = resultsAdapter

        // The callback receives a position and looks it up in the adapter's current items, which
        // showFlights replaces on every emission.
        resultsAdapter.onSimilarClickListener = {
            (activity as FlightResultsActivity)
                .showFlightGroup(resultsAdapter.items[it])
        }
    }

    private fun showFlights(flights: List<FlightSearchResult>) {
        requireView().findViewById<VectorTextView>(R.id.flight_results_empty_view).visibility =
            if (flights.isEmpty()) View.VISIBLE else View.GONE
        // toMutableList hands the adapter its own list instance rather than the observed one.
        resultsAdapter.items = flights.toMutableList()
    }

    private fun setupCurrencyButton() {
        // The currency sheet opens only when the view model reports results.
        requireView().findViewById<TextView>(R.id.btnCurrency).setOnClickListener(DebouncedClickListener {
            if (viewModel.hasResults()) {
                trackCurrencyChange()
                val currencies = SessionState.getActiveCurrencies().toTypedArray()
                // If the session currency is not among the active currencies, indexOfFirst gives
                // -1, and that value is passed as the selected index.
                val currentIndex = currencies.indexOfFirst { it.code == SessionState.currencyCode }
                val sheet = ListBottomSheetFragment.newInstance(currencies.asList(), currentIndex)
                // Setting SessionState.currencyCode also changes the listed currency that
                // trackFlightSelected reports for later selections.
                sheet.onSelected = { currency ->
                    resultsAdapter.currency = currency.code
                    SessionState.currencyCode = currency.code
                    trackCurrencySelected(currency)
                }
                sheet.show(requireActivity().supportFragmentManager, sheet.tag)
            }
        })
    }

    private fun setupFilterButton() {
        requireView().findViewById<TextView>(R.id.btnFilter).setOnClickListener(DebouncedClickListener {
            (activity as FlightResultsActivity).showFilters()
        })
    }

    private fun setupSortButton() {
        requireView().findViewById<TextView>(R.id.btnSort).setOnClickListener(DebouncedClickListener {
            if (viewModel.hasResults()) {
                val types = SortOrder.values()
                // The current order's index in SortOrder.values() is passed so the sheet can mark
                // it as selected.
                val pos = types.indexOf(viewModel.getSortOrder())
                val sheet = ListBottomSheetFragment.newInstance<SortOrder>(types.asList(), pos)
                // The view model applies the new order; the fragment does not re-sort the list
                // itself.
                sheet.onSelected = { type ->
                    viewModel.setSortOrder(type)
                    trackSortEvent(type)
                }

                sheet.show(requireActivity().supportFragmentManager, sheet.tag)
            }
        })
    }

    /**
     * Sets translated labels on the three buttons and the empty view.
     */
    override fun setupViews() {
        requireView().findViewById<TextView>(R.id.btnSort).text = translate(R.string.flight_results_sort_button)
        requireView().findViewById<TextView>(R.id.btnFilter).text = translate(R.string.flight_results_filter_button)
        requireView().findViewById<TextView>(R.id.btnCurrency).text = translate(R.string.flight_results_currency_button)
        requireView().findViewById<VectorTextView>(R.id.flight_results_empty_view).text = translate(R.string.flight_results_no_results)
    }

    /**
     * Logs a custom_event whose label is the chosen order's analyticsName.
     */
    private fun trackSortEvent(sortOrder: SortOrder) {
        var bundle = Bundle()
        bundle.putString("event_category", "flights_listing")
        bundle.putString("event_action", "sort_flights")
        bundle.putString("event_label", sortOrder.analyticsName)
        bundle.putString("screen_name", ScreenName.FLIGHT_RESULTS_SCREEN.analyticsName)

        analyticsManager.logEvent("custom_event", bundle)
    }

    /**
     * Logs a custom_event when the currency button is tapped with results present, before the
     * sheet is shown.
     */
    private fun trackCurrencyChange() {
        var bundle = Bundle()
        bundle.putString("event_category", "flight_listing")
        bundle.putString("event_action", "change_currency")
        bundle.putString("event_label", "change_currency_clicked")
        bundle.putString("screen_name", ScreenName.FLIGHT_RESULTS_SCREEN.analyticsName)

        analyticsManager.logEvent("custom_event", bundle)
    }

    /**
     * Logs the code of the currency picked in the sheet.
     */
    private fun trackCurrencySelected(it: CurrencyData) {
        var bundle = Bundle()
        bundle.putString("event_category", "flight_listing")
        bundle.putString("event_action", "select_currency")
        bundle.putString("event_label", it.code)
        bundle.putString("screen_name", ScreenName.FLIGHT_RESULTS_SCREEN.analyticsName)

        analyticsManager.logEvent("custom_event", bundle)
    }

    private fun trackFlightSelected(flightDetails: FlightDetails, position: Int) {
        // The route uses the first segment only, from the origin of its first leg to the
        // destination of its last leg; legs RUH→DXB and DXB→LHR give "RUH-LHR".
        val from = flightDetails.segments.first().legs.first().originAirport.code
        val to = flightDetails.segments.first().legs.last().destinationAirport.code
        val currencyCode = SessionState.currencyCode

        val aircaftType = flightDetails.segments.first().legs.first().className
        val refundableInfo = if (flightDetails.isRefundable) "Refundable" else "Non-Refundable"
        val baggageInfo = flightDetails.segments.first().legs.first().baggageInfo

        var bundle = Bundle()
        bundle.putString("event_category", "flight_selected")
        bundle.putString("event_action", flightDetails.marketingAirline.name)
        bundle.putString("event_label", from + "-" + to)
        // Pipe-joined details, e.g. "<className>|Refundable|<baggageInfo>".
        bundle.putString("flight_additional_details", aircaftType + "|" + refundableInfo + "|" + baggageInfo)
        // The trip price is always reported from the "SAR" entry, whatever currency is displayed.
        bundle.putString("price_of_the_trip_selected", flightDetails.priceMap["SAR"].toTrimmedString())
        // The listed amount uses the session currency, formatted as "<amount> <code>".
        bundle.putString("listed_amount_currency", "${flightDetails.priceMap[currencyCode]} $currencyCode")
        bundle.putString("screen_name", ScreenName.FLIGHT_RESULTS_SCREEN.analyticsName)

        analyticsManager.logEvent("custom_event", bundle)

        // A second event reuses the variable with an ecommerce item bundle built for this flight
        // and its list position.
        bundle = EcommerceBundles.buildFlightItem(flightDetails, position, false)
        // Any order other than PRICE_ACC yields "Sort", even when filters are active. Otherwise
        // the result is "Filter" if filtered, or "Search" if not.
        val listType = if (viewModel.getSortOrder() != SortOrder.PRICE_ACC) { "Sort" } else if (viewModel.isFiltered()) { "Filter" } else { "Search" }
        // For example, "Flight|Filter|<bookingClass>".
        bundle.putString("item_list", "Flight|${listType}|${flightDetails.bookingClass}")
        analyticsManager.logEvent("select_content", bundle)
    }

}
