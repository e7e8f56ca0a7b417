/*
 * Runs the car-rental search form by keeping a CarSearchCriteria in the view model's searchParams
 * LiveData and redrawing every field through render each time that value is set. Most handlers
 * change the current criteria in place and assign it back, which triggers the observer. Location
 * rows start a picker activity whose result returns through onActivityResult, and date rows hand
 * both dates to the host through SearchListener. The search button validates the typed driver age
 * through the view model, then submits, logs an analytics event and opens the results screen.
 */
package com.torrotia.book.cars.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.cars.data.CarPickLocation
import com.torrotia.book.cars.data.CarSearchCriteria
import com.torrotia.book.cars.location.CarLocationActivity
import com.torrotia.book.cars.results.CarResultActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.date.TimePickerBuilder
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.VectorTextView
import com.torrotia.book.utils.daysUntil
import com.torrotia.book.utils.hourOfDay
import com.torrotia.book.utils.getIntentSerializable
import com.torrotia.book.utils.minute
import com.torrotia.book.utils.isSameDay
import com.torrotia.book.utils.setVisibleIf
import com.torrotia.book.utils.shake
import kotlinx.android.synthetic.main.fragment_car_search.*
import java.util.Calendar

class CarSearchFragment : BaseFragment() {
    /**
     * Set only when the attaching context implements SearchListener and cleared in onDetach; while
     * it is null, tapping a date row does nothing.
     */
    private var listener: SearchListener? = null
    /**
     * Assigned in onViewCreated before any click or observer is registered, so every handler can
     * use it; touching it earlier would throw.
     */
    private lateinit var viewModel: SearchViewModel
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SearchListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_car_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar(toolbar)
        enableHomeButton()
        viewModel = getActivityViewModel(SearchViewModel::class.java)
        // Request code 1000 sends the result to the pickup branch of onActivityResult; no current
        // location is passed to this picker.
        pickupCityHolder.setOnClickListener(View.OnClickListener { v: View? -> CarLocationActivity.launch(this, true, null, 1000) })
        dropCityHolder.setOnClickListener(View.OnClickListener { v: View? ->
            val carPickLocation: CarPickLocation? = viewModel.getCurrentParams().pickupLocation
            // The drop-off picker receives the current pickup location, which may be null, and
            // uses request code 1001.
            CarLocationActivity.launch(this, false, carPickLocation, 1001)
        })
        // Changes the stored criteria in place and then reassigns it so observers run. If the
        // LiveData holds null, null is reassigned and render is skipped.
        chSameLocation.setOnCheckedChangeListener { buttonView, isChecked ->
            val searchParams = viewModel.searchParams
            val data = searchParams.value
            data?.returnToSameLocation = isChecked
            searchParams.value = data
        }

        // Unchecking this box makes renderDriverAge show the age field, and validateAndSearch then
        // requires a value in it.
        chDriverAge.setOnCheckedChangeListener { buttonView, isChecked ->
            val searchParams = viewModel.searchParams
            val data = searchParams.value
            data?.driverAgeNormal = isChecked
            searchParams.value = data
        }
        // Both date rows do the same thing and pass both dates to the host, which must return any
        // new dates through searchParams.
        viewDatePickup.setOnClickListener(View.OnClickListener { v: View? -> openDateSelection() })
        viewDateDrop.setOnClickListener(View.OnClickListener { v: View? -> openDateSelection() })
        // Passes the criteria's own Calendar, not a copy, so the picker callback edits the stored
        // date directly.
        viewTimePickup.setOnClickListener(View.OnClickListener { v: View? -> showDateTimePicker(true, viewModel.getCurrentParams().pickupDatetime) })
        viewTimeDrop.setOnClickListener(View.OnClickListener { v: View? -> showDateTimePicker(false, viewModel.getCurrentParams().dropOffDatetime) })
        // Tied to viewLifecycleOwner so rendering stops once the view is destroyed; null values
        // are not rendered.
        viewModel.searchParams.observe(viewLifecycleOwner, Observer<CarSearchCriteria?> { data: CarSearchCriteria? ->
            if (data != null) {
                render(data)
            }
        })
        btnCarsSearch.setOnClickListener(View.OnClickListener { v: View? -> validateAndSearch() })
    }

    /**
     * Seeds the picker with the calendar's hour and minute in 15-minute steps and passes a
     * suggested time from computeDefaultTime. The callback writes the chosen hour and minute into
     * that same calendar and stores it back into the criteria.
     */
    private fun showDateTimePicker(isPickup: Boolean, calendar: Calendar) {
        TimePickerBuilder(childFragmentManager, langManager)
                .setTitleResId(if (isPickup) R.string.car_search_pickup_time else R.string.car_search_drop_off_time)
                .setHour(calendar.hourOfDay())
                .setMinute(calendar.minute())
                .setMinuteInterval(15)
                .setInitialTime(computeDefaultTime(isPickup))
                .setCallback { hour: Int, minute: Int ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    // Reassigning the value, even when it is the same object, is what makes the
                    // observer call render.
                    val searchParams = viewModel.searchParams
                    val searchCriteria = searchParams.value
                    if (searchCriteria != null) {
                        if (isPickup) {
                            searchCriteria.pickupDatetime = calendar
                            // Only a pickup change calls adjustDates; a new drop-off time is
                            // stored as chosen.
                            viewModel.getCurrentParams().adjustDates()
                        } else {
                            searchCriteria.dropOffDatetime = calendar
                        }
                    }
                    searchParams.value = searchCriteria
                }
                .show(appContext)
    }

    // Only suggests a time when pickup and drop-off fall on the same day
    private fun computeDefaultTime(isPickup: Boolean): Calendar? {
        // Outside the same-day case the method returns null. For pickup it suggests now plus 25
        // hours; for drop-off it suggests pickup plus one hour.
        val currentParams: CarSearchCriteria = viewModel.getCurrentParams()
        val pickDCal: Calendar = currentParams.pickupDatetime
        val sameDay: Boolean = currentParams.dropOffDatetime.isSameDay(pickDCal)
        if (!sameDay) return null
        val calendar: Calendar = Calendar.getInstance()
        // 25 * 3600 * 1000 is 90,000,000 ms and fits in an Int. A pickup at 10:00 gives a drop-off
        // suggestion of 11:00 on the same day.
        if (isPickup) calendar.setTimeInMillis(calendar.getTimeInMillis() + 25 * 3600 * 1000) else calendar.setTimeInMillis(currentParams.pickupDatetime.getTimeInMillis() + 1 * 3600 * 1000)
        return calendar
    }

    private fun openDateSelection() {
        val currentParams: CarSearchCriteria = viewModel.getCurrentParams()
        // The fragment never changes the dates here; it only reports the current pair.
        listener?.onDatesChanged(currentParams.pickupDatetime, currentParams.dropOffDatetime)
    }

    /**
     * Every label and hint comes from translate rather than from layout text, so visible text
     * depends on the language manager.
     */
    override fun setupViews() {
        val title: VectorTextView = toolbarTitle
        title.setText(translate(R.string.car_search_title_activity_cars))
        tvPickupLocationHint.setText(translate(R.string.car_search_pickup_from_label))
        chSameLocation.setText(translate(R.string.car_search_return_to_same_place))
        tvDropLocationHint.setText(translate(R.string.car_search_drop_off_label))
        tvPickupDateLabel.setText(translate(R.string.car_search_pickup_date))
        tvPickupTimeLabel.setText(translate(R.string.car_search_time))
        tvDropDateLabel.setText(translate(R.string.car_search_drop_off_date))
        tvDropTimeLabel.setText(translate(R.string.car_search_time))
        chDriverAge.setText(translate(R.string.car_search_driver_age_checkbox))
        btnCarsSearch.setText(translate(R.string.car_search_search_cars_button))
        tvPickupLocation.setHint(translate(R.string.car_search_pickup_location_hint))
        tvDropLocation.setHint(translate(R.string.car_search_drop_location_hint))
        val driverAgeView: EditText = edDriverAge
        driverAgeView.setHint(translate(R.string.car_search_age))
    }

    private fun validateAndSearch() {
        val age: EditText = edDriverAge
        // Only the typed age is passed in, yet the returned list may also report missing pickup or
        // drop-off locations, and several errors can come back together.
        val errors: List<SearchValidationError> = viewModel.validateDriverAge(age.getText().toString())
        // An empty list means the search is valid: it is submitted, tracked with the current
        // criteria and the results screen opens.
        if (errors.isEmpty()) {
            viewModel.submitSearch()
            trackSearch(viewModel.getCurrentParams())
            CarResultActivity.start(baseActivity, viewModel.getCurrentParams())
            return
        }
        // Each error gets its own feedback, so several fields may shake at once; unmatched error
        // values fall to the empty else branch.
        for (error in errors) {
            when (error) {
                SearchValidationError.DRIVER_AGE_EMPTY -> {
                    edDriverAge.shake()
                }
                // Only an invalid age also sets error text; an empty age only shakes the field.
                SearchValidationError.DRIVER_AGE_INVALID -> {
                    val edDriverAge2: EditText = edDriverAge
                    edDriverAge2.shake()
                    val edDriverAge3: EditText = edDriverAge
                    edDriverAge3.setError(translate(R.string.car_search_min_age_error_message))
                }
                SearchValidationError.PICK_UP_LOCATION_MISSING -> {
                    pickupCityHolder.shake()
                }
                SearchValidationError.DROP_OFF_LOCATION_MISSING -> {
                    dropCityHolder.shake()
                }
                else -> {
                }
            }
        }
    }

    private fun render(data: CarSearchCriteria) {
        // setChecked calls the change listener only when the state differs. That listener writes
        // the same value back and causes one more render, after which nothing changes.
        chSameLocation.isChecked = data.returnToSameLocation
        chDriverAge.isChecked = data.driverAgeNormal
        renderDates(data)
        renderTimes(data)
        renderPickupLocation(data)
        renderDropLocation(data)
        renderDriverAge(data)
        renderDropVisibility(data)
    }

    /**
     * Shows the day of month as a number, with the month and weekday on two lines below it.
     */
    private fun renderDates(data: CarSearchCriteria) {
        val pickupCal: Calendar = data.pickupDatetime
        val edtPickupDay: TextView = tvPickupDateDay
        edtPickupDay.setText(pickupCal.get(Calendar.DAY_OF_MONTH).toString())
        val edtPickupMonth: TextView = tvPickupDateMonth
        edtPickupMonth.setText(FormatUtils.formatDate("MMMM\nEEEE", pickupCal.getTime()))
        val dropCal: Calendar = data.dropOffDatetime
        val edtDropDay: TextView = tvDropDateDay
        edtDropDay.setText(dropCal.get(Calendar.DAY_OF_MONTH).toString())
        val edtDropMonth: TextView = tvDropDateMonth
        edtDropMonth.setText(FormatUtils.formatDate("MMMM\nEEEE", dropCal.getTime()))
    }

    /**
     * Each time is split into an hour:minute text and a separate meridiem text, for both pickup
     * and drop-off.
     */
    private fun renderTimes(data: CarSearchCriteria) {
        val pickupCal: Calendar = data.pickupDatetime
        val edtPickupTime: TextView = tvPickupTimeTime
        edtPickupTime.setText(FormatUtils.formatDate("hh:mm", pickupCal.getTime()))
        val edtPickupMeridiem: TextView = tvPickupTimeAm
        edtPickupMeridiem.setText(FormatUtils.formatDate("a", pickupCal.getTime()))
        val dropCal: Calendar = data.dropOffDatetime
        val edtDropTime: TextView = tvDropTimeTime
        edtDropTime.setText(FormatUtils.formatDate("hh:mm", dropCal.getTime()))
        val edtDropMeridiem: TextView = tvDropTimeAm
        edtDropMeridiem.setText(FormatUtils.formatDate("a", dropCal.getTime()))
    }

    /**
     * With no pickup the text is empty and the drop-off row is disabled, because the drop-off
     * picker is seeded from the pickup location.
     */
    private fun renderPickupLocation(data: CarSearchCriteria) {
        val pickupLocation: CarPickLocation? = data.pickupLocation
        val text: String?
        text = if (pickupLocation == null) "" else pickupLocation.location.locationName + " - " + pickupLocation.country
        val edtPickupCity: TextView = tvPickupLocation
        edtPickupCity.setText(text)
        val dropCity: ConstraintLayout = dropCityHolder
        dropCity.setEnabled(pickupLocation != null)
    }

    private fun renderDropLocation(data: CarSearchCriteria) {
        val dropLocation: CarPickLocation? = data.dropOffLocation
        val text: String?
        text = if (dropLocation == null) "" else dropLocation.location.locationName + " - " + dropLocation.country
        val edtDropCity: TextView = tvDropLocation
        edtDropCity.setText(text)
    }

    /**
     * The age field is shown only when the normal-age box is unchecked. A stored age of -1 leaves
     * the field's text untouched; any other value is written into it.
     */
    private fun renderDriverAge(data: CarSearchCriteria) {
        TransitionManager.beginDelayedTransition(rootView)
        val driverAgeView: EditText = edDriverAge
        driverAgeView.setVisibleIf(!data.driverAgeNormal)
        val visibility: Int = driverAgeView.getVisibility()
        if (!data.driverAgeNormal && data.driverAge != -1) edDriverAge.setText(data.driverAge.toString())
    }

    /**
     * The drop-off hint and row are hidden while the car returns to the same place. The delayed
     * transition animates the change.
     */
    private fun renderDropVisibility(data: CarSearchCriteria) {
        TransitionManager.beginDelayedTransition(rootView)
        tvDropLocationHint.setVisibleIf(!data.returnToSameLocation)
        dropCityHolder.setVisibleIf(!data.returnToSameLocation)
    }

    // 1000: pickup location picker, 1001: drop-off location picker
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results leave the stored location unchanged. An OK result with no intent stores
        // null and clears that location.
        val result = resultCode == Activity.RESULT_OK
        when (requestCode) {
            1000 -> if (result) {
                val selected: CarPickLocation? = if (data != null) data.getIntentSerializable<CarPickLocation>("pick_car_Location") else null
                val searchParams = viewModel.searchParams
                val searchCriteria = searchParams.value
                searchCriteria?.pickupLocation = selected
                searchParams.value = searchCriteria
            }
            1001 -> if (result) {
                val selected: CarPickLocation? = if (data != null) data.getIntentSerializable<CarPickLocation>("pick_car_Location") else null
                val searchParams = viewModel.searchParams
                val searchCriteria = searchParams.value
                searchCriteria?.dropOffLocation = selected
                searchParams.value = searchCriteria
            }
        }
    }

    override fun getAnalyticsScreen(): ScreenName {
        return ScreenName.CAR_SEARCH_SCREEN
    }

    /**
     * Builds one "custom_event" bundle from the criteria as submitted. The pickup type is
     * "airport" only when a pickup exists and isFromAirport is true.
     */
    private fun trackSearch(data: CarSearchCriteria) {
        val pickupLocation: CarPickLocation? = data.pickupLocation
        val pickupType: String =
                if (pickupLocation != null && pickupLocation.isFromAirport) "airport" else "other_location"
        // Country and city joined by '|'. With no pickup, StringBuilder appends "null" for each
        // part.
        val pickupLabel: String = StringBuilder()
                .append(pickupLocation?.country)
                .append('|')
                .append(pickupLocation?.city)
                .toString()
        // Compares calendar days only, ignoring time of day, across a new year too. Pickup on
        // 3 January searched on 29 December gives 5.
        val daysInAdvance: Int =
                Calendar.getInstance().daysUntil(data.pickupDatetime)
        // Number of days from pickup to drop-off, using the same daysUntil as above.
        val rentDays: Int =
                data.pickupDatetime.daysUntil(data.dropOffDatetime)
        // A normal-age driver is logged as the range label "25-70"; otherwise the stored age is
        // logged, for example "22".
        val driverAge: String =
                if (data.driverAgeNormal) "25-70" else data.driverAge.toString()
        // Falls back to "same_location" when no drop-off location or location name is set.
        val dropOff: String =
                data.dropOffLocation?.location?.locationName ?: "same_location"
        val bundle = Bundle()
        bundle.putString("event_category", "search_car")
        bundle.putString("event_action", pickupType)
        bundle.putString("event_label", pickupLabel)
        bundle.putString("booking_pickup_difference", daysInAdvance.toString())
        bundle.putString("pick_up_drop_off_date_difference", rentDays.toString())
        bundle.putString("driver_age", driverAge)
        bundle.putString("drop_location", dropOff)
        bundle.putString("pick_up_date", FormatUtils.formatDate("dd-MM-yyy", data.pickupDatetime.getTime()))
        bundle.putString("drop_off_date", FormatUtils.formatDate("dd-MM-yyy", data.dropOffDatetime.getTime()))
        bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host context. It receives the current pickup and drop-off calendars
     * whenever either date row is tapped.
     */
    interface SearchListener {
        fun onDatesChanged(pickupDate: Calendar, dropOffDate: Calendar)
    }

    companion object
}
