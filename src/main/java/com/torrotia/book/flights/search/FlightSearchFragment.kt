/*
 * Runs a flight search form whose state lives in a view model shared through the host activity.
 * The form is redrawn from that view model's criteria LiveData on every change. Airport and date
 * taps hand off to the host FlightSearchActivity. Trip type, cabin class, passenger and swap
 * actions write to the view model, and the observer repaints the form. The search button checks
 * the view model's missing-field errors, then logs an analytics event and opens results. Bottom
 * sheets are kept in fields so they can be dismissed when the fragment pauses.
 */
package com.torrotia.book.flights.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.torrotia.book.R
import com.torrotia.book.base.animation.createTransition
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.common.TravellerLabels
import com.torrotia.book.base.ui.AnimationEndAdapter
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.base.ui.ListBottomSheetFragment
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.model.CabinClass
import com.torrotia.book.flights.model.SearchCriteria
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.VectorTextView
import com.torrotia.book.utils.daysUntil
import com.torrotia.book.utils.showIn
import com.torrotia.book.utils.showToast
import com.torrotia.book.utils.shake
import java.util.Calendar

class FlightSearchFragment : BaseFragment() {

    /**
     * Replaced by a new sheet on each tap, so only the latest one is held for onPause to dismiss.
     */
    private var cabinClassDialog: ListBottomSheetFragment<CabinClass>? = null
    private var paxDialog: FlightPaxSheet? = null
    /**
     * Assigned in onCreateView, before onViewCreated wires the observer and listeners that all
     * read it.
     */
    private lateinit var flightSearchViewModel: FlightSearchViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        flightSearchViewModel = getActivityViewModel(FlightSearchViewModel::class.java)

        return inflater.inflate(R.layout.fragment_flight_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        setToolbar(toolbar)
        enableHomeButton()

        // Tying the observer to viewLifecycleOwner stops bindSearchCriteria from running once the
        // view is gone. A null value is skipped, so the last drawn state stays on screen.
        flightSearchViewModel.getCriteria().observe(viewLifecycleOwner, Observer {
            if (it != null) bindSearchCriteria(it)
        })

        bindTripTypeButtons()

        // The first argument true marks the origin search; the destination holder below passes
        // false.
        requireView().findViewById<RelativeLayout>(R.id.flight_search_from_airport_holder).setOnClickListener {
            (activity as FlightSearchActivity).showSearchFragment(
                    true,
                    translate(R.string.airport_search_title_from),
                    translate(R.string.airport_search_hint_from)
            )
        }

        requireView().findViewById<RelativeLayout>(R.id.flight_search_to_airport_holder).setOnClickListener {
            (activity as FlightSearchActivity).showSearchFragment(
                    false,
                    translate(R.string.airport_search_title_to),
                    translate(R.string.airport_search_hint_to)
            )
        }

        requireView().findViewById<LinearLayout>(R.id.flight_search_departure_date_holder).setOnClickListener {
            val state = getSearchStateOrDefault()
            // A one-way trip passes null, so the picker receives only a departure date.
            val returnDate = if (state.isRoundTrip) state.returnDate else null
            (activity as FlightSearchActivity).showDatePicker(state.departureDate, returnDate)
        }

        requireView().findViewById<LinearLayout>(R.id.flight_search_return_date_holder).setOnClickListener {
            // On a one-way trip a tap here does nothing; round trip must be chosen first.
            if (getSearchStateOrDefault().isRoundTrip)
                (activity as FlightSearchActivity).showDatePicker(
                        getSearchStateOrDefault().departureDate,
                        getSearchStateOrDefault().returnDate)
        }

        requireView().findViewById<TextView>(R.id.flights_search_search_button).setOnClickListener(DebouncedClickListener {
            // Results open only when validation passes. The same criteria snapshot is logged and
            // then passed to openResults.
            if (validateFields()) {
                val criteria = getSearchStateOrDefault()
                trackSearch(criteria)
                (activity as FlightSearchActivity).openResults(criteria)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.flight_search_swap_airports_button).setOnClickListener(DebouncedClickListener {
            swapAirports()
        })

        bindCabinClass()
        bindPassengers()
    }

    /**
     * The fallback SearchCriteria is not stored in the LiveData, so anything changed on it is not
     * kept.
     */
    private fun getSearchStateOrDefault() = flightSearchViewModel.getCriteria().value ?: SearchCriteria()

    /**
     * The to-airport code gets its placeholder here, and bindSearchCriteria overwrites it once
     * criteria arrive; the from-airport code is set only in bindSearchCriteria.
     */
    override fun setupViews() {
        requireView().findViewById<RadioButton>(R.id.flight_search_round_trip).text = translate(R.string.flight_search_round_trip)
        requireView().findViewById<RadioButton>(R.id.flight_search_one_way).text = translate(R.string.flight_search_one_way)

        requireView().findViewById<TextView>(R.id.flight_search_to_airport_code).text = translate(R.string.flight_search_to)
        requireView().findViewById<TextView>(R.id.flight_search_departure_date_header).text = translate(R.string.flight_search_departure)
        requireView().findViewById<TextView>(R.id.flight_search_return_date_header).text = translate(R.string.flight_search_return)

        requireView().findViewById<VectorTextView>(R.id.toolbarTitle).text = translate(R.string.flight_search_title)

        requireView().findViewById<TextView>(R.id.flights_search_search_button).text = translate(R.string.flight_search_button)
    }

    /**
     * Redraws every field from one criteria object using no other state, so running it on each
     * LiveData emission is enough to keep the form in step.
     */
    private fun bindSearchCriteria(criteria: SearchCriteria) {
        // check() does not fire the buttons' click listeners, so rebinding never calls setRoundTrip
        // or logs a trip type event.
        requireView().findViewById<RadioGroup>(R.id.flight_search_trip_type_group).check(if (criteria.isRoundTrip) R.id.flight_search_round_trip else R.id.flight_search_one_way)

        // The run block ends with apply, which returns the TextView, so the ?: fallback runs only
        // when origin is null.
        criteria.origin?.run {
            requireView().findViewById<TextView>(R.id.flight_search_from_airport_code).text = code
            requireView().findViewById<TextView>(R.id.flight_search_from_airport_name).apply {
                text = translateFormat(R.string.general_comma_separated, cityName, countryName)
                visibility = View.VISIBLE
            }
        } ?: run {
            requireView().findViewById<TextView>(R.id.flight_search_from_airport_code).text = translate(R.string.flight_search_from)
            // INVISIBLE instead of GONE keeps the name's space, so the layout does not shift when
            // an airport is picked.
            requireView().findViewById<TextView>(R.id.flight_search_from_airport_name).visibility = View.INVISIBLE
        }

        criteria.destination?.run {
            requireView().findViewById<TextView>(R.id.flight_search_to_airport_code).text = code
            requireView().findViewById<TextView>(R.id.flight_search_to_airport_name).apply {
                text = translateFormat(R.string.general_comma_separated, cityName, countryName)
                visibility = View.VISIBLE
            }
        } ?: run {
            requireView().findViewById<TextView>(R.id.flight_search_to_airport_code).text = translate(R.string.flight_search_to)
            requireView().findViewById<TextView>(R.id.flight_search_to_airport_name).visibility = View.INVISIBLE
        }

        // A departure on 2 January shows "2" here. The pattern below puts the month name and the
        // weekday on separate lines.
        requireView().findViewById<TextView>(R.id.flight_search_departure_date_day).text = criteria.departureDate.get(Calendar.DAY_OF_MONTH).toString()
        requireView().findViewById<TextView>(R.id.flight_search_departure_date_month).text = FormatUtils.formatDate("MMMM\nEEEE", criteria.departureDate.time)

        // Started before the visibility changes below so that switching between the return date
        // and its hint animates inside this holder.
        TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.flight_search_return_date_holder), createTransition())
        if (criteria.isRoundTrip) {
            requireView().findViewById<TextView>(R.id.flight_search_return_date_day).text = criteria.returnDate.get(Calendar.DAY_OF_MONTH).toString()
            requireView().findViewById<TextView>(R.id.flight_search_return_date_month).text = FormatUtils.formatDate("MMMM\nEEEE", criteria.returnDate.time)
            requireView().findViewById<TextView>(R.id.flight_search_return_date_hint).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.flight_search_return_date_day).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.flight_search_return_date_month).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.flight_search_return_date_hint).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.flight_search_return_date_day).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.flight_search_return_date_month).visibility = View.INVISIBLE
        }

        // The plural string is chosen from the total, e.g. 2 adults, 1 child and 1 infant give 4.
        val pax = criteria.adults + criteria.children + criteria.infants
        requireView().findViewById<TextView>(R.id.flight_search_pax_count).text = translateFormat(TravellerLabels.travellerPlurals.getCountForQuantity(pax), pax)

        requireView().findViewById<TextView>(R.id.flight_search_cabin_class_value).text = translateFormat(R.string.flight_cabin_class, criteria.cabinClass.getTitle(langManager))
    }

    /**
     * These clicks only update the view model. The observer then calls check() on the group, which
     * does not call these listeners again.
     */
    private fun bindTripTypeButtons() {
        requireView().findViewById<RadioButton>(R.id.flight_search_one_way).setOnClickListener {
            (it as RadioButton).isChecked = true
            flightSearchViewModel.setRoundTrip(false)
            sendTripTypeEvent(false)
        }

        requireView().findViewById<RadioButton>(R.id.flight_search_round_trip).setOnClickListener {
            (it as RadioButton).isChecked = true
            flightSearchViewModel.setRoundTrip(true)
            sendTripTypeEvent(true)

            // initReturnDate changes the current criteria in place. Assigning it back to value
            // makes the LiveData emit, so the new return date is drawn. When value is null,
            // nothing is initialised.
            flightSearchViewModel.getCriteria().apply {
                value = value?.apply { initReturnDate() }
            }
        }
    }

    private fun bindCabinClass() {
        requireView().findViewById<RelativeLayout>(R.id.cabinClass).setOnClickListener {
            // The sheet lists every CabinClass in declaration order, so the current class's
            // ordinal is also its index in that list.
            cabinClassDialog = ListBottomSheetFragment.newInstance(CabinClass.values().toList(), getSearchStateOrDefault().cabinClass.ordinal)
                    .apply {
                        onSelected = {
                            flightSearchViewModel.setCabinClass(it)
                        }
                    }
            cabinClassDialog?.showIn(this)
        }
    }

    private fun bindPassengers() {
        requireView().findViewById<RelativeLayout>(R.id.paxHolder).setOnClickListener {
            val criteria = getSearchStateOrDefault()
            paxDialog = FlightPaxSheet.newInstance(criteria.adults, criteria.children, criteria.infants)
                    .apply {
                        // Chosen counts go straight to the view model; the observer then updates
                        // the traveller label.
                        setCountsListener { adults, children, infants ->
                            flightSearchViewModel.setPaxCounts(adults, children, infants)
                        }
                        setCounts(criteria.adults, criteria.children, criteria.infants)
                    }

            paxDialog?.showIn(this)
        }
    }

    /**
     * Does nothing when canSearch fails. Otherwise the swap runs in two phases. All four labels
     * slide out, and the view model swaps only when the to-name animation ends, so the observer
     * rewrites the text while it is off-screen. Then the labels slide back in.
     */
    private fun swapAirports() {
        if (!flightSearchViewModel.canSearch())
            return

        val fromCode = requireView().findViewById<TextView>(R.id.flight_search_from_airport_code)
        // Read before the swap, so analytics logs the codes as displayed, in their pre-swap order.
        val fromCodeText = fromCode.text.toString()
        val toCode = requireView().findViewById<TextView>(R.id.flight_search_to_airport_code)

        trackSwap(fromCodeText, toCode.text.toString())

        animateOut(fromCode, true)
        val fromName = requireView().findViewById<TextView>(R.id.flight_search_from_airport_name)
        animateOut(fromName, true)
        animateOut(toCode, false)
        val toName = requireView().findViewById<TextView>(R.id.flight_search_to_airport_name)
        // Only this animation carries the end callback, so the model swap waits on it alone.
        animateOut(toName, false) {

            flightSearchViewModel.swapAirports()

            // The origin left to the right and comes back from the right (fromLeft false); the
            // destination leaves and re-enters on the left. Both directions are mirrored for
            // Arabic.
            animateIn(fromCode, false)
            animateIn(fromName, false)
            animateIn(toCode, true)
            animateIn(toName, true)
        }
    }

    private fun animateOut(textView: TextView, toRight: Boolean, onEnd: (() -> Unit)? = null) {
        var slideToRight = toRight
        // Mirror the slide direction for right-to-left layouts
        if (TranslationManager.isArabic()) slideToRight = !slideToRight

        // makeOutAnimation slides the view out toward the right when slideToRight is true,
        // otherwise toward the left.
        val anim = AnimationUtils.makeOutAnimation(appContext, slideToRight)
        // A listener is attached only when a callback is given; the other labels animate without
        // one.
        onEnd?.run { anim.setAnimationListener(OutAnimationEndListener(this)) }
        textView.startAnimation(anim)
    }

    private fun animateIn(textView: TextView, fromLeft: Boolean, onEnd: (() -> Unit)? = null) {
        var slideFromLeft = fromLeft
        // Mirror the slide direction for right-to-left layouts
        if (TranslationManager.isArabic()) slideFromLeft = !slideFromLeft

        // makeInAnimation slides the view in from the left when slideFromLeft is true, otherwise
        // from the right.
        val anim = AnimationUtils.makeInAnimation(appContext, slideFromLeft)
        onEnd?.run { anim.setAnimationListener(InAnimationEndListener(this)) }
        textView.startAnimation(anim)
    }

    /**
     * Checks all three error kinds without stopping at the first, so every failing field shakes at
     * once. Returns false if any error is present and true for an empty error collection.
     */
    private fun validateFields(): Boolean {
        val errors = flightSearchViewModel.missingFieldErrors
        var valid = true

        if (errors.contains(FlightSearchViewModel.ERROR_ORIGIN)) {
            val fromCode = requireView().findViewById<TextView>(R.id.flight_search_from_airport_code)
            fromCode.shake()

            valid = false
        }

        if (errors.contains(FlightSearchViewModel.ERROR_DESTINATION)) {
            val toCode = requireView().findViewById<TextView>(R.id.flight_search_to_airport_code)
            toCode.shake()

            valid = false
        }

        // Origin and destination are the same airport
        if (errors.contains(FlightSearchViewModel.ERROR_BOTH_ORIGIN_DESTINATION)) {
            val fromCode = requireView().findViewById<TextView>(R.id.flight_search_from_airport_code)
            fromCode.shake()

            val fromName = requireView().findViewById<TextView>(R.id.flight_search_from_airport_name)
            fromName.shake()

            val toCode = requireView().findViewById<TextView>(R.id.flight_search_to_airport_code)
            toCode.shake()

            val toName = requireView().findViewById<TextView>(R.id.flight_search_to_airport_name)
            toName.shake()

            // Only the same-airport case shows a toast; missing airports just shake.
            translate(R.string.flight_search_error_same_airport).showToast(toCode.context)

            valid = false
        }

        return valid
    }

    /**
     * Closes whichever cabin or passenger sheet was opened last, so neither stays up while the
     * screen is paused.
     */
    override fun onPause() {
        super.onPause()
        cabinClassDialog?.dismiss()
        paxDialog?.dismiss()
    }

    private fun sendTripTypeEvent(roundTrip: Boolean) {
        // The same string fills both the event action and the label.
        val tripType = if (roundTrip) "round_trip" else "one_way"
        val bundle = Bundle()
        bundle.putString("event_category", "flights_home")
        bundle.putString("event_action", tripType)
        bundle.putString("event_label", tripType)
        bundle.putString("screen_name", ScreenName.FLIGHT_SEARCH_SCREEN.analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    private fun trackSwap(from: String, to: String) {
        val bundle = Bundle()
        bundle.putString("event_category", "flights_home")
        bundle.putString("event_action", "swap_button_clicked")
        // The codes "AAA" and "BBB" give the label "AAA-BBB".
        bundle.putString("event_label", "$from-$to")
        bundle.putString("screen_name", ScreenName.FLIGHT_SEARCH_SCREEN.analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    private fun trackSearch(criteria: SearchCriteria) {
        val tripType = if (criteria.isRoundTrip) "round_trip" else "one_way"
        // A Kotlin string template writes a null airport as "null", e.g. "AAA-null".
        val airports = "${criteria.origin?.code}-${criteria.destination?.code}"
        // Cabin analytics name, then adults, children and infants, separated by pipes. For
        // example, 2 adults, 1 child and no infants end in "|2|1|0".
        val bookingDetails = "${criteria.cabinClass.analyticsName}|${criteria.adults}|${criteria.children}|${criteria.infants}"
        // Calendar days from today to departure, across a year's end too. Departing on 2 January
        // when today is 30 December logs "3".
        val dateDifference = Calendar.getInstance().daysUntil(criteria.departureDate)

        val bundle = Bundle()
        bundle.putString("event_category", "flight_search")
        bundle.putString("event_action", tripType)
        bundle.putString("event_label", airports)
        bundle.putString("booking_details", bookingDetails)
        bundle.putString("departure_booking_date_difference", dateDifference.toString())
        bundle.putString("screen_name", ScreenName.FLIGHT_SEARCH_SCREEN.analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    /**
     * Adapts a plain lambda to AnimationEndAdapter and runs it when the slide-out finishes;
     * animateOut attaches it only when it is given a callback.
     */
    private class OutAnimationEndListener(private val onEnd: () -> Unit) : AnimationEndAdapter() {
        override fun onAnimationEnd(animation: Animation?) {
            onEnd()
        }
    }

    /**
     * Same adapter for slide-in animations; animateIn attaches it only when it is given a
     * callback.
     */
    private class InAnimationEndListener(private val onEnd: () -> Unit) : AnimationEndAdapter() {
        override fun onAnimationEnd(animation: Animation?) {
            onEnd()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
