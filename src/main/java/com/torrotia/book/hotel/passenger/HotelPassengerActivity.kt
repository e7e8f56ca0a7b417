/*
 * Collects passenger details for booking one room of a hotel, and moves on to payment once the
 * booking succeeds. start puts the hotel and room index in the intent, and onCreate copies both
 * into the view model. On first creation only, onCreate also adds a PassengerFormFragment, which
 * reports back through PassengerListener. onPassengerPicked saves the passenger and submits the
 * booking. observePaymentState turns the bookingResult stream into a loading dialog, a payment
 * launch or error handling. The toolbar labels follow the searchCriteria LiveData, and analytics
 * log checkout steps 1 and 2 around the submission.
 */
package com.torrotia.book.hotel.passenger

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
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.payment.PaymentActivity
import com.torrotia.book.flights.pax.RulesActivity
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.HotelSearchCriteria
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerPreferences
import com.torrotia.book.passengers.form.PassengerFormFragment
import com.torrotia.book.passengers.form.PassengerListener
import com.torrotia.book.passengers.form.ProductType
import com.torrotia.book.utils.showLoadingDialog

class HotelPassengerActivity : BaseActivity(), PassengerListener {

    private lateinit var viewModel: HotelPassengerViewModel
    private var progressDialog: ProgressDialog? = null
    private var hotel: Hotel? = null

    companion object {
        /**
         * roomIndex is later used as hotel.rooms[roomIndex] when building the analytics items.
         */
        fun start(context: Context, roomIndex: Int, hotel: Hotel) {
            val intent = Intent(context, HotelPassengerActivity::class.java)
            intent.putExtra("EXTRA_HOTEL_OBJECT", hotel)
            intent.putExtra("EXTRA_ROOM_INDEX", roomIndex)
            context.startActivity(intent)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traveller)

        // May be null if the extra is absent; later uses go through safe calls or fall back to
        // empty values.
        hotel = intent.getSerializableExtra("EXTRA_HOTEL_OBJECT") as Hotel?
        viewModel = obtainViewModel(HotelPassengerViewModel::class.java)
        viewModel.hotel = hotel
        // Defaults to room 0 when the extra is missing.
        viewModel.roomIndex = intent.getIntExtra("EXTRA_ROOM_INDEX", 0)

        // Skipped on re-creation, when the fragment manager restores the existing form with its
        // entered state instead of building a fresh one.
        if (savedInstanceState == null) {
            // The price shown by the form falls back to 0.0 when there is no hotel.
            val totalAmount = hotel?.getTotalPriceIn(SessionState.currencyCode) ?: 0.0
            val transaction = supportFragmentManager.beginTransaction()
            val passenger = Passenger.createPassenger()
            // Both adults and children are accepted as the passenger type for hotel bookings.
            val requiredInfo = PassengerPreferences().apply {
                adultsAllowed = true
                childrenAllowed = true
            }
            transaction.replace(
                R.id.hotelPaxFrameLayout,
                PassengerFormFragment.newInstance(
                    PassengerFormFragment.InternalArgument(
                        passenger, requiredInfo, true, true,
                        screenSource = ProductType.HOTELS, price = totalAmount
                    )
                )
            )
            transaction.commit()
        }

        setupToolbar()
        observePaymentState()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.hotelPaxToolbar).title = ""
        setSupportActionBar(findViewById(R.id.hotelPaxToolbar))
        enableHomeButton()
        // Bound to this activity's lifecycle. The header refreshes whenever the view model posts
        // criteria, including the first load from its init block.
        viewModel.searchCriteria.observe(this, Observer<HotelSearchCriteria> {
            findViewById<TextView>(R.id.tvCityCriteria).text =
                it.city?.getLocalizedCityName(TranslationManager.isArabic())
            findViewById<TextView>(R.id.tvDateCriteria).text = it.dateRangeLabel
            // The counts are turned into strings so TextView gets a CharSequence; an Int would be
            // read as a string resource id.
            findViewById<TextView>(R.id.tvPaxCountCriteria).text = "${it.totalPassengers}"
            findViewById<TextView>(R.id.tvRoomCountCriteria).text = "${it.rooms.size}"
            findViewById<TextView>(R.id.tvNightCriteria).text = "${it.nightCount}"
        })
    }

    /**
     * The order matters: the book-now event is logged first, then the passenger is stored so
     * submitBooking finds it. The step-two event is logged right after submission, not after the
     * booking succeeds.
     */
    override fun onPassengerPicked(passenger: Passenger) {
        sendBookNowEvent()
        viewModel.savePassenger(passenger)
        viewModel.submitBooking()
        sendCheckoutStepTwoEvent()
    }

    override fun onCancel() {
        // With no hotel an empty string is passed, and the rules screen is opened anyway.
        val rulesUrl = hotel?.getRulesHtml() ?: ""
        RulesActivity.start(this, rulesUrl, RulesActivity.ScreenSource.HOTELS)
    }

    private fun observePaymentState() {
        viewModel.bookingResult.observe(this) {
            when (it.status) {
                ResultStatus.LOADING -> {
                    // Each LOADING value opens a new dialog and keeps only the latest reference,
                    // which SUCCESS and ERROR then dismiss.
                    progressDialog = showLoadingDialog(getLocalizedString(R.string.hotel_pax_waiting_message))
                }

                ResultStatus.SUCCESS -> {
                    progressDialog?.dismiss()
                    // Payment opens only when the success result carries a PnrResponse; a success
                    // with null data only closes the dialog.
                    it.data?.let { pnr -> PaymentActivity.launch(pnr, this) }
                }

                ResultStatus.ERROR -> {
                    progressDialog?.dismiss()
                    handleError(it.error)
                }

                else -> {}
            }
        }
    }

    override val analyticsScreen: ScreenName = ScreenName.HOTEL_PASSENGERS_SCREEN

    private fun sendBookNowEvent() {
        val hotelName = hotel?.name ?: ""
        // Empty when the criteria have not been delivered yet or carry no city.
        val destination = viewModel.searchCriteria.value?.city?.cityName ?: ""

        val bundle = Bundle().apply {
            putString("event_category", "hotels_booking")
            putString("event_action", "book_now")
            putString("event_label", "book_now_clicked")
            putString("screen_name", analyticsScreen.analyticsName)
            putString("hotel_name", hotelName)
            putString("hotel_city", destination)
        }
        analyticsManager.logEvent("custom_event", bundle)
        // Step 1 of the checkout funnel is logged only when a hotel is present, using the room the
        // user picked.
        hotel?.let {
            val room = it.rooms[viewModel.roomIndex]
            val ecommerceBundle = EcommerceBundles.buildHotelItem(it, room, destination, -1, true)
            ecommerceBundle.putInt("checkout_step", 1)
            analyticsManager.logEvent("checkout_progress", ecommerceBundle)
        }
    }

    private fun sendCheckoutStepTwoEvent() {
        // Step 2 uses the same item build as step 1, so the two checkout events describe the same
        // hotel, room and destination.
        hotel?.let {
            val destination = viewModel.searchCriteria.value?.city?.cityName ?: ""
            val room = it.rooms[viewModel.roomIndex]
            val ecommerceBundle = EcommerceBundles.buildHotelItem(it, room, destination, -1, true)
            ecommerceBundle.putInt("checkout_step", 2)
            analyticsManager.logEvent("checkout_progress", ecommerceBundle)
        }
    }
}
