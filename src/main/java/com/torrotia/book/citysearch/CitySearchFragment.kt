/*
 * Lets the user find a city by typing or by using the device location, and hands the chosen city
 * to the host activity. Typed text goes through a debouncing watcher to the view model's search.
 * The LiveData result toggles the progress bar and fills the adapter. Tapping a row reports the
 * city, hides the keyboard and pops the back stack. The location row checks or requests
 * fine-location permission before asking the view model for the current city name. The text and
 * scroll listeners are added in onResume and removed in onPause.
 */
package com.torrotia.book.citysearch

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
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as ViewIds
import com.torrotia.book.airport.ScrollHideKeyboardListener
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.base.ui.DebouncingTextWatcher
import com.torrotia.book.location.CityCountryNames
import com.torrotia.book.utils.VectorTextView
import com.torrotia.book.utils.setKeyboardVisible

class CitySearchFragment : BaseFragment() {
    companion object {
        fun createFragment(): CitySearchFragment {
            return CitySearchFragment()
        }
    }

    private lateinit var viewModel: CitySearchViewModel
    private lateinit var adapter: CityAdapter
    private lateinit var hideKeyboardScrollListener: ScrollHideKeyboardListener
    /**
     * Set only when the host context implements CitySelectListener and cleared on detach, so while
     * it is null a selection is not reported.
     */
    private var listener: CitySelectListener? = null

    private val textWatcher = DebouncingTextWatcher()

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CitySelectListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fetched before inflation so it is ready for the observers and callbacks set up in
        // onViewCreated.
        viewModel = getViewModel(CitySearchViewModel::class.java)
        return inflater.inflate(R.layout.fragment_city_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupRecyclerView()

        // Built here because it needs the view, and onResume attaches it to the list.
        hideKeyboardScrollListener = ScrollHideKeyboardListener(requireView().findViewById(ViewIds.edSearch))

        textWatcher.apply {
            onDebouncedText = { text ->
                if (!text.isNullOrBlank()) {
                    viewModel.searchCities(text)
                }
            }
        }

        viewModel.liveCities.observe(this) {
            when (it?.status) {
                ResultStatus.LOADING -> requireView().findViewById<ProgressBar>(ViewIds.pbSearch).visibility = View.VISIBLE
                ResultStatus.SUCCESS -> {
                    requireView().findViewById<android.widget.ProgressBar>(ViewIds.pbSearch).visibility = View.GONE
                    // A success with null data hides the spinner but keeps the current rows.
                    it.data?.let { cities ->
                        adapter.items = cities.toMutableList()
                    }
                }
                // An error, or no resource at all, hides the spinner and empties the list.
                ResultStatus.ERROR, null -> {
                    requireView().findViewById<ProgressBar>(ViewIds.pbSearch).visibility = View.GONE
                    adapter.items = arrayListOf()
                }
            }
        }

        // Wires the current-location row and its observer once the list and watcher exist.
        setupObservers()
    }

    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(ViewIds.citySearchToolbar).run {
            title = translate(R.string.city_search_title)
            setToolbar(this)
            enableHomeButton()
        }
    }

    override fun onResume() {
        super.onResume()
        // Added on each resume and removed in onPause, so the listeners are never registered
        // twice.
        requireView().findViewById<EditText>(ViewIds.edSearch).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(ViewIds.edSearch).requestFocus()
        requireView().findViewById<RecyclerView>(ViewIds.rvCities).addOnScrollListener(hideKeyboardScrollListener)
    }

    override fun onPause() {
        super.onPause()

        requireView().findViewById<EditText>(ViewIds.edSearch).removeTextChangedListener(textWatcher)
        requireView().findViewById<RecyclerView>(ViewIds.rvCities).removeOnScrollListener(hideKeyboardScrollListener)
    }

    override fun setupViews() {
        requireView().findViewById<Toolbar>(ViewIds.citySearchToolbar).run {
            title = translate(R.string.city_search_title)
        }
        requireView().findViewById<VectorTextView>(ViewIds.tvSearchCurrentLocation).apply {
            text = translate(R.string.city_search_current_location)
        }
        requireView().findViewById<EditText>(ViewIds.edSearch).run {
            hint = translate(R.string.city_search_search_hint_to)
        }
    }

    private fun setupObservers() {
        viewModel.run {
            liveCurrentLocation.observe(this@CitySearchFragment) {
                requireView().findViewById<ProgressBar>(ViewIds.pbSearchCurrentLocation).visibility = View.GONE
                // While the watcher is attached, writing the name here fires it, so a found city
                // leads to a debounced search.
                requireView().findViewById<EditText>(ViewIds.edSearch).setText(it ?: "")
                // A null or empty name first clears the box and then closes the screen.
                if (it.isNullOrEmpty()) finishScreen()
            }
        }

        requireView().findViewById<FrameLayout>(ViewIds.searchCurrentLocation).setOnClickListener {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                requestCurrentLocation()
            } else {
                // Request code 1 is the case handled in onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // Any granted entry is enough because this code asks for a single permission.
                if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    requestCurrentLocation()
                } else {
                    showErrorMessage(errorMessage = translate(R.string.airport_search_location_permission_denied))
                }
            }
        }
    }

    private fun requestCurrentLocation() {
        // The liveCurrentLocation observer hides this spinner again, whether or not a city name
        // came back.
        requireView().findViewById<ProgressBar>(ViewIds.pbSearchCurrentLocation).apply {
            visibility = View.VISIBLE
        }
        viewModel.loadCurrentLocation()
    }

    private fun setupRecyclerView() {
        adapter = CityAdapter()
        // Only the clicked city is used; the first callback argument is ignored.
        adapter.itemClickListener = { _, city ->
            selectCity(city)
        }
        requireView().findViewById<RecyclerView>(ViewIds.rvCities).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CitySearchFragment.adapter
        }
    }

    /**
     * Reports the city, hides the keyboard, then pops the back stack 100 ms later on the search
     * box's handler.
     */
    private fun selectCity(city: CityCountryNames) {
        listener?.onCitySelected(city)

        requireView().findViewById<EditText>(ViewIds.edSearch).apply {
            setKeyboardVisible(false)

            postDelayed({
                // If the fragment is detached by then, activity is null and nothing is popped.
                activity?.supportFragmentManager?.popBackStack()
            }, 100)
        }
    }

}
