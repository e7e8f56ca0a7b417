/*
 * Collects passenger details for a repriced flight, one form page per passenger, then submits the
 * booking and opens payment. PaxViewModel holds the flight and drives the flow: paxIndexLiveData
 * moves the pager and unlocks tabs, and submitResultLiveData reports the submit call's progress.
 * The activity passes each finished form back to the view model through PassengerListener. When
 * the booking returns, any restrictions text is shown in a dialog, and closing it opens payment.
 * Analytics events mark two checkout steps around the submit call.
 */
package com.torrotia.book.flights.pax

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.base.ui.NonSwipeViewPager
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.payment.PaymentActivity
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.form.PassengerListener
import com.torrotia.book.utils.createProgressDialog
import com.torrotia.book.utils.setEnabledWithAlpha
import com.torrotia.book.utils.toSpanned

class FlightPaxActivity : BaseActivity(), PassengerListener {

    override val analyticsScreen: ScreenName
        get() = ScreenName.FLIGHT_PASSENGERS_SCREEN

    private lateinit var viewModel: PaxViewModel
    private var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * The "CURRENT_FLIGHT" key must match the one read in onCreate; FlightDetails travels as a
         * Serializable extra.
         */
        fun start(callerActivity: BaseActivity, repricedFlight: FlightDetails) {
            val intent = Intent(callerActivity, FlightPaxActivity::class.java)
            intent.putExtra("CURRENT_FLIGHT", repricedFlight)
            callerActivity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flight_pax)
        setTitle(getLocalizedString(R.string.pax_screen_title))
        enableHomeButton()

        // The cast throws if the extra is missing, so this activity can only be opened through
        // start.
        val currentFlight = intent.getSerializableExtra("CURRENT_FLIGHT") as FlightDetails

        //ViewModel Instance
        viewModel = obtainViewModel(PaxViewModel::class.java)
        // setupPager reads passenger names and items from the view model, so the flight is loaded
        // first.
        viewModel.loadFlight(currentFlight)
        setupPager()

        //Observers
        viewModel.paxIndexLiveData.observe(this, Observer {
            // A null index is treated as 0, the first passenger page.
            val currentPassengerIndex = it ?: 0
            // -1: no passenger left to fill in, submit the booking
            if (currentPassengerIndex == -1) {
                logContinueBooking()
                viewModel.submit()
                logCheckoutProgress()
            } else {
                val flightTabs = findViewById<TabLayout>(Ids.flightTabs)
                // The TabLayout's first child is the strip that holds one view per tab, so a tab
                // view can be looked up by passenger index; tab? skips an index with no matching
                // view.
                val tabStrip = flightTabs.getChildAt(0) as ViewGroup
                val tab = tabStrip.getChildAt(currentPassengerIndex)
                tab?.setEnabledWithAlpha(true)
                    //Go to next tab
                val flightPager = findViewById<NonSwipeViewPager>(Ids.flightPager)
                flightPager.currentItem = currentPassengerIndex
            }
        })

        viewModel.submitResultLiveData.observe(this, Observer {
            // A null result is ignored, and the empty else branch ignores any other status.
            if (it != null) when (it.status) {
                ResultStatus.LOADING -> showLoading(true)
                ResultStatus.SUCCESS -> {
                    showLoading(false)
                    handleBooking(it.data!!)
                }
                ResultStatus.ERROR -> {
                    showLoading(false)
                    handleError(it.error)
                }
                else -> {

                }
            }
        })

        // Runs after the pager and observers are set up; the tab views are only changed later,
        // inside a posted Runnable.
        setupTabs()
    }

    override fun onPassengerPicked(passenger: Passenger) {
        val flightPager = findViewById<NonSwipeViewPager>(Ids.flightPager)
        // The pager's current page tells the view model which passenger was just completed; the
        // next index returns through paxIndexLiveData.
        viewModel.advance(flightPager.currentItem)
        //Show next passenger fragment
    }

    override fun onCancel() {
        RulesActivity.start(this, viewModel.buildRulesHtml(), RulesActivity.ScreenSource.FLIGHTS)
    }

    private fun setupPager() {
        val pagerAdapter = PassengerPagerAdapter(
            supportFragmentManager,
            viewModel.getPassengerNames(),
            viewModel.buildPassengerItems(viewModel.currentFlight)
        )
        val flightPager = findViewById<NonSwipeViewPager>(Ids.flightPager)
        flightPager.adapter = pagerAdapter
    }

    private fun setupTabs() {
        // hide the tabs if there is only one passenger
        if (viewModel.passengerCount == 1) {
            findViewById<TabLayout>(Ids.flightTabs).visibility = View.GONE
        } else {
            // Posting defers the loop until the TabLayout has built its tab views and layout
            // params.
            findViewById<TabLayout>(Ids.flightTabs).post(object : Runnable {
                override fun run() {
                    // set the tab margins; only the first tab starts enabled
                    val tabMargin = resources.getDimensionPixelSize(R.dimen.passengers_tab_margin)
                    for (i in 0..findViewById<TabLayout>(Ids.flightTabs).tabCount - 1) {
                        val tabStrip = findViewById<TabLayout>(Ids.flightTabs).getChildAt(0) as ViewGroup
                        val tabView = tabStrip.getChildAt(i)
                        val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
                        // Each tab gets half the margin on each side, so neighbours sit a full
                        // margin apart. For example, a 16 px dimension gives 8 px left and right,
                        // 16 px top and 0 bottom.
                        layoutParams.setMargins(tabMargin / 2, tabMargin, tabMargin / 2, 0)
                        tabView.requestLayout()
                        if (i > 0) {
                            // Later tabs stay disabled until paxIndexLiveData reaches their index
                            // and the observer enables them.
                            tabView.setEnabledWithAlpha(false)
                        }
                    }
                }
            })
        }

    }

    private fun showLoading(show: Boolean) {
        // Each LOADING status stores a new dialog in progressDialog, and dismiss acts only on the
        // one stored last.
        if (show)
            progressDialog = createProgressDialog(this, getLocalizedString(R.string.pax_form_loading_message))
        else
            progressDialog?.dismiss()
    }

    private fun handleBooking(pnr: PnrResponse) {
        // Restrictions are converted with toSpanned and shown as plain text, and payment opens
        // only after that dialog is dismissed.
        if (!pnr.restrictions.isBlank()) {
            // Show restrictions first
            showErrorMessage(
                errorMessage = pnr.restrictions.toSpanned().toString(),
                buttonText = getLocalizedString(R.string.pax_form_button_continue_booking),
                listener = DialogInterface.OnDismissListener {
                    openPayment(pnr)
                })
        } else {
            openPayment(pnr)
        }
    }

    private fun openPayment(pnr: PnrResponse) {
        PaymentActivity.launch(pnr, this)
    }

    private fun logContinueBooking() {
        val params = Bundle()
        params.putString("event_category", "flight_booking")
        params.putString("event_action", "flight_booking_detail_form")
        params.putString("event_label", "continue_booking_clicked")
        params.putString("screen_name", analyticsScreen.analyticsName)
        analyticsManager.logEvent("custom_event", params)

        // Step 1 is logged before submit and step 2 right after it, both with the same flight item
        // built with index -1.
        val checkoutProgressEventParams = EcommerceBundles.buildFlightItem(
            selectedFlight = viewModel.currentFlight,
            index = -1,
            isPurchase = true
        )
        checkoutProgressEventParams.putInt("checkout_step", 1)
        analyticsManager.logEvent("checkout_progress", checkoutProgressEventParams)
    }

    private fun logCheckoutProgress() {
        val checkoutProgressEventParams = EcommerceBundles.buildFlightItem(viewModel.currentFlight, -1, true)
        checkoutProgressEventParams.putInt("checkout_step", 2)
        analyticsManager.logEvent("checkout_progress", checkoutProgressEventParams)
    }
}
