/*
 * Backs the hotel results screen: a search fills allHotels, and every list shown is derived from
 * it by publish, which applies the optional filter and then the current sort. Updates go out
 * through postValue, so they may start on any thread. The filter is built lazily by loadFilter,
 * dropped by each successful search and rebuilt by refresh(true).
 */
package com.torrotia.book.hotel.result

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.cars.data.LocationItem
import com.torrotia.book.hotel.data.AccommodationType
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.HotelFilter
import com.torrotia.book.hotel.data.HotelRepository
import com.torrotia.book.hotel.data.HotelSearchCriteria
import com.torrotia.book.hotel.data.SortOption
import com.torrotia.book.utils.SchedulerProvider
import javax.inject.Inject

/**
 * State of the hotel results screen, shared by the list and the filter: runs the search through
 * the repository, keeps every hotel found, and publishes them in [results] filtered by [filter]
 * and ordered by the chosen [SortOption].
 */
class HotelResultViewModel @Inject constructor(
    private val hotelsRepo: HotelRepository,
    private val languageManager: TranslationManager,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    val searchCriteria = MutableLiveData<HotelSearchCriteria>()
    val results = MutableLiveData<Resource<List<Hotel>>>()
    /**
     * Null until loadFilter builds one, and null again after each successful search.
     */
    val filter = MutableLiveData<HotelFilter?>()

    /**
     * Every hotel of the last successful search, unfiltered and unsorted; a failed search leaves
     * it as it was.
     */
    private var allHotels: List<Hotel> = emptyList()
    /**
     * Changed only by sortBy and applied by every publish, so a new search or filter keeps the
     * chosen order.
     */
    private var sortOption = SortOption.CATEGORY_DES

    /**
     * True once the search has returned its hotels.
     */
    val isReady: Boolean
        get() = results.value?.status == ResultStatus.SUCCESS

    fun setSearchCriteria(criteria: HotelSearchCriteria) {
        searchCriteria.postValue(criteria)
        searchHotels(criteria)
    }

    /**
     * Searches again with the criteria of the last search, as stored by the search form.
     */
    fun loadSearchCriteria() = hotelsRepo.loadCriteria { setSearchCriteria(it) }

    private fun searchHotels(criteria: HotelSearchCriteria) {
        results.postValue(Resource.loading())
        hotelsRepo.searchHotels(criteria) {
            // An error keeps allHotels and filter, so a later refresh or applyFilter republishes
            // the previous search's hotels.
            if (it.error != null) {
                results.postValue(Resource.error(it.error))
            } else {
                // A success with no data or no list counts as zero hotels, not as an error.
                allHotels = it.data?.hotelList ?: emptyList()
                // The options of an earlier filter do not fit the new hotels.
                filter.postValue(null)
                // Passes null rather than filter.value, which could still hold the old filter
                // until the posted null is applied.
                publish(null)
            }
        }
    }

    fun isFilterReady() = allHotels.isNotEmpty()

    /**
     * Publishes the hotels again. With [rebuildFilter] (after a currency change) the filter's
     * price range is worked out again in the session currency; its other choices are kept.
     */
    fun refresh(rebuildFilter: Boolean) {
        var current = filter.value
        // With no filter yet there is nothing to rebuild, and every hotel is republished in the
        // current sort.
        if (rebuildFilter && current != null) {
            current = buildFilter(current)
            filter.postValue(current)
        }
        publish(current)
    }

    fun getSortOption() = sortOption

    /**
     * Publishes [items], the hotels on show, in the order of [option], which later lists keep.
     */
    fun sortBy(items: List<Hotel>, option: SortOption) {
        sortOption = option
        // sortedWith is stable and returns a new list: hotels that the comparator ties keep their
        // order from items.
        results.postValue(Resource.success(items.sortedWith(comparatorFor(option))))
    }

    /**
     * True when the hotels on show are fewer than the hotels found.
     */
    fun isFilterApplied(): Boolean {
        val shown = results.value?.data ?: return false
        // Only sizes are compared: with 12 found and 12 shown this is false, even when set choices
        // pass every hotel.
        return shown.size != allHotels.size
    }

    /**
     * Builds the filter from the hotels found when there is none yet; an existing filter reaches
     * observers as it is.
     */
    fun loadFilter() {
        if (filter.value != null) return
        schedulerProvider.getBackgroundExecutor().execute {
            filter.postValue(buildFilter(null))
        }
    }

    fun resetFilter() {
        val current = filter.value ?: return
        // The object is reset in place and posted again; results stay as they are until
        // applyFilter.
        current.resetFilter()
        filter.postValue(current)
    }

    fun applyFilter() {
        // Choices changed directly on the filter object take effect here, since publish reads that
        // same object.
        publish(filter.value)
    }

    private fun publish(hotelFilter: HotelFilter?) {
        val shown = if (hotelFilter == null) allHotels else allHotels.filter { matches(hotelFilter, it) }
        results.postValue(Resource.success(shown.sortedWith(comparatorFor(sortOption))))
    }

    /**
     * Empty choices place no restriction. Locations are the parts of the hotel's address;
     * categories are the hotel's category text; prices are compared as whole numbers in the session
     * currency, like the filter's limits.
     */
    private fun matches(hotelFilter: HotelFilter, hotel: Hotel): Boolean {
        // toInt drops the fraction: a price of 149.99 becomes 149 and so passes a maximum limit of
        // 149.
        val price = hotel.getPriceIn(SessionState.currencyCode).toInt()
        // Every condition must hold; the trimmed search text may appear anywhere in the name, in
        // any case.
        return (hotelFilter.searchText.isBlank() ||
                hotel.name.orEmpty().contains(hotelFilter.searchText.trim(), ignoreCase = true)) &&
                (hotelFilter.propertyType == AccommodationType.ALL ||
                        hotelFilter.propertyType == accommodationType(hotel)) &&
                (hotelFilter.selectedLocations.isEmpty() ||
                        hotel.splitAddress().any { it in hotelFilter.selectedLocations }) &&
                (hotelFilter.selectedCategories.isEmpty() || hotel.category.orEmpty() in hotelFilter.selectedCategories) &&
                price in hotelFilter.minPriceLimit..hotelFilter.maxPriceLimit
    }

    /**
     * Hotels carry no type of their own: one whose category names an apartment is an apartment.
     */
    private fun accommodationType(hotel: Hotel) =
        if (hotel.category.orEmpty().contains("apartment", ignoreCase = true)) AccommodationType.APARTMENT
        else AccommodationType.HOTEL

    /**
     * Builds the options (locations, categories, price range) from the hotels found, with the price
     * limits at the full range; the other choices are taken from [previous] if given.
     */
    private fun buildFilter(previous: HotelFilter?): HotelFilter {
        // Read once, so every price in the options uses one currency even if the session changes
        // during the scan.
        val currency = SessionState.currencyCode
        val locations = HashSet<LocationItem>()
        val categories = HashSet<LocationItem>()
        for (hotel in allHotels) {
            hotel.splitAddress().filter { it.isNotEmpty() }.forEach { part ->
                locations.add(LocationItem().apply { name = part; key = part })
            }
            hotel.category?.let { category ->
                categories.add(LocationItem().apply { name = category; key = category })
            }
        }
        // Same conversion as matches but kept as Float, so the range holds fractions while matches
        // compares whole numbers.
        val prices = allHotels.map { it.getPriceIn(currency).toFloat() }
        return HotelFilter().apply {
            // Locations come out by key ascending and categories by key descending; name and key
            // hold the same text here.
            this.locations = locations.sortedWith(LocationItemAscendingComparator()).toMutableList()
            this.categories = categories.sortedWith(LocationItemDescendingComparator()).toMutableList()
            minPrice = prices.minOrNull() ?: 0F
            maxPrice = prices.maxOrNull() ?: 0F
            // Runs after minPrice and maxPrice are set and before the earlier choices are copied
            // back, so those choices outlast it.
            resetFilter()
            previous?.let {
                searchText = it.searchText
                propertyType = it.propertyType
                // Selected locations and categories carry over even when no hotel offers them any
                // more.
                selectedLocations = it.selectedLocations
                selectedCategories = it.selectedCategories
            }
        }
    }

    /**
     * A new comparator on each call; the price ones take the session currency of that moment.
     */
    private fun comparatorFor(option: SortOption): Comparator<Hotel> = when (option) {
        SortOption.NAME_ACC -> HotelNameAscendingComparator()
        SortOption.NAME_DES -> HotelNameDescendingComparator()
        SortOption.CATEGORY_ACC -> HotelRatingAscendingComparator()
        SortOption.CATEGORY_DES -> HotelRatingDescendingComparator()
        SortOption.PRICE_ACC -> HotelPriceAscendingComparator(SessionState.currencyCode)
        SortOption.PRICE_DES -> HotelPriceDescendingComparator(SessionState.currencyCode)
    }
}
