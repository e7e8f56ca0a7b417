/*
 * Full-screen image pager that opens at a given index and hands back the index last viewed.
 * startGallery passes the paths and start position to this activity and starts it for a result
 * from the fragment with request code 10102. setupPager reads them back, builds the adapter with
 * imagesManager and the screen width, and keeps currentPosition in step with page changes. Leaving
 * through either the close button or system back stores currentPosition under FINAL_POSITION with
 * RESULT_OK.
 */
package com.torrotia.book.base.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.torrotia.book.R
import com.torrotia.book.R.id as ViewIds
import com.torrotia.book.utils.getScreenWidth
import com.torrotia.book.utils.setOnPageSelectedListener
import java.io.Serializable

class GalleryActivity : BaseActivity() {
    companion object {
        fun startGallery(fragment: BaseFragment, paths: ArrayList<String>, position: Int) {
            val intent = Intent(fragment.appContext, GalleryActivity::class.java)
            intent.putExtra("IMAGES_PATHS", paths as Serializable)
            intent.putExtra("START_POSITION", position)
            fragment.startActivityForResult(intent, 10102)
        }
    }

    private var imagePaths = ArrayList<String>()
    private var currentPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_gallery)
        setupPager()
        findViewById<ImageView>(ViewIds.btnCloseGallery).setOnClickListener { onBackPressed() }
    }

    private fun setupPager() {
        imagePaths = intent.getStringArrayListExtra("IMAGES_PATHS")
        currentPosition = intent.getIntExtra("START_POSITION", 0)
        val screenWidth = getScreenWidth()
        findViewById<ViewPager>(ViewIds.pagerGallery).adapter = GalleryPagerAdapter(
                layoutInflater, imagePaths, imagesManager, screenWidth)
        findViewById<ViewPager>(ViewIds.pagerGallery).setPageTransformer(true, GalleryPageTransformer())
        findViewById<ViewPager>(ViewIds.pagerGallery).setOnPageSelectedListener { currentPosition = it }
        // Moves the pager to the start index; without this it would open on page 0.
        findViewById<ViewPager>(ViewIds.pagerGallery).currentItem = currentPosition
    }

    override fun onBackPressed() {
        val i = Intent()
        i.putExtra("FINAL_POSITION", currentPosition)
        // The result is set before super.onBackPressed finishes the activity, so the fragment
        // receives FINAL_POSITION.
        setResult(Activity.RESULT_OK, i)
        super.onBackPressed()
    }
}
