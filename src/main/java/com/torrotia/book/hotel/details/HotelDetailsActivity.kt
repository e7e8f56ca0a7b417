/*
 * Shows one hotel's details in a four-tab pager, with a header of the current search and a footer
 * that leads to room selection. The hotel comes from the intent and is stored in the view model.
 * loadHotel fetches it again by resultIndex, and each success replaces the stored hotel, builds
 * the pager and logs a view_item event. The footer either starts login or opens room selection,
 * and onActivityResult resumes room selection after login. Tab changes reach analytics only while
 * the screen is resumed, and back first returns to tab 0.
 */
package com.torrotia.book.hotel.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.torrotia.book.R
import com.torrotia.book.auth.AuthActivity
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.base.ui.NonSwipeViewPager
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.customUi.emptyView.EmptyView
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.room.SelectHotelRoomActivity
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.getIntentSerializable
import com.torrotia.book.utils.isNullOrEmpty
import com.google.android.material.tabs.TabLayout

class HotelDetailsActivity : BaseActivity(), ViewPager.OnPageChangeListener, HotelInfoListener {

    private lateinit var viewModel: HotelDetailsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_details)
        viewModel = obtainViewModel(HotelDetailsViewModel::class.java)

        // Only replaces viewModel.hotel when the extra is present. observeBookingState and
        // setupFooter both read viewModel.hotel right after this, so with no extra and no earlier
        // value they fail on the uninitialized lateinit.
        intent.getIntentSerializable<Hotel>("HOTEL_DETAILS_EXTRA")?.let {
            viewModel.hotel = it
        }

        setupToolbar()
        configureEmptyView()
        observeBookingState()
        setupFooter()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.hotelDetailsToolbar).title = ""
        setSupportActionBar(findViewById(R.id.hotelDetailsToolbar))
        enableHomeButton()

        // Refills the criteria header on every posted value; the room figure is the size of the
        // rooms list, and the city label is null when the criteria have no city.
        viewModel.searchCriteria.observe(this) {
            findViewById<TextView>(R.id.tvCityCriteria).text =
                it.city?.getLocalizedCityName(TranslationManager.isArabic())
            findViewById<TextView>(R.id.tvDateCriteria).text = it.dateRangeLabel
            findViewById<TextView>(R.id.tvPaxCountCriteria).text = it.totalPassengers.toString()
            findViewById<TextView>(R.id.tvRoomCountCriteria).text = it.rooms.size.toString()
            findViewById<TextView>(R.id.tvNightCriteria).text = it.nightCount.toString()
        }
        viewModel.loadSearchCriteria()
    }

    private fun observeBookingState() {
        // A SUCCESS whose data is null changes nothing, so the loading view stays up; each
        // non-null SUCCESS rebuilds the pager with a new adapter.
        viewModel.hotelResult.observe(this, Observer {
            when (it.status) {
                ResultStatus.LOADING -> findViewById<EmptyView>(R.id.hotelDetailsEmptyView).showExplode()
                ResultStatus.SUCCESS -> it.data?.let { hotel ->
                    viewModel.hotel = hotel
                    setupViewPager()
                    findViewById<EmptyView>(R.id.hotelDetailsEmptyView).showSlide()

                    // Logged once per successful load, with an empty city if the criteria have not
                    // arrived yet.
                    logViewItem(viewModel.hotel, viewModel.searchCriteria.value?.city?.cityName ?: "")
                }
                // finish is handed to handleError as the follow-up, so a failed load closes the
                // screen instead of leaving the loading view.
                ResultStatus.ERROR -> handleError(it.error) { finish() }
            }
        })
        viewModel.loadHotel()
    }

    private fun configureEmptyView() {
        findViewById<EmptyView>(R.id.hotelDetailsEmptyView).attributes.apply {
            setBodyText(getLocalizedString(R.string.hotel_details_loading))
            setSecondaryBodyText("")
            setIcon(R.drawable.no_booking_found_icon)
        }
    }

    private fun setupViewPager() {
        // The tabs take their titles from the adapter, so the tab order is the fragment order that
        // trackTabSelected labels.
        findViewById<NonSwipeViewPager>(R.id.hotelDetailsPager).adapter = HotelDetailsPagerAdapter(supportFragmentManager, langManager)
        findViewById<TabLayout>(R.id.tabHotelDetailsLayout).setupWithViewPager(findViewById(R.id.hotelDetailsPager))
    }

    private fun setupFooter() {
        findViewById<TextView>(R.id.tvFooterSelectRoom).text = getLocalizedString(R.string.hotel_details_continue_booking)
        findViewById<TextView>(R.id.tvFooterLowestPrice).text = getLocalizedString(R.string.hotel_details_lowest_room_price)

        val currency = SessionState.currencyCode
        // The price is read once here in onCreate, from the hotel the intent supplied. A later
        // SUCCESS replaces viewModel.hotel but does not rerun this, so the footer keeps this first
        // price.
        val roomPrice = viewModel.hotel.getPriceIn(currency)
        findViewById<TextView>(R.id.tvFooterRoomPrice).text = FormatUtils.formatCurrency(roomPrice)
        findViewById<TextView>(R.id.tvFooterRoomCurrency).text = currency

        findViewById<View>(R.id.hotelBookingFooter).setOnClickListener {
            // setLoginPromptShown sets the session flag before login starts, so a guest back from
            // the login screen goes on to the rooms.
            if(viewModel.requiresLogin()) {
                viewModel.setLoginPromptShown()
                AuthActivity.startForResultFromActivity(this, true)
            } else {
                openRoomSelection()
            }
        }
    }

    private fun openRoomSelection() {
        // A null or empty room list shows a dialog whose OK only dismisses it. Otherwise the
        // current viewModel.hotel, which is the reloaded one after a SUCCESS, is passed on.
        if(viewModel.hotel.rooms.isNullOrEmpty()) {
            AlertDialog.Builder(this, R.style.AlsDialogTheme)
                .setMessage(R.string.hotel_select_no_rooms_available)
                .setPositiveButton(R.string.hotel_select_no_rooms_ok, null)
                .show()
        } else SelectHotelRoomActivity.start(this, viewModel.hotel)
    }

    /**
     * ViewPager clamps an index outside its page range, so any index is accepted here.
     */
    override fun onSectionSelected(index: Int) { findViewById<NonSwipeViewPager>(R.id.hotelDetailsPager).currentItem = index }

    override fun onBackPressed() {
        // A back press on any tab but the first returns to tab 0 instead of closing; only a back
        // press on tab 0 leaves the screen.
        if(findViewById<NonSwipeViewPager>(R.id.hotelDetailsPager).currentItem == 0)
            super.onBackPressed()
        else findViewById<NonSwipeViewPager>(R.id.hotelDetailsPager).currentItem = 0
    }

    /**
     * resultCode is not checked: after request 1201, room selection opens whenever requiresLogin
     * is now false, whatever the login screen returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // returning from the login screen
        if(requestCode == 1201 && !viewModel.requiresLogin()) openRoomSelection()
    }

    override fun onResume() {
        super.onResume()
        // Added here and removed in onPause, so tab analytics fire only while resumed and the
        // listener is never registered twice.
        findViewById<NonSwipeViewPager>(R.id.hotelDetailsPager).addOnPageChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<NonSwipeViewPager>(R.id.hotelDetailsPager).removeOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) = trackTabSelected(position)

    override val analyticsScreen = ScreenName.HOTEL_DETAILS_SCREEN

    /**
     * Maps the page index in adapter order to a label, for example position 2 gives "facilities",
     * with any other index falling back to "hotel". The event also carries the hotel name, the
     * city (empty when no criteria are loaded) and the screen name.
     */
    private fun trackTabSelected(position: Int) {
        val label =
            when (position) {
                0 -> "hotel"
                1 -> "images"
                2 -> "facilities"
                3 -> "location"
                else -> "hotel"
            }
        // hotelDetail throws if the hotel has no details.
        val hotelName = viewModel.hotelDetail.name
        val city = viewModel.searchCriteria.value?.city?.cityName ?: ""
        val bundle = Bundle()
        bundle.putString("event_category", "hotel_detail")
        bundle.putString("event_action", "top_hotel_menu")
        bundle.putString("event_label", label)
        bundle.putString("hotel_name", hotelName)
        bundle.putString("hotel_city", city)
        bundle.putString("screen_name", analyticsScreen.analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    private fun logViewItem(hotel: Hotel, city: String) {
        val bundle = EcommerceBundles.buildHotelItem(hotel, null, city, -1, false)
        analyticsManager.logEvent("view_item", bundle)
    }
    companion object Launcher {
        /**
         * Uses the same extra key that onCreate reads back with getIntentSerializable.
         */
        fun start(context: Context, hotel: Hotel) {
            val intent = Intent(context, HotelDetailsActivity::class.java).apply {
                putExtra("HOTEL_DETAILS_EXTRA", hotel)
            }
            context.startActivity(intent)
        }
    }
}
