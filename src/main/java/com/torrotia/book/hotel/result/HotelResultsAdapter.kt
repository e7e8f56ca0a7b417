/*
 * Fills the rows of the hotel results list. The adapter inflates one row layout for every view
 * type and gives each view holder the night count, translator, image loader and image size it was
 * built with. On each bind, the holder looks up its views and writes the hotel's name, offer
 * visibility, session currency and converted price, image, stay length and address. The
 * star-or-category area is filled by the companion's bindCategory, which needs no adapter instance
 * and works on any view that holds the same child ids.
 */
package com.torrotia.book.hotel.result

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as ViewIds
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.VectorTextView
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.setVisibleIf
import com.torrotia.book.utils.show

class HotelResultsAdapter(private val nightCount: Int, private val languageManager: TranslationManager,
                          private val imagesManager: ImageLoader, private val imageSize: Int) : BaseListAdapter<HotelResultsAdapter.HotelResultViewHolder, Hotel>() {

    companion object {
        /**
         * A starRating of -1 hides the star row and shows the category text instead. Any other
         * value draws that many stars: for example, 3 adds three ImageViews, each a starSize
         * square with a padding_small margin on every side. A rating of 0, or any negative value
         * other than -1, leaves an empty star row, because the loop runs zero times.
         */
        fun bindCategory(hotel: Hotel, categoryHolder: View) {
            val context = categoryHolder.context
            val rating = hotel.starRating
            val starContainer = categoryHolder.findViewById<LinearLayout>(R.id.hotel_row_category_stars)
            val nameContainer = categoryHolder.findViewById<LinearLayout>(R.id.hotel_row_category_text)
            if (rating != -1) {
                // Row views are recycled, so the previous hotel's stars are cleared first; without
                // this, stars from earlier binds would pile up.
                starContainer.removeAllViews()
                starContainer.show()
                nameContainer.hide()

                // getDimension returns pixels as a float, and toInt truncates any fraction.
                val starSize = context.resources.getDimension(R.dimen.hotel_row_stars_size).toInt()
                val padding = context.resources.getDimension(R.dimen.padding_small).toInt()

                for (i in 0 until rating) {
                    val params = LinearLayout.LayoutParams(starSize, starSize)
                    params.setMargins(padding, padding, padding, padding)
                    val star = ImageView(context)
                    star.setImageResource(R.drawable.star_on)
                    star.layoutParams = params

                    starContainer.addView(star)
                }
            } else {
                starContainer.hide()
                nameContainer.show()

                // The category text is written only in this branch; in the star branch the text
                // view keeps its old content but is hidden.
                val categoryName = nameContainer.findViewById<TextView>(R.id.hotel_row_category_name)
                categoryName.text = hotel.category
            }
        }
    }

    @LayoutRes
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.hotel_results_list_row
    }

    override fun createViewHolder(view: View, viewType: Int): HotelResultViewHolder {
        return HotelResultViewHolder(view, nightCount, languageManager, imagesManager, imageSize)
    }

    override fun onBindViewHolder(holder: HotelResultViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Holds copies of the adapter's constructor values, so bind needs nothing from the adapter
     * itself.
     */
    class HotelResultViewHolder(itemView: View, private val nightCount: Int, private val langManager: TranslationManager,
                                private val imgManager: ImageLoader, private val imageSize: Int)
        : RecyclerView.ViewHolder(itemView) {

        fun bind(hotel: Hotel) {
            val hotelName = itemView.findViewById<TextView>(ViewIds.tvHotelName)
            hotelName.text = hotel.name

            val offers = itemView.findViewById<TextView>(ViewIds.tvHotelOffers)
            offers.setVisibleIf(hotel.hasOffers)

            // The currency is read from SessionState on every bind, so a change only reaches rows
            // bound after it.
            val currencyCode = SessionState.currencyCode

            val currency = itemView.findViewById<TextView>(ViewIds.tvHotelCurrency)
            currency.text = currencyCode

            val price = itemView.findViewById<TextView>(ViewIds.tvHotelPrice)
            // The price is converted with the same code shown in the currency label, so the label
            // and the amount match.
            val hotelPrice = hotel.getPriceIn(currencyCode)
            price.text = FormatUtils.formatCurrency(hotelPrice)

            val imageView = itemView.findViewById<ImageView>(ViewIds.imgHotel)
            imgManager.load(imageView, hotel.imageUrl, placeholder = R.drawable.hotel_place_holder, size = imageSize)

            val numberOfNights = itemView.findViewById<TextView>(ViewIds.tvHotelNumberNights)
            // nightCount is fixed when the adapter is built, so every row shows the same stay
            // length.
            numberOfNights.text = langManager.getFormattedString(R.string.hotel_results_stay_for_x_night, nightCount)

            val location = itemView.findViewById<VectorTextView>(ViewIds.tvHotelLocation)
            location.text = hotel.address
            // A null or empty address hides the view.
            location.setVisibleIf(!(hotel.address.isNullOrEmpty()))

            val ratingCategoryHolder = itemView.findViewById<View>(ViewIds.hotel_row_category)
            bindCategory(hotel, ratingCategoryHolder)
        }
    }
}
