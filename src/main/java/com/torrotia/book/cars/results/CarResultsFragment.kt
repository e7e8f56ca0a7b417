/*
 * Displays car results from an activity-scoped ResultsViewModel, using its lastRequest stream to
 * fill the header and its searchResults stream to fill the adapter and empty-state view. The host
 * is captured in onAttach as a CarResultsHost and cleared in onDetach, so filter taps reach it
 * only while attached. The view model is fetched in onCreate. onViewCreated then wires the
 * toolbar, list, empty view, observers and buttons in that order, so the adapter exists before
 * anything that uses it. The currency and sort buttons open bottom-sheet pickers whose choices
 * write back to SessionState or the view model. Taps on currency, sort and cars log analytics
 * events.
 */
package com.torrotia.book.cars.results

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.base.ui.ListBottomSheetFragment
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.data.CarSortOrder
import com.torrotia.book.cars.details.CarDetailsActivity
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.config.CurrencyData
import com.torrotia.book.customUi.emptyView.EmptyView
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.addDividerDecoration
import com.torrotia.book.utils.toTrimmedString

/**
 * Shows car search results from the shared ResultsViewModel and hands filter taps to the hosting
 * CarResultsHost.
 */
class CarResultsFragment :
    BaseFragment() {

    /**
     * Null when the attached context does not implement CarResultsHost; filter taps are then
     * dropped by the safe call.
     */
    private var listener: CarResultsHost? = null
    private lateinit var viewModel: ResultsViewModel
    /**
     * Created in setupRecyclerView; the results observer and the currency picker's callback both
     * rely on it being set there first.
     */
    private lateinit var adapter: CarResultsAdapter


    companion object {
        fun newInstance(): CarResultsFragment {
            return CarResultsFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves listener null without failing.
        if (context is CarResultsHost) {
            this.listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The fragment keeps no reference to the activity once it is detached.
        this.listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the view model exists before onViewCreated starts observing it.
        viewModel = getActivityViewModel(ResultsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_car_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        setupEmptyView()
        observeViewModel()
        requireView().findViewById<TextView>(Ids.btnFilter)
            .setOnClickListener { listener?.onFilterClicked() }
        setupCurrencyButton()
        setupSortButton()
    }

    private fun setupToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(Ids.carResultToolbar)
        setToolbar(toolbar)
        enableHomeButton()
        // The title is left empty; the two criteria TextViews filled below show the search summary
        // instead.
        setScreenTitle("")
        // Observed with viewLifecycleOwner, so the header is refreshed for each new request and
        // stops updating once the view is destroyed.
        viewModel.lastRequest.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(Ids.criteriaCity).text = it.getLocationSummary()
            requireView().findViewById<TextView>(Ids.criteriaDates).text = it.getDateRangeText()
        })
    }

    private fun setupEmptyView() {
        // Loading and no-results texts are both set up front; observeViewModel switches the view's
        // state for each result status.
        requireView().findViewById<EmptyView>(Ids.emptyView).attributes.apply {
            setBodyText(translate(R.string.car_results_loading))
            setSecondaryBodyText(translate(R.string.car_results_no_search_results))
            setIcon(R.drawable.no_booking_found_icon)
        }
    }

    private fun setupCurrencyButton() {
        requireView().findViewById<TextView>(Ids.btnCurrency)
            .setOnClickListener(DebouncedClickListener {
                // The tap is ignored until results exist, so the picker cannot open on an empty or
                // loading list.
                if (viewModel.hasCars()) {
                    trackCurrencyClick()
                    val currencies = SessionState.getActiveCurrencies().toTypedArray()
                    // -1 when the current currency is not in the list
                    var defaultIndex = -1
                    // Linear scan for the session currency: with codes [USD, EUR] and session
                    // currency EUR, defaultIndex becomes 1.
                    for (i in currencies.indices) {
                        if (currencies[i].code == SessionState.currencyCode) {
                            defaultIndex = i
                            break
                        }
                    }
                    val currenciesList =
                        ListBottomSheetFragment.newInstance(currencies.toList(), defaultIndex)
                    // Stores the chosen currency in SessionState, marks the filters dirty and
                    // rebinds every row, because the list data itself has not changed.
                    currenciesList.onSelected = {
                        SessionState.currencyCode = it.code
                        viewModel.setFiltersDirty(true)
                        adapter.notifyDataSetChanged()
                        trackCurrencyChange(it)
                    }
                    currenciesList.show(requireActivity().supportFragmentManager, currenciesList.tag)
                }
            })
    }

    private fun setupSortButton() {
        requireView().findViewById<TextView>(Ids.btnSort)
            .setOnClickListener(DebouncedClickListener {
                if (viewModel.hasCars()) {
                    val sortCriteria = CarSortOrder.values()
                    // This is -1 only if sortOrder matches no enum value, the same no-selection
                    // convention the currency picker uses.
                    val currentSort = sortCriteria.indexOf(viewModel.sortOrder)
                    val sortList =
                        ListBottomSheetFragment.newInstance(sortCriteria.toList(), currentSort)
                    sortList.onSelected = {
                        viewModel.sortResults(it)
                        trackSortChange(it)
                    }
                    sortList.show(requireActivity().supportFragmentManager, sortList.tag)
                }
            })
    }

    private fun setupRecyclerView() {
        adapter = CarResultsAdapter(langManager, imagesManager)
        requireView().findViewById<RecyclerView>(Ids.rvCarResults).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CarResultsFragment.adapter
            addDividerDecoration()
        }
        // The index is the row position; it is logged to analytics before details are opened with
        // the application context.
        adapter.itemClickListener = { index, details ->
            trackCarClick(details, index)
            CarDetailsActivity.start(appContext, details)
        }
    }

    private fun observeViewModel() {
        viewModel.searchResults.observe(viewLifecycleOwner, Observer {
            val view = requireView().findViewById<EmptyView>(Ids.emptyView)
            // Any other status falls to the empty else branch and leaves the view unchanged.
            when (it.status) {
                ResultStatus.LOADING -> {
                    view.showExplode()
                }
                ResultStatus.SUCCESS -> {
                    // Null data counts as an empty list, so a SUCCESS with no data shows the
                    // no-results state.
                    val items = it.data ?: listOf()
                    if (items.isEmpty()) {
                        view.showFade()
                    } else {
                        // The adapter gets a new list, so later changes to the emitted list do not
                        // reach it.
                        adapter.items = items.toMutableList()
                        view.showSlide()
                    }
                }
                ResultStatus.ERROR -> {
                    // Dismissing the error dialog finishes the hosting activity, which leaves the
                    // results screen entirely.
                    showError(it.error, DialogInterface.OnDismissListener { baseActivity.finish() })
                }
                else -> {
                }
            }
        })
    }

    override fun setupViews() {
        requireView().findViewById<TextView>(Ids.btnFilter).text =
            translate(R.string.car_results_filter_button)
        requireView().findViewById<TextView>(Ids.btnCurrency).text =
            translate(R.string.car_results_currency_button)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The three listing events share the cars_listing category and this screen name; only the
     * action and label differ.
     */
    private fun trackSortChange(sortOrder: CarSortOrder) {
        val bundle = Bundle().apply {
            putString("event_category", "cars_listing")
            putString("event_action", "sort_cars")
            putString("event_label", sortOrder.getAnalyticsName())
            putString("screen_name", ScreenName.CAR_RESULTS_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", bundle)
    }

    private fun trackCurrencyClick() {
        val bundle = Bundle().apply {
            putString("event_category", "cars_listing")
            putString("event_action", "change_currency")
            putString("event_label", "change_currency_clicked")
            putString("screen_name", ScreenName.CAR_RESULTS_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", bundle)
    }

    private fun trackCurrencyChange(currency: CurrencyData) {
        val bundle = Bundle().apply {
            putString("event_category", "cars_listing")
            putString("event_action", "select_currency")
            putString("event_label", currency.code)
            putString("screen_name", ScreenName.CAR_RESULTS_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", bundle)
    }

    /**
     * Logs two events: a custom_event carrying the pickup city and prices, and a select_content
     * ecommerce item.
     */
    private fun trackCarClick(carDetails: CarDetails, index: Int) {
        val currencyCode = SessionState.currencyCode
        val criteria = viewModel.lastRequest.value
        val inputBundle = Bundle()
        inputBundle.apply {
            putString("event_category", "car_selected")
            val departCity = criteria?.pickupLocation?.city.toTrimmedString()
            putString("event_action", departCity)
            putString("event_label", carDetails.carName)
            // Prices are looked up by currency code in carDetails.price; a missing key becomes the
            // text "null", both here and in the template below.
            putString("car_listed_price", carDetails.price["SAR"].toString())
            putString("listed_amount_currency", "${carDetails.price[currencyCode]} $currencyCode")
            putString("screen_name", ScreenName.CAR_RESULTS_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", inputBundle)
        val ecommerceBundle = EcommerceBundles.buildCarItem(
            carDetails, criteria?.pickupLocation?.city.toTrimmedString(), index, false
        )
        // A non-PRICE_ACC order gives Cars|Sort even when filters are applied; PRICE_ACC with a
        // filter gives Cars|Filter; otherwise the value is Cars|Search.
        ecommerceBundle.putString(
            "item_list",
            "Cars|${if (viewModel.sortOrder != CarSortOrder.PRICE_ACC) "Sort" else if (viewModel.isFiltered()) "Filter" else "Search"}"
        )
        analyticsManager.logEvent("select_content", ecommerceBundle)
    }
}
