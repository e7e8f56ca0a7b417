/*
 * Runs a car search and turns its results into a shown list, a set of filter choices and a sort
 * order. search() leads to fetchCars(), which stores the sorted list in allCars and calls
 * buildFilterOptions(). That method collects the distinct suppliers, types, door counts, sizes and
 * the price range on a background executor. applyFilters(), sortResults() and clearFilters() then
 * rework searchResults or filterCriteria from allCars. Every update goes through postValue, so
 * these methods may run off the main thread, and observers receive the values on it.
 */
package com.torrotia.book.cars.results

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.R
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.data.CarSearchCriteria
import com.torrotia.book.cars.data.CarSortOrder
import com.torrotia.book.cars.data.CarsRepository
import com.torrotia.book.cars.data.LocationItem
import com.torrotia.book.cars.data.SearchFilters
import com.torrotia.book.utils.SchedulerProvider
import com.torrotia.book.utils.toArrayList
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps the complete result list in allCars, while searchResults holds whatever filtered or sorted
 * view is currently shown.
 */
class ResultsViewModel @Inject constructor(
    private val carsRepo: CarsRepository,
    private val languageManager: TranslationManager,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {


    /**
     * Holds loading, success or error; after filtering or sorting, it holds a subset or a
     * reordering of allCars.
     */
    val searchResults      = MutableLiveData<Resource<List<CarDetails>>>()
    /**
     * Holds the criteria of the latest search.
     */
    val lastRequest        = MutableLiveData<CarSearchCriteria>()
    /**
     * Holds both the choices offered and the user's selected keys; applyFilters reads its current
     * value.
     */
    val filterCriteria     = MutableLiveData<SearchFilters>()
    /**
     * Always in the order of the current sortOrder, because every assignment sorts it with
     * comparator().
     */
    private var allCars: List<CarDetails> = ArrayList()
    /**
     * Set through setFiltersDirty to force buildFilterOptions to rebuild, and cleared once a
     * rebuild finishes.
     */
    private var filtersDirty = false
    /**
     * Defaults to ascending price; only sortResults changes it, and that change also reorders
     * allCars.
     */
    var sortOrder: CarSortOrder = CarSortOrder.PRICE_ACC
        private set


    /**
     * With null criteria, the stored criteria are loaded from the repository first, then searched.
     */
    fun search(criteria: CarSearchCriteria?) {

        if (criteria != null) {
            fetchCars(criteria)
        } else {
            // fetchCars runs only if and when the repository invokes this callback.
            carsRepo.loadCriteria {
                fetchCars(it)
            }
        }
    }


    private fun fetchCars(criteria: CarSearchCriteria) {
        // Posted before the search starts, so lastRequest reflects the request even if the search
        // fails.
        lastRequest.postValue(criteria)
        searchResults.postValue(Resource.factory.loading())
        // A success with the received list, even if empty, is always posted before any error.
        // allCars is therefore replaced on failure too, and the error is the last value posted.
        carsRepo.searchCars(criteria) {
            // A response with no data gives an empty list, so hasCars() then returns false.
            allCars = (it.data?.carList ?: emptyList()).sortedWith(comparator())
            searchResults.postValue(Resource.factory.success(allCars))
            // Runs after allCars is set, so a rebuild collects its choices from the new results.
            buildFilterOptions()
            if (it.error != null) {
                searchResults.postValue(Resource.factory.error(it.error!!))
            }
        }
    }

    /**
     * Existing filters are re-posted unchanged unless filtersDirty is set, so the user's
     * selections survive a rebuild.
     */
    fun buildFilterOptions() {

        // Null until filters have been posted and delivered, which forces a full build on the
        // first search.
        val criteria = filterCriteria.value
        if (criteria != null && !filtersDirty) {
            filterCriteria.postValue(criteria)
            return
        }

        // criteria is read before this runs, so its selected keys carry over into the rebuilt
        // filters.
        schedulerProvider.getBackgroundExecutor().execute {
            // Duplicates collapse only as far as LocationItem's equals and hashCode treat the
            // items as equal.
            val suppliers = HashSet<LocationItem>()
            val types = HashSet<LocationItem>()
            val doors = HashSet<LocationItem>()
            val sizes = HashSet<LocationItem>()
            var i: LocationItem?
            val doorsLabel = languageManager.getString(R.string.car_filter_doors)

            var minPrice = .0f
            var maxPrice = .0f
            var price: Float

            for (car in allCars) {

                i = LocationItem()
                // The name also serves as the key that matchesCriteria compares with supplierName.
                i.name = car.supplierName ?: ""
                i.code = car.supplierCode ?: ""
                i.key  = i.name
                suppliers.add(i)


                i = LocationItem()
                i.name = car.carTypeName ?: ""
                i.key  = i.name
                types.add(i)

                i = LocationItem()
                i.name = "${car.doorCount} $doorsLabel"
                // The key holds the raw door count, for example "4", and the name adds the label,
                // as in "4 Doors". matchesCriteria compares the selected keys with car.doorCount.
                i.key  = car.doorCount ?: ""
                i.type = 2
                doors.add(i)

                i = LocationItem()
                // The label is the translated accommodates text with the size filled in; the key
                // stays the raw size value.
                i.name = languageManager.getFormattedString(R.string.car_filter_accommodates, car.vehicleSize ?: "")
                i.key  = car.vehicleSize ?: ""
                sizes.add(i)



                // Prices are read in the session's current currency, the same one that
                // matchesCriteria and the comparators use.
                price = car.getPriceIn(SessionState.currencyCode).toFloat()

                // Zero means "not set yet", so the first nonzero price seeds the minimum, and a zero
                // price leaves it. For prices 40, 25 and 60, min is 25 and max is 60.
                if (minPrice == 0f) {
                    minPrice = price
                } else if (price != 0f) {
                    minPrice = min(price, minPrice)
                }
                // A zero price never raises the maximum, and if every price is zero, both bounds
                // stay 0.
                maxPrice = max(price, maxPrice)
            }


            // Cleared before the post, so the next call re-posts these filters unless the flag is
            // set again.
            filtersDirty = false

            val filters = SearchFilters()
            filters.supplierItems = suppliers.toArrayList()
            // Selections from the earlier filters carry over; with no earlier filters, each set
            // starts empty, which matchesSet treats as no restriction.
            filters.supplierKeys = criteria?.supplierKeys ?: HashSet<String>()
            filters.carTypeItems = types.toArrayList()
            filters.carTypeKeys = criteria?.carTypeKeys ?: HashSet<String>()
            filters.doorItems = doors.toArrayList()
            filters.doorKeys = criteria?.doorKeys ?: HashSet<String>()
            filters.vehicleSizeItems = sizes.toArrayList()
            filters.vehicleSizeKeys = criteria?.vehicleSizeKeys ?: HashSet<String>()
            filters.minPrice    = minPrice
            // toInt truncates, so 25.9 becomes 25 and 60.7 becomes 60. matchesCriteria tests
            // prices against these rounded bounds.
            filters.minPriceRounded = minPrice.toInt()
            filters.maxPrice    = maxPrice
            filters.maxPriceRounded = maxPrice.toInt()



            filterCriteria.postValue(filters)
        }
    }


    /**
     * The filter starts again from allCars, so the output keeps allCars order, which follows the
     * current sortOrder.
     */
    fun applyFilters() {
        // Does nothing until buildFilterOptions has posted filters and that value has been
        // delivered.
        val filters = filterCriteria.value ?: return
        searchResults.postValue(Resource.factory.loading())
        schedulerProvider.getBackgroundExecutor().execute {
            val filteredList = ArrayList<CarDetails>()
            for (car in allCars) {
                if (matchesCriteria(filters, car)) {
                    filteredList.add(car)
                }
            }
            searchResults.postValue(Resource.factory.success(filteredList))
        }
    }



    /**
     * Clears the selections on the same SearchFilters instance, then re-posts it so observers are
     * notified.
     */
    fun clearFilters() {
        val filters = filterCriteria.value
        if (filters != null) {
            filters.resetFilters()
            // Does not filter again; the shown list stays as it was until applyFilters runs.
            filterCriteria.postValue(filters)
        }
    }

    /**
     * True when there is no data yet, or when the shown list's size differs from allCars.
     */
    fun isFiltered(): Boolean {
        val result = searchResults.value?.data
        // With 12 cars in allCars and 5 shown, the result is true; a filter that keeps all 12
        // gives false, since only the sizes are compared.
        return result == null || result.size != allCars.size
    }


    fun hasCars(): Boolean {
        return allCars.isNotEmpty()
    }


    fun setFiltersDirty(isDirty: Boolean) {
        // Set true when the filter choices should be rebuilt on the next buildFilterOptions call.
        this.filtersDirty = isDirty
    }


    /**
     * sortOrder is stored even when there is no data to sort. Only the currently shown list is
     * sorted, which may be a filtered one.
     */
    fun sortResults(sorting: CarSortOrder) {
        sortOrder = sorting
        val result = searchResults.value ?: return
        val data   = result.data ?: return
        // allCars is re-sorted too, so a later applyFilters keeps the new order.
        allCars = allCars.sortedWith(comparator())
        val sorted = data.sortedWith(comparator())

        searchResults.postValue(Resource.factory.success(sorted))
    }

    private fun comparator(): Comparator<CarDetails> {
        // The currency is read once, so every comparison in one sort uses the same currency.
        val currency = SessionState.currencyCode

        return when (sortOrder) {
            CarSortOrder.PRICE_ACC  -> PriceAscComparator(currency)
            CarSortOrder.PRICE_DES  -> PriceDescComparator(currency)
            CarSortOrder.RATING_ACC -> RatingAscComparator()
            CarSortOrder.RATING_DES -> RatingDescComparator()
        }
    }


    private fun matchesCriteria(criteria: SearchFilters, car: CarDetails) : Boolean {
        // All five tests must pass. For example, with doorKeys {"4"} and bounds 25 to 60, a 4-door
        // car priced 59.8 passes, because its price truncates to 59.
        return matchesSet(criteria.supplierKeys, car.supplierName) &&
                matchesSet(criteria.carTypeKeys, car.carTypeName) &&
                matchesSet(criteria.doorKeys, car.doorCount) &&
                matchesSet(criteria.vehicleSizeKeys, car.vehicleSize) &&
                car.getPriceIn(SessionState.currencyCode).toInt() in criteria.minPriceRounded..criteria.maxPriceRounded

    }


    /**
     * An empty set places no restriction. A null field matches only a set that contains null.
     */
    private fun matchesSet(set: HashSet<String>, s: String?) = if (set.isEmpty()) true else set.contains(s)



    /**
     * compareValues puts null before non-null, so cars without a price in this currency come first
     * here and last in PriceDescComparator.
     */
    class PriceAscComparator(private val currency: String) : Comparator<CarDetails> {
        // Reads the price map entry for the currency directly, so the order follows whatever value
        // that map holds, or null when it has none.
        override fun compare(hotel1: CarDetails, hotel2: CarDetails) = compareValues(hotel1.price[currency], hotel2.price[currency])
    }

    class RatingAscComparator : Comparator<CarDetails> {
        /**
         * Ratings follow their type's natural order, and sortedWith is stable, so cars with equal
         * ratings keep their earlier order.
         */
        override fun compare(hotel1: CarDetails, hotel2: CarDetails) = hotel1.rating.compareTo(hotel2.rating)
    }



    class PriceDescComparator(private val currency: String) : Comparator<CarDetails> {
        /**
         * Swaps the arguments instead of negating the result, which reverses PriceAscComparator;
         * prices 40, 25 and 60 come out as 60, 40, 25.
         */
        override fun compare(hotel1: CarDetails, hotel2: CarDetails) = compareValues(hotel2.price[currency], hotel1.price[currency])
    }

    class RatingDescComparator : Comparator<CarDetails> {
        override fun compare(hotel1: CarDetails, hotel2: CarDetails) = hotel2.rating.compareTo(hotel1.rating)
    }

}
