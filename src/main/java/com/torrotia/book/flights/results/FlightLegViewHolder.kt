/*
 * Holds direct references to every view of one flight leg row. They are read-only references fixed
 * at construction. When RecyclerView reuses the holder for another row, the same views come back
 * with whatever text, images and visibility were last set on them, until they are set again.
 */
package com.torrotia.book.flights.results

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R

/**
 * Looks up each row view once, so binding does no repeated findViewById. A missing id makes
 * construction throw, because every field is non-null.
 */
class FlightLegViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val airlineName: TextView = itemView.findViewById(R.id.flight_leg_airline_name)
    val airlineIcon: ImageView = itemView.findViewById(R.id.flight_leg_airline_icon)
    /**
     * Departure side of the leg; toTime and toAirport are the arrival side.
     */
    val fromTime: TextView = itemView.findViewById(R.id.flight_leg_from_time)
    val fromAirport: TextView = itemView.findViewById(R.id.flight_leg_from_airport_code)
    val toTime: TextView = itemView.findViewById(R.id.flight_leg_to_time)
    val toAirport: TextView = itemView.findViewById(R.id.flight_leg_to_airport_code)
    /**
     * Travel time of the whole leg.
     */
    val totalDuration: TextView = itemView.findViewById(R.id.flight_leg_total_duration)
    /**
     * Stop markers come in three sets: one stop, two stops, and a single dot with a count for more
     * stops.
     */
    val stop1Dot: ImageView = itemView.findViewById(R.id.flight_leg_1_stop_dot)
    /**
     * Airport shown with the single-stop dot.
     */
    val stop1Airport: TextView = itemView.findViewById(R.id.flight_leg_1_stop_airport)
    /**
     * First of the two stops; the stops2Second views hold the second.
     */
    val stops2FirstDot: ImageView = itemView.findViewById(R.id.flight_leg_2_stops_first_dot)
    val stops2FirstAirport: TextView = itemView.findViewById(R.id.flight_leg_2_stops_first_airport)
    val stops2SecondDot: ImageView = itemView.findViewById(R.id.flight_leg_2_stops_second_dot)
    val stops2SecondAirport: TextView = itemView.findViewById(R.id.flight_leg_2_stops_second_airport)
    val multiStopsDot: ImageView = itemView.findViewById(R.id.flight_leg_multi_stops_dot)
    /**
     * Shows a count of stops rather than airport codes.
     */
    val multiStopsCount: TextView = itemView.findViewById(R.id.flight_leg_multi_stops_count)
}
