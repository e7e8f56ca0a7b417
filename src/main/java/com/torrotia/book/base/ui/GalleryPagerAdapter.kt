/*
 * Supplies one ViewPager page per image path. Each page is inflated from a row layout, and its
 * image is loaded through ImageLoader along with the page's progress bar and the size. The
 * inflated page view is also the key object the pager tracks.
 */
package com.torrotia.book.base.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.torrotia.book.R
import com.torrotia.book.base.common.ImageLoader

class GalleryPagerAdapter(private val inflater: LayoutInflater,
                          private val imagePaths: ArrayList<String>,
                          private val imageManager: ImageLoader,
                          private val imageSize: Int) : PagerAdapter() {

    override fun getCount(): Int {
        return imagePaths.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Because instantiateItem returns the inflated page itself, an identity check is enough to
        // match a page to its key.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val galleryRootView = inflater.inflate(R.layout.gallery_page_row, container, false)
        val img = galleryRootView.findViewById<View>(R.id.gallery_image) as ImageView
        val loading = galleryRootView.findViewById<View>(R.id.gallery_loading) as ProgressBar
        imageManager.load(img, imagePaths[position], loading, 0, imageSize)
        container.addView(galleryRootView)
        return galleryRootView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is always the page view, so this cast holds for any page this adapter created.
        container.removeView(`object` as View)
    }
}
