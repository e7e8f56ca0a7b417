/*
 * Shows hotel search results from HotelResultViewModel: a header built from the search criteria, a
 * results list, and sort, filter and currency buttons. The criteria observer builds a new
 * HotelResultsAdapter on each emission. The results observer, the currency sheet and the sort
 * sheet all use whichever adapter is current, so criteria must have emitted before any of them
 * touch it. Sort and currency choices go through ListBottomSheetFragment and open only once
 * viewModel.isReady. The filter click is passed to the host through HotelResultListener. User
 * actions also log analytics events.
 */
package com.torrotia.book.hotel.result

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
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.base.ui.ListBottomSheetFragment
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.config.CurrencyData
import com.torrotia.book.customUi.emptyView.EmptyView
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.SortOption
import com.torrotia.book.hotel.details.HotelDetailsActivity
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.getScreenWidth

class HotelResultFragment : BaseFragment() {
    companion object {
        fun newInstance(): HotelResultFragment {
            return HotelResultFragment()
        }
    }

    // region Members
    private lateinit var viewModel: HotelResultViewModel
    /**
     * Assigned only in setupRecyclerView, so it stays uninitialised until searchCriteria first
     * emits.
     */
    private lateinit var adapter: HotelResultsAdapter
    /**
     * Set only when the attaching context implements HotelResultListener, and cleared in onDetach;
     * while it is null the filter button does nothing.
     */
    private var listener: HotelResultListener? = null
    // endregion

    // region Lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is HotelResultListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtained in onCreate, before onViewCreated registers the observers that use it.
        viewModel = getActivityViewModel(HotelResultViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hotel_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupEmptyView()
        observeViewState()
        // Filtering is not handled here; the click is forwarded to the host, if any.
        requireView().findViewById<TextView>(Ids.btnFilter).setOnClickListener { listener?.onFilterClick() }
        setupCurrencyButton()
        setupSortButton()
    }
    // region Internal methods
    private fun setupToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(Ids.hotelResultToolbar)
        setToolbar(toolbar)
        enableHomeButton()
        // The title is left empty; the criteria text views carry the header instead.
        setScreenTitle("")
        // Bound to viewLifecycleOwner, so it stops with the view; every emission rewrites the
        // header and replaces the adapter.
        viewModel.searchCriteria.observe(viewLifecycleOwner, Observer {
            // A null city sets null text, which shows as empty; the name language follows
            // isArabic().
            requireView().findViewById<TextView>(Ids.tvCityCriteria).text = it.city?.getLocalizedCityName(TranslationManager.isArabic())
            requireView().findViewById<TextView>(Ids.tvDateCriteria).text = it.dateRangeLabel
            requireView().findViewById<TextView>(Ids.tvPaxCountCriteria).text = it.totalPassengers.toString()
            // The room count shown is the size of the rooms list.
            requireView().findViewById<TextView>(Ids.tvRoomCountCriteria).text = it.rooms.size.toString()
            requireView().findViewById<TextView>(Ids.tvNightCriteria).text = it.nightCount.toString()
            // The adapter needs nightCount, so the list can only be built once criteria are known.
            setupRecyclerView(it.nightCount)
        })
    }

    private fun setupRecyclerView(nightCount: Int) {
        // Integer division gives a third of the screen width; for example, 1080 gives 360 and 1081
        // also gives 360.
        val itemWidth = baseActivity.getScreenWidth() / 3
        adapter = HotelResultsAdapter(nightCount, langManager, imagesManager, itemWidth)
        val recyclerView = requireView().findViewById<RecyclerView>(Ids.rvHotelResults)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        // The click is logged with its list position before the details screen is started from the
        // application context.
        adapter.itemClickListener = { position, item ->
            trackHotelClickEvent(hotel = item, itemListIndex = position)
            HotelDetailsActivity.start(appContext, item)
        }
    }

    private fun setupEmptyView() {
        requireView().findViewById<EmptyView>(Ids.hotelEmptyView).attributes.apply {
            // The body text is the loading message, and the secondary text is the no-results
            // message.
            setBodyText(translate(R.string.hotel_results_loading))
            setSecondaryBodyText(translate(R.string.hotel_results_no_search_results))
            setIcon(R.drawable.no_booking_found_icon)
        }
    }

    private fun setupCurrencyButton() {
        val currencyButton = requireView().findViewById<TextView>(Ids.btnCurrency)
        currencyButton.setOnClickListener(DebouncedClickListener {
            // Clicks made before the view model is ready are dropped, and no event is logged for
            // them.
            if (viewModel.isReady) {
                trackCurrencyClickEvent()
                val currencies = SessionState.getActiveCurrencies().toTypedArray()
                // indexOfFirst gives -1 when the session currency is not among the active ones,
                // and that value is passed on unchanged.
                val selectedItem = currencies.indexOfFirst { it.code == SessionState.currencyCode }
                val dialog = ListBottomSheetFragment.newInstance(currencies.asList(), selectedItem)
                // The session code is set before refresh(true) and before the rows are redrawn, so
                // both run with the newly chosen code.
                dialog.onSelected = { selectedCurrency ->
                    trackCurrencySelectEvent(currency = selectedCurrency)
                    SessionState.currencyCode = selectedCurrency.code
                    viewModel.refresh(true)
                    adapter.notifyDataSetChanged()
                }
                dialog.show(requireActivity().supportFragmentManager, dialog.tag)
            }
        })
    }

    private fun setupSortButton() {
        val sortButton = requireView().findViewById<TextView>(Ids.btnSort)
        sortButton.setOnClickListener(DebouncedClickListener {
            if (viewModel.isReady) {
                // Every SortOption is offered in declaration order; indexOf gives -1 if the
                // current option is missing.
                val options = SortOption.values()
                val selectedIndex = options.indexOf(viewModel.getSortOption())
                val dialog = ListBottomSheetFragment.newInstance(options.toList(), selectedIndex)
                // The sort is applied to the adapter's current items rather than to a new search.
                dialog.onSelected = { selectedSort ->
                    trackSortEvent(sort = selectedSort)
                    viewModel.sortBy(adapter.items, selectedSort)
                }
                dialog.show(requireActivity().supportFragmentManager, dialog.tag)
            }
        })
    }

    private fun observeViewState() {
        viewModel.results.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                ResultStatus.LOADING -> {
                    requireView().findViewById<EmptyView>(Ids.hotelEmptyView).showExplode()
                }
                ResultStatus.SUCCESS -> {
                    // Null data counts as empty, so it shows the no-results fade state.
                    val results = it.data ?: emptyList()
                    if (results.isEmpty()) {
                        requireView().findViewById<EmptyView>(Ids.hotelEmptyView).showFade()
                    } else {
                        // The adapter gets a mutable copy, and sortBy later works on this list.
                        adapter.items = results.toMutableList()
                        requireView().findViewById<EmptyView>(Ids.hotelEmptyView).showSlide()
                    }
                }
                ResultStatus.ERROR -> {
                    // Dismissing the error dialog finishes the hosting activity, leaving the
                    // results screen.
                    showError(it.error, DialogInterface.OnDismissListener {
                        baseActivity.finish()
                    })
                }
            }
        })
    }

    /**
     * Button labels are set from translated strings here rather than from the layout.
     */
    override fun setupViews() {
        requireView().findViewById<TextView>(Ids.btnSort).text = translate(R.string.hotel_results_sort_button)
        requireView().findViewById<TextView>(Ids.btnFilter).text = translate(R.string.hotel_results_filter_button)
        requireView().findViewById<TextView>(Ids.btnCurrency).text = translate(R.string.hotel_results_currency_button)
    }
    // endregion

    //region Analytics Method
    private fun trackSortEvent(sort: SortOption) {
        // Logged under the generic custom_event name; the chosen sort is identified by its
        // analyticsName.
        val bundle = Bundle()
        bundle.putString("event_category", "hotels_listing")
        bundle.putString("event_action", "sort_cars")
        bundle.putString("event_label", sort.analyticsName)
        bundle.putString("screen_name", ScreenName.HOTEL_RESULTS_SCREEN.analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    /**
     * Called only inside the isReady check, so the event is logged only when the sheet actually
     * opens.
     */
    private fun trackCurrencyClickEvent() {
        val bundle = Bundle()
        bundle.putString("event_category", "hotels_listing")
        bundle.putString("event_action", "change_currency")
        bundle.putString("event_label", "change_currency_clicked")
        bundle.putString("screen_name", ScreenName.HOTEL_RESULTS_SCREEN.analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }

    private fun trackCurrencySelectEvent(currency: CurrencyData) {
        val bundle = Bundle()
        bundle.putString("event_category", "hotels_listing")
        bundle.putString("event_action", "select_currency")
        bundle.putString("event_label", currency.code)
        bundle.putString("screen_name", ScreenName.HOTEL_RESULTS_SCREEN.analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
    }
    /**
     * Logs two events for one click: a custom_event with prices and a select_content ecommerce
     * item.
     */
    private fun trackHotelClickEvent(hotel: Hotel, itemListIndex: Int) {
        val currencyCode = SessionState.currencyCode
        val bundle = Bundle()
        bundle.putString("event_category", "hotel_selected")
        // The city name goes into event_action; it is null when there are no criteria or no city.
        bundle.putString("event_action", viewModel.searchCriteria.value?.city?.cityName)
        bundle.putString("event_label", hotel.name)
        // The SAR price is always logged; for example, with session currency USD,
        // listed_amount_currency reads "<price> USD" alongside it.
        bundle.putString("hotel_listed_price", hotel.getPriceIn("SAR").toString())
        bundle.putString("listed_amount_currency", "${hotel.getPriceIn(currencyCode)} $currencyCode")
        bundle.putString("screen_name", ScreenName.HOTEL_RESULTS_SCREEN.analyticsName)
        analyticsManager.logEvent("custom_event", bundle)
        // Passes false, unlike the header's isArabic() value, so the name does not change with UI
        // direction. Empty when there is no criteria or city.
        val destinationName = viewModel.searchCriteria.value?.city?.getLocalizedCityName(false) ?: ""
        val hotelItem = EcommerceBundles.buildHotelItem(hotel, null, destinationName, itemListIndex, false)
        // How the list was ordered when the hotel was picked: default order, a custom sort, or a filter
        var source = "Search"
        // Sort takes precedence: any option other than CATEGORY_DES gives "Sort" even when a
        // filter is also applied. "Filter" appears only with CATEGORY_DES plus a filter, giving
        // "Hotel|Filter".
        if (viewModel.getSortOption() != SortOption.CATEGORY_DES) {
            source = "Sort"
        } else if(viewModel.isFilterApplied()) {
            source = "Filter"
        }
        hotelItem.putString("item_list", "Hotel|$source")
        analyticsManager.logEvent("select_content", hotelItem)
    }

    //endregion
}
