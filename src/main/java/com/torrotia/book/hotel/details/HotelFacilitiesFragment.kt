/*
 * Shows a hotel's facilities tab from the HotelDetailsViewModel shared with the activity.
 * onViewCreated fills three RecyclerViews in turn: a five-column grid of every HotelFacility,
 * marked against the hotel's amenities, and two vertical lists of room facilities and other hotel
 * facilities, both drawn by HotelOtherFacilitiesAdapter. Each list is copied from hotelDetail when
 * the view is built, so later changes to it do not reach the screen. The room section is hidden
 * when it has no entries.
 */
package com.torrotia.book.hotel.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.hotel.data.HotelFacility
import com.torrotia.book.utils.hide
import kotlinx.android.synthetic.main.fragment_hotel_falclities.*

class HotelFacilitiesFragment : BaseFragment() {

    private lateinit var viewModel: HotelDetailsViewModel

    companion object {
        fun newInstance(): HotelFacilitiesFragment {
            return HotelFacilitiesFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the activity scope, so this tab reads the same hotelDetail as the other
        // hotel detail tabs.
        viewModel = getActivityViewModel(HotelDetailsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hotel_falclities, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each setup call reads viewModel, which onCreate assigns; reading the lateinit field
        // before that would throw.
        setupFacilities()
        setupRoomFacilities()
        setupOtherServices()
    }

    override fun setupViews() {
        tvHotelFacAmenitiesLabel.text = translate(R.string.hotel_fac_amenities)
        tvHotelFacLabel.text = translate(R.string.hotel_fac_facilities_label)
        tvRoomFacLabel.text = translate(R.string.hotel_fac_room_facilities_label)
        rvOtherService.text = translate(R.string.hotel_fac_facilities_hint)
    }

    private fun setupFacilities() {
        val adapter = FacilitiesAdapter(langManager)
        // The grid lists the whole enum in declaration order, and the hotel's amenities go in as
        // selectedValues rather than as the items.
        adapter.selectedValues = viewModel.hotelDetail.amenities
        adapter.items = HotelFacility.values().toMutableList()
        rvHotelFac.layoutManager = GridLayoutManager(rvHotelFac.context, 5)
        rvHotelFac.adapter = adapter
    }

    private fun setupOtherServices() {
        val adapter = HotelOtherFacilitiesAdapter(langManager)
        adapter.items = viewModel.hotelDetail.hotelFacilities.toMutableList()
        rvHotelOtherFac.layoutManager = LinearLayoutManager(rvHotelOtherFac.context)
        rvHotelOtherFac.adapter = adapter
    }

    private fun setupRoomFacilities() {
        val adapter = HotelOtherFacilitiesAdapter(langManager)
        adapter.items = viewModel.hotelDetail.roomFacilities.toMutableList()
        rvRoomFac.layoutManager = LinearLayoutManager(rvRoomFac.context)
        rvRoomFac.adapter = adapter

        // The other-services list gets no such check, so an empty one stays in the layout.
        if (adapter.itemCount == 0) {
            roomFacGroup.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
