/*
 * Runs a flight search and swaps fragments in one holder as the search status changes. onCreate
 * reads the criteria from the intent and starts the search. A loading status adds the loading
 * fragment, success plays its finish animation and then shows the results, and an error shows a
 * dialog that closes the screen. Filters open on the back stack, as an overlay on tablets or in
 * the holder on phones, and a back press closes them first. Opening a flight group also goes on
 * the back stack.
 */
package com.torrotia.book.flights.results

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.model.FlightSearchResult
import com.torrotia.book.flights.model.SearchCriteria
import com.torrotia.book.utils.fadeIn
import com.torrotia.book.utils.fadeOut
import com.torrotia.book.utils.getIntentSerializable
import com.torrotia.core.error.ApiError

class FlightResultsActivity : BaseActivity() {
    private lateinit var flightResultsViewModel: FlightResultsViewModel
    private var loadingFragment: FlightLoadingFragment? = null

    companion object {
        /**
         * Stores the criteria under the same key that onCreate reads.
         */
        fun start(callerActivity: BaseActivity, criteria: SearchCriteria) {
            val intent = Intent(callerActivity, FlightResultsActivity::class.java)
            intent.putExtra("CRITERIA_KEY", criteria)
            callerActivity.startActivity(intent)
        }
    }

    override val analyticsScreen: ScreenName = ScreenName.FLIGHT_RESULTS_SCREEN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flight_results)
        title = null

        flightResultsViewModel = obtainViewModel(FlightResultsViewModel::class.java)
        flightResultsViewModel.status.observe(this, Observer {
            when (it?.status) {
                ResultStatus.LOADING -> showLoadingFragment()

                // Results are shown through the loading fragment's finish animation; a fast answer
                // can arrive before its loading state was seen, so the fragment is added then.
                ResultStatus.SUCCESS -> { if (loadingFragment == null) showLoadingFragment(); replaceWithResults() }

                ResultStatus.ERROR -> showErrorDialog(it?.error)
                null -> {}
            }
        })
        // The status observer is registered before the search starts, so the first status change
        // is delivered to it.
        flightResultsViewModel.search(intent.getIntentSerializable("CRITERIA_KEY"))
    }

    /**
     * commitNow attaches the fragment at once, so replaceWithResults can call finishLoading right
     * after, which needs the fragment's view. Each call adds a new fragment, and the field keeps
     * only the newest.
     */
    private fun showLoadingFragment() {
        val loadingFragment = FlightLoadingFragment()
        this.loadingFragment = loadingFragment
        supportFragmentManager.beginTransaction()
                .add(R.id.flight_results_fragment_holder, loadingFragment)
                .commitNow()
    }

    /**
     * Does nothing until there are results. Both layouts add to the back stack, so hideFilters and
     * the back key can undo the step with one pop.
     */
    fun showFilters() {
        if (!flightResultsViewModel.hasResults()) {
            return
        }
        if (isTablet) {
            findViewById<FrameLayout>(Ids.filterOverlay).fadeIn()
            findViewById<FrameLayout>(Ids.filterOverlay).setOnClickListener { hideFilters() }
            supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_right,
                            0,
                            0,
                            R.anim.slide_out_right)
                    .add(
                            R.id.filterOverlay,
                            FlightFiltersFragment(),
                            "FILTERS_FRAGMENT_TAG")
                    .addToBackStack(null)
                    .commit()
            return
        }
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_bottom,
                        0,
                        0,
                        R.anim.slide_out_bottom
                )
                .replace(
                        R.id.flight_results_fragment_holder,
                        FlightFiltersFragment(),
                        "FILTERS_FRAGMENT_TAG")
                .addToBackStack(null)
                .commit()
    }

    /**
     * Pops the newest back stack entry, which is the filters transaction when filters are the last
     * thing opened.
     */
    fun hideFilters() {
        if (isTablet) {
            findViewById<FrameLayout>(Ids.filterOverlay).fadeOut()
        }
        supportFragmentManager.popBackStack()
    }

    /**
     * A visible filters fragment is closed first; otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        val filtersFragment =
                supportFragmentManager.findFragmentByTag("FILTERS_FRAGMENT_TAG")
        if (filtersFragment != null && filtersFragment.isVisible) {
            hideFilters()
            return
        }
        super.onBackPressed()
    }

    /**
     * Does nothing if there is no loading fragment. The swap runs in the animation's end callback,
     * which can come after state is saved, so state loss is allowed.
     */
    private fun replaceWithResults() {
        loadingFragment?.let {
            it.finishLoading {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.flight_results_fragment_holder, FlightResultsFragment())
                        .commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Closing the error dialog ends the activity, because a failed search leaves nothing to show.
     */
    private fun showErrorDialog(error: ApiError?) {
        handleError(error, DialogInterface.OnDismissListener { finish() })
    }

    /**
     * Goes on the back stack, so back returns to the results list.
     */
    fun showFlightGroup(flightGroup: FlightSearchResult) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right)
                .replace(
                        R.id.flight_results_fragment_holder,
                        FlightSimilarResultsFragment.newInstance(flightGroup))
                .addToBackStack(null)
                .commit()
    }
}
