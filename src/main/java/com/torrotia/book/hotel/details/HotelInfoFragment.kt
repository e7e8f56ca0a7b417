/*
 * Shows the overview tab of a hotel's details: name, category, main image, address, description, a
 * fixed row of five facilities and any room offer. It reads both hotel and hotelDetail from the
 * activity-scoped HotelDetailsViewModel once the view is created. Taps on the overview, facilities
 * and address areas are reported to the attached context through HotelInfoListener as sections 1,
 * 2 and 3.
 */
package com.torrotia.book.hotel.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.HotelDetail
import com.torrotia.book.hotel.data.HotelFacility
import com.torrotia.book.hotel.result.HotelResultsAdapter
import com.torrotia.book.utils.setOnClickListeners
import com.torrotia.book.utils.setVisibleIf
import kotlinx.android.synthetic.main.fragment_hotel_info.*

class HotelInfoFragment : BaseFragment() {

    private lateinit var viewModel: HotelDetailsViewModel
    private lateinit var hotel: Hotel
    private lateinit var hotelDetails: HotelDetail
    private var listener: HotelInfoListener? = null

    companion object {
        fun newInstance(): HotelInfoFragment {
            return HotelInfoFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the attached context implements HotelInfoListener.
        // Otherwise it stays null, and the safe calls make every tap do nothing.
        if (context is HotelInfoListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getActivityViewModel(HotelDetailsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hotel_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both fields are lateinit and must be assigned here, before the setup calls below that
        // read them.
        hotelDetails = viewModel.hotelDetail
        hotel = viewModel.hotel
        setupHeader()
        setupFacilities()
        tvHotelInfoDesc.text = hotelDetails.desc
        setupOffer()
    }

    private fun setupHeader() {
        tvHotelName.text = hotelDetails.name
        // The category and image come from the Hotel, while the name and address come from the
        // HotelDetail.
        HotelResultsAdapter.bindCategory(hotel, hotel_row_category)
        imagesManager.load(
            imgHotelOverview,
            hotel.imageUrl,
            placeholder = R.drawable.hotel_place_holder
        )
        tvHotelAddress.text = hotelDetails.address
        groupHotelOverview.setOnClickListeners {
            listener?.onSectionSelected(1)
        }
        groupHotelAddress.setOnClickListeners {
            listener?.onSectionSelected(3)
        }
    }

    override fun setupViews() {
        tvHotelAddressLabel.text = translate(R.string.hotel_info_address)
        tvHotelFacilities.text = translate(R.string.hotel_info_facilities)
        tvHotelInfoDescLabel.text = translate(R.string.hotel_info_about_hotel)
    }

    private fun setupFacilities() {
        // Only these five are shown, in this order, but selectedValues still takes all of the
        // hotel's amenities, as on the facilities tab.
        val facilities = listOf(
            HotelFacility.WIFI,
            HotelFacility.RESTAURANT,
            HotelFacility.POOL,
            HotelFacility.LAUNDRY,
            HotelFacility.PARKING
        )
        val adapter = FacilitiesAdapter(langManager)
        adapter.selectedValues = viewModel.hotelDetail.amenities
        adapter.items = facilities.toMutableList()
        rvHotelFacilities.layoutManager = GridLayoutManager(rvHotelFacilities.context, 5)
        rvHotelFacilities.adapter = adapter
        // A tap on any facility cell or on the label reports the same section 2.
        adapter.itemClickListener = { _, _ ->
            listener?.onSectionSelected(2)
        }
        tvHotelFacilities.setOnClickListener {
            listener?.onSectionSelected(2)
        }
    }

    private fun setupOffer() {
        var offer = ""
        if (hotel.hasOffers) {
            // Each non-empty room offer overwrites the one before, so the last one wins: offers
            // "", "10% off", "" give "10% off", and "A", "B" give "B". If hasOffers is false the
            // loop is skipped and setVisibleIf gets false.
            for (room in hotel.rooms) {
                if (room.offer.isNotEmpty()) {
                    offer = room.offer
                }
            }
        }
        groupOverviewOffer.setVisibleIf(offer.isNotEmpty())
        tvOverviewOffer.text = offer

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
