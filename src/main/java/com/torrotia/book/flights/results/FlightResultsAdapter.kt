/*
 * Binds grouped flight search results into list rows. Each row shows the first flight of its
 * group: its price in the chosen currency, a count of similar flights, baggage text, and up to two
 * segments. onBindViewHolder fills the row-level views and hands each segment to bindSegment,
 * which sets the airline, airports, times, duration and stop markers. Changing currency redraws
 * every row.
 */
package com.torrotia.book.flights.results

import android.view.View
import com.torrotia.book.R
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.flights.model.FlightSearchResult
import com.torrotia.book.flights.model.FlightSegment
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.show
import java.util.Locale

class FlightResultsAdapter(private val languageManager: TranslationManager,
                           private val imagesManager: ImageLoader) : BaseListAdapter<FlightRowViewHolder, FlightSearchResult>() {

    /**
     * The default is read from SessionState when the adapter is built. Assigning a new value
     * refreshes every row so prices show in the new currency.
     */
    var currency: String = SessionState.currencyCode
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Receives the adapter position of the row whose similar-flights label was tapped.
     */
    var onSimilarClickListener: ((Int) -> Unit)? = null

    override fun getLayoutRes(viewType: Int) = R.layout.flight_results_row

    override fun createViewHolder(itemView: View, viewType: Int) = FlightRowViewHolder(itemView)

    override fun onBindViewHolder(holder: FlightRowViewHolder, position: Int) {
        val result = items[position]
        val firstFlight = result.firstFlight

        holder.priceCurrencyView.text = currency
        // The price is looked up by currency code, so a flight with no entry for that code passes
        // null to formatCurrency.
        holder.priceNumberView.text = FormatUtils.formatCurrency(firstFlight.priceMap[currency])

        // Counts the other flights in the group. For example, a group of 3 flights shows 2
        // similar.
        val similar = result.flights.size - 1
        if (similar != 0 && onSimilarClickListener != null) {
            holder.similarFlightsView.show()
            holder.similarFlightsView.text = languageManager.getFormattedString(R.string.flight_result_similar_flights, similar)
        } else {
            holder.similarFlightsView.hide()
        }
        // The click handler is attached even when the label is hidden. It reads the listener at
        // click time, not at bind time.
        holder.similarFlightsView.setOnClickListener {
            onSimilarClickListener?.invoke(position)
        }

        // Only the first leg of the first segment supplies baggage text. Null or blank text falls
        // back to the translated placeholder.
        val baggage = firstFlight.segments.firstOrNull()?.legs?.firstOrNull()?.baggageInfo
        holder.bagInfoView.text = if (baggage.isNullOrBlank()) languageManager.getString(R.string.flight_row_no_baggage_info) else baggage

        // The first segment is the outbound one and must exist, because first() throws on an empty
        // list.
        bindSegment(holder.goingLegView, firstFlight.segments.first())

        // Index 1 is shown as the return leg. Any further segments are not displayed.
        if (firstFlight.segments.size > 1) {
            holder.returnLegView.itemView.visibility = View.VISIBLE
            bindSegment(holder.returnLegView, firstFlight.segments[1])
        } else {
            holder.returnLegView.itemView.visibility = View.GONE
        }
    }

    private fun bindSegment(holder: FlightLegViewHolder, segment: FlightSegment) = with(holder) {
        if (segment.isMultiAirline) {
            airlineName.text = languageManager.getString(R.string.flight_row_multi_airlines)
            airlineIcon.setImageResource(R.drawable.flight_row_multi_airlines)
        } else {
            val airline = segment.legs.first().airline
            airlineName.text = airline.name
            imagesManager.load(airlineIcon, SessionState.buildAirlineLogoUrl(airline.code))
        }

        fromAirport.text = segment.origin.code
        toAirport.text = segment.destination.code

        fromTime.text = FormatUtils.formatDate("hh:mm a", segment.legs.firstOrNull()?.departureDate).lowercase(Locale.getDefault())
        toTime.text = FormatUtils.formatDate("hh:mm a", segment.legs.lastOrNull()?.arrivalDate).lowercase(Locale.getDefault())

        totalDuration.text = FormatUtils.formatFlightDuration(segment.duration, languageManager)

        // Rows are recycled, so every stop marker is reset first. INVISIBLE keeps each marker's
        // layout space.
        stop1Dot.visibility = View.INVISIBLE
        stop1Airport.visibility = View.INVISIBLE
        stops2FirstDot.visibility = View.INVISIBLE
        stops2FirstAirport.visibility = View.INVISIBLE
        stops2SecondDot.visibility = View.INVISIBLE
        stops2SecondAirport.visibility = View.INVISIBLE
        multiStopsDot.visibility = View.INVISIBLE
        multiStopsCount.visibility = View.INVISIBLE

        // A stop is the destination airport of every leg except the last. For example, 3 legs give
        // 2 stops, shown as legs[0] and legs[1] destinations.
        val stops = segment.legs.size - 1
        when {
            stops == 0 -> {}
            stops == 1 -> {
                stop1Dot.visibility = View.VISIBLE
                stop1Airport.visibility = View.VISIBLE
                stop1Airport.text = segment.legs.first().destinationAirport.code
            }
            stops == 2 -> {
                stops2FirstDot.visibility = View.VISIBLE
                stops2FirstAirport.visibility = View.VISIBLE
                stops2SecondDot.visibility = View.VISIBLE
                stops2SecondAirport.visibility = View.VISIBLE

                stops2FirstAirport.text = segment.legs[0].destinationAirport.code
                stops2SecondAirport.text = segment.legs[1].destinationAirport.code
            }
            else -> {
                // Three or more stops show only a count, without airport codes.
                multiStopsDot.visibility = View.VISIBLE
                multiStopsCount.visibility = View.VISIBLE
                multiStopsCount.text = languageManager.getFormattedString(R.string.flight_row_stops_numbers, stops)
            }
        }
    }

}
