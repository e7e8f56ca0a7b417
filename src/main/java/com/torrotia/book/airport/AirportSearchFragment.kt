/*
 * Runs an airport search screen whose list first shows recent airports and then search results,
 * both from AirportSearchViewModel. Typed text is debounced into viewModel.search, and each result
 * state drives the spinner and the list. A current-location row asks for location permission,
 * looks up the city name through the view model and writes it into the search box. Picking a row
 * reports the airport and the nearby switch to the attached AirportSelectionListener, saves it as
 * recent and pops the back stack. The text watcher and scroll listener are added in onResume and
 * removed in onPause.
 */
package com.torrotia.book.airport

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.base.ui.DebouncingTextWatcher
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.factory.Airport
import com.torrotia.book.utils.VectorTextView
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.hideKeyboard
import com.torrotia.book.utils.isNullOrEmpty
import com.torrotia.book.utils.setEnabledWithAlpha
import com.torrotia.book.utils.setKeyboardVisible
import com.torrotia.book.utils.setVisibleIf

class AirportSearchFragment : BaseFragment() {

    private lateinit var viewModel: AirportSearchViewModel
    private lateinit var adapter: AirportAdapter
    private lateinit var hideKeyboardScrollListener: ScrollHideKeyboardListener

    /**
     * Read from the fragment arguments in onCreateView; its flags and texts decide which rows,
     * toolbar and labels show.
     */
    private lateinit var argument: AirportSearchArguments
    /**
     * Set only when the host context implements AirportSelectionListener and cleared on detach;
     * without it, a selection is still saved and the screen still closes.
     */
    private var listener: AirportSelectionListener? = null
    /**
     * One instance, so onPause removes exactly the watcher that onResume added.
     */
    private val textWatcher = DebouncingTextWatcher()

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AirportSelectionListener)
            listener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // These must be set before onViewCreated, whose setup methods read argument and viewModel.
        argument = AirportSearchArguments(arguments)
        viewModel = getViewModel(AirportSearchViewModel::class.java)
        return inflater.inflate(R.layout.fragment_airport_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupResultsList()

        val etSearch = view.findViewById<EditText>(R.id.edSearch)
        // Attached to the list only while the fragment is resumed.
        hideKeyboardScrollListener = ScrollHideKeyboardListener(etSearch)
        // Null or blank debounced text starts no search, so clearing the box leaves the last shown
        // list in place.
        textWatcher.onDebouncedText = { query ->
            if (query?.isNotBlank() == true)
                viewModel.search(query)
        }

        //update search UI state
        viewModel.searchResults.observe(this, Observer {
            view.findViewById<ProgressBar>(R.id.pbSearch).apply {
                // A null resource is treated like an error. The spinner hides, and
                // showMatchingLocations(null) relabels the header but keeps the current items.
                when (it?.status) {
                    ResultStatus.LOADING -> this.visibility = View.VISIBLE
                    ResultStatus.SUCCESS -> {
                        this.visibility = View.GONE
                        // A SUCCESS with null data also keeps the items already shown.
                        showMatchingLocations(it.data)
                    }
                    ResultStatus.ERROR, null -> {
                        this.visibility = View.GONE
                        showMatchingLocations(null)
                    }
                }
            }
        })
        setupCurrentLocation()
        // Recent airports fill the same adapter as search results, so whichever LiveData posts
        // last decides what the list shows.
        observeRecentLocations()

        // The nearby row and divider follow the argument flag, but selectAirport still reads the
        // switch when the row is hidden.
        view.findViewById<FrameLayout>(R.id.searchNearby).setVisibleIf(argument.isNearByEnabled)
        view.findViewById<View>(R.id.searchNearbyDivider).setVisibleIf(argument.isNearByEnabled)
    }

    private fun setupToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.airport_search_toolbar)
        // With hideToolbar set, the toolbar is neither installed nor given a home button.
        if (argument.hideToolbar)
            toolbar.hide()
        else {
            setToolbar(toolbar)
            enableHomeButton()
        }
    }

    override fun onResume() {
        super.onResume()
        // Typing and scrolling are handled only between onResume and onPause. Focus moves to the
        // search box each time the screen resumes.
        view!!.findViewById<EditText>(R.id.edSearch).apply {
            addTextChangedListener(textWatcher)
            requestFocus()
        }
        view!!.findViewById<RecyclerView>(R.id.rvAirports)
                .addOnScrollListener(hideKeyboardScrollListener)
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<EditText>(R.id.edSearch).removeTextChangedListener(textWatcher)
        view!!.findViewById<RecyclerView>(R.id.rvAirports).removeOnScrollListener(hideKeyboardScrollListener)
        // The keyboard is closed every time the fragment pauses.
        view!!.findViewById<EditText>(R.id.edSearch).hideKeyboard()
    }

    override fun setupViews() {
        view!!.findViewById<TextView>(R.id.tvSearchNearby).text = translate(R.string.airport_search_include_nearby)
        view!!.findViewById<VectorTextView>(R.id.tvSearchCurrentLocation).text = translate(R.string.airport_search_current_location)
        view!!.findViewById<TextView>(R.id.tvSearchRecentLocations).text = translate(R.string.airport_search_recent_locations)
        // The hint and title come from the arguments; the other labels are translated strings.
        view!!.findViewById<EditText>(R.id.edSearch).hint = argument.searchHint
        view!!.findViewById<Toolbar>(R.id.airport_search_toolbar).title = argument.title
    }

    private fun observeRecentLocations() {
        // Each call starts a repository load and returns the same LiveData. The clear action below
        // posts an empty list to it, which reaches showRecentLocations and hides the section.
        viewModel.loadRecentLocations()
                .observe(this, Observer {
                    showRecentLocations(it)
                })

        view!!.findViewById<TextView>(R.id.tvClearSearchRecentLocations).setOnClickListener {
            viewModel.clearRecentLocations()
        }
    }

    private fun showRecentLocations(list: List<Airport>?) {
        val tvClearRecentLocations = requireView().findViewById<TextView>(R.id.tvClearSearchRecentLocations)
        // With no recent airports, the clear action, the section and the listed airports are
        // hidden and the keyboard opens so the user can start typing.
        if (list.isNullOrEmpty()) {
            tvClearRecentLocations.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.searchRecentLocations).visibility = View.GONE
            adapter.items = mutableListOf()
            requireView().findViewById<EditText>(R.id.edSearch).setKeyboardVisible(true)
        } else {
            tvClearRecentLocations.setEnabledWithAlpha(true)
            requireView().findViewById<FrameLayout>(R.id.searchRecentLocations).visibility = View.VISIBLE
            // The header is reset because showMatchingLocations relabels it for search results.
            requireView().findViewById<TextView>(R.id.tvSearchRecentLocations).text = translate(R.string.airport_search_recent_locations)
            // The adapter gets its own mutable copy of the list.
            list?.let { adapter.items = it.toMutableList() }
        }
    }

    private fun setupCurrentLocation() {
        val flCurrentLocation = requireView().findViewById<FrameLayout>(R.id.searchCurrentLocation)
        flCurrentLocation.setVisibleIf(argument.isCurrentLocationEnabled)
        view!!.findViewById<View>(R.id.currentLocationDivider).setVisibleIf(argument.isCurrentLocationEnabled)

        // Any posted value, null included, hides the spinner and replaces the search text. While
        // resumed, a non-blank name then reaches the text watcher and is searched after the
        // debounce. A null or empty name calls finishScreen.
        viewModel.currentLocationName.observe(this, Observer {
            requireView().findViewById<ProgressBar>(R.id.pbSearchCurrentLocation).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.edSearch).setText(if (it != null) it else "")
            if (it.isNullOrEmpty()) {
                finishScreen()
            }
        })

        flCurrentLocation.setOnClickListener {
            // Request code 1 ties this request to the check in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(appContext,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                startLocationLookup()
            else requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // Any granted entry starts the lookup. An empty grantResults array counts as a denial
            // and shows the error message.
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) startLocationLookup()
            else showErrorMessage(errorMessage = translate(R.string.airport_search_location_permission_denied))
        }
    }

    private fun startLocationLookup() {
        // The spinner stays visible until currentLocationName posts a value.
        requireView().findViewById<ProgressBar>(R.id.pbSearchCurrentLocation).visibility = View.VISIBLE
        viewModel.fetchCurrentLocationName()
    }

    private fun setupResultsList() {
        adapter = AirportAdapter(langManager).apply {
            itemClickListener = { _, item ->
                selectAirport(item)
            }
        }

        view!!.findViewById<RecyclerView>(R.id.rvAirports).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AirportSearchFragment.adapter
        }
    }

    private fun selectAirport(airport: Airport) {
        // The nearby flag is taken from the switch at the moment of selection.
        val isNearby = view!!.findViewById<SwitchCompat>(R.id.swSearchNearby).isChecked
        listener?.onAirportSelected(airport, isNearby)
        // The listener is told first, then the airport is stored as recent before the screen
        // closes.
        viewModel.saveRecentAirport(airport)
        val etSearch = view!!.findViewById<EditText>(R.id.edSearch)
        etSearch.setKeyboardVisible(false)
        etSearch.postDelayed( // delay screen transaction so that keyboard can close up
                {
                    // If the fragment is no longer attached after the 100 ms delay, activity is
                    // null and nothing is popped.
                    activity?.supportFragmentManager?.popBackStack()
                }, 100)
    }

    /**
     * Shows the header relabelled as matching results and hides the clear action. A null list
     * leaves the current items in place.
     */
    private fun showMatchingLocations(list: List<Airport>?) {
        requireView().findViewById<FrameLayout>(R.id.searchRecentLocations).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSearchRecentLocations).text = translate(R.string.airport_search_matching_locations)
        requireView().findViewById<TextView>(R.id.tvClearSearchRecentLocations).visibility = View.GONE
        list?.let { adapter.items = it.toMutableList() }
    }

    override fun getAnalyticsScreen() = ScreenName.AIRPORTS_SEARCH_SCREEN

    companion object {
        /**
         * The arguments travel as a Bundle, which AirportSearchArguments reads back in
         * onCreateView.
         */
        fun newInstance(argument: AirportSearchArguments) =
                AirportSearchFragment().apply { arguments = argument.toBundle() }
    }
}
