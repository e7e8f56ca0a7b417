/*
 * Shows the rooms of one hotel passed in as a serializable extra. onCreate reads the hotel, then
 * prepares the view model (result index, search criteria load, observer), then the toolbar and the
 * room list. Tapping a room records its index, asks the view model to select it, and logs
 * analytics events. The observer shows a progress dialog on loading, opens the passenger screen
 * with the stored index and the updated hotel on success, and passes errors to handleError.
 */
package com.torrotia.book.hotel.room

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as ViewIds
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.RoomRate
import com.torrotia.book.hotel.passenger.HotelPassengerActivity
import com.torrotia.book.utils.addDividerDecoration
import com.torrotia.book.utils.createProgressDialog

/**
 * Select room type activity
 */
class SelectHotelRoomActivity : BaseActivity() {

    /**
     * Assigned in observeViewModel, which onCreate runs before the list's click handler can use
     * it.
     */
    private lateinit var viewModel: SelectHotelRoomViewModel
    private var progressDialog: ProgressDialog? = null
    private var hotel: Hotel? = null
    /**
     * Set in the click listener before selectRoom, so the success branch passes on the index of
     * the tapped room.
     */
    private var selectedRoomIndex: Int = 0


    companion object {
        /**
         * The extra key must match the one read in onCreate.
         */
        fun start(context: Context, hotel: Hotel) {
            val intent = Intent(context, SelectHotelRoomActivity::class.java)
            intent.putExtra("EXTRA_HOTEL_OBJECT", hotel)

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_hotel_room)

        // If the extra is missing, hotel stays null. The room list is then never filled and
        // hotelResultIndex stays empty.
        hotel = intent.getSerializableExtra("EXTRA_HOTEL_OBJECT") as Hotel?


        observeViewModel()

        setupToolbar()
        setupRoomList()
    }

    private fun observeViewModel() {
        // This runs after the hotel is read, because the next line copies its resultIndex.
        viewModel = obtainViewModel(SelectHotelRoomViewModel::class.java)
        viewModel.hotelResultIndex = hotel?.resultIndex ?: ""
        viewModel.loadSearchCriteria()

        // Each LOADING stores a new dialog so that SUCCESS or ERROR can dismiss it.
        viewModel.hotelResult.observe(this, Observer { result ->
            when (result.status) {
                ResultStatus.LOADING -> progressDialog = createProgressDialog(this, getLocalizedString(R.string.hotel_select_waiting_message))
                ResultStatus.SUCCESS -> {
                    progressDialog?.dismiss()
                    val data = result.data

                    // A SUCCESS with null data dismisses the dialog but opens nothing.
                    if (data != null)
                        // The hotel passed on is the one the view model updated in place with the
                        // selection result.
                        HotelPassengerActivity.start(context, selectedRoomIndex, data)
                }
                ResultStatus.ERROR -> {
                    progressDialog?.dismiss()
                    handleError(result.error)
                }
            }
        })
    }

    private fun setupRoomList() {
        hotel?.let { hotel ->
            val adapter = HotelRoomAdapter()
            // toMutableList gives the adapter its own list, separate from hotel.rooms.
            adapter.items = hotel.rooms.toMutableList()


            val recyclerView = findViewById<RecyclerView>(ViewIds.rvHotelRooms)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = adapter

            recyclerView.addDividerDecoration()

            // The index is stored before selectRoom, so it is already set when the result arrives.
            adapter.itemClickListener = { index, item ->
                selectedRoomIndex = index
                viewModel.selectRoom(hotel, item)
                trackRoomSelection(item)
            }
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ViewIds.hotelRoomToolbar)
        toolbar.title = getLocalizedString(R.string.hotel_select_room_type)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.hotelRoomToolbar))

        enableHomeButton()
    }

    override val analyticsScreen: ScreenName get() {
        return ScreenName.HOTEL_ROOMS_SCREEN
    }

    private fun trackRoomSelection(roomRate: RoomRate) {
        val hotelName = hotel?.name ?: ""
        // The search criteria load asynchronously; if they have not been posted yet, the city is
        // logged as empty.
        val cityName = viewModel.searchCriteria.value?.city?.cityName ?: ""

        val params = Bundle()
        params.putString("event_category", "hotel_detail")
        params.putString("event_action", "select_room")
        params.putString("event_label", roomRate.description)
        // The listed price is always logged in "SAR", whatever the session currency is.
        params.putString("hotel_listed_price", roomRate.getPriceInCurrency("SAR").toString())
        params.putString("hotel_name", hotelName)
        params.putString("hotel_city", cityName)
        params.putString("screen_name", analyticsScreen.analyticsName)
        analyticsManager.logEvent("custom_event", params)

        // The add_to_cart event is logged only when a hotel is present.
        hotel?.let { hotel ->
            val finalBundledObject = EcommerceBundles.buildHotelItem(hotel, roomRate, cityName, -1, true)
            analyticsManager.logEvent("add_to_cart", finalBundledObject)
        }
    }
}
