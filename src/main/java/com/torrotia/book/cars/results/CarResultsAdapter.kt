/*
 * Renders car rental offers as recycled list rows in a fixed single-cell layout. Both holder entry
 * points route to the open helper methods, which build a CarViewHolder and bind it to the offer at
 * the given position. Each bind sets every view in the row in both directions, so no values carry
 * over from an earlier car when a holder is reused. Prices are read in whatever currency
 * SessionState holds at the moment of binding.
 */
package com.torrotia.book.cars.results

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.setVisibleIf
import com.torrotia.book.utils.show
import kotlinx.android.synthetic.main.car_result_layout_cell.view.*

class CarResultsAdapter(
    private val languageManager: TranslationManager,
    private val imagesManager: ImageLoader
) : BaseListAdapter<RecyclerView.ViewHolder, CarDetails>() {

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return createCarViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The cast throws if the holder is not a CarViewHolder, which holds as long as
        // createViewHolder returns one for every viewType.
        holder as CarViewHolder
        bindCarViewHolder(holder, pos)
    }

    open fun createCarViewHolder(itemView: View, viewType: Int): CarViewHolder {
        return CarViewHolder(itemView, languageManager, imagesManager)
    }

    open fun bindCarViewHolder(holder: CarViewHolder, pos: Int) {
        // pos must be a valid index into items; the cast assumes every item is a CarDetails.
        holder.bind(items[pos] as CarDetails)
    }


    // Every viewType maps to the same cell layout.
    override fun getLayoutRes(viewType: Int) = R.layout.car_result_layout_cell



    class CarViewHolder(itemView: View,
                        private val langManager: TranslationManager,
                        private val imgManager: ImageLoader
    ) : RecyclerView.ViewHolder(itemView) {


        fun bind(carDetails: CarDetails) {

            imgManager.load(itemView.imgCar, carDetails.carImageBig)

            // Hide the supplier image unless the car has one
            val supplierImage = carDetails.supplierCode
            // A null, empty or whitespace-only code hides the supplier logo instead of loading it.
            if (supplierImage.isNullOrBlank()) {
                itemView.imgCarSupplier.hide()
            } else {
                imgManager.load(itemView.imgCarSupplier, supplierImage)
                // This call is needed so that a recycled row hidden for an earlier car shows the
                // logo again.
                itemView.imgCarSupplier.show()
            }


            itemView.tvCarName.text = carDetails.carName

            // This call both shows and hides the badge, so recycled rows never keep a stale badge.
            itemView.tvBestValue.setVisibleIf(carDetails.isBestValue)

            // The currency is read again on each bind, so a currency change only appears in rows
            // that are rebound.
            val currencyCode = SessionState.currencyCode
            val hotelPrice = carDetails.getPriceIn(currencyCode)

            // Set the currency label and the price.
            itemView.tvHotelPrice.text = FormatUtils.formatCurrency(hotelPrice)
            itemView.tvRoomCurrencyCode.text = currencyCode


            itemView.tvCarClass.text      = carDetails.carTypeName


            itemView.tvCarPickLocationHeader.text  = carDetails.pickupLocation
            // When pickup and drop-off match, only the pickup header is shown.
            if (carDetails.pickupLocation.equals(carDetails.dropOffLocation)) {
                itemView.tvCarDropLocation.hide()
            } else {
                itemView.tvCarDropLocation.text  = carDetails.dropOffLocation
                // show is needed because a recycled holder may have been hidden for an
                // earlier car.
                itemView.tvCarDropLocation.show()
            }

            itemView.tvPersonsCount.text        = carDetails.vehicleSize
            itemView.tvDoorsCountLabel.text          = carDetails.doorCount
            itemView.tvCarAirConditioned.text   =
                langManager.getString(if (carDetails.isAirCondition) R.string.car_results_yes else R.string.car_results_no)
            itemView.tvCarGear.text         =
                langManager.getString(if (carDetails.isTransmissionAutomatic) R.string.gear_type_auto else R.string.gear_type_manual)



            // The rating is shown as its raw toString form, with no FormatUtils formatting.
            itemView.tvRatingValue.text = carDetails.rating.toString()

        }
    }

}
