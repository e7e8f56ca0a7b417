/*
 * Keeps the device's location providers active and turns the last known fix into a city and
 * country code. startLocationUpdates registers this singleton as a listener on the enabled GPS and
 * network providers at a 10-minute interval, and the provider callbacks re-run that registration.
 * Incoming fixes are not stored here. findLocation reads the last known fix on demand and
 * reverse-geocodes it into a LocationPlace, returning null at any step that yields nothing.
 */
package com.torrotia.book.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocationHelper @Inject constructor(private val context: Context) : LocationListener {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager


    /**
     * Attempt to get the last known location of the device. This may return null.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation(): Location? {
        // Only fine location counts, so with just coarse permission no fix is read.
        if (!hasLocationPermission()) {
            return null
        }
        // The GPS fix is used when present, otherwise the network fix.
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    }

    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    /**
     * Registers this helper for location updates from the enabled providers.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        try {
            // Don't start listeners if no permission
            if (!hasLocationPermission()) {
                return
            }

            // Getting GPS status
            val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // Getting network status
            val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            // Clears earlier registrations first, so a provider disabled since the last call stops
            // reporting and repeated calls keep one registration per provider.
            locationManager.removeUpdates(this)

            // Minimum distance is 0, so only the 10-minute interval limits updates.
            if (isGPSEnabled) {
                // Listen to GPS updates
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MILLIS_10_MIN,
                    0f,
                    this
                )
            }

            // Listen to network updates
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MILLIS_10_MIN,
                    0f,
                    this
                )
            }

        } catch (e: Exception) {
            // Failures to register for updates are ignored.
        }
    }

    private fun geocodeLocation(location: Location): Address? {
        try {
            val geoCoder = Geocoder(context, Locale.ENGLISH)
            // Asks for up to three addresses. This call is synchronous and may use the network, so
            // findLocation belongs off the main thread.
            val addressList = geoCoder.getFromLocation(location.latitude, location.longitude, 3)
            if (addressList != null) {
                // Prefers the first address with a locality, otherwise the first address. An empty
                // list gives null.
                return addressList.firstOrNull {
                    it.locality != null
                } ?: if (addressList.size > 0) {
                    addressList[0]
                } else {
                    null
                }
            }
        } catch (ignore: Throwable) {
            // Any failure, for example an IOException when the lookup cannot reach the network, is
            // printed and ends in null.
            ignore.printStackTrace()
        }
        return null
    }

    fun findLocation(): LocationPlace? {
        var currentLocation: LocationPlace? = null
        val lastKnown = getLastKnownLocation()
        if (lastKnown != null) {
            Logger.info(
                "ALS_ANDROID",
                "Last Known Location: $lastKnown"
            )
            // A missing locality falls back to the admin area. For example, locality null, admin
            // area A and country code FR give LocationPlace(A, FR). Without a city or a country
            // code the result stays null.
            geocodeLocation(lastKnown)?.let { address ->
                val city = address.locality ?: address.adminArea
                val country = address.countryCode
                if (country != null && city != null) {
                    currentLocation = LocationPlace(cityName = city, countryCode = country)
                }
            }
        } // no else case, we will just return a null when no last know location
        return currentLocation
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        // When status is changed, start listening again.
        startLocationUpdates()
    }

    override fun onProviderEnabled(provider: String) {
        // When a provider is enabled, start listening again.
        startLocationUpdates()
    }

    override fun onProviderDisabled(provider: String) {
        // When a provider is disabled, start listening again.
        startLocationUpdates()
    }

    override fun onLocationChanged(location: Location) {
        // Nothing to do; the last known location is read on demand.
    }


    companion object {
        /**
         * 10 × 60 × 1000 = 600000 milliseconds.
         */
        private const val MILLIS_10_MIN = 10 * 60 * 1000L// 10 minutes
    }

}
