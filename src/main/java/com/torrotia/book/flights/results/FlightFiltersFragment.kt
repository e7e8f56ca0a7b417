/*
 * Shows a flight filter panel built from the options in FlightResultsViewModel, and edits a
 * private copy of its filter criteria until the user confirms. onViewCreated copies the criteria,
 * then builds the stop toggles, the hour sliders, the airline and airport checkbox rows and the
 * price slider. Three maps remember which code each generated checkbox stands for. Slider moves
 * write hours and prices into the copy at once through onRangeChanged. Checkboxes are read only
 * when Done is pressed, after which the copy is applied, logged and the panel hidden by the host
 * activity.
 */
package com.torrotia.book.flights.results

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.model.FlightFilterCriteria
import com.torrotia.book.flights.model.FlightFilterOptions
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.inflate
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import java.util.Calendar

class FlightFiltersFragment : BaseFragment(), OnRangeChangedListener {
    /**
     * Assigned in onCreateView, which runs before onViewCreated reads filterCriteria and
     * filterOptions from it.
     */
    private lateinit var flightResultsViewModel: FlightResultsViewModel
    /**
     * Working copy taken in onViewCreated; the view model only sees these edits when Done passes
     * it to applyFilter.
     */
    private lateinit var currentCriteria: FlightFilterCriteria
    /**
     * Source of the choices offered: which stop counts occur, the airlines and airports, and
     * per-currency price bounds.
     */
    private lateinit var dataProvider: FlightFilterOptions
    /**
     * Maps each generated checkbox to the code it selects. Iteration order of a HashMap is not the
     * row order, so selected codes are gathered in an unspecified order.
     */
    private val airlineCheckBoxes = HashMap<CheckBox, String>()
    private val departureAirportCheckBoxes = HashMap<CheckBox, String>()
    private val arrivalAirportCheckBoxes = HashMap<CheckBox, String>()
    /**
     * Reused for every time label; only hour and minute are set, so it just supplies a time of day
     * to format.
     */
    private val tempCal = Calendar.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        flightResultsViewModel = getActivityViewModel(FlightResultsViewModel::class.java)
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_flight_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The setup calls below all read currentCriteria and dataProvider, so both must be
        // assigned first.
        currentCriteria = flightResultsViewModel.filterCriteria.copy()
        dataProvider = flightResultsViewModel.filterOptions
        setupButtons()
        setupStopToggles()
        setupTimeSliders()
        setupAirlines()
        setupAirportSections()
        // Runs last; it may change the copy's price range to the session currency before the price
        // slider takes its progress.
        setupPriceSlider()
    }

    private fun setupButtons() {
        requireView().findViewById<TextView>(R.id.tvFilterTitle).text = translate(R.string.flight_filters_title)

        // Cancel only hides the panel. Since edits live in the copy, the view model's criteria
        // stays as it was.
        requireView().findViewById<TextView>(R.id.tvFilterCancel).apply {
            text = translate(R.string.flight_filters_cancel)
            setOnClickListener { dismissFilters() }
        }

        requireView().findViewById<TextView>(R.id.tvFilterClear).apply {
            text = translate(R.string.flight_filters_clear)
            // The view model clears its own filter first; resetFilters then only moves the widgets
            // and does not apply the copy.
            setOnClickListener {
                flightResultsViewModel.clearFilter()
                resetFilters()
                logResetEvent()
            }
        }

        requireView().findViewById<TextView>(R.id.btnFlightFiltersDone).apply {
            text = translate(R.string.flight_filter_done)
            setOnClickListener {
                // Must come before applyFilter, because checkbox state reaches currentCriteria
                // only here; slider values are already in it.
                readCriteriaFromViews()
                flightResultsViewModel.applyFilter(currentCriteria)
                logFilterEvent()
                dismissFilters()
            }
        }
    }

    private fun setupStopToggles() {
        // stopsExist is indexed 0, 1, 2 for non-stop, one-stop and two-stop. A toggle is hidden
        // when no result has that stop count, yet its checked state is still set and later read.
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_nonstop_toggle).apply {
            visibility =
                if (dataProvider.stopsExist[0]) View.VISIBLE else View.GONE
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_one_stop_toggle).apply {
            visibility =
                if (dataProvider.stopsExist[1]) View.VISIBLE else View.GONE
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_two_stop_toggle).apply {
            visibility =
                if (dataProvider.stopsExist[2]) View.VISIBLE else View.GONE
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_nonstop_toggle)
            .isChecked = currentCriteria.isShowNonStop
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_one_stop_toggle)
            .isChecked = currentCriteria.isShowOneStop
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_two_stop_toggle)
            .isChecked = currentCriteria.isShowTwoStops
    }

    private fun setupTimeSliders() {
        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_departure_slider)
            .apply {
                // Range is the hour of day, 0 to 23. The listener is set before setProgress so a
                // callback for the initial progress reaches onRangeChanged and fills the time
                // labels.
                setRange(0F, 23F)
                setOnRangeChangedListener(this@FlightFiltersFragment)
                setProgress(
                    currentCriteria.departureMinHour.toFloat(), currentCriteria
                        .departureMaxHour.toFloat()
                )
            }
        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_arrival_slider).apply {
            setRange(0F, 23F)
            setOnRangeChangedListener(this@FlightFiltersFragment)
            setProgress(
                currentCriteria.arrivalMinHour.toFloat(), currentCriteria.arrivalMaxHour.toFloat()
            )
        }
    }

    private fun setupAirlines() {
        // Rows appear alphabetically by name. An empty list adds no rows and leaves
        // airlineCheckBoxes empty.
        val airlines = dataProvider.allAirlines.sortedBy { it.name }
        airlines.forEachIndexed { index, airline ->
            val row = (requireView().findViewById<LinearLayout>(R.id.flight_filters_airlines_holder)
                .inflate(R.layout.flight_filter_airline_row))
            row.findViewById<TextView>(R.id.flight_filter_airline_row_name).text = airline.name
            // The logo URL is built from the airline code, not its name.
            imagesManager.load(
                row.findViewById<ImageView>(R.id.flight_filter_airline_row_icon),
                SessionState.buildAirlineLogoUrl(airline.code)
            )
            // Starts checked when the copy already selects this code.
            val cb = row.findViewById<CheckBox>(R.id.flight_filter_airline_row_checkbox)
                .apply { isChecked = currentCriteria.selectedAirlineCodes.contains(airline.code) }
            airlineCheckBoxes[cb] = airline.code
            // A tap anywhere on the row toggles the checkbox, not only a tap on the box.
            row.setOnClickListener { cb.toggle() }
            // The last row drops its divider so the list ends without a trailing line.
            if (index == airlines.size - 1) {
                row.findViewById<View>(R.id.flight_filter_airline_row_divider).visibility =
                    View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.flight_filters_airlines_holder).addView(row)
        }
    }

    private fun setupAirportSections() {
        // A list is offered only with two or more airports. With one or none, its checkbox map
        // stays empty, so readCriteriaFromViews leaves that selection list empty.
        val shouldShowDepartureAirports = dataProvider.allDepartAirports.size > 1
        val shouldShowArrivalAirports = dataProvider.allArrivalAirports.size > 1
        if (shouldShowDepartureAirports) {
            setupDepartureAirports()
        } else {
            requireView().findViewById<LinearLayout>(R.id.flight_filters_departure_airports_holder).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.flight_filters_departure_airports_label).visibility = View.GONE
        }
        if (shouldShowArrivalAirports) {
            setupArrivalAirports()
        } else {
            requireView().findViewById<LinearLayout>(R.id.flight_filters_arrival_airports_holder).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.flight_filters_arrival_airports_label).visibility = View.GONE
        }
        // The shared header and panel disappear only when both the departure and the arrival
        // sections are hidden.
        if (!shouldShowArrivalAirports && !shouldShowDepartureAirports) {
            requireView().findViewById<TextView>(R.id.flight_filters_airports_header_label).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.flight_filters_airports_panel).visibility = View.GONE
        }

    }

    private fun setupDepartureAirports() {
        // Same row building as the airlines, keyed by airport code and shown as code plus name.
        val airports = dataProvider.allDepartAirports.sortedBy { it.name }
        airports.forEachIndexed { index, airport ->
            val row = requireView().findViewById<LinearLayout>(R.id.flight_filters_departure_airports_holder)
                .inflate(R.layout.flight_filter_airport_row)
            row.findViewById<TextView>(R.id.flight_filter_airport_row_code).text = airport.code
            row.findViewById<TextView>(R.id.flight_filter_airport_row_name).text = airport.name
            val cb = row.findViewById<CheckBox>(R.id.flight_filter_airport_row_checkbox)
                .apply { isChecked = currentCriteria.selectedDepartAirports.contains(airport.code) }
            departureAirportCheckBoxes[cb] = airport.code
            row.setOnClickListener { cb.toggle() }
            if (index == airports.size - 1) {
                row.findViewById<View>(R.id.flight_filter_airport_row_divider).visibility =
                    View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.flight_filters_departure_airports_holder).addView(row)
        }
    }

    private fun setupArrivalAirports() {
        // Mirrors setupDepartureAirports for the arrival holder, map and selection list.
        val airports = dataProvider.allArrivalAirports.sortedBy { it.name }
        airports.forEachIndexed { index, airport ->
            val row = requireView().findViewById<LinearLayout>(R.id.flight_filters_arrival_airports_holder)
                .inflate(R.layout.flight_filter_airport_row)
            row.findViewById<TextView>(R.id.flight_filter_airport_row_code).text = airport.code
            row.findViewById<TextView>(R.id.flight_filter_airport_row_name).text = airport.name
            val cb = row.findViewById<CheckBox>(R.id.flight_filter_airport_row_checkbox)
                .apply { isChecked = currentCriteria.selectedArrivalAirports.contains(airport.code) }
            arrivalAirportCheckBoxes[cb] = airport.code
            row.setOnClickListener { cb.toggle() }
            if (index == airports.size - 1) {
                row.findViewById<View>(R.id.flight_filter_airport_row_divider).visibility =
                    View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.flight_filters_arrival_airports_holder).addView(row)
        }
    }

    private fun setupPriceSlider() {
        val currencyCode = SessionState.currencyCode
        // Bounds are looked up for the session currency. A currency missing from the map gives 0,
        // so with both missing the slider spans 0 to 0.
        val minPrice = dataProvider.minPrice[currencyCode]?.toFloat() ?: 0F
        val maxPrice = dataProvider.maxPrice[currencyCode]?.toFloat() ?: 0F
        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_price_slider).apply {
            setRange(minPrice, maxPrice)
            // The criteria may still hold prices in a previously selected currency
            if (SessionState.currencyCode != currentCriteria.currencyCode) {
                // Runs after setRange and before setProgress, so the progress uses prices already
                // converted to the current currency.
                currentCriteria.updatePriceRange(dataProvider, SessionState.currencyCode)
            }
            setOnRangeChangedListener(this@FlightFiltersFragment)
            setProgress(currentCriteria.selectedPriceMin.toFloat(), currentCriteria.selectedPriceMax.toFloat())
        }
        // The bounds are printed as floats, so a 120 minimum shows as "120.0" followed by the
        // currency code.
        requireView().findViewById<TextView>(R.id.flight_filters_price_from_label).text =
            "$minPrice $currencyCode"
        requireView().findViewById<TextView>(R.id.flight_filters_price_to_label).text =
            "$maxPrice $currencyCode"
    }

    /**
     * Rebuilds the stop flags and the three selection lists from the widgets. Each list is cleared
     * before it is refilled, so an unchecked code is dropped. Hours and prices are not read here
     * because onRangeChanged has already stored them.
     */
    private fun readCriteriaFromViews() {
        currentCriteria.isShowNonStop =
            requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_nonstop_toggle).isChecked
        currentCriteria.isShowOneStop =
            requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_one_stop_toggle).isChecked
        currentCriteria.isShowTwoStops =
            requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_two_stop_toggle).isChecked
        currentCriteria.selectedAirlineCodes.clear()
        airlineCheckBoxes.forEach { (cb, code) ->
            if (cb.isChecked) {
                currentCriteria.selectedAirlineCodes.add(code)
            }
        }
        currentCriteria.selectedDepartAirports.clear()
        departureAirportCheckBoxes.forEach { (cb, code) ->
            if (cb.isChecked) {
                currentCriteria.selectedDepartAirports.add(code)
            }
        }
        currentCriteria.selectedArrivalAirports.clear()
        arrivalAirportCheckBoxes.forEach { (cb, code) ->
            if (cb.isChecked) {
                currentCriteria.selectedArrivalAirports.add(code)
            }
        }
    }

    /**
     * Fills the fixed labels with translated text; when it runs is decided by BaseFragment.
     */
    override fun setupViews() {
        requireView().findViewById<TextView>(R.id.flight_filters_stops_label).text =
            translate(R.string.flight_filters_stops)
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_nonstop_toggle).text =
            translate(R.string.flight_filters_stops_direct)
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_one_stop_toggle).text =
            translate(R.string.flight_filters_stops_one)
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_two_stop_toggle).text =
            translate(R.string.flight_filters_stops_two)
        requireView().findViewById<TextView>(R.id.flight_filters_timings_label).text =
            translate(R.string.flight_filters_timings)
        requireView().findViewById<TextView>(R.id.flight_filters_departure_time_label).text =
            translate(R.string.flight_filters_departure_time)
        requireView().findViewById<TextView>(R.id.flight_filters_arrival_time_label).text =
            translate(R.string.flight_filters_arrival_time)
        requireView().findViewById<TextView>(R.id.flight_filters_airlines_label).text =
            translate(R.string.flight_filters_airlines)
        requireView().findViewById<TextView>(R.id.flight_filters_airports_header_label).text =
            translate(R.string.flight_filters_airports)
        requireView().findViewById<TextView>(R.id.flight_filters_departure_airports_label).text =
            translate(R.string.flight_filters_departure_airport)
        requireView().findViewById<TextView>(R.id.flight_filters_arrival_airports_label).text =
            translate(R.string.flight_filters_arrival_airports)
        requireView().findViewById<TextView>(R.id.flight_filters_price_label).text =
            translate(R.string.flight_filters_price)
    }

    private fun dismissFilters() {
        (activity as FlightResultsActivity).hideFilters()
    }

    /**
     * Puts every widget in its unfiltered position: toggles off, both hour ranges 0 to 23, all
     * checkboxes off, and price at the allowed bounds. Stop flags and lists in currentCriteria
     * only change when Done reads the widgets.
     */
    private fun resetFilters() {
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_nonstop_toggle)
            .isChecked = false
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_one_stop_toggle)
            .isChecked = false
        requireView().findViewById<AppCompatCheckBox>(R.id.flight_filters_two_stop_toggle)
            .isChecked = false
        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_departure_slider)
            .setProgress(0F, 23F)
        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_arrival_slider)
            .setProgress(0F, 23F)
        airlineCheckBoxes.forEach { (cb, _) -> cb.isChecked = false }
        departureAirportCheckBoxes.forEach { (cb, _) -> cb.isChecked = false }
        arrivalAirportCheckBoxes.forEach { (cb, _) -> cb.isChecked = false }
        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_price_slider)
            .setProgress(
                currentCriteria.minAllowedPrice.toFloat(),
                currentCriteria.maxAllowedPrice.toFloat()
            )
    }

    override fun onRangeChanged(
        rangeSeekbar: RangeSeekBar,
        min: Float,
        max: Float,
        fromUserTouch: Boolean
    ) {
        // Values are truncated, not rounded, so a thumb at 18.7 counts as hour 18.
        val minInt = min.toInt()
        val maxInt = max.toInt()
        // Finds which slider fired by comparing it with each slider in the view; only the matching
        // block runs.
        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_departure_slider).let {
            if (it == rangeSeekbar) {
                // A touch update for a bound that did not change is skipped, so dragging one thumb
                // leaves the other thumb's label alone. Updates not from touch always apply. For
                // example, with the range at 6 to 18, dragging the right thumb to 19 skips the
                // left bound and updates only the right one.
                if (!(fromUserTouch && currentCriteria.departureMinHour == minInt)) {
                    currentCriteria.departureMinHour = minInt
                    tempCal.set(Calendar.HOUR_OF_DAY, minInt)
                    // The start label is at minute 0 and the end label at minute 59, so each range
                    // covers its whole last hour: 6 to 18 shows 06:00 AM to 06:59 PM.
                    tempCal.set(Calendar.MINUTE, 0)
                    requireView().findViewById<TextView>(R.id.flight_filters_departure_from_label).text =
                        FormatUtils.formatDate("hh:mm a", tempCal.time)
                }
                if (!(fromUserTouch && currentCriteria.departureMaxHour == maxInt)) {
                    currentCriteria.departureMaxHour = maxInt
                    tempCal.set(Calendar.HOUR_OF_DAY, maxInt)
                    // Minute 59 marks the end hour as inclusive, matching the ":59" written by
                    // logFilterEvent.
                    tempCal.set(Calendar.MINUTE, 59)
                    requireView().findViewById<TextView>(R.id.flight_filters_departure_to_label).text =
                        FormatUtils.formatDate("hh:mm a", tempCal.time)
                }
            }
        }

        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_arrival_slider)
            .let {
                if (it == rangeSeekbar) {
                    if (!(fromUserTouch && currentCriteria.arrivalMinHour == minInt)) {
                        currentCriteria.arrivalMinHour = minInt
                        tempCal.set(Calendar.HOUR_OF_DAY, minInt)
                        tempCal.set(Calendar.MINUTE, 0)
                        requireView().findViewById<TextView>(R.id.flight_filters_arrival_from_label).text =
                            FormatUtils.formatDate("hh:mm a", tempCal.time)
                    }
                    if (!(fromUserTouch && currentCriteria.arrivalMaxHour == maxInt)) {
                        currentCriteria.arrivalMaxHour = maxInt
                        tempCal.set(Calendar.HOUR_OF_DAY, maxInt)
                        tempCal.set(Calendar.MINUTE, 59)
                        requireView().findViewById<TextView>(R.id.flight_filters_arrival_to_label).text =
                            FormatUtils.formatDate("hh:mm a", tempCal.time)
                    }
                }
            }

        requireView().findViewById<RangeSeekBar>(R.id.flight_filters_price_slider).let {
            if (it == rangeSeekbar) {
                // The label uses the currency stored in the criteria, not the one in SessionState.
                val currencyCode = currentCriteria.currencyCode
                // A bound the slider reports back unmoved (the selected or the allowed price, as a
                // float) keeps its exact price, so an untouched range excludes nothing; a moved one
                // keeps the slider's value. Only the label is truncated, so 99.6 shows as "99".
                currentCriteria.selectedPriceMin = exactPrice(min, currentCriteria.selectedPriceMin, currentCriteria.minAllowedPrice)
                currentCriteria.selectedPriceMax = exactPrice(max, currentCriteria.selectedPriceMax, currentCriteria.maxAllowedPrice)
                // For example, min 99.6 and max 450.2 in EUR give "99 EUR - 450 EUR".
                requireView().findViewById<TextView>(R.id.flight_filters_price_values).text =
                    minInt.toString() + " " + currencyCode + " - " + maxInt.toString() + " " + currencyCode
            }
        }
    }

    /** The first of [prices] that the slider's [value] stands for, or the value itself. */
    private fun exactPrice(value: Float, vararg prices: Double): Double =
        prices.firstOrNull { it.toFloat() == value } ?: value.toDouble()

    /**
     * Required by OnRangeChangedListener; touch start needs no action here.
     */
    override fun onStartTrackingTouch(rangeSeekbar: RangeSeekBar, leftSeekBar: Boolean) {}

    /**
     * Required by OnRangeChangedListener; touch end needs no action here.
     */
    override fun onStopTrackingTouch(rangeSeekbar: RangeSeekBar, leftSeekBar: Boolean) {}

    /**
     * Also sent as screen_name with both analytics events below.
     */
    override fun getAnalyticsScreen(): ScreenName = ScreenName.FLIGHT_FILTERS_SCREEN

    /**
     * Logs a fixed reset event whenever Clear is pressed, whatever was selected.
     */
    private fun logResetEvent() {
        val bundle = Bundle()
        bundle.putString("event_category", "flights_filter")
        bundle.putString("event_action", "reset_clicked")
        bundle.putString("event_label", "reset_clicked")
        bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    /**
     * Builds parallel lists of keys and values for the filters that narrow the results, then joins
     * each list with "|". For example, non-stop plus one-stop with departure 6 to 18 gives the
     * action "stops|departure_time" and the label "NonStops,1 stop|6:00-18:59".
     */
    private fun logFilterEvent() {
        val keys = ArrayList<String>()
        val values = ArrayList<String>()
        val stopFilters = ArrayList<String>()
        if (currentCriteria.isShowNonStop) stopFilters.add("NonStops")
        if (currentCriteria.isShowOneStop) stopFilters.add("1 stop")
        if (currentCriteria.isShowTwoStops) stopFilters.add("2 stops")
        // A stop filter is logged only when one or two kinds are chosen; none or all three counts
        // as unfiltered.
        if (stopFilters.isNotEmpty() && stopFilters.size < 3) {
            keys.add("stops")
            values.add(TextUtils.join(",", stopFilters))
        }

        // Selecting every airline counts as no filter, and so does selecting none. The same rule
        // applies to both airport lists below.
        if (currentCriteria.selectedAirlineCodes.isNotEmpty() &&
                currentCriteria.selectedAirlineCodes.size != dataProvider.allAirlines.size) {
            keys.add("airlines")
            values.add(TextUtils.join(",", currentCriteria.selectedAirlineCodes))
        }

        if (currentCriteria.selectedArrivalAirports.isNotEmpty() && currentCriteria
                .selectedArrivalAirports.size != dataProvider.allArrivalAirports.size) {
            keys.add("arrival_airports")
            values.add(TextUtils.join(",", currentCriteria.selectedArrivalAirports))
        }

        if (currentCriteria.selectedDepartAirports.isNotEmpty() && currentCriteria
                .selectedDepartAirports.size != dataProvider.allDepartAirports.size) {
            keys.add("departure_airports")
            values.add(TextUtils.join(",", currentCriteria.selectedDepartAirports))
        }

        // Hours covering 0 to 23 are the whole day, so they are not logged.
        if (!(currentCriteria.departureMinHour <= 0 && currentCriteria.departureMaxHour >= 23)) {
            keys.add("departure_time")
            values.add("${currentCriteria.departureMinHour}:00-${currentCriteria
                    .departureMaxHour}:59")
        }
        if (!(currentCriteria.arrivalMinHour <= 0 && currentCriteria.arrivalMaxHour >= 23)) {
            keys.add("arrival_time")
            values.add("${currentCriteria.arrivalMinHour}:00-${currentCriteria
                    .arrivalMaxHour}:59")
        }

        // Price is logged when either end differs from the allowed bounds.
        if (currentCriteria.selectedPriceMin != currentCriteria.minAllowedPrice ||
                currentCriteria.selectedPriceMax != currentCriteria.maxAllowedPrice) {
            keys.add("price_range")
            // Prices are truncated in the log, so 99.6 to 450.2 is logged as "99-450".
            values.add(currentCriteria.selectedPriceMin.toInt().toString() + '-' +
                    currentCriteria.selectedPriceMax.toInt())
        }

        // When nothing narrows the results, no filter event is sent.
        if (keys.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("event_category", "flight_filter")
            bundle.putString("event_action", TextUtils.join("|", keys))
            bundle.putString("event_label", TextUtils.join("|", values))
            bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
            analyticsManager.logEvent("custom_event", bundle)
        }
    }
}
