/*
 * Shows each passenger as a row with a name, a profile marker and a remove icon. Taps on the icon
 * go to a PassengerRemoveListener with the row's position. Binding reads rows from
 * BaseListAdapter's items, and every row uses one layout.
 */
package com.torrotia.book.passengers.result

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.utils.setVisibleIf

class PassengersAdapter : BaseListAdapter<RecyclerView.ViewHolder, Passenger>() {

    private var showRemoveButton: Boolean = false
    private var removeListener: PassengerRemoveListener? = null

    override fun createViewHolder(view: View, position: Int): RecyclerView.ViewHolder = createHolder(view, position)
    /**
     * The cast holds because createViewHolder builds only PassengerViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { bindHolder(holder as PassengerViewHolder, position) }
    /**
     * position is not used; every holder gets the same listener.
     */
    fun createHolder(itemView: View, position: Int) = PassengerViewHolder(itemView, removeListener)
    fun bindHolder(holder: PassengerViewHolder, position: Int) { holder.bind(items[position], showRemoveButton) }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.traveler_cell_layout
    }

    class PassengerViewHolder(itemView: View, private val removeListener: PassengerRemoveListener?) : RecyclerView.ViewHolder(itemView) {
        fun bind(passenger: Passenger, showRemoveButton: Boolean) {
            itemView.findViewById<TextView>(R.id.tvTravelerName).text = passenger.getFullName()
            // The profile label is shown only when isMyProfile is true.
            itemView.findViewById<TextView>(R.id.tvTravelerIsProfile).setVisibleIf(passenger.isMyProfile)
            itemView.findViewById<ImageView>(R.id.imgRemoveTraveller).setVisibleIf(showRemoveButton)
            // The click listener is set again on every bind, so a recycled row does not keep its
            // old one.
            itemView.findViewById<ImageView>(R.id.imgRemoveTraveller).setOnClickListener {
                // adapterPosition is read at click time, not bind time, so it reflects moves since
                // binding. NO_POSITION means the row is being removed or not laid out, and the tap
                // is dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    removeListener?.onRemoveClicked(adapterPosition)
                }
            }
        }
    }
}
