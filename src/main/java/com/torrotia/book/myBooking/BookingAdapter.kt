/*
 * Renders the bookings list as two kinds of rows: header rows with an icon and label, and booking
 * rows with text fields and a coloured status. Each item's viewType picks the row kind. That same
 * value drives the layout in getLayoutRes, the holder class in createViewHolder and the cast in
 * onBindViewHolder, so all three must agree that 1 means header.
 */
package com.torrotia.book.myBooking

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.booking.BookingStatus
import com.torrotia.book.myBooking.items.BookingItem
import com.torrotia.book.myBooking.items.BookingListItem
import com.torrotia.book.myBooking.items.HeaderBookingItem
import com.torrotia.book.utils.setTextColorRes

internal class BookingAdapter : BaseListAdapter<RecyclerView.ViewHolder, BookingListItem>() {

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) HeaderViewHolder(view) else BookingViewHolder(view)
    }

    /**
     * The item itself supplies the view type, so the list content alone decides the row kind at
     * each position.
     */
    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // An item whose viewType is 1 must be a HeaderBookingItem; otherwise this cast throws
            // ClassCastException.
            val headerItem = items[position] as HeaderBookingItem
            holder.icon.setImageResource(headerItem.resIcon)
            holder.label.text = headerItem.title
        } else
            if (holder is BookingViewHolder) {
                val bookingItem = items[position] as BookingItem
                holder.header.text = bookingItem.header
                holder.title.text = bookingItem.title
                holder.body.text = bookingItem.bodyText
                holder.status.text = bookingItem.statusMessage
                holder.currency.text = bookingItem.currency
                holder.amount.text = bookingItem.amount

                // A null status is treated as FAILED, so only CONFIRMED gets best_value_color and
                // every other status, including null, is shown in red.
                val ticketStatus = bookingItem.ticketStatus ?: BookingStatus.FAILED
                holder.status.setTextColorRes(if (ticketStatus == BookingStatus.CONFIRMED) R.color.best_value_color else R.color.red)
            }
    }

    override fun getLayoutRes(viewType: Int) =  if (viewType == 1) R.layout.my_booking_header_cell_layout else R.layout.my_booking_cell_layout

    private class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups run once per holder; the !! makes a layout that lacks any of these ids
         * fail when the holder is created rather than at bind time.
         */
        val header = itemView.findViewById<TextView>(R.id.tvHeader)!!
        val title = itemView.findViewById<TextView>(R.id.tvTitle)!!
        val body = itemView.findViewById<TextView>(R.id.tvBodyText)!!
        val status = itemView.findViewById<TextView>(R.id.tvTicketStatus)!!
        val currency = itemView.findViewById<TextView>(R.id.tvCurrencyCode)!!
        val amount = itemView.findViewById<TextView>(R.id.tvAmount)!!
    }

    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.imgHeaderBooking)!!
        val label = itemView.findViewById<TextView>(R.id.tvHeaderBooking)!!
    }
}
