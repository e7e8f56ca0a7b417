/*
 * Drives car booking from search to payment, and checks what the screens show and the bookings
 * CarsApi records. The helpers chain together in order. openCarDetails searches and opens one
 * car's details, tickExtras chooses extras, continueToDriver declines the login offer and opens
 * the driver form, and submitDriver books and returns the answer handed to payment. The car
 * screens start some activities from the application context, so nextStartedInApp watches the
 * application's queue while nextStarted watches an activity's. SessionState lives in memory across
 * tests, so each test starts as a guest paying in SAR.
 */
package com.torrotia.book.cars

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.torrotia.backend.CarsApi
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.auth.AuthActivity
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.details.CarDetailsActivity
import com.torrotia.book.cars.details.CarEquipmentAdapter
import com.torrotia.book.cars.driver.CarDriverActivity
import com.torrotia.book.common.factory.Country
import com.torrotia.book.common.payment.PaymentActivity
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.open
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The next screen started from the application context (as the car screens start theirs). */
fun nextStartedInApp(): Intent {
    // Intents started through the application context are recorded on the application's shadow,
    // not on an activity's.
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitUntil { app.peekNextStartedActivity() != null }
    return app.nextStartedActivity
}

/** The details of the car named [name], from a search at Olaya Street for days 3 to 6 from today (with a driver of [age]). */
fun openCarDetails(name: String, age: String? = null): CarDetailsActivity {
    val search = openCarSearch()
    // The age is set only when it is given, and the checkbox is tapped before the age field is
    // filled.
    if (age != null) {
        search.findViewById<CheckBox>(R.id.chDriverAge).performClick()
        carSettle()
        search.findViewById<EditText>(R.id.edDriverAge).setText(age)
    }
    search.findViewById<View>(R.id.viewDatePickup).performClick()
    carSettle()
    // Days 3 to 6 from today are the 3 rental days the totals below are priced for.
    pickCarDates(search, 3, 6)
    pickUpThroughSpinners(search, "Saudi Arabia", "Riyadh", "Olaya Street")
    search.findViewById<View>(R.id.btnCarsSearch).performClick()
    val results = open(com.torrotia.book.nextStarted(search), com.torrotia.book.cars.results.CarResultActivity::class.java)
    // Waiting for all 5 rows makes sure the named car's row is laid out before it is looked for.
    resultRows(results, 5).first { it.findViewById<TextView>(R.id.tvCarName).text == name }.performClick()
    val intent = nextStartedInApp()
    // The car reaches the details screen as a Serializable extra, and its name must match the row
    // tapped.
    assertEquals(name, (intent.getSerializableExtra("EXTRA_CAR_DETAILS") as CarDetails).carName)
    val details = open(intent, CarDetailsActivity::class.java)
    // The extras list fills in only after the details answer arrives, so the screen is returned
    // once it has rows.
    waitUntil { details.findViewById<RecyclerView>(R.id.rvExtrasListInfo).adapter?.itemCount ?: 0 > 0 }
    carSettle()
    return details
}

/** Ticks the extras named, by tapping their rows. */
fun tickExtras(details: CarDetailsActivity, vararg names: String) {
    val rows = carRows(details.findViewById(R.id.rvExtrasListInfo))
    // Matching by prefix allows the row text to carry more after the extra's name; a name with no
    // row makes first throw.
    for (n in names) rows.first { it.findViewById<TextView>(R.id.tvEquipmentName).text.startsWith(n) }.performClick()
    carSettle()
}

/** Taps Continue; the guest is offered the login screen, leaves it, and the driver screen opens. */
fun continueToDriver(details: CarDetailsActivity): CarDriverActivity {
    details.findViewById<View>(R.id.carsBookingFooter).performClick()
    // The Continue tap may start other screens before the login one, and these are skipped until
    // AuthActivity comes up.
    var login = shadowOf(details).nextStartedActivityForResult
    while (login.intent.component!!.className != AuthActivity::class.java.name) login = shadowOf(details).nextStartedActivityForResult
    // A cancelled result with no data is what backing out of the login screen gives, so the flow
    // continues as a guest.
    shadowOf(details).receiveResult(login.intent, Activity.RESULT_CANCELED, null)
    // The intents started so far (the login screen's among them) go, so the next one is the driver screen's.
    while (shadowOf(details).nextStartedActivity != null) {}
    val driver = open(nextStartedInApp(), CarDriverActivity::class.java)
    carSettle()
    return driver
}

/** Fills the driver form and books: the payment screen opens with the booking answer, which is returned. */
fun submitDriver(driver: CarDriverActivity): PnrResponse {
    driver.findViewById<RadioButton>(R.id.rdMaleGender).isChecked = true
    layoutText(driver, R.id.edFirstName, "Omar")
    layoutText(driver, R.id.edLastName, "Haddad")
    layoutText(driver, R.id.edEmail, "omar@example.com")
    layoutText(driver, R.id.edMobile, "501234567")
    // What the nationality and birth-date pickers leave in their fields.
    driver.findViewById<TextInputLayout>(R.id.edNationality).tag =
        Gson().fromJson("""{"country_code":"SA","country_name":"Saudi Arabia","phone_code":"966"}""", Country::class.java)
    // Calendar months count from 0, so 4 is May, and the time of day stays the current one.
    driver.findViewById<TextInputLayout>(R.id.edBirthDate).tag = Calendar.getInstance().apply { set(1990, 4, 12) }
    driver.findViewById<View>(R.id.book_button).performClick()

    // The booking is answered asynchronously, so nextStarted waits for the payment intent.
    val payment = com.torrotia.book.nextStarted(driver)
    assertEquals(PaymentActivity::class.java.name, payment.component!!.className)
    return payment.getSerializableExtra("PNR_DATA") as PnrResponse
}

fun layoutText(activity: Activity, layout: Int, text: String) {
    // The ids name TextInputLayouts, so the text goes into each one's inner EditText.
    activity.findViewById<TextInputLayout>(layout).editText!!.setText(text)
}

@RunWith(RobolectricTestRunner::class)
class CarBookingTest {

    /** A fresh start's session: a guest, prices in SAR (the session is kept in memory between tests). */
    @Before
    fun freshSession() {
        SessionState.setLoggedIn(false)
        SessionState.currencyCode = "SAR"
    }

    /**
     * The car's details with the stand-in's pictures (the car's, and its supplier's logo through the config's images),
     * and two pre-paid extras ticked: the total adds the daily one for each of the 3 days. A row unticked tells its
     * listener whether any extra stays chosen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun detailsWithTwoExtrasShowTheTotal() {
        // NATIVE graphics mode gives bitmaps real pixels, which lets the images' colours be
        // compared.
        val details = openCarDetails("Toyota Yaris or similar")
        // This reads the centre pixel of each image, and gives null while the view holds no
        // BitmapDrawable.
        val picture = { id: Int -> (details.findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) } }
        waitUntil { picture(R.id.imgCarDetails) != null && picture(R.id.imgSuppliedLogo) != null }
        assertEquals(listOf(0xFF1E63C8.toInt(), 0xFF803CA0.toInt()), listOf(picture(R.id.imgCarDetails), picture(R.id.imgSuppliedLogo)))
        assertEquals("Toyota Yaris or similar", carText(details, R.id.tvCarName))
        assertEquals("Economy", carText(details, R.id.tvCarClass))
        assertEquals("Olaya Street", carText(details, R.id.tvCarDetailsPickupValue))
        assertEquals("5 persons", carText(details, R.id.tvPersonsCount))
        assertEquals("Full to full", carText(details, R.id.tvCarFuelPolicy))
        assertEquals("Free cancellation", carText(details, R.id.tvCarDetailsOffers))
        assertTrue(carText(details, R.id.tvCarRating).contains("Very good"))
        assertEquals(details.getColor(R.color.car_rating_excelent), details.findViewById<TextView>(R.id.tvCarRating).currentTextColor)
        // 285 is the total for the 3 days with no extras.
        assertEquals("285", carText(details, R.id.tvDetailsTotalFareAmount))

        tickExtras(details, "GPS navigation", "Child seat")
        assertTrue(carRows(details.findViewById(R.id.rvExtrasListInfo)).all { it.findViewById<CheckBox>(R.id.chEquipment).isChecked })
        // Two extras raise the total from 285 to 420, an increase of 135.
        assertEquals("420", carText(details, R.id.tvDetailsTotalFareAmount))
        assertEquals("SAR", carText(details, R.id.tvDetailsTotalFareCurrency))

        // A row's selection listener hears whether any extra stays chosen: one of the two unticked leaves the other.
        val list = details.findViewById<RecyclerView>(R.id.rvExtrasListInfo)
        val adapter = list.adapter as CarEquipmentAdapter
        val told = mutableListOf<Boolean>()
        adapter.setSelectionListener { told += it }
        // Fresh holders are created and bound to rows 0 and 1 outside the list, and both rows are
        // already ticked. Each click unticks one row: after the first, one extra is still chosen
        // (true); after the second, none is (false).
        val holders = (0..1).map { i -> adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, i) } }
        holders.forEach { it.itemView.findViewById<CheckBox>(R.id.chEquipment).performClick() }
        assertEquals(listOf(true, false), told)
    }

    /**
     * Collect after a flight: the box shows the fields; an empty one stops Continue; filled, Continue goes on. Extras
     * ticked before the arrival date is picked stay ticked and in the total, and the booking sent to payment carries them.
     */
    @Test
    fun theArrivalFlightFieldsAreNeededWhenTicked() {
        val details = openCarDetails("Toyota Camry or similar")
        tickExtras(details, "GPS navigation", "Child seat")
        // On the Camry the same two extras give a total of 675.
        assertEquals("675", carText(details, R.id.tvDetailsTotalFareAmount))
        assertEquals(View.GONE, details.findViewById<View>(R.id.flightsOptions).visibility)
        details.findViewById<CheckBox>(R.id.chCollectCarAfterFlight).performClick()
        carSettle()
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.flightsOptions).visibility)
        details.findViewById<EditText>(R.id.edFlightNumber).setText("SV1020")
        details.findViewById<View>(R.id.carsBookingFooter).performClick()
        // Continue with a flight number but no date or time is refused: the extras card gets an
        // animation and no screen starts.
        assertNotNull(details.findViewById<View>(R.id.extrasCardHolder).animation)
        assertNull(shadowOf(details).peekNextStartedActivity())

        details.findViewById<EditText>(R.id.edFlightDate).performClick()
        carSettle()
        pickCarDates(details, 3)
        // The date picked, 3 days from today, shows as dd-MM-yyyy.
        assertEquals(com.torrotia.book.utils.FormatUtils.formatDate("dd-MM-yyyy", Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }.time), carText(details, R.id.edFlightDate))
        // The third extra was never ticked, the first two survive the date pick, and the total
        // stays 675.
        assertEquals(listOf(true, true, false), carRows(details.findViewById(R.id.rvExtrasListInfo)).map { it.findViewById<CheckBox>(R.id.chEquipment).isChecked })
        assertEquals("675", carText(details, R.id.tvDetailsTotalFareAmount))
        details.findViewById<EditText>(R.id.edFlightTime).performClick()
        carSettle()
        // The time picker sits in the child fragment manager of the visible fragment, under the
        // tag DateTimedialog. Its listener is called directly with 9:45 and 0 seconds.
        val fragment = details.supportFragmentManager.fragments.first { it.isVisible }
        val picker = fragment.childFragmentManager.findFragmentByTag("DateTimedialog") as TimePickerDialog
        picker.onTimeSetListener.onTimeSet(picker, 9, 45, 0)
        carSettle()
        assertEquals("09:45 AM", carText(details, R.id.edFlightTime))
        assertEquals("SV1020", carText(details, R.id.edFlightNumber))

        val driver = continueToDriver(details)
        val booking = driver.intent.getSerializableExtra("EXTRA_SEARCH_RESULT") as com.torrotia.book.cars.data.CarPickupFlight
        // The driver screen receives the search as a CarPickupFlight whose JSON carries the flight
        // number.
        assertTrue(booking.toJson().contains("\"carPickupflightNo\":\"SV1020\""))
        submitDriver(driver)
        val sent = CarsApi.bookings().last().asJsonObject
        assertEquals(675.0, sent.get("amount").asDouble, 0.001)
        // The codes are sorted, so the check does not depend on the order in which extras are
        // sent.
        assertEquals(listOf("C3-CHILD", "C3-GPS"), sent.getAsJsonArray("extras").map { it.asString }.sorted())
    }

    /** Continue, then the driver form submitted: the payment screen gets the car booking, with the driver age the search set; the terms link opens the rules. */
    @Test
    fun theDriverSubmittedOpensThePayment() {
        val details = openCarDetails("Toyota Yaris or similar", age = "30")
        tickExtras(details, "GPS navigation")
        val driver = continueToDriver(details)
        assertEquals("Olaya Street", carText(driver, R.id.tvCarPickLocation))
        assertTrue(carText(driver, R.id.tvCarPickDate).startsWith(com.torrotia.book.utils.FormatUtils.formatDate("dd-MM-yyyy", Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }.time)))

        val pnr = submitDriver(driver)
        assertTrue(pnr.paymentURL.endsWith("pay/" + pnr.cartID))
        assertEquals("Toyota Yaris or similar", (pnr.sourceModel as CarDetails).carName)
        val booking = CarsApi.bookings().last().asJsonObject
        assertEquals(pnr.cartID, booking.get("cartId").asString)
        // The Yaris with GPS alone costs 360, which is 285 plus 75. With the child seat as well it
        // was 420, so the seat adds 60.
        assertEquals(360.0, booking.get("amount").asDouble, 0.001)
        assertEquals(listOf("C1-GPS"), booking.getAsJsonArray("extras").map { it.asString })
        // The age typed on the search, 30, reaches the booking's driver as an integer.
        assertEquals(30, booking.getAsJsonObject("driver").get("driverAge").asInt)

        driver.findViewById<View>(R.id.tvTermsAndConditions).performClick()
        assertEquals(com.torrotia.book.flights.pax.RulesActivity::class.java.name, com.torrotia.book.nextStarted(driver).component!!.className)
    }

    /** Continue once more on the same details, after the login offer: one more driver screen opens, and no loading dialog stays. */
    @Test
    fun continueAgainOpensTheDriverScreenOnce() {
        val details = openCarDetails("Kia Picanto or similar")
        continueToDriver(details)
        // This second Continue comes after the login offer was already declined once.
        details.findViewById<View>(R.id.carsBookingFooter).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitUntil { app.peekNextStartedActivity()?.component?.className == CarDriverActivity::class.java.name }
        carSettle()
        // The application's queue is drained and counted, so a second driver screen started by the
        // same tap would make the count 2.
        assertEquals(1, generateSequence { app.nextStartedActivity }.count { it.component!!.className == CarDriverActivity::class.java.name })
        // No dialog left showing means any loading dialog opened by the tap was dismissed.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    /** A details answer that lists no car (the pick-up place no longer offers it): the listed car stays shown and the loading ends. */
    @Test
    fun aDetailsAnswerWithoutTheCarEndsTheLoading() {
        val home = startHome()
        // The car is built from JSON holding only a name and a result index, so the screen starts
        // with just those.
        val car = Gson().fromJson("""{"carName": "Kia Picanto or similar", "resultIndex": "C4|RUH|RUH|3|10-01-2030|13-01-2030"}""", CarDetails::class.java)
        // The details screen is started straight from Home, without a search.
        CarDetailsActivity.start(home, car)
        val details = open(com.torrotia.book.nextStarted(home), CarDetailsActivity::class.java)
        // The progress view going away marks the end of loading, even though the answer holds no
        // car.
        waitUntil { details.findViewById<View>(R.id.carDetailProgressView).visibility == View.GONE }
        assertEquals("Kia Picanto or similar", carText(details, R.id.tvCarName))
    }

    /** The driver form with no names: its errors, and nothing sent. */
    @Test
    fun anIncompleteDriverFormShowsItsErrors() {
        val driver = continueToDriver(openCarDetails("Kia Picanto or similar"))
        layoutText(driver, R.id.edEmail, "omar@example.com")
        // Gender and both names are left empty, and only the email is filled.
        driver.findViewById<View>(R.id.book_button).performClick()
        carSettle()
        assertNotNull(driver.findViewById<TextInputLayout>(R.id.edFirstName).error)
        assertNotNull(driver.findViewById<TextInputLayout>(R.id.edLastName).error)
        // The activity's queue is drained, and none of its intents may open the payment screen.
        assertTrue(generateSequence { shadowOf(driver).nextStartedActivity }.none { it.component?.className == PaymentActivity::class.java.name })
    }
}
