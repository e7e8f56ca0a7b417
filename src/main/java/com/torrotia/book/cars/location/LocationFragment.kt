/*
 * Runs a three-step picker in which the user chooses a country, then a city, then a named car
 * location from cascading spinners, each fed by its own observable result stream on
 * LocationViewModel. onCreate seeds the view model from the arguments, and onViewCreated wires the
 * buttons and builds each spinner with its observer before it starts the country load. Choosing a
 * country stores it, empties the city and location lists and loads cities. Choosing a city does
 * the same one level down. While any list loads, its progress bar shows and all three spinners are
 * locked; when it arrives, a label row is placed at index 0. The select button either hands the
 * finished search params to the host activity and leaves the screen, or shakes each spinner that
 * is still unset.
 */
package com.torrotia.book.cars.location

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import com.torrotia.book.R
import com.torrotia.book.R.id.citySpinner
import com.torrotia.book.R.id.countrySpinner
import com.torrotia.book.R.id.imgCitiesRefresh
import com.torrotia.book.R.id.imgCountriesRefresh
import com.torrotia.book.R.id.imgLocationsRefresh
import com.torrotia.book.R.id.locationSpinner
import com.torrotia.book.R.id.pbCities
import com.torrotia.book.R.id.pbCountries
import com.torrotia.book.R.id.pbLocations
import com.torrotia.book.R.id.tvCityLabel
import com.torrotia.book.R.id.tvCountryLabel
import com.torrotia.book.R.id.tvLocationLabel
import com.torrotia.book.R.id.tvSelectLocation
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.cars.data.CarLocation
import com.torrotia.book.cars.data.CarPickLocation
import com.torrotia.book.utils.disable
import com.torrotia.book.utils.enable
import com.torrotia.book.utils.getBundleSerializable
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.replaceItems
import com.torrotia.book.utils.setOnItemSelectedCallback
import com.torrotia.book.utils.shake
import com.torrotia.book.utils.show

class LocationFragment : BaseFragment() {
    private lateinit var viewModel: LocationViewModel
    private lateinit var countriesAdapter: ArrayAdapter<String>
    private lateinit var citiesAdapter: ArrayAdapter<String>
    private lateinit var locationsAdapter: ArrayAdapter<CarLocation>

    /**
     * Set only when the host context implements the interface; if it stays null, the safe call in
     * showMissingFields drops the result without error.
     */
    private var listener: OnLocationSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnLocationSelectedListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so a late selection cannot reach an activity the fragment has left.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before the arguments are read, because setSearchParams is
        // called on it right away.
        viewModel = getViewModel(LocationViewModel::class.java)
        val args = arguments
        if (args != null) {
            // getBoolean yields false when the key is absent, so a missing flag counts as not
            // pick-up; the location may be null and is passed on unchanged.
            val isPickup = args.getBoolean("IS_PICK_UP")
            val pickLocation: CarPickLocation? = args.getBundleSerializable("pick_car_Location")
            viewModel.setSearchParams(isPickup, pickLocation)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These icons are the retry path; the observers show them only after an ERROR and hide
        // them again on LOADING.
        requireView().findViewById<ImageView>(imgCountriesRefresh).setOnClickListener { viewModel.refreshCountries() }
        requireView().findViewById<ImageView>(imgCitiesRefresh).setOnClickListener { viewModel.refreshCities() }
        requireView().findViewById<ImageView>(imgLocationsRefresh).setOnClickListener { viewModel.refreshLocations() }

        requireView().findViewById<TextView>(tvSelectLocation).setOnClickListener { showMissingFields() }

        // The order matters: all three adapters and observers must exist before refreshCountries
        // runs, since the country callback also clears the lateinit city and location adapters.
        setupCountries()
        setupCities()
        setupNamedLocations()

        viewModel.refreshCountries()
    }

    /**
     * An empty result from validate means every part is set; otherwise each missing part shakes
     * its own spinner, so several can shake at once.
     */
    private fun showMissingFields() {
        val parts = viewModel.validate()
        if (parts.isEmpty()) {
            listener?.onLocationSelected(viewModel.getSearchParams())
            // Popping the back stack returns to the screen that opened the picker, after the
            // listener already has the params.
            activity?.supportFragmentManager?.popBackStack()
            return
        }
        for (part in parts) {
            when (part) {
                MissingLocationPart.MISSING_COUNTRY -> requireView().findViewById<Spinner>(countrySpinner).shake()
                MissingLocationPart.MISSING_CITY -> requireView().findViewById<Spinner>(citySpinner).shake()
                MissingLocationPart.MISSING_LOCATION -> requireView().findViewById<Spinner>(locationSpinner).shake()
                else -> {
                    // do nothing
                }
            }
        }
    }

    private fun setupCountries() {
        countriesAdapter = createAdapter()
        with(requireView().findViewById<Spinner>(countrySpinner)) {
            adapter = countriesAdapter
            // Row 0 is the label, so picking it sends nothing to the view model and leaves the
            // lists alone.
            setOnItemSelectedCallback { i ->
                if (i != 0) {
                    viewModel.setCountry(countriesAdapter.getItem(i))
                    viewModel.refreshCities()

                    // Emptying the lower lists stops a city or location from the previous country
                    // being picked while the new cities load.
                    citiesAdapter.clear()
                    citiesAdapter.notifyDataSetChanged()
                    locationsAdapter.clear()
                    locationsAdapter.notifyDataSetChanged()
                }
            }
        }

        viewModel.countries.observe(this, Observer {
            when (it?.status) {
                ResultStatus.LOADING -> {
                    requireView().findViewById<ProgressBar>(pbCountries).show()
                    requireView().findViewById<ImageView>(imgCountriesRefresh).hide()
                    // Loading one level locks all three spinners, so the user cannot change a
                    // parent while its children are being fetched.
                    setSpinnersDisabled(true)
                }
                ResultStatus.SUCCESS -> {
                    setSpinnersDisabled(false)
                    requireView().findViewById<Spinner>(countrySpinner).enable()
                    requireView().findViewById<ProgressBar>(pbCountries).hide()

                    val label = translate(R.string.location_select_country_label)
                    // The label is passed ahead of the data; that is why the callbacks skip index
                    // 0 and a single result sits at index 1.
                    countriesAdapter.replaceItems(label, it.data!!)

                    // Example: one country returned gives the rows [label, country];
                    // setSelection(1) then fires the same callback as a tap, so the cities load
                    // without the user acting, and one city in turn loads the locations.
                    if (it.data != null && it.data.size == 1) {
                        requireView().findViewById<Spinner>(countrySpinner).setSelection(1)
                    }
                }
                ResultStatus.ERROR -> {
                    setSpinnersDisabled(false)
                    // On error all spinners are unlocked first, then only this one is disabled,
                    // with the refresh icon shown as the way to retry.
                    requireView().findViewById<Spinner>(countrySpinner).disable()
                    requireView().findViewById<ProgressBar>(pbCountries).hide()
                    requireView().findViewById<ImageView>(imgCountriesRefresh).show()
                }
                else -> {
                    // do nothing
                }
            }
        })
    }

    private fun setupCities() {
        citiesAdapter = createAdapter()
        with(requireView().findViewById<Spinner>(citySpinner)) {
            adapter = citiesAdapter
            // Same rule as countries: row 0 is the label, and a new city empties the location list
            // before locations are reloaded.
            setOnItemSelectedCallback { i ->
                if (i != 0) {
                    // Choosing a city also starts the location load.
                    viewModel.setCity(citiesAdapter.getItem(i))
                    viewModel.refreshLocations()

                    locationsAdapter.clear()
                    locationsAdapter.notifyDataSetChanged()
                }
            }
        }

        viewModel.cities.observe(this, Observer {
            when (it?.status) {
                ResultStatus.LOADING -> {
                    requireView().findViewById<ProgressBar>(pbCities).show()
                    requireView().findViewById<ImageView>(imgCitiesRefresh).hide()
                    setSpinnersDisabled(true)
                }
                ResultStatus.SUCCESS -> {
                    setSpinnersDisabled(false)
                    requireView().findViewById<Spinner>(citySpinner).enable()
                    requireView().findViewById<ProgressBar>(pbCities).hide()

                    val label = translate(R.string.location_select_city_label)
                    citiesAdapter.replaceItems(label, it.data!!)

                    if (it.data != null && it.data.size == 1) {
                        requireView().findViewById<Spinner>(citySpinner).setSelection(1)
                    }
                }
                ResultStatus.ERROR -> {
                    setSpinnersDisabled(false)
                    requireView().findViewById<Spinner>(citySpinner).disable()
                    requireView().findViewById<ProgressBar>(pbCities).hide()
                    requireView().findViewById<ImageView>(imgCitiesRefresh).show()
                }
                else -> {
                    // do nothing
                }
            }
        })
    }

    private fun setupNamedLocations() {
        locationsAdapter = createAdapter()
        with(requireView().findViewById<Spinner>(locationSpinner)) {
            adapter = locationsAdapter
            // The location is the last level, so choosing it only records the value and starts no
            // further load.
            setOnItemSelectedCallback { i ->
                if (i != 0) {
                    viewModel.setLocation(locationsAdapter.getItem(i))
                }
            }
        }

        viewModel.locations.observe(this, Observer {
            when (it?.status) {
                ResultStatus.LOADING -> {
                    requireView().findViewById<ProgressBar>(pbLocations).show()
                    requireView().findViewById<ImageView>(imgLocationsRefresh).hide()
                    setSpinnersDisabled(true)
                }
                ResultStatus.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(pbLocations).hide()
                    requireView().findViewById<Spinner>(locationSpinner).enable()

                    setSpinnersDisabled(false)
                    requireView().findViewById<ProgressBar>(pbLocations).enable()

                    // This adapter holds CarLocation items, so the label row is an otherwise empty
                    // CarLocation with only its locationName set to the prompt text.
                    locationsAdapter.replaceItems(CarLocation().apply { locationName = translate(R.string.location_select_location_label) }, it.data!!)

                    if (it.data != null && it.data.size == 1) {
                        requireView().findViewById<Spinner>(locationSpinner).setSelection(1)
                    }
                }
                ResultStatus.ERROR -> {
                    setSpinnersDisabled(false)
                    requireView().findViewById<Spinner>(locationSpinner).disable()
                    requireView().findViewById<ProgressBar>(pbLocations).hide()
                    requireView().findViewById<ImageView>(imgLocationsRefresh).show()
                }
                else -> {
                    // do nothing
                }
            }
        })
    }

    /**
     * Each adapter starts on an empty ArrayList and gets its items later from replaceItems; the
     * closed spinner uses the app's item layout and the open list uses the platform's standard
     * dropdown row.
     */
    private fun <T> createAdapter(): ArrayAdapter<T> {
        return ArrayAdapter<T>(activity, R.layout.location_spinner_item, ArrayList()).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
    }

    // Locks all three spinners while something is loading.
    private fun setSpinnersDisabled(disabled: Boolean) {
        // Passing false enables all three, even a spinner whose list is still empty; the SUCCESS
        // and ERROR branches then set their own spinner's state.
        listOf<Spinner>(requireView().findViewById(countrySpinner), requireView().findViewById(citySpinner), requireView().findViewById(locationSpinner))
                .forEach { it.isEnabled = !disabled }
    }

    /**
     * Fills the fixed labels and the select button text from translated strings; the lists' own
     * prompt rows are set separately in each observer.
     */
    override fun setupViews() {
        requireView().findViewById<TextView>(tvCountryLabel).text = translate(R.string.location_country_name)
        requireView().findViewById<TextView>(tvCityLabel).text = translate(R.string.location_city_name)
        requireView().findViewById<TextView>(tvLocationLabel).text = translate(R.string.location_location_label)

        requireView().findViewById<TextView>(tvSelectLocation).text = translate(R.string.location_select_location)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host activity; it receives the params from the view model only after
     * validate reports nothing missing.
     */
    interface OnLocationSelectedListener {
        fun onLocationSelected(carPickLocation: CarPickLocation)
    }

    companion object {
        /**
         * Arguments may be null, in which case onCreate skips setSearchParams; the expected keys
         * are "IS_PICK_UP" and "pick_car_Location".
         */
        fun newInstance(args: Bundle?): LocationFragment = LocationFragment().apply {
            arguments = args
        }
    }
}
