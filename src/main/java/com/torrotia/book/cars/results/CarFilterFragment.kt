/*
 * Shows the car filter panel and writes the user's choices back into the shared ResultsViewModel.
 * Once the view exists, the four option lists and the price slider are wired up, and the fragment
 * then observes filterCriteria. Each SearchFilters value it receives fills the adapters and
 * slider, and the slider's listener keeps minPrice and maxPrice current. When Done is pressed, the
 * selections are copied into the current SearchFilters, logged to analytics and applied, and the
 * panel closes. Cancel closes it without writing anything back.
 */
package com.torrotia.book.cars.results

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.cars.data.SearchFilters
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.utils.addDividerDecoration
import com.torrotia.book.utils.setRangeChangeListener
import com.torrotia.book.utils.show
import kotlinx.android.synthetic.main.fragment_car_filter.*

class CarFilterFragment : BaseFragment() {

    // Whole-number bounds last shown by the slider, e.g. 49.7 and 120.2 become 49 and 120. They
    // are seeded by bindFilters and copied into the criteria only by saveAndClose.
    private var minPrice: Int = 0
    private var maxPrice: Int = 0

    private lateinit var viewModel: ResultsViewModel

    // One adapter per option group, each holding its own selectedKeys set that saveAndClose reads
    // back.
    private lateinit var suppliersAdapter: FilterAdapter
    private lateinit var carDoorsAdapter: FilterAdapter
    private lateinit var carTypesAdapter: FilterAdapter
    private lateinit var carVehicleSizeAdapter: FilterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity-scoped, so this is the same ResultsViewModel instance that CarResultActivity
        // searches with.
        viewModel = getActivityViewModel(ResultsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_car_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the observer is attached, because bindFilters touches the lateinit
        // adapters.
        setupAdapters()

        viewModel.filterCriteria.observe(this, Observer<SearchFilters?> {
            it?.let { bindFilters(it) }
        })

        // Runs after the observer is attached, so whatever value this leaves in filterCriteria
        // reaches bindFilters.
        viewModel.buildFilterOptions()
    }

    private fun setupAdapters() {
        carDoorsAdapter = FilterAdapter(imagesManager)
        // Door counts scroll sideways in one row, while the other groups are vertical lists with
        // dividers.
        rvDoorsCount.layoutManager = LinearLayoutManager(rvDoorsCount.context, LinearLayoutManager.HORIZONTAL, false)
        rvDoorsCount.adapter = carDoorsAdapter

        suppliersAdapter = FilterAdapter(imagesManager)
        rvSuppliers.layoutManager = LinearLayoutManager(rvSuppliers.context)
        rvSuppliers.adapter = suppliersAdapter
        rvSuppliers.addDividerDecoration()

        carTypesAdapter = FilterAdapter(imagesManager)
        rvCarTypes.layoutManager = LinearLayoutManager(rvCarTypes.context)
        rvCarTypes.adapter = carTypesAdapter
        rvCarTypes.addDividerDecoration()

        carVehicleSizeAdapter = FilterAdapter(imagesManager)
        rvVehicleSize.layoutManager = LinearLayoutManager(rvVehicleSize.context)
        rvVehicleSize.adapter = carVehicleSizeAdapter
        rvVehicleSize.addDividerDecoration()

        // Truncates both thumbs to Int and shows them with the session currency, e.g. 49 to 120
        // shows "49 X - 120 X" for currency X.
        carFilterPriceSlider.setRangeChangeListener { min, max ->
            val currency = SessionState.currencyCode
            minPrice = min.toInt()
            maxPrice = max.toInt()
            val rangeStr = "$minPrice $currency - $maxPrice $currency"
            carFilterRangePrice.text = rangeStr
        }

        // Closes without touching filterCriteria, so selections made in the adapters are dropped.
        tvFilterCancel.setOnClickListener { baseActivity.onBackPressed() }

        // Clears through the view model and stays open. Only the reset click is logged here, not
        // the resulting values.
        tvFilterClear.setOnClickListener {
            viewModel.clearFilters()
            trackReset()
        }

        btnDoneCarFilter.setOnClickListener { saveAndClose() }
    }

    override fun setupViews() {
        tvFilterCancel.text = translate(R.string.cars_filter_cancel)
        tvFilterTitle.text = translate(R.string.cars_filter_title)
        tvFilterClear.text = translate(R.string.cars_filters_clear)
        btnDoneCarFilter.text = translate(R.string.cars_filter_done)

        tvDoorsCountLabel.text = translate(R.string.car_filter_door_count)
        tvSuppliersByLabel.text = translate(R.string.filter_supplied_by)
        tvCarTypesLabel.text = translate(R.string.filter_car_type)
        tvVehicleSizeLabel.text = translate(R.string.car_filter_by_vehicle_size)
        tvCarPrice.text = translate(R.string.car_filter_price)
        carFilterPriceMin.text = translate(R.string.car_filter_by_vehicle_size)
    }

    // Shows every section and loads it from the criteria. Selected keys are set before items, so
    // the new list is drawn with the matching selection.
    private fun bindFilters(filters: SearchFilters) {
        tvDoorsCountLabel.show()
        rvDoorsCount.show()
        // toHashSet gives the adapter its own copy, so ticking options changes nothing in the
        // criteria until Done.
        carDoorsAdapter.selectedKeys = filters.doorKeys.toHashSet()
        carDoorsAdapter.items = filters.doorItems

        tvSuppliersByLabel.show()
        rvSuppliers.show()
        suppliersAdapter.selectedKeys = filters.supplierKeys.toHashSet()
        suppliersAdapter.items = filters.supplierItems

        tvCarTypesLabel.show()
        rvCarTypes.show()
        carTypesAdapter.selectedKeys = filters.carTypeKeys.toHashSet()
        carTypesAdapter.items = filters.carTypeItems

        tvVehicleSizeLabel.show()
        rvVehicleSize.show()
        carVehicleSizeAdapter.selectedKeys = filters.vehicleSizeKeys.toHashSet()
        carVehicleSizeAdapter.items = filters.vehicleSizeItems

        tvCarPrice.show()
        carFilterPriceView.show()
        // The end labels show the full available range, while the slider thumbs start at the
        // rounded bounds chosen earlier.
        carFilterPriceMin.text = filters.minPrice.toInt().toString()
        carFilterPriceMax.text = filters.maxPrice.toInt().toString()
        carFilterPriceSlider.setRange(filters.minPrice, filters.maxPrice, 1f)
        carFilterPriceSlider.setProgress(filters.minPriceRounded.toFloat(), filters.maxPriceRounded.toFloat())
        // Keeps the fields in step with the thumbs, so Done pressed without moving the slider
        // saves the same bounds.
        minPrice = filters.minPriceRounded
        maxPrice = filters.maxPriceRounded
    }

    // Mutates the current criteria object in place, and does nothing to it if no value has been
    // published yet.
    private fun saveAndClose() {
        viewModel.filterCriteria.value?.let {
            it.supplierKeys = suppliersAdapter.selectedKeys
            it.carTypeKeys = carTypesAdapter.selectedKeys
            it.doorKeys = carDoorsAdapter.selectedKeys
            it.vehicleSizeKeys = carVehicleSizeAdapter.selectedKeys
            it.minPriceRounded = minPrice
            it.maxPriceRounded = maxPrice
        }

        // Logged after the write-back, so the event describes the new selection.
        viewModel.filterCriteria.value?.let { trackFilters(it) }
        viewModel.applyFilters()
        baseActivity.onBackPressed()
    }

    override fun getAnalyticsScreen(): ScreenName {
        return ScreenName.CAR_FILTERS_SCREEN
    }

    private fun trackReset() {
        val bundle = Bundle()
        bundle.putString("event_category", "cars_filter")
        bundle.putString("event_action", "reset_clicked")
        bundle.putString("event_label", "reset_clicked")
        bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    // Builds one event whose action and label lists stay index-aligned and are joined with "|".
    // For example, 2 of 4 door options and a price of 60-120 inside a 49-300 range log
    // "doors|price_range".
    private fun trackFilters(filters: SearchFilters) {
        val actions: MutableList<String> = mutableListOf()
        val labels: MutableList<String> = mutableListOf()
        // A group is logged only when some, but not all, of its options are selected
        if (filters.doorKeys.isNotEmpty() && filters.doorKeys.size != filters.doorItems.size) {
            actions += "doors"
            labels += TextUtils.join(",", filters.doorKeys)
        }
        if (filters.supplierKeys.isNotEmpty() && filters.supplierKeys.size != filters.supplierItems.size) {
            actions += "supplied_by"
            labels += TextUtils.join(",", filters.supplierKeys)
        }
        if (filters.carTypeKeys.isNotEmpty() && filters.carTypeKeys.size != filters.carTypeItems.size) {
            actions += "car_type"
            labels += TextUtils.join(",", filters.carTypeKeys)
        }
        if (filters.vehicleSizeKeys.isNotEmpty() && filters.vehicleSizeKeys.size != filters.vehicleSizeItems.size) {
            actions += "vehicle_size"
            labels += TextUtils.join(",", filters.vehicleSizeKeys)
        }
        // Price counts as filtered once either rounded bound differs from the truncated limit of
        // the full range.
        if (filters.minPriceRounded != filters.minPrice.toInt() || filters.maxPriceRounded != filters.maxPrice.toInt()) {
            actions += "price_range"
            labels += "${filters.minPriceRounded}-${filters.maxPriceRounded}"
        }
        // Nothing is logged when every group is left at none or all and the price covers the full
        // range.
        if (actions.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("event_category", "cars_filter")
            bundle.putString("event_action", TextUtils.join("|", actions))
            bundle.putString("event_label", TextUtils.join("|", labels))
            bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
            analyticsManager.logEvent("custom_event", bundle)
        }
    }
}
