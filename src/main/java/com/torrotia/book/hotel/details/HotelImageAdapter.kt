/*
 * Binds HotelImage items into grid cells for the gallery tab. Each holder is built with the
 * adapter's ImageLoader and fixed cell width. bind then asks the loader to load the image path
 * into the cell, using the hotel placeholder and that width as the size.
 */
package com.torrotia.book.hotel.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.hotel.data.HotelImage
import kotlinx.android.synthetic.main.hotel_image_grid_cell.view.*

class HotelImageAdapter(private val imagesManager: ImageLoader, private val imageWidth: Int) :
    BaseListAdapter<HotelImageAdapter.ImageViewHolder, HotelImage>() {

    // Holds the loader and width, so every bind passes the same cell width to load.
    class ImageViewHolder(
        itemView: View,
        private val imgManager: ImageLoader,
        private val imageWidth: Int
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(image: HotelImage) {
            imgManager.load(
                itemView.imgHotelGallery,
                image.path,
                placeholder = R.drawable.hotel_place_holder,
                size = imageWidth
            )
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): ImageViewHolder {
        return ImageViewHolder(itemView, imagesManager, imageWidth)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(items[position])
    }

    // Every view type uses this one cell layout, so viewType is ignored here and in
    // createViewHolder.
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.hotel_image_grid_cell
    }

}
