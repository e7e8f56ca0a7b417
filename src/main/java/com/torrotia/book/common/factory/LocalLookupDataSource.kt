/*
 * Keeps locally stored lookup data: an airport list read once from a cached file, then held in
 * memory, edited by the recent-airport calls and written back after each edit, plus a country
 * table parsed lazily from a bundled asset and a selected country kept in memory and preferences.
 * If addRecentAirport runs before loadAirports, the saved file is never read and is overwritten by
 * the new list.
 */
package com.torrotia.book.common.factory

import android.preference.PreferenceManager
import com.torrotia.book.base.common.ApiClient
import com.torrotia.book.base.common.ConfigHolder
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.utils.decodeBase64
import com.torrotia.book.utils.readAssetText
import com.torrotia.book.utils.sizeOf
import com.google.gson.Gson
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocalLookupDataSource @Inject constructor(
    private val cacheManager: ApiClient
) {
    private val cacheFileName = "airports.db"
    private val currentCountryKey = "CURRENT_COUNTRY_CODE"

    /**
     * Null until the first load or edit; after that, the same list serves loading, the
     * recent-airport edits and persisting.
     */
    private var airports: ArrayList<Airport>? = null
    private var selectedCountry: Country? = null

    private val countries: Array<Country> by lazy {
        val json = cacheManager.context.readAssetText("country_data.json")
        Gson().fromJson(json, Array<Country>::class.java)
    }

    fun loadAirports(onLoaded: ((List<Airport>) -> Unit)) {
        // Once the list is cached, it is returned at once on the calling thread; a file read
        // instead calls back from the disk executor.
        airports?.let { onLoaded(it); return }
        val f = cacheManager.getFile(cacheFileName)
        if (f.exists()) {
            cacheManager.executors.diskIO.execute(
                AirportCacheLoader(f, isEncrypted = false, dataSource = this, onLoaded = onLoaded)
            )
        } else {
            val empty = arrayListOf<Airport>()
            airports = empty; onLoaded(empty)
        }
    }

    private class AirportCacheLoader(
        private val file: File,
        private val isEncrypted: Boolean,
        private val dataSource: LocalLookupDataSource,
        private val onLoaded: (List<Airport>) -> Unit
    ) : Runnable {
        override fun run() {
            try {
                val text = file.readText()
                val plain = if (isEncrypted) text.decodeBase64() else text
                val parsed = Gson().fromJson(plain, Array<Airport>::class.java)
                // The cache is set before it is filled, and a null parse, as for an empty file,
                // leaves it empty.
                val list = arrayListOf<Airport>(); dataSource.airports = list
                parsed?.let { list.addAll(it) }
                onLoaded(list)
            } catch (t: Throwable) {
                // Any read or parse failure still sets an empty cache and calls back, so callers
                // get a list rather than an error.
                val empty = arrayListOf<Airport>(); dataSource.airports = empty
                onLoaded(empty)
            }
        }
    }

    fun addRecentAirport(airport: Airport) {
        if (this.airports == null) this.airports = arrayListOf()
        val recent = this.airports ?: return
        // The duplicate check uses Airport equality, so a code that is already present is ignored
        // and is not moved to the front.
        if (recent.contains(airport)) return
        recent.add(0, airport)
        val max = ConfigHolder.maxRecentAirports()
        // Only one item is trimmed per call: with a max of 5 and 5 saved, adding a sixth drops the
        // oldest entry at the end.
        if (recent.sizeOf() > max) recent.removeAt(recent.sizeOf() - 1)
        persistAirports()
    }

    fun clearRecentAirports() {
        airports?.clear()
        persistAirports()
    }

    private fun persistAirports() {
        // Writes the whole list, or null when nothing was ever loaded or added.
        cacheManager.save(cacheFileName, airports?.toTypedArray())
    }

    fun getSelectedCountry(): Country {
        selectedCountry?.let { return it }
        val prefs = PreferenceManager.getDefaultSharedPreferences(cacheManager.context)
        // A missing key yields the empty default, which falls through to the session currency's
        // country code.
        var selectedCountryCode: String? = prefs.getString(currentCountryKey, "") as String
        if (selectedCountryCode.isNullOrBlank()) {
            selectedCountryCode = SessionState.selectedCurrency.countryCode
        }
        // The result is not stored in selectedCountry, so until setSelectedCountry runs, each call
        // reads preferences again; an unknown code gives Country.default.
        return findCountryByCode(selectedCountryCode ?: "") ?: Country.default
    }

    fun setSelectedCountry(value: Country) {
        selectedCountry = value
        cacheManager.putString(currentCountryKey, value.countryCode)
    }

    fun findCountryByCode(countryCode: String): Country? {
        return countries.firstOrNull { it.countryCode == countryCode }
    }

    fun searchCountries(keyword: String): List<Country> {
        return countries.filter {
            it.countryName.contains(keyword, ignoreCase = true) ||
                    it.countryNameArSearch.contains(keyword, ignoreCase = true)
        }
    }
}
