/*
 * Lets the user pick a car pick-up or drop-off location on a two-page pager and hands it back to
 * the caller as an activity result. launch starts the screen for a result with a pick-up flag and
 * any earlier pick-up choice. onCreate reads the flag before building the toolbar and pager, since
 * both depend on it. Airport picks and other picks both end in onLocationSelected, which stores
 * the CarPickLocation under "pick_car_Location", sets RESULT_OK and finishes.
 */
package com.torrotia.book.cars.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.airport.AirportSelectionListener
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.base.ui.NonSwipeViewPager
import com.torrotia.book.cars.data.CarLocation
import com.torrotia.book.cars.data.CarPickLocation
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.factory.Airport
import com.torrotia.book.utils.getIntentSerializable
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.hideKeyboard
import com.google.android.material.tabs.TabLayout

class CarLocationActivity : BaseActivity(), AirportSelectionListener, LocationFragment.OnLocationSelectedListener {

    /**
     * Defaults to true, as does the extra read in onCreate, so a launch without the flag opens in
     * pick-up mode.
     */
    private var isPickUp: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_location)
        // Must be set before setupToolbar and setupPager run, because they read it to choose the
        // title and build the adapter.
        isPickUp = intent.getBooleanExtra(IS_PICK_UP, true)
        setupToolbar()
        setupPager()
    }

    private fun setupPager() {
        val pickLocation = intent.getIntentSerializable<CarPickLocation>(
            "pick_car_Location"
        )
        findViewById<NonSwipeViewPager>(Ids.pager).adapter =
            LocationPagerAdapter(
                supportFragmentManager,
                isPickUp,
                langManager, intent.extras
            )
        findViewById<TabLayout>(Ids.tabLayout).setupWithViewPager(findViewById(Ids.pager))
        // Only in drop-off mode with a known pick-up are the tabs hidden and the page fixed to the
        // pick-up's kind. For example, an airport pick-up opens page 0 and any other pick-up opens
        // page 1. If the pick-up is null, both tabs stay visible.
        if (!isPickUp && pickLocation != null) {
            findViewById<TabLayout>(Ids.tabLayout).hide()
            findViewById<NonSwipeViewPager>(Ids.pager).currentItem =
                    if (pickLocation.isFromAirport) 0 else 1
        }
        findViewById<NonSwipeViewPager>(Ids.pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Closes the keyboard of whichever view has focus on arriving at page 1; nothing
            // happens when no view has focus.
            override fun onPageSelected(position: Int) {
                if (position == 1)
                    currentFocus?.let { it.hideKeyboard() }
            }

        })
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(Ids.toolbar)
            .title = getLocalizedString(if (isPickUp) R.string.pickup_location_hint else R.string.drop_location_hint)
        setSupportActionBar(findViewById(Ids.toolbar))
        enableHomeButton()
    }

    /**
     * Turns the airport into a CarPickLocation marked isFromAirport, using the airport code and
     * name as its inner location, so both pages share one result path.
     */
    override fun onAirportSelected(airport: Airport, fromAirport: Boolean) {
        val carLocation = CarLocation()
        carLocation.locationCode = airport.code
        carLocation.locationName = airport.name
        val pickLocation = CarPickLocation()
        pickLocation.isFromAirport = true
        pickLocation.countryCode = airport.countryCode
        pickLocation.country = airport.countryName
        pickLocation.city = airport.cityName
        pickLocation.location = carLocation
        onLocationSelected(pickLocation)
    }

    override fun onLocationSelected(pickLocation: CarPickLocation) {
        val returnIntent = Intent()
        // Uses the same extra key that launch uses for its input, so callers read input and result
        // the same way.
        returnIntent.putExtra("pick_car_Location", pickLocation)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    companion object {
        private const val IS_PICK_UP: String = "IS_PICK_UP"

        /**
         * The result is delivered to the given fragment's onActivityResult with the given request
         * code; pickLocation may be null.
         */
        fun launch(
            fragment: Fragment,
            isPickUp: Boolean,
            pickLocation: CarPickLocation?,
            code: Int
        ) {
            val intent = Intent(fragment.context, CarLocationActivity::class.java)
            intent.putExtra(IS_PICK_UP, isPickUp)
            intent.putExtra("pick_car_Location", pickLocation)
            fragment.startActivityForResult(intent, code)
        }
    }

    /**
     * Tags this screen for analytics as the car location screen.
     */
    override val analyticsScreen: ScreenName? = ScreenName.CAR_LOCATION_SCREEN
}
