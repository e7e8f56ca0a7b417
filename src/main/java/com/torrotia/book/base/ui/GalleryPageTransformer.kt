/*
 * Sets each page's opacity from its offset: at position 0.25 the alpha is 0.75, and at 1 or beyond
 * on either side it is 0.
 */
package com.torrotia.book.base.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Gallery paging effect: a page fades out as it moves away from the centre.
 */
class GalleryPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position <= -1f || position >= 1f) 0f else 1f - abs(position)
    }
}
