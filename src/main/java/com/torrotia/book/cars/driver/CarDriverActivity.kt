/*
 * Collects the driver's details for a car booking and passes the resulting cart on to payment. The
 * activity reads the pickup flight and car details from its intent and hands them to
 * CarDriverViewModel. On first creation it also hosts a passenger form priced at the car total.
 * LiveData from the view model fills the date and location views, and a booking-result stream
 * shows a progress dialog, then either opens PaymentActivity or handles the error. When the form
 * reports a picked passenger, that passenger is stored before the booking is submitted, and
 * checkout analytics are logged around the submission.
 */
package com.torrotia.book.cars.driver

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.torrotia.book.R
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.data.CarPickupFlight
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.payment.PaymentActivity
import com.torrotia.book.flights.pax.RulesActivity
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerPreferences
import com.torrotia.book.passengers.form.PassengerFormFragment
import com.torrotia.book.passengers.form.PassengerListener
import com.torrotia.book.passengers.form.ProductType
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.createProgressDialog
import com.torrotia.book.utils.getIntentSerializable

/**
 * As the form's PassengerListener, a picked passenger starts the booking and cancel opens the
 * rules screen.
 */
class CarDriverActivity : BaseActivity(), PassengerListener {
    private lateinit var viewModel: CarDriverViewModel
    private var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * The keys here must match the ones onCreate reads back; if they differ, both values come
         * back null and the view model falls back to default objects.
         */
        fun start(context: Context, carExtras: CarPickupFlight, carDetails: CarDetails) {
            Intent(context, CarDriverActivity::class.java).apply {
                putExtra("EXTRA_SEARCH_RESULT", carExtras)
                putExtra("EXTRA_CAR_DETAILS", carDetails)
            }.also { context.startActivity(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_driver)

        val flight: CarPickupFlight? = intent.getIntentSerializable("EXTRA_SEARCH_RESULT")
        val details: CarDetails? = intent.getIntentSerializable("EXTRA_CAR_DETAILS")
        viewModel = obtainViewModel(CarDriverViewModel::class.java)
        // Must run before any booking is submitted, because it initialises the view model's
        // carExtras; it runs again on every recreation.
        viewModel.setSearchData(flight, details)

        // Only on first creation: after a configuration change the fragment manager restores the
        // existing form, and replacing it would swap that form for a fresh one.
        if (savedInstanceState == null) {
            // The price plus the pre-paid extras; 0.0 when no car details were passed.
            val totalAmount = details?.let { it.getPriceIn(SessionState.currencyCode) + (flight?.getEquipmentCost(SessionState.currencyCode, it.numberOfDays) ?: 0.0) } ?: 0.0
            // For example, a car priced 120.0 with 15.0 of equipment gives a form price of 135.0;
            // with no flight extras the form gets the price alone, 120.0.
            val argument =
                PassengerFormFragment.InternalArgument(
                    Passenger.createPassenger(),
                    PassengerPreferences().apply {
                        adultsAllowed = true
                        childrenAllowed = true
                        roundTrip = true
                        oneWay = true
                        autoFill = false
                    },
                    enableValidation = true,
                    showImportPassengers = true,
                    screenSource = ProductType.CARS,
                    price = totalAmount,
                )
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.carDriverFrameLayout,
                    PassengerFormFragment.newInstance(argument),
                )
                .commit()
        }

        setupToolbar()
        // Observers are tied to this activity's lifecycle, so each recreated instance registers
        // its own set.
        observeViewModel()
        observePaymentState()
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.carDriverToolbar)
        toolbar.title = getLocalizedString(R.string.car_driver_booking_confirm)
        setSupportActionBar(findViewById(R.id.carDriverToolbar))
        enableHomeButton()
    }

    private fun observeViewModel() {
        viewModel.carDataLiveData.observe(
            this,
            Observer {
                // Renders as day-month-year, a bar, then 12-hour time with an AM/PM marker.
                findViewById<TextView>(R.id.tvCarPickDate).text =
                    FormatUtils.formatDate("dd-MM-yyyy | hh:mm a", it.pickupDatetime.time)
                findViewById<TextView>(R.id.tvCarDropDate).text =
                    FormatUtils.formatDate("dd-MM-yyyy | hh:mm a", it.dropOffDatetime.time)
                findViewById<TextView>(R.id.tvCarPickLocationHeader).text =
                    getLocalizedString(R.string.car_driver_pickup_location)
                findViewById<TextView>(R.id.tvCarDropLocationHeader).text =
                    getLocalizedString(R.string.car_driver_drop_location)
            },
        )
        viewModel.carDetailsLiveData.observe(
            this,
            Observer {
                findViewById<TextView>(R.id.tvCarPickLocation).text = it.pickupLocation
                findViewById<TextView>(R.id.tvCarDropLocation).text = it.dropOffLocation
            },
        )
        // Reloads criteria on every creation; the callback fills carDataLiveData, which drives the
        // date views and later supplies the pickup city and driver age.
        viewModel.loadCarData()
    }

    private fun observePaymentState() {
        viewModel.bookingResultLiveData.observe(
            this,
            Observer {
                when (it.status) {
                    ResultStatus.LOADING -> {
                        // The dialog is only created here; if SUCCESS or ERROR arrives without a
                        // prior LOADING, the null reference turns their dismiss into a no-op.
                        progressDialog =
                            createProgressDialog(this, getLocalizedString(R.string.car_details_waiting_message))
                    }

                    ResultStatus.SUCCESS -> {
                        progressDialog?.dismiss()
                        // A success without data dismisses the dialog but opens nothing.
                        it.data?.let { PaymentActivity.launch(it, this) }
                    }

                    ResultStatus.ERROR -> {
                        progressDialog?.dismiss()
                        handleError(it.error)
                    }
                }
            },
        )
    }

    /**
     * setPassenger must come first, because submitBooking returns without doing anything while no
     * passenger is set. It also returns if the criteria haven't loaded, and then no loading state
     * appears. Step 1 is logged before submission, and step 2 after the request starts rather than
     * after it completes.
     */
    override fun onPassengerPicked(passenger: Passenger) {
        viewModel.setPassenger(passenger)
        logBookNowEvent()
        viewModel.submitBooking()
        logCheckoutStepTwoEvent()
    }

    override fun onCancel() {
        // rulesText is read from carDetails, which is a default CarDetails until details have been
        // delivered.
        RulesActivity.start(this, viewModel.carDetails.rulesText, RulesActivity.ScreenSource.CARS)
    }

    override val analyticsScreen: ScreenName = ScreenName.CAR_PASSENGERS_SCREEN

    private fun logBookNowEvent() {
        val bundle =
            Bundle().apply {
                putString("event_category", "cars_booking")
                putString("event_action", "book_now")
                putString("event_label", "book_now_clicked")
                putString("screen_name", analyticsScreen.analyticsName)
            }
        analyticsManager.logEvent("custom_event", bundle)

        // Falls back to an empty city name when the criteria haven't arrived or carry no pickup
        // location.
        val pickupCity = viewModel.carDataLiveData.value?.pickupLocation?.city.orEmpty()
        val itemBundle =
            EcommerceBundles.buildCarItem(
                carDetails = viewModel.carDetails,
                cityName = pickupCity,
                index = -1,
                isPurchase = true,
            )
        // This bundle matches the step-2 bundle except for the step number; index -1 and
        // isPurchase true go to buildCarItem as given.
        itemBundle.putLong("checkout_step", 1)
        analyticsManager.logEvent("checkout_progress", itemBundle)
    }

    private fun logCheckoutStepTwoEvent() {
        val pickupCity = viewModel.carDataLiveData.value?.pickupLocation?.city.orEmpty()
        val itemBundle =
            EcommerceBundles.buildCarItem(
                carDetails = viewModel.carDetails,
                cityName = pickupCity,
                index = -1,
                isPurchase = true,
            )
        itemBundle.putLong("checkout_step", 2)
        analyticsManager.logEvent("checkout_progress", itemBundle)
    }
}
