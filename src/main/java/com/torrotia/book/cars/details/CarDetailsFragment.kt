/*
 * Shows one rental car's details, lets the user choose extras and opt to collect the car after a
 * flight, and then moves on to the driver step. The fragment shares CarDetailsViewModel through
 * getActivityViewModel: its LiveData (car details, search params, details result) drives
 * rendering, and user input writes back into searchParamsData, whose observer then refreshes the
 * flight fields. Flight date picking is handed to the host through DatePickerOpener, while flight
 * time uses a TimePickerBuilder dialog. Continue checks the flight fields when that option is on,
 * then either opens login with request code 1 or loads equipment and starts CarDriverActivity once
 * that request succeeds, logging analytics events along the way.
 */
package com.torrotia.book.cars.details

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.torrotia.book.R
import com.torrotia.book.auth.AuthActivity
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.data.CarEquipment
import com.torrotia.book.cars.data.CarPickupFlight
import com.torrotia.book.cars.data.CarSearchCriteria
import com.torrotia.book.cars.driver.CarDriverActivity
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.date.TimePickerBuilder
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.hourOfDay
import com.torrotia.book.utils.minute
import com.torrotia.book.utils.scrollToBottom
import com.torrotia.book.utils.setPickerClickListener
import com.torrotia.book.utils.setVisibleIf
import com.torrotia.book.utils.shake
import com.torrotia.book.utils.show
import com.torrotia.book.utils.showFragmentLoadingDialog
import com.torrotia.book.utils.toSpanned
import com.torrotia.book.utils.toTrimmedString
import kotlinx.android.synthetic.main.fragment_car_details.*
import java.util.Calendar

class CarDetailsFragment : BaseFragment() {

    private lateinit var viewModel: CarDetailsViewModel
    /**
     * Set only when the host context implements DatePickerOpener and cleared in onDetach; while
     * null, tapping the flight date field does nothing.
     */
    private var listener: DatePickerOpener? = null
    /**
     * Created only when the car has equipment; while null, updateTotalFare keeps whatever
     * selectedEquipments the search params already hold.
     */
    private var extrasAdapter: CarEquipmentAdapter? = null
    /**
     * Holds the dialog from the latest LOADING of the equipment request so SUCCESS or ERROR can
     * dismiss it.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {
        fun newInstance(): CarDetailsFragment = CarDetailsFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DatePickerOpener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched in onCreate, before onViewCreated reaches observeViewModel; the lateinit field
        // would throw if read earlier.
        viewModel = getActivityViewModel(CarDetailsViewModel::class.java)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_car_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        observeViewModel()

        inFlightDate.setPickerClickListener {
            listener?.openDatePicker()
        }
        inFlightTime.setPickerClickListener {
            showPickupTimePicker()
        }
        // The current value is changed in place and assigned back so the searchParamsData observer
        // fires and toggles flightsOptions; if the value is null, null is set back and no flag
        // changes.
        chCollectCarAfterFlight.setOnCheckedChangeListener { _, isChecked ->
            trackCarFeature(isChecked)
            val data = viewModel.searchParamsData
            val value = data.value
            value?.isPickupOptionFlightEnabled = isChecked
            data.value = value
        }
        carsBookingFooter.setOnClickListener(DebouncedClickListener {
            val searchParams: CarPickupFlight = viewModel.getCurrentSearchParams()
            // An empty carIndex makes the tap do nothing.
            if (searchParams.carIndex.isNotEmpty()) {
                if (searchParams.isPickupOptionFlightEnabled) {
                    // With the flight option on, all three fields must be non-empty; only the
                    // flight number is copied here, because flight time is written into the params
                    // by the showPickupTimePicker callback.
                    if (!edFlightNumber.text.isNullOrEmpty() &&
                            !edFlightDate.text.isNullOrEmpty() &&
                            !edFlightTime.text.isNullOrEmpty()) {
                        searchParams.flightNumber = edFlightNumber.text.toString()
                    } else {
                        // Any empty field shakes the extras card, scrolls to the bottom and
                        // returns without continuing.
                        extrasCardHolder.shake()
                        carDetailsScrollView.scrollToBottom()
                        return@DebouncedClickListener
                    }
                }
                onContinueClicked()
            }
        })
    }

    private fun setupToolbar() {
        setToolbar(carDetailsToolbar)
        enableHomeButton()
    }

    private fun observeViewModel() {
        // Observers are bound to the view's lifecycle, so a view made again on the way back from
        // the date selector registers them once more without piling them up.
        viewModel.carDetailsData.observe(viewLifecycleOwner) {
            renderCarDetails(it)
        }
        // Each emission reapplies visibility and refills only the fields whose values are
        // non-null, so a null flightDate leaves the date field as it was; any emission with a date
        // also scrolls to the bottom.
        viewModel.searchParamsData.observe(viewLifecycleOwner) {
            TransitionManager.beginDelayedTransition(rootViewCarDetails)
            flightsOptions.setVisibleIf(it.isPickupOptionFlightEnabled)
            it.flightDate?.time?.let { date ->
                edFlightDate.setText(FormatUtils.formatDate("dd-MM-yyyy", date))
                carDetailsScrollView.scrollToBottom()
            }
            it.flightTime?.time?.let { time ->
                edFlightTime.setText(FormatUtils.formatDate("hh:mm a", time))
            }
            it.flightNumber?.let { number ->
                edFlightNumber.setText(number)
            }
        }
        // LOADING shows the inline progress view, SUCCESS hides it and logs view_item, ERROR shows
        // the error and hides it.
        viewModel.detailsResultData.observe(viewLifecycleOwner) {
            when (it.status) {
                ResultStatus.LOADING -> {
                    carDetailProgressView.show()
                }
                ResultStatus.SUCCESS -> {
                    TransitionManager.beginDelayedTransition(rootViewCarDetails)
                    carDetailProgressView.hide()
                    trackDetailsView(it.data)
                }
                ResultStatus.ERROR -> {
                    showError(it.error)
                    carDetailProgressView.hide()
                }
            }
        }
        // Runs each time the view is created, after all three observers are registered.
        viewModel.loadQuotes()
    }

    /**
     * Every label and hint comes from translate rather than from text set in the layout.
     */
    override fun setupViews() {
        tvContinueBooking.text = translate(R.string.car_details_continue_booking)
        tvSuppliedByHeader.text = translate(R.string.car_details_supplied_by)
        tvCarDetailsLocation.text = translate(R.string.car_details_location_details)
        tvCarDetailsPickupFromLabel.text = translate(R.string.car_details_pickup_from_label)
        tvCarDetailsPickupDropLabel.text = translate(R.string.car_details_drop_off_label)
        tvCarSpecification.text = translate(R.string.car_details_car_specification)
        tvCarExtraInfo.text = translate(R.string.car_details_extras)
        chCollectCarAfterFlight.text = translate(R.string.car_details_collect_car_after_flight)
        inFlightNumber.hint = translate(R.string.car_details_flight_num)
        inFlightDate.hint = translate(R.string.car_details_flight_date)
        inFlightTime.hint = translate(R.string.car_details_flight_time)
    }

    /**
     * With null details only the transition starts and every view keeps its current content.
     */
    private fun renderCarDetails(details: CarDetails?) {
        TransitionManager.beginDelayedTransition(rootViewCarDetails)
        details?.let {
            carDetailsToolbar.title = details.carName
            bindCarInfo(details)
            bindRating(details)
            bindPassengerInfo(details)
            bindOffers(details)
            bindExtras(details)
            // Called last so the adapter just built by bindExtras supplies the selection counted
            // in the fare.
            updateTotalFare()
        }
    }

    private fun bindCarInfo(details: CarDetails) {
        tvCarName.text = details.carName
        tvCarClass.text = details.carTypeName
        tvCarDetailsPickupValue.text = details.pickupLocation
        tvCarDetailsDropValue.text = details.dropOffLocation
        imagesManager.load(imgCarDetails, details.carImageBig)
        // A null supplierCode leaves the header and logo as laid out; an empty one hides both, and
        // a non-empty one is passed to imagesManager.load as the logo's image source.
        details.supplierCode?.let { code ->
            tvSuppliedByHeader.setVisibleIf(code.isNotEmpty())
            imgSuppliedLogo.setVisibleIf(code.isNotEmpty())
            if (code.isNotEmpty()) {
                imagesManager.load(imgSuppliedLogo, details.supplierCode)
            }
        }
    }

    private fun bindRating(details: CarDetails) {
        // Thresholds are checked in order, so 5.9 gives car_rating_ok, 6.5 gives car_rating_good,
        // 7.2 gives car_rating_very_good, and 8 or more gives car_rating_excelent.
        val ratingColor = when {
            details.rating < 6 -> R.color.car_rating_ok
            details.rating < 7 -> R.color.car_rating_good
            details.rating < 8 -> R.color.car_rating_very_good
            else -> R.color.car_rating_excelent
        }
        if (details.ratingText.isNullOrEmpty()) {
            tvCarRating.hide()
        } else {
            tvCarRating.show()
            // For ratingText "Good" and rating 7.4 this builds "<b>Good </b> 7.4", turned into a
            // span with the label in bold.
            tvCarRating.text = "<b>${details.ratingText} </b> ${details.rating}".toSpanned()
            tvCarRating.setTextColor(ContextCompat.getColor(appContext, ratingColor))
        }
    }

    private fun bindPassengerInfo(details: CarDetails) {
        // A null vehicleSize or doorCount is formatted as an empty string.
        tvPersonsCount.text = translateFormat(R.string.car_details_persons, details.vehicleSize ?: "")
        tvDoorsCount.text = translateFormat(R.string.car_details_doors, details.doorCount ?: "")
        tvCarAirConditioned.text = if (details.isAirCondition) translate(R.string.car_details_car_ac_yes) else translate(R.string.car_details_car_ac_no)
        tvCarGear.text = if (details.isTransmissionAutomatic) translate(R.string.car_details_car_gear_auto) else translate(R.string.car_details_car_gear_manual)
        tvCarFuelPolicy.text = details.fuelPolicyDescription
    }

    private fun bindOffers(details: CarDetails) {
        // Visibility follows the null-or-empty check; the text is set either way.
        tvCarDetailsOffers.setVisibleIf(!details.offerTxt.isNullOrEmpty())
        tvCarAdditionalFee.setVisibleIf(!details.additionalFeeTextDesc.isNullOrEmpty())
        tvCarDetailsOffers.text = details.offerTxt
        tvCarAdditionalFee.text = details.additionalFeeTextDesc
    }

    private fun bindExtras(details: CarDetails) {
        val items: List<CarEquipment> = details.eqipmentList
        // Only show if list is available...
        tvCarExtraInfo.setVisibleIf(items.isNotEmpty())
        rvExtrasListInfo.setVisibleIf(items.isNotEmpty())
        // For an empty list this returns early, leaving extrasAdapter as it was.
        if (items.isEmpty()) return
        // A fresh adapter is built on each render, preloaded with the extras stored in the search
        // params, and every selection change recomputes the total.
        extrasAdapter = CarEquipmentAdapter(langManager).apply {
            this.items = details.eqipmentList
            // A view made again (back from the date selector) shows the extras already chosen.
            getSelectedItems().addAll(viewModel.getCurrentSearchParams().selectedEquipments)
            setSelectionListener {
                updateTotalFare()
            }
        }.also {
            rvExtrasListInfo.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = it
            }
        }
    }

    /**
     * Copies the adapter's selection into the search params object in place without reposting the
     * LiveData, then adds the car price in the session currency to the extras cost for
     * numberOfDays; for example, a price of 300 and an extras cost of 45 show 345.
     */
    private fun updateTotalFare() {
        val details = viewModel.getCurrentCarDetails()
        val flight = viewModel.getCurrentSearchParams()
        extrasAdapter?.let { adapter ->
            flight.selectedEquipments = adapter.getSelectedItems()
        }
        val currency = SessionState.currencyCode
        val extrasFare = flight.getEquipmentCost(currency, details.numberOfDays)
        val fare = details.getPriceIn(currency) + extrasFare
        tvDetailsTotalFareAmount.text = FormatUtils.formatCurrency(fare)
        tvDetailsTotalFareCurrency.text = currency
    }

    private fun showPickupTimePicker() {
        val params = viewModel.getCurrentSearchParams()
        // A stored flightTime Calendar is reused and changed in place by the callback; otherwise
        // the current time with minutes zeroed is preselected, so 14:37 opens at 14:00.
        val calendar = params.flightTime ?: Calendar.getInstance().apply {
            set(Calendar.MINUTE, 0)
        }
        TimePickerBuilder(childFragmentManager, langManager)
            .setTitleResId(R.string.car_details_pickup_time)
            .setHour(calendar.hourOfDay())
            .setMinute(calendar.minute())
            .setMinuteInterval(15)
            .setCallback { hour: Int, minute: Int ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                // Reassigning the value fires the observer, which writes the time as "hh:mm a", so
                // 14:30 shows as "02:30 PM".
                val data = viewModel.searchParamsData
                val value = data.value
                value?.flightTime = calendar
                data.value = value
            }
            .show(appContext)
    }

    private fun onContinueClicked() {
        // When requiresLogin is true, the auth screen opens with request code 1 and booking continues
        // from onActivityResult instead.
        if (viewModel.requiresLogin()) {
            // The prompt is marked as shown before AuthActivity is launched.
            viewModel.setLoginPromptShown()
            AuthActivity.startForResultFromFragment(this, true, 1)
        } else {
            proceedToBooking()
        }
    }

    private fun proceedToBooking() {
        trackAddToCart(viewModel.getCurrentCarDetails())
        trackExtrasSelected(viewModel.getCurrentSearchParams())
        // One observer at a time; it first sees this request's LOADING, not an earlier result.
        viewModel.equipmentResultData.removeObservers(this)
        // The request starts before the new observer is attached, so that observer's first
        // delivery is this request's current state.
        viewModel.loadEquipment()
        viewModel.equipmentResultData.observe(this) {
            when (it.status) {
                ResultStatus.LOADING -> {
                    // Each LOADING opens a new dialog and overwrites the field, so only the most
                    // recent dialog is dismissed later.
                    progressDialog = showFragmentLoadingDialog(translate(R.string.car_driver_waiting_message))
                }
                ResultStatus.SUCCESS -> {
                    progressDialog?.dismiss()
                    // The current search params and car details go to the driver screen; the
                    // observer stays attached to the fragment until the next proceedToBooking
                    // removes it.
                    CarDriverActivity.start(appContext, viewModel.getCurrentSearchParams(), viewModel.getCurrentCarDetails())
                }
                ResultStatus.ERROR -> {
                    progressDialog?.dismiss()
                    showError(it.error)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the one passed to AuthActivity.startForResultFromFragment. Booking continues for any
        // resultCode.
        if (requestCode == 1) {
            proceedToBooking()
        }
    }

    /**
     * Used as screen_name in every analytics event logged here.
     */
    override fun getAnalyticsScreen(): ScreenName = ScreenName.CAR_DETAILS_SCREEN

    private fun trackCarFeature(collectAfterFlight: Boolean) {
        val label = if (collectAfterFlight) {
            "collect_after_flight"
        } else {
            "collect_from_location"
        }
        // The label reflects the new checked state, so unchecking logs collect_from_location.
        analyticsManager.logEvent("custom_event", Bundle().apply {
            putString("event_category", "cars_booking")
            putString("event_action", "car_features")
            putString("event_label", label)
            putString("screen_name", getAnalyticsScreen().analyticsName)
        })
    }

    private fun trackAddToCart(details: CarDetails) {
        val currency = SessionState.currencyCode
        analyticsManager.logEvent("custom_event", Bundle().apply {
            putString("event_category", "cars_booking")
            putString("event_action", "car_features")
            putString("event_label", "continue_booking")
            // The listed price is read under the fixed key "SAR"; listed_amount_currency joins the
            // value in the session currency with its code, so 120 in USD gives "120 USD".
            putString("car_listed_price", details.price["SAR"].toString())
            putString("listed_amount_currency", "${details.price[currency]} $currency")
            putString("screen_name", getAnalyticsScreen().analyticsName)
        })
        // quotesData's value is cast to a nullable CarSearchCriteria, so null passes but a value
        // of another type throws ClassCastException; the city is then trimmed.
        val cityName = (viewModel.quotesData.value as CarSearchCriteria?)?.pickupLocation?.city
        val city = cityName.toTrimmedString()
        // Built with the same builder and arguments as trackDetailsView, except the last argument
        // is true here.
        val product = EcommerceBundles.buildCarItem(details, city, -1, true)
        analyticsManager.logEvent("add_to_cart", product)
    }

    private fun trackExtrasSelected(flight: CarPickupFlight) {
        val extrasNames = flight.selectedEquipments.map { it.name }
        analyticsManager.logEvent("custom_event", Bundle().apply {
            putString("event_category", "cars_booking")
            putString("event_action", "car_features")
            // Names are joined with "|", so GPS and Child seat give "GPS|Child seat", and no
            // selection gives an empty label.
            putString("event_label", TextUtils.join("|", extrasNames))
            putString("screen_name", getAnalyticsScreen().analyticsName)
        })
    }

    private fun trackDetailsView(details: CarDetails?) {
        // Nothing is logged for null details.
        if (details == null) return
        val cityName = (viewModel.quotesData.value as CarSearchCriteria?)?.pickupLocation?.city
        val city = cityName.toTrimmedString()
        val product = EcommerceBundles.buildCarItem(details, city, -1, false)
        analyticsManager.logEvent("view_item", product)
    }
}
