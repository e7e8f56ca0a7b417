/*
 * Drives the car search form end to end under Robolectric. Top-level helpers open Home and tap
 * through to the search form, then open the location screen for one holder. A place is picked
 * there through the spinners or the airport list, and the location screen's result is handed back
 * to the form by hand before Search is tapped. Each helper returns the activity the next one
 * needs, so the tests chain them in that order, and a chosen place reaches the form only through
 * returnLocation. Dates are picked by finding calendar cells whose date equals today plus an
 * offset, and the criteria are read from the extra the results screen is started with.
 */
package com.torrotia.book.cars

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.squareup.timessquare.CalendarCellView
import com.torrotia.book.R
import com.torrotia.book.cars.data.CarSearchCriteria
import com.torrotia.book.cars.location.CarLocationActivity
import com.torrotia.book.cars.results.CarResultActivity
import com.torrotia.book.cars.search.CarSearchActivity
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/** Runs the main looper with the clock moving on, for animations, transitions and delayed pops. */
fun carSettle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Reads a TextView of the activity as a plain String; it is used both to wait for the form to fill
 * and to check the values shown.
 */
fun carText(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()

/** The shown rows of a list, laid out. */
fun carRows(list: RecyclerView): List<View> {
    // Measures and lays out the list at a fixed 1080 by 20000 pixels, because no real window draws
    // it here; without this the RecyclerView attaches no rows, and the tall height lets rows past
    // a normal screenful attach too.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    // Only attached children are returned, so a row that was not bound within that height is not
    // in the result.
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The car search form, opened from Home's cars button once its criteria are shown. */
fun openCarSearch(): CarSearchActivity {
    val home = startHome()
    // The tap starts the search screen; the intent it started is passed to open, which gives back
    // the CarSearchActivity that callers drive.
    home.findViewById<View>(R.id.main_screen_cars_button).performClick()
    val search = open(nextStarted(home), CarSearchActivity::class.java)
    // The pick-up day is waited for rather than read at once, so callers get a form whose date
    // criteria are already shown.
    waitUntil { carText(search, R.id.tvPickupDateDay).isNotEmpty() }
    return search
}

/** Taps a location holder of the form and opens the location screen it starts. */
fun openLocations(search: CarSearchActivity, holder: Int): CarLocationActivity {
    // The holder id decides whether the location screen is started for the pick-up or for the
    // drop-off.
    search.findViewById<View>(holder).performClick()
    return open(nextStarted(search), CarLocationActivity::class.java)
}

/** Sends the location screen's answer back to the form, as the system would. */
fun returnLocation(search: CarSearchActivity, locations: CarLocationActivity) {
    // The location screen must already be finishing, which shows that its select action ended it
    // after setting a result.
    assertTrue(locations.isFinishing)
    // Robolectric does not deliver results between activities, so the form's receiveResult is
    // given the result code and intent the location screen set; it uses the intent of the recorded
    // for-result start when there is one, and the location screen's own intent otherwise.
    val request = shadowOf(search).nextStartedActivityForResult
    shadowOf(search).receiveResult(request?.intent ?: locations.intent, shadowOf(locations).resultCode, shadowOf(locations).resultIntent)
    // Settling lets the form redraw with the returned place before tests assert on it.
    carSettle()
}

/** Picks [name] in a spinner of the location tab once the backend's list holds it. */
fun pickInSpinner(locations: CarLocationActivity, spinner: Int, name: String) {
    val view = locations.findViewById<Spinner>(spinner)
    // Waits until an item's text equals name and the spinner is enabled; selecting before the list
    // arrives would find no match.
    waitUntil { (0 until view.count).any { view.getItemAtPosition(it).toString() == name } && view.isEnabled }
    // setSelection needs a position, so the index of the first matching item is looked up again.
    view.setSelection((0 until view.count).first { view.getItemAtPosition(it).toString() == name })
    carSettle()
}

/** The location tab (country, city, location spinners) of the location screen. */
fun locationTab(locations: CarLocationActivity) {
    // Page 1 holds the country, city and location spinners; pickAirportLocation never changes the
    // page, so it works on the page shown first.
    locations.findViewById<ViewPager>(R.id.pager).currentItem = 1
    carSettle()
}

/** Chooses a pick-up place through the spinners. */
fun pickUpThroughSpinners(search: CarSearchActivity, country: String, city: String, location: String) {
    // Country, city and location are picked in that order, and each pick waits until its spinner
    // holds the name and is enabled.
    val locations = openLocations(search, R.id.pickupCityHolder)
    locationTab(locations)
    pickInSpinner(locations, R.id.countrySpinner, country)
    pickInSpinner(locations, R.id.citySpinner, city)
    pickInSpinner(locations, R.id.locationSpinner, location)
    // tvSelectLocation accepts the three choices; returnLocation then checks that the screen is
    // finishing.
    locations.findViewById<View>(R.id.tvSelectLocation).performClick()
    returnLocation(search, locations)
}

/** Chooses a place through the airport tab of the location screen. */
fun pickAirportLocation(search: CarSearchActivity, holder: Int, typed: String, code: String) {
    val locations = openLocations(search, holder)
    locations.findViewById<EditText>(R.id.edSearch).setText(typed)
    // Moves the clock 600 ms past any time-based work that typing starts, before the list is
    // waited for.
    carSettle(600)
    val list = locations.findViewById<RecyclerView>(R.id.rvAirports)
    // Rows are matched on the code shown in airport_row_code, not on the typed text, so typing
    // "Riy" can still select the row whose code is RUH.
    waitUntil { carRows(list).any { it.findViewById<TextView>(R.id.airport_row_code).text == code } }
    // The row is searched again after the wait because carRows lays the list out anew and returns
    // its current children.
    carRows(list).first { it.findViewById<TextView>(R.id.airport_row_code).text == code }.performClick()
    carSettle()
    returnLocation(search, locations)
}

/** Taps Search and returns the criteria the results screen is started with. */
fun searchCars(search: CarSearchActivity): CarSearchCriteria {
    // The click must start CarResultActivity directly; the criteria are the serializable
    // EXTRA_SEARCH_RESULT extra of that intent.
    search.findViewById<View>(R.id.btnCarsSearch).performClick()
    val intent = nextStarted(search)
    assertEquals(CarResultActivity::class.java.name, intent.component!!.className)
    return intent.getSerializableExtra("EXTRA_SEARCH_RESULT") as CarSearchCriteria
}

/**
 * Walks the view tree depth-first and collects every CalendarCellView, so the cells of every drawn
 * month are found.
 */
private fun cells(view: View): List<CalendarCellView> = when (view) {
    is CalendarCellView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { cells(view.getChildAt(it)) }
    else -> emptyList()
}

/** A calendar cell's date (its descriptor class is not public). */
private fun cellDate(cell: CalendarCellView): java.util.Date =
    cell.tag.javaClass.getDeclaredMethod("getDate").apply { isAccessible = true }.invoke(cell.tag) as java.util.Date

/** Taps the calendar days [days] from today and Done. */
fun pickCarDates(activity: FragmentActivity, vararg days: Int) {
    // Each offset is added to today's day of year, and Calendar.add rolls the year over, so 3 on
    // 30 December gives 2 January.
    for (d in days) {
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, d) }
        // A cell matches on year and day of year, and only while isShown, which skips cells that
        // are in the tree but not visible.
        cells(activity.window.decorView).first {
            val c = Calendar.getInstance().apply { time = cellDate(it) }
            c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) && it.isShown
        }.performClick()
        // A short settle after each tap lets the calendar take it before the next one; the two
        // taps used in the tests set the range's start and end.
        carSettle(100)
    }
    // Done is a menu item, so it is clicked through the activity's shadow rather than as a view.
    shadowOf(activity).clickMenuItem(R.id.general_menu_item_done)
    carSettle()
}

/**
 * Day of month of today plus the offset, which matches the day number the form shows; for example,
 * 29 January plus 3 gives 1.
 */
fun day(daysFromNow: Int): Int = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, daysFromNow) }.get(Calendar.DAY_OF_MONTH)

/**
 * Each test opens its own form from Home; the saved-criteria test shows that what one search
 * stores is shown by the next form.
 */
@RunWith(RobolectricTestRunner::class)
class CarSearchTest {

    /** Pick-up and drop-off through the spinners; a lone country is chosen by itself; the place comes back to the form. */
    @Test
    fun aLocationChosenThroughTheSpinnersComesBackToTheForm() {
        val search = openCarSearch()
        // The chosen place comes back shown as "location - country".
        pickUpThroughSpinners(search, "Saudi Arabia", "Riyadh", "Olaya Street")
        assertEquals("Olaya Street - Saudi Arabia", carText(search, R.id.tvPickupLocation))

        // Clicking chSameLocation toggles the same-location choice so that a separate drop-off can
        // be chosen; the criteria later report returnToSameLocation false.
        search.findViewById<CheckBox>(R.id.chSameLocation).performClick()
        carSettle()
        val locations = openLocations(search, R.id.dropCityHolder)
        val country = locations.findViewById<Spinner>(R.id.countrySpinner)
        // There is no tab switch and no country pick here: the test only waits for the country
        // spinner to become selected on its own.
        waitUntil { country.selectedItem?.toString() == "Saudi Arabia" }
        pickInSpinner(locations, R.id.citySpinner, "Jeddah")
        val location = locations.findViewById<Spinner>(R.id.locationSpinner)
        // The location spinner likewise reaches "Tahlia Street" without being picked once the city
        // is chosen.
        waitUntil { location.selectedItem?.toString() == "Tahlia Street" }
        locations.findViewById<View>(R.id.tvSelectLocation).performClick()
        returnLocation(search, locations)
        assertEquals("Tahlia Street - Saudi Arabia", carText(search, R.id.tvDropLocation))

        val criteria = searchCars(search)
        // The criteria carry backend location codes rather than the names shown on the form.
        assertEquals("RUHC01", criteria.pickupLocation!!.location.locationCode)
        assertEquals("JEDC01", criteria.dropOffLocation!!.location.locationCode)
        assertFalse(criteria.returnToSameLocation)
    }

    /** "Select location" with the city and location still empty shakes them and stays. */
    @Test
    fun selectingWithAnEmptySpinnerShakesIt() {
        val search = openCarSearch()
        val locations = openLocations(search, R.id.pickupCityHolder)
        locationTab(locations)
        pickInSpinner(locations, R.id.countrySpinner, "Saudi Arabia")
        locations.findViewById<View>(R.id.tvSelectLocation).performClick()
        // A shake is detected as a non-null animation on the view; the country spinner, which was
        // picked, has none.
        assertNotNull(locations.findViewById<View>(R.id.citySpinner).animation)
        assertNotNull(locations.findViewById<View>(R.id.locationSpinner).animation)
        assertNull(locations.findViewById<View>(R.id.countrySpinner).animation)
        // The screen stays open because the selection was refused.
        assertFalse(locations.isFinishing)
    }

    /** An airport from the airport tab is the pick-up, and the search sends it as an airport. */
    @Test
    fun anAirportIsChosenAsThePickUp() {
        val search = openCarSearch()
        // "Riy" is the partial text typed, and RUH is the code of the row tapped.
        pickAirportLocation(search, R.id.pickupCityHolder, "Riy", "RUH")
        assertEquals("King Khalid International Airport - Saudi Arabia", carText(search, R.id.tvPickupLocation))
        val criteria = searchCars(search)
        assertEquals("RUH", criteria.pickupLocation!!.location.locationCode)
        assertTrue(criteria.pickupLocation!!.isFromAirport)
        // The JSON is checked for the pick-up country code, which the form's text only shows as a
        // country name.
        assertTrue(criteria.toJson().contains("\"pickupLocationCountryCode\":\"SA\""))
    }

    /** Dates from the range calendar keep the times; a time from the picker in 15-minute steps. */
    @Test
    fun datesAndATimeAreChosen() {
        val search = openCarSearch()
        // Tapping the pick-up date opens the range calendar, and the settle lets it show before
        // cells are searched.
        search.findViewById<View>(R.id.viewDatePickup).performClick()
        carSettle()
        // Offsets 3 and 6 days from today become the pick-up day and the drop-off day.
        pickCarDates(search, 3, 6)
        assertEquals(day(3).toString(), carText(search, R.id.tvPickupDateDay))
        assertEquals(day(6).toString(), carText(search, R.id.tvDropDateDay))

        search.findViewById<View>(R.id.viewTimePickup).performClick()
        carSettle()
        // The time picker is a child fragment of the activity's first fragment, found by its tag,
        // and its listener is called directly as if 14:30 had been chosen.
        val fragment = search.supportFragmentManager.fragments.first()
        val picker = fragment.childFragmentManager.findFragmentByTag("DateTimedialog") as TimePickerDialog
        picker.onTimeSetListener.onTimeSet(picker, 14, 30, 0)
        carSettle()
        // 14:30 is shown in 12-hour form as "02:30", with "PM" in a separate view.
        assertEquals("02:30", carText(search, R.id.tvPickupTimeTime))
        assertEquals("PM", carText(search, R.id.tvPickupTimeAm))
        // Choosing a time leaves the pick-up date at day(3).
        assertEquals(day(3).toString(), carText(search, R.id.tvPickupDateDay))
    }

    /** The complete form's criteria reach the results; the next search shows them again, checkboxes as saved. */
    @Test
    fun theCriteriaReachTheResultsAndAreShownAgain() {
        val search = openCarSearch()
        pickUpThroughSpinners(search, "United Arab Emirates", "Dubai", "Dubai Marina")
        // After this click the criteria report driverAgeNormal false, which lets a specific age be
        // typed in.
        search.findViewById<CheckBox>(R.id.chDriverAge).performClick()
        carSettle()
        search.findViewById<EditText>(R.id.edDriverAge).setText("30")
        val criteria = searchCars(search)
        assertEquals("DXBC01", criteria.pickupLocation!!.location.locationCode)
        assertFalse(criteria.driverAgeNormal)
        assertEquals(30, criteria.driverAge)

        // A second openCarSearch starts a new Home and a new form, so what it shows comes from
        // what the first search saved.
        val again = openCarSearch()
        assertEquals("Dubai Marina - United Arab Emirates", carText(again, R.id.tvPickupLocation))
        // The driver-age box comes back unchecked while the typed age 30 is kept, and the
        // same-location box comes back checked.
        assertFalse(again.findViewById<CheckBox>(R.id.chDriverAge).isChecked)
        assertTrue(again.findViewById<CheckBox>(R.id.chSameLocation).isChecked)
        assertEquals("30", again.findViewById<EditText>(R.id.edDriverAge).text.toString())
    }

    /** No pick-up: the holder shakes; a driver under 20, or an age that is not a whole number: the age error; the form stays. */
    @Test
    fun aMissingLocationOrAYoungDriverIsRefused() {
        val search = openCarSearch()
        search.findViewById<CheckBox>(R.id.chDriverAge).performClick()
        carSettle()
        // 18 is below the accepted age.
        search.findViewById<EditText>(R.id.edDriverAge).setText("18")
        search.findViewById<View>(R.id.btnCarsSearch).performClick()
        // No pick-up was chosen, so one click both shakes the holder and sets the age error.
        assertNotNull(search.findViewById<View>(R.id.pickupCityHolder).animation)
        assertEquals("Please enter a valid driver age", search.findViewById<EditText>(R.id.edDriverAge).error?.toString())
        // No screen was started, so the form stays.
        assertNull(shadowOf(search).peekNextStartedActivity())

        // Typing clears the error; setText doesn't.
        search.findViewById<EditText>(R.id.edDriverAge).error = null
        // 2.5 is not a whole number, so the same error is expected again.
        search.findViewById<EditText>(R.id.edDriverAge).setText("2.5")
        search.findViewById<View>(R.id.btnCarsSearch).performClick()
        assertEquals("Please enter a valid driver age", search.findViewById<EditText>(R.id.edDriverAge).error?.toString())
        assertNull(shadowOf(search).peekNextStartedActivity())
    }
}
