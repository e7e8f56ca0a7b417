/*
 * Hosts the car results screen and starts the search with the criteria passed in through the
 * intent. Tapping filter opens CarFilterFragment when there are results. On tablets it slides over
 * the results in a dimmed overlay and carries a tag. On phones it replaces the results fragment.
 * Back presses and overlay taps close a visible tagged panel by fading the overlay and popping the
 * back stack.
 */
package com.torrotia.book.cars.results

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.cars.data.CarSearchCriteria
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.utils.fadeIn
import com.torrotia.book.utils.fadeOut
import com.torrotia.book.utils.getIntentSerializable
import kotlinx.android.synthetic.main.activity_car_result.*

class CarResultActivity : BaseActivity(),
    CarResultsHost {

    private lateinit var viewModel: ResultsViewModel

    companion object {
        /**
         * The extra key here must match the one onCreate reads.
         */
        fun start(context: Context, searchCriteria: CarSearchCriteria) {
            val intent = Intent(context, CarResultActivity::class.java)
            intent.putExtra("EXTRA_SEARCH_RESULT", searchCriteria)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_result)
        // After recreation the fragment manager restores the results fragment itself, so adding it
        // again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.carFrameLayout, CarResultsFragment.newInstance())
                .commit()
        }

        viewModel = obtainViewModel(ResultsViewModel::class.java)
        // Runs on every onCreate, including recreation.
        viewModel.search(intent.getIntentSerializable("EXTRA_SEARCH_RESULT"))
    }

    override fun onFilterClicked() {
        // With no cars the filter panel is never opened.
        if (!viewModel.hasCars())
            return

        if (isTablet) {
            // On tablets the filters slide in over the results behind a dimmed overlay
            filterOverlay.fadeIn()
            filterOverlay.setOnClickListener {
                hideFilters()
            }

            // The tag lets onBackPressed find this panel, and the back-stack entry lets
            // hideFilters pop it.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right)
                .add(R.id.filterOverlay, CarFilterFragment(), CarFilterFragment::class.java.simpleName)
                .addToBackStack(null)
                .commit()
        } else {
            // The phone panel has no tag, so back presses go to the default handling, which pops
            // this entry and brings the results back.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out_fast, 0, R.anim.slide_out_bottom)
                .replace(R.id.carFrameLayout, CarFilterFragment())
                .addToBackStack(null)
                .commit()

        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(CarFilterFragment::class.java.simpleName)
        // Only a visible tagged panel is closed here, so a back press on the results alone leaves
        // the activity.
        if (fragment != null && fragment.isVisible)
            hideFilters()
        else
            super.onBackPressed()
    }

    private fun hideFilters() {
        if (isTablet)
            filterOverlay.fadeOut()
        supportFragmentManager.popBackStack()
    }

    override val analyticsScreen: ScreenName?
        get() = ScreenName.CAR_RESULTS_SCREEN
}
