/*
 * Lets the user edit the hotel filter held by HotelResultViewModel and writes the choices back
 * into that filter. After the view is created, the controls are wired, the filter LiveData is
 * observed and loadFilter is requested, so each emitted filter fills the name field, the
 * property-type radios, two FilterAdapter lists and the price slider. Slider moves are kept in
 * minPrice and maxPrice. Done copies every control into the current filter object in place, logs
 * analytics, calls applyFilter and leaves through the activity's back handling.
 */
package com.torrotia.book.hotel.result

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.cars.results.FilterAdapter
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.hotel.data.AccommodationType
import com.torrotia.book.hotel.data.HotelFilter
import com.torrotia.book.utils.addDividerDecoration
import com.torrotia.book.utils.setRangeChangeListener
import com.torrotia.book.utils.show
import kotlinx.android.synthetic.main.fragment_hotel_filter.*

class HotelFilterFragment : BaseFragment() {

    // Obtained at activity scope through getActivityViewModel, so the hosting activity can obtain
    // the same view model class.
    private lateinit var viewModel: HotelResultViewModel

    // Current slider selection in whole units. It is set from the filter's limits on bind and by
    // the range listener, and read only when Done is pressed.
    private var minPrice: Int = 0
    private var maxPrice: Int = 0

    private lateinit var locationAdapter: FilterAdapter
    private lateinit var categoriesAdapter: FilterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getActivityViewModel(HotelResultViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hotel_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupControls()

        // Null values are ignored. Each non-null filter rebinds every control, which overwrites
        // any edits not yet applied.
        viewModel.filter.observe(this) { filter ->
            if (filter != null) {
                bindToViews(filter)
            }
        }
        // Requested after the observer is registered so the loaded filter reaches bindToViews.
        viewModel.loadFilter()
    }

    private fun setupControls() {
        locationAdapter = FilterAdapter(imagesManager)
        rvHotelLocations.layoutManager = LinearLayoutManager(rvHotelLocations.context)
        rvHotelLocations.adapter = locationAdapter
        rvHotelLocations.addDividerDecoration()
        rvHotelLocations.isFocusable = false

        categoriesAdapter = FilterAdapter(imagesManager)
        rvHotelCategories.layoutManager = LinearLayoutManager(rvHotelCategories.context)
        rvHotelCategories.adapter = categoriesAdapter
        rvHotelCategories.addDividerDecoration()
        rvHotelCategories.isFocusable = false

        // Fractional slider values are truncated, so 120.7 and 300.2 are stored as 120 and 300 and
        // shown with the session currency code after each number.
        hotelFilterPriceSlider.setRangeChangeListener { leftMin, rightMax ->
            val currency = SessionState.currencyCode

            minPrice = leftMin.toInt()
            maxPrice = rightMax.toInt()

            hotelFilterRangePrice.text = "$minPrice $currency - $maxPrice $currency"
        }

        tvFilterCancel.setOnClickListener {
            baseActivity.onBackPressed()
        }

        // Reset is delegated to the view model and a reset event is logged; no control is changed
        // directly here.
        tvFilterClear.setOnClickListener {
            viewModel.resetFilter()
            trackReset()
        }

        btnDoneHotelFilter.setOnClickListener {
            applyFilters()
        }

        edHotelName.isFocusable = true
    }

    private fun bindToViews(filter: HotelFilter) {
        tvHotelNameLabel.show()
        edHotelName.show()
        edHotelName.editText?.setText(filter.searchText)

        tvHotelPropertyTypeLabel.show()
        // For ALL, APARTMENT or HOTEL the matching radio is checked and the other two are cleared.
        rdHotelPropertyTypeAll.isChecked = filter.propertyType == AccommodationType.ALL
        rdHotelPropertyTypeApartment.isChecked = filter.propertyType == AccommodationType.APARTMENT
        rdHotelPropertyTypeHotels.isChecked = filter.propertyType == AccommodationType.HOTEL

        tvHotelLocation.show()
        rvHotelLocations.show()
        locationAdapter.items = filter.locations
        // The adapter gets a copy of the selection, so toggling rows does not change the filter's
        // own set before Done.
        locationAdapter.selectedKeys = HashSet(filter.selectedLocations)

        tvHotelCategory.show()
        rvHotelCategories.show()
        categoriesAdapter.items = filter.categories
        categoriesAdapter.selectedKeys = HashSet(filter.selectedCategories)

        tvHotelPrice.show()
        hotelFilterPriceView.show()
        // The labels show the slider's outer bounds truncated to Int, while the thumbs are placed
        // at the saved limits.
        hotelFilterPriceMin.text = filter.minPrice.toInt().toString()
        hotelFilterPriceMax.text = filter.maxPrice.toInt().toString()
        hotelFilterPriceSlider.setRange(filter.minPrice, filter.maxPrice, 1f)
        hotelFilterPriceSlider.setProgress(
                filter.minPriceLimit.toFloat(), filter.maxPriceLimit.toFloat()
        )
        // Seeded from the saved limits so that pressing Done without moving the slider keeps them.
        minPrice = filter.minPriceLimit
        maxPrice = filter.maxPriceLimit

        nestedScrollHotelFilter.scrollBy(0, 0)
    }

    override fun setupViews() {
        tvFilterCancel.text = translate(R.string.hotel_filter_cancel)
        tvFilterClear.text = translate(R.string.hotel_filters_clear)

        tvFilterTitle.text = translate(R.string.hotel_filter_title)

        tvHotelNameLabel.text = translate(R.string.hotel_filters_name)
        edHotelName.hint =  translate(R.string.hotel_filters_name_hint)

        tvHotelPropertyTypeLabel.text = translate(R.string.hotel_filter_property_type)
        rdHotelPropertyTypeAll.text = translate(R.string.hotel_filter_all)
        rdHotelPropertyTypeApartment.text = translate(R.string.hotel_filter_apartment)
        rdHotelPropertyTypeHotels.text = translate(R.string.hotel_filter_hotels)

        tvHotelLocation.text = translate(R.string.hotel_filter_location)
        tvHotelCategory.text = translate(R.string.hotel_filter_category)
        tvHotelPrice.text = translate(R.string.hotel_filter_price)

        btnDoneHotelFilter.text = translate(R.string.hotel_filter_done)
    }

    // Mutates the current filter in place, so nothing is written when the LiveData holds null.
    // Tracking reads the updated values before applyFilter runs and the screen closes.
    private fun applyFilters() {
        viewModel.filter.value?.apply {
            searchText = edHotelName.editText?.text.toString()
            if (!searchText.isBlank())
                trackNameSearch(searchText)
            // Hotels is tested before Apartment; if neither radio is checked, the type falls back
            // to ALL.
            propertyType = (
                    when {
                        rdHotelPropertyTypeHotels.isChecked -> AccommodationType.HOTEL
                        rdHotelPropertyTypeApartment.isChecked -> AccommodationType.APARTMENT
                        else -> AccommodationType.ALL
                    }
            )
            // The adapter's set itself is stored, not a copy; bindToViews copies it again on the
            // next bind.
            selectedLocations = locationAdapter.selectedKeys
            selectedCategories = categoriesAdapter.selectedKeys
            // Qualified with the fragment because inside apply the bare names would resolve to the
            // filter's own minPrice and maxPrice.
            minPriceLimit = this@HotelFilterFragment.minPrice
            maxPriceLimit = this@HotelFilterFragment.maxPrice
        }
        viewModel.filter.value?.let {
            trackFilterApplied(it)
        }
        viewModel.applyFilter()

        // Goes through the activity's back handling, which removes this fragment.
        baseActivity.onBackPressed()
    }

    private fun trackReset() {
        val bundle = Bundle()
        bundle.putString("event_category", "hotels_filter")
        bundle.putString("event_action", "reset_clicked")
        bundle.putString("event_label", "reset_clicked")
        bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    // Sends the typed name as the event label; it is called only for non-blank text.
    private fun trackNameSearch(searchText: String) {
        val bundle = Bundle()
        bundle.putString("event_category", "hotels_listing")
        bundle.putString("event_action", "hotel_name_search")
        bundle.putString("event_label", searchText)
        bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    // Builds parallel action and label lists, with one entry per filter that differs from its
    // default, and logs a single event only if at least one entry exists. For example, the
    // apartment type plus two of five locations gives the action property_type|location and a
    // label made of the type's analytics name, a bar, then the two location keys joined by a
    // comma.
    private fun trackFilterApplied(filter: HotelFilter) {
        val action = ArrayList<String>()
        val label = ArrayList<String>()

        if (filter.propertyType != AccommodationType.ALL) {
            action.add("property_type")
            label.add(filter.propertyType.getAnalyticsName())
        }

        // Locations are logged only when the list is non-empty and its size differs from
        // the number of locations.
        if (filter.selectedLocations.isNotEmpty() && filter.selectedLocations.size != filter.locations.size) {
            action.add("location")
            label.add(TextUtils.join(",", filter.selectedLocations))
        }

        // Same rule as for locations: an empty selection or one that covers every category is not
        // logged.
        if (filter.selectedCategories.isNotEmpty() && filter.selectedCategories.size != filter.categories.size) {
            action.add("category")
            label.add(TextUtils.join(",", filter.selectedCategories))
        }

        // Price is reported only when both limits differ from the slider bounds, so moving just
        // one thumb logs no price_range.
        if (filter.minPriceLimit.toFloat() != filter.minPrice && filter.maxPriceLimit.toFloat() != filter.maxPrice) {
            action.add("price_range")
            label.add(filter.minPriceLimit.toString() + "-" + filter.maxPriceLimit)
        }

        if (action.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("event_category", "hotels_filter")
            bundle.putString("event_action", TextUtils.join("|", action))
            bundle.putString("event_label", TextUtils.join("|", label))
            bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
            analyticsManager.logEvent("custom_event", bundle)
        }
    }

    override fun getAnalyticsScreen() = ScreenName.HOTEL_FILTERS_SCREEN
}
