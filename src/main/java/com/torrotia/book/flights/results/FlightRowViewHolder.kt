/*
 * Holds the views of one flight result row, looked up once when the holder is created so binding
 * can set bag info, price, currency and similar-flights text without repeated lookups. The going
 * and return legs are each wrapped in a FlightLegViewHolder.
 */
package com.torrotia.book.flights.results

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R

class FlightRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val bagInfoView: TextView = itemView.findViewById(R.id.flight_row_bag_info)
    val priceNumberView: TextView = itemView.findViewById(R.id.flight_row_price_number)
    val priceCurrencyView: TextView = itemView.findViewById(R.id.flight_row_price_currency)
    val similarFlightsView: TextView = itemView.findViewById(R.id.tvSimilarFlights)

    val goingLegView = FlightLegViewHolder(itemView.findViewById(R.id.flight_row_going_leg))
    val returnLegView = FlightLegViewHolder(itemView.findViewById(R.id.flight_row_return_leg))

}
