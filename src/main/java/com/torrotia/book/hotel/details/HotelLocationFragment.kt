/*
 * Shows where a hotel is on a map, or a "location not available" message when the hotel detail has
 * no coordinates. The detail is read from the view model in onViewCreated. When coordinates exist,
 * a child SupportMapFragment is placed in hotelMapFolder and the map is requested asynchronously.
 * onMapReady then centres the camera and places one marker. onMapReady depends on hotelDetails
 * already being set, and on latLng being non-null, which holds because getMapAsync is reached only
 * after the null check.
 */
package com.torrotia.book.hotel.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.hotel.data.HotelDetail
import com.torrotia.book.utils.hasLocationPermission
import com.torrotia.book.utils.setVisibleIf
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class HotelLocationFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Set in onCreate through getActivityViewModel, so it is ready before onViewCreated reads
     * hotelDetail from it.
     */
    private lateinit var viewModel: HotelDetailsViewModel
    private lateinit var hotelDetails: HotelDetail
    private var mapFragment: SupportMapFragment? = null
    private var hotelMarker: Marker? = null

    companion object {
        fun newInstance() = HotelLocationFragment()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getActivityViewModel(HotelDetailsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hotel_location, container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hotelDetails = viewModel.hotelDetail

        val location = hotelDetails.latLng
        // Exactly one of the map container and the fallback text is visible, chosen by whether the
        // detail has coordinates.
        requireView().findViewById<RelativeLayout>(R.id.hotelMapFolder).setVisibleIf(location != null)
        requireView().findViewById<TextView>(R.id.tvNoLocationFound).setVisibleIf(location == null)
        // Returning here leaves mapFragment null, so onResume and onPause forward nothing and
        // onMapReady never runs.
        if (location == null) return

        // A re-created view finds the map fragment the child fragment manager kept or restored;
        // a new one is added only when there is none. Either way the map is requested again.
        mapFragment = childFragmentManager.findFragmentById(R.id.hotelMapFolder) as SupportMapFragment?
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.hotelMapFolder, mapFragment!!)
            transaction.commit()
        }
        // This fragment is the callback, so onMapReady runs once the map is ready.
        mapFragment?.getMapAsync(this)
    }

    /**
     * Sets the fallback text whether or not it ends up visible, so the message is ready for the
     * no-location case.
     */
    override fun setupViews() {
        val hotelAddress = requireView().findViewById<TextView>(R.id.tvNoLocationFound)
        hotelAddress.text = translate(R.string.hotel_location_not_available)
    }

    override fun onResume() {
        super.onResume()
        // Forwards the lifecycle to the map fragment only while it is shown. The forward is
        // skipped when there was no location and mapFragment is null.
        if (mapFragment?.isVisible == true) mapFragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (mapFragment?.isVisible == true) mapFragment?.onPause()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The my-location layer is turned on only with location permission, because the Maps SDK
        // throws a SecurityException when it is enabled without permission.
        if (baseActivity.hasLocationPermission()) googleMap.isMyLocationEnabled = true
        // Non-null here, since getMapAsync is only requested past the early return for a null
        // location.
        val hotelLatLng = hotelDetails.latLng!!
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(hotelLatLng, 14f))

        // Removes the marker placed by an earlier onMapReady, so a repeated callback leaves one
        // hotel marker rather than two.
        hotelMarker?.remove()
        hotelMarker = googleMap.addMarker(
            MarkerOptions()
                .title(hotelDetails.name)
                .snippet(hotelDetails.address)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_map_marker))
                .position(hotelLatLng)
        )
        // Opens the info window with the name and address straight away, without waiting for a
        // tap.
        hotelMarker?.showInfoWindow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
