/*
 * Hosts the hotel results list and shows the hotel filter either over it or in its place,
 * depending on isTablet. On first creation it installs HotelResultFragment. It then obtains
 * HotelResultViewModel and either passes it the search criteria from the launch intent or asks it
 * to load stored ones. The filter opens through the HotelResultListener callback only once the
 * view model reports it ready, and a back press closes a visible tablet filter before leaving the
 * screen.
 */
package com.torrotia.book.hotel.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.hotel.data.HotelSearchCriteria
import com.torrotia.book.utils.fadeIn
import com.torrotia.book.utils.fadeOut
import com.torrotia.book.utils.getIntentSerializable
import kotlinx.android.synthetic.main.activity_hotel_result.*

class HotelResultActivity : BaseActivity(), HotelResultListener {

    override val analyticsScreen = ScreenName.HOTEL_RESULTS_SCREEN

    private lateinit var viewModel: HotelResultViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_hotel_result)

        // Skipped on recreation because the fragment manager restores the existing results
        // fragment, and replacing it again would discard that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                    R.id.hotelFrameLayout,
                    HotelResultFragment.newInstance()
            ).commit()
        }

        viewModel = obtainViewModel(HotelResultViewModel::class.java)

        // A restart with no extra (error codes 3001/3002) searches again with the stored criteria.
        intent.getIntentSerializable<HotelSearchCriteria>(HotelResultActivity.EXTRA_SEARCH_CRITERIA)
                ?.let { viewModel.setSearchCriteria(it) } ?: viewModel.loadSearchCriteria()
    }

    // Tablets add the filter under a tag on top of a fading overlay, so the results stay visible
    // beneath it. Phones replace the results fragment without a tag. Both paths go on the back
    // stack.
    override fun onFilterClick() {
        if (!viewModel.isFilterReady()) {
            return
        }
        if (isTablet) {
            filterOverlay.fadeIn()
            filterOverlay.setOnClickListener {
                hideFilters()
            }
            // The animation arguments are enter, exit, pop-enter and pop-exit; zero means no
            // animation for that step.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_right,
                            0,
                            0,
                            R.anim.slide_out_right
                    )
                    .add(
                            R.id.filterOverlay,
                            HotelFilterFragment(),
                            HotelFilterFragment::class.java.simpleName
                    ).addToBackStack(null)
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_bottom,
                            R.anim.fade_out_fast,
                            0,
                            R.anim.slide_out_bottom
                    )
                    .replace(R.id.hotelFrameLayout, HotelFilterFragment())
                    .addToBackStack(null).commit()
        }
    }

    // Only the tablet path adds the fragment under this tag, so on phones the lookup finds nothing
    // and the default handling pops the back stack.
    override fun onBackPressed() {
        val fragment =
            supportFragmentManager.findFragmentByTag(HotelFilterFragment::class.java.simpleName)
        if (fragment?.isVisible == true) {
            hideFilters()
        } else {
            super.onBackPressed()
        }
    }

    // The overlay is faded only on tablets, where it was shown; popping removes the filter
    // fragment added by onFilterClick.
    private fun hideFilters() {
        if (isTablet) {
            filterOverlay.fadeOut()
        }
        supportFragmentManager.popBackStack()
    }

    companion object {

        private const val EXTRA_SEARCH_CRITERIA = "EXTRA_SEARCH_CRITERIA"

        /**
         * The criteria travel as an intent extra that onCreate reads back with
         * getIntentSerializable.
         */
        fun start(context: Context, searchCriteria: HotelSearchCriteria) {
            val intent = Intent(context, HotelResultActivity::class.java)
            intent.putExtra(EXTRA_SEARCH_CRITERIA, searchCriteria)
            context.startActivity(intent)
        }
    }
}
