/*
 * Shows a hotel's images as a three-column grid, taken from the activity-scoped
 * HotelDetailsViewModel. setupImages sizes each cell to a third of the screen width, and an empty
 * image list shows a fading empty view instead of filling the adapter. Tapping a cell opens
 * GalleryActivity with every image path and the tapped position. When that screen returns a result
 * under the matched request code, the grid scrolls to the position it reports.
 */
package com.torrotia.book.hotel.details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.base.ui.GalleryActivity
import com.torrotia.book.utils.getScreenWidth
import kotlinx.android.synthetic.main.fragment_hotel_gallery.*

class HotelGalleryFragment : BaseFragment() {
    private lateinit var adapter: HotelImageAdapter
    private lateinit var viewModel: HotelDetailsViewModel

    companion object {
        fun newInstance(): HotelGalleryFragment {
            return HotelGalleryFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getActivityViewModel(HotelDetailsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hotel_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty view's texts and icon are set before setupImages may show it.
        setupEmptyView()
        setupImages()
    }

    private fun setupEmptyView() {
        val viewAttributes = hotelImagesEmptyView.attributes
        viewAttributes.setBodyText("")
        viewAttributes.setSecondaryBodyText(translate(R.string.hotel_details_no_images))
        viewAttributes.setIcon(R.drawable.no_booking_found_icon)
    }

    private fun setupImages() {
        // This uses integer division, so a 1080-pixel screen gives 360-pixel cells, matching the
        // span count of 3 below.
        val imageWidth = baseActivity.getScreenWidth() / 3
        adapter = HotelImageAdapter(imagesManager, imageWidth)
        rvHotelImages.layoutManager = GridLayoutManager(rvHotelImages.context, 3)
        rvHotelImages.adapter = adapter
        adapter.itemClickListener = { position, _ ->
            val images = ArrayList<String>()
            for (item in adapter.items) {
                images.add(item.path)
            }
            GalleryActivity.startGallery(this, images, position)
        }

        val images = viewModel.hotelDetail.images
        if (images.isEmpty()) {
            hotelImagesEmptyView.showFade()
        } else {
            adapter.items = images.toMutableList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scroll to the image that was last shown in the gallery
        if (requestCode == 10102 && data != null) {
            // A missing extra gives 0, which scrolls back to the first image.
            val position = data.getIntExtra("FINAL_POSITION", 0)
            rvHotelImages.scrollToPosition(position)
        }
    }

    override fun setupViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
