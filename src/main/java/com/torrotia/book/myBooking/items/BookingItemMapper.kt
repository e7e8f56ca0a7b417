/*
 * Turns booking summaries into rows for the bookings list, grouped into flight, hotel, car and
 * combined sections. Each section starts with a header row and is sorted by booking time. toItems
 * sorts each summary into a section. The per-type builders take the first flight, hotel or car for
 * the title, date range and status. buildItem then adds the shared header text, timestamp and
 * amount. All visible strings come from the injected TranslationManager.
 */
package com.torrotia.book.myBooking.items

import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.booking.BookingStatus
import com.torrotia.book.booking.BookingSummary
import com.torrotia.book.utils.FormatUtils
import java.util.ArrayList
import java.util.Comparator
import javax.inject.Inject

/**
 * Bookingitem mapper
 *
 */

class   BookingItemMapper
@Inject constructor(private val  langManager: TranslationManager) {


    fun  toItems(bookingsList: Array<BookingSummary>): List<BookingListItem> {



        // Each list collects one section, so every section can get its own header and be sorted on
        // its own.
        val multiBookingsMutList = arrayListOf<BookingItem>()
        val flightsMutList = arrayListOf<BookingItem>()
        val hotelsMutList = arrayListOf<BookingItem>()
        val rentalMutList = arrayListOf<BookingItem>()


        // The first true flag wins. A summary with hasBookings counts as combined even if it also
        // has flights, and flights beat hotels, which beat cars. A summary with none of the four
        // flags is dropped.
        bookingsList.forEach { booking ->
            when {
                booking.hasBookings -> {  // Multibooking
                    val item = multiBookingItem(booking)
                    multiBookingsMutList.add(item)
                }
                booking.hasFlights -> { // flights booking
                    val item = flightItem(booking)
                    flightsMutList.add(item)
                }
                booking.hasHotels -> { //hotel booking
                    val item = hotelItem(booking)
                    hotelsMutList.add(item)
                }
                booking.hasCars -> { // car rental booking
                    val item = carItem(booking)
                    rentalMutList.add(item)
                }
            }
        }


        // Sections are always added in the order flights, hotels, cars, combined, whatever order
        // the classification above uses.
        val bookingItems = arrayListOf<BookingListItem>() //list of item
        addSection(bookingItems, flightsMutList, R.string.my_booking_flight_booking, R.drawable.my_booking_flight_icon) // add section header and booking item
        addSection(bookingItems, hotelsMutList, R.string.my_booking_hotel_booking, R.drawable.my_booking_hotel_icon)
        addSection(bookingItems, rentalMutList, R.string.my_booking_car_rental_booking, R.drawable.my_booking_car_icon)
        addSection(bookingItems, multiBookingsMutList, R.string.my_booking_combined_bookings, R.drawable.my_booking_packages_icon)

        return bookingItems
    }

    // Sorts sectionItems in place. An empty section adds neither a header nor rows.
    private fun  addSection(items: ArrayList<BookingListItem>, sectionItems: ArrayList<BookingItem>, sectionHeader: Int, sectionIcon: Int) {

        if (sectionItems.isNotEmpty()) {
            items.add(HeaderBookingItem(sectionIcon, langManager.getString(sectionHeader))) //add section header
            if (sectionItems.size> 1)
                sectionItems.sortWith(BookingItemComparator())
            items.addAll(sectionItems) //add section booking item
        }


    }

    // Uses only the first car and is reached only when hasCars is true. The !! throws if cars is
    // null, and first() throws if the list is empty.
    private fun  carItem(booking: BookingSummary): BookingItem {
        val hotel = booking.cars!!.first()
        val bookingStatus = BookingStatus.fromServerValue(hotel.bookingStatus)

        return buildItem(booking, hotel.carModel, formatDateRange(hotel.pickUpTime, hotel.dropOffTime), bookingStatus, hotel.url)
    }



    // The title is the first hotel's name, and the range runs from its check-in to its check-out.
    private fun  hotelItem(booking: BookingSummary): BookingItem {
        val hotel = booking.hotels!!.first()
        val bookingStatus = BookingStatus.fromServerValue(hotel.bookingStatus)
        return buildItem(booking, hotel.hotelName, formatDateRange(hotel.checkIn, hotel.checkOut), bookingStatus, hotel.url)
    }

    // The title joins the origin and destination airports with a dash. The status comes from the
    // flight's ticketStatus.
    private  fun  flightItem(booking: BookingSummary): BookingItem {
        val flight = booking.flights!!.first()
        val title = flight.orgAirport +" - "+ flight.destAirport
        val bookingStatus = BookingStatus.fromServerValue(flight.ticketStatus)
        return buildItem(booking, title, formatDateRange(flight.departureDate, flight.returnDate), bookingStatus, flight.url)
    }



    // Passes no status or url, so buildItem's defaults leave statusMessage empty and url null.
    private fun  multiBookingItem(booking: BookingSummary): BookingItem {
        return buildItem(booking, langManager.getString(R.string.my_booking_multi_booking),  multiBookingSummary(booking))
    }

    // The booking date is parsed once and used twice: formatted into the header text, and as the
    // sort timestamp. If parsing gives null, the timestamp is 0, so the row sorts after every
    // dated row in its section.
    private  fun  buildItem(booking: BookingSummary, title: String, timeRange: String, bookingStatus: BookingStatus? = null, url: String? = null): BookingItem {
        val bookingDate = FormatUtils.parseDate("dd-MM-yyyy", booking.bookingDate)
        val formattedDate = FormatUtils.formatDate("dd MMM yyyy", bookingDate) // booking date shown in the header
        val header = langManager.getFormattedString(R.string.my_booking_booking_ref, booking.cartId, formattedDate)
        val time = bookingDate?.time?:0L
        val statusMessage = bookingStatus?.let { langManager.getString(it.titleResource) } ?:""

        // The amount is stored as its toString() form, with the currency kept separately.
        return BookingItem(booking.cartId, header, time, title, timeRange,  bookingStatus, statusMessage, booking.amount.toString(), booking.currency, url)
    }

    private  fun  multiBookingSummary(booking: BookingSummary): String{
        val buffString= StringBuilder()

        // All three counts are always listed, zero ones included, in the order flights, hotels,
        // cars.
        buffString.append(langManager.getQuantityString(R.plurals.my_booking_flights_count, booking.flightCount))
                .append(", ")
                .append(langManager.getQuantityString(R.plurals.my_booking_hotels_count, booking.hotelCount))
                .append(", ")
                .append(langManager.getQuantityString(R.plurals.my_booking_cars_count, booking.carCount))
        return  buffString.toString()
    }

    // Both dates are parsed as dd-MM-yyyy and shown as day and short month. If the formatted end
    // date is empty, only the start is returned; otherwise start and end are joined by a dash.
    private  fun  formatDateRange(startDate: String, endDate: String?): String {
        val formattedStartDate = FormatUtils.formatDate("dd MMM", FormatUtils.parseDate("dd-MM-yyyy", startDate))
        val formattedEndDate = FormatUtils.formatDate("dd MMM", FormatUtils.parseDate("dd-MM-yyyy", endDate))
        return "$formattedStartDate${if (formattedEndDate.isNotEmpty()) " - $formattedEndDate" else ""}"
    }

    // newest booking first
    class BookingItemComparator: Comparator<BookingItem> {
        /**
         * The arguments are swapped so larger timestamps come first. For stamps 100 and 200,
         * compareValues(200, 100) is positive, so the 100 item goes after. A null item counts as
         * smallest and goes last.
         */
        override fun compare(o1: BookingItem?, o2: BookingItem?): Int = compareValues(o2?.bookingTimeStamp, o1?.bookingTimeStamp)

    }
}
