/*
 * Lists one hotel's room rates with one select_room_row per RoomRate. Each bind writes the
 * description, meal, offer and price in the session currency.
 */
package com.torrotia.book.hotel.room

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as ViewIds
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.hotel.data.RoomRate
import com.torrotia.book.utils.setVisibleIf
import com.torrotia.book.utils.toSpanned

/**
 * Adapter for room details from Hotel.
 */
class HotelRoomAdapter : BaseListAdapter<HotelRoomAdapter.HotelRoomViewHolder, RoomRate>() {


    @LayoutRes
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.select_room_row
    }

    override fun createViewHolder(view: View, viewType: Int): HotelRoomViewHolder {
        return HotelRoomViewHolder(view)
    }

    override fun onBindViewHolder(holder: HotelRoomViewHolder, position: Int) {
        holder.bind(items[position])
    }


    class HotelRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(room: RoomRate) {
            val roomName = itemView.findViewById<TextView>(ViewIds.tvRoomName)
            roomName.text = room.description

            // In Arabic mode the meal value is shown alone. Otherwise it gets a bold English
            // label, and that markup relies on toSpanned turning the string into styled text.
            val mealValue = if (TranslationManager.isArabic()) {
                room.meal
            } else {
                "<b>Meal: </b>" + room.meal
            }
            val mealView = itemView.findViewById<TextView>(ViewIds.tvRoomMeal)
            mealView.text = mealValue.toSpanned()

            val offerView = itemView.findViewById<TextView>(ViewIds.tvRoomOffer)
            // An empty offer string hides the view, but the text is still assigned either way.
            offerView.setVisibleIf(room.offer.isNotEmpty())
            offerView.text = room.offer.toSpanned()

            // Read on every bind, so rows bound after a currency change show the new code.
            val currencyCode = SessionState.currencyCode

            val currency = itemView.findViewById<TextView>(ViewIds.tvRoomCurrencyCode)
            currency.text = currencyCode

            val roomPrice = itemView.findViewById<TextView>(ViewIds.tvRoomPrice)
            // The price is written with toString, and no currency formatting is applied.
            roomPrice.text = room.getPriceInCurrency(currencyCode).toString()
        }
    }
}
