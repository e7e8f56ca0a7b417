/*
 * Keeps the saved passenger history as a JSON array in one file that ApiClient provides under
 * HISTORY_PAX. When that file exists, loading and saving both read it on the disk executor. Saving
 * merges the incoming list into the stored entries, keyed by nameKey, and writes the result back
 * through ApiClient.save.
 */
package com.torrotia.book.passengers.data

import androidx.annotation.VisibleForTesting
import com.torrotia.book.base.common.ApiClient
import com.torrotia.book.utils.decodeBase64
import com.google.gson.Gson
import javax.inject.Inject

class PassengerCache @Inject constructor(
    private val alsCacheManager: ApiClient
) {

    companion object {
        const val KEY_PASSENGER_CACHE = "HISTORY_PAX"
    }

    fun loadPassengers(onLoaded: (List<Passenger>) -> Unit) {
        val file = alsCacheManager.getFile(KEY_PASSENGER_CACHE)
        // the history file is read as plain text
        val isEncrypted = false
        if (file.exists()) {
            // The callback runs on the disk thread when the file exists, but synchronously on the
            // caller's thread when it does not.
            alsCacheManager.executors.diskIO.execute {
                try {
                    val json = file.readText()
                    val decoded = if (isEncrypted) {
                        json.decodeBase64()
                    } else {
                        json
                    }
                    onLoaded.invoke(Gson().fromJson(decoded, Array<Passenger>::class.java)?.toList() ?: mutableListOf())
                } catch (e: Throwable) {
                    // Any read or parse failure reports an empty history rather than an error.
                    onLoaded.invoke(mutableListOf())
                }
            }
        } else {
            onLoaded.invoke(mutableListOf())
        }
    }

    fun savePassengers(newList: List<Passenger>, overwrite: Boolean, callback: (() -> Unit)?, replacedKey: String? = null) {
        val file = alsCacheManager.getFile(KEY_PASSENGER_CACHE)
        // the history file is read as plain text
        val isEncrypted = false
        if (file.exists()) {
            alsCacheManager.executors.diskIO.execute {
                try {
                    val json = file.readText()
                    val decoded = if (isEncrypted) {
                        json.decodeBase64()
                    } else {
                        json
                    }
                    // Dropping the entry whose nameKey equals replacedKey lets a renamed passenger
                    // replace its old record. If the text parses to null, filter throws and the
                    // catch saves newList alone.
                    val passengers = Gson().fromJson(decoded, Array<Passenger>::class.java).filter { it.nameKey != replacedKey }.toTypedArray()
                    val merged = mergePassengers(newList, passengers, overwrite)
                    alsCacheManager.save(KEY_PASSENGER_CACHE, merged, callback = callback)
                } catch (e: Throwable) {
                    val merged = mergePassengers(newList, null, overwrite)
                    alsCacheManager.save(KEY_PASSENGER_CACHE, merged, callback = callback)
                }
            }
        } else {
            val merged = mergePassengers(newList, null, overwrite)
            alsCacheManager.save(KEY_PASSENGER_CACHE, merged, callback = callback)
        }
    }


    @VisibleForTesting
    fun mergePassengers(newList: List<Passenger>, passengers: Array<Passenger>?, overwrite: Boolean): Array<Passenger> {
        // Keyed by nameKey, so duplicates collapse into one entry. With overwrite, an incoming
        // passenger replaces a stored one; without it, the stored one stays. Stored Ann_Lee plus
        // new Ann_Lee and Bo_Ng with overwrite false keep the stored Ann_Lee and add Bo_Ng.
        val map = HashMap<String, Passenger>()
        passengers?.forEach { pax: Passenger ->
            map[pax.nameKey] = pax
        }
        newList.forEach { passenger ->
            if (overwrite) {
                map[passenger.nameKey] = passenger
            } else {
                if (!map.containsKey(passenger.nameKey)) {
                    map[passenger.nameKey] = passenger
                }
            }
        }
        // HashMap does not keep insertion order, so the saved array's order is not the input
        // order.
        return map.values.toTypedArray()
    }

}
