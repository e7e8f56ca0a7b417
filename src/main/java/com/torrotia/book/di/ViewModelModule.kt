/*
 * Registers each screen's ViewModel in a Dagger map keyed by class. ViewModelFactory receives this
 * map as its creators, and the module binds that factory as the ViewModelProvider.Factory. A
 * ViewModel left out of the map makes the factory throw IllegalArgumentException, unless a
 * registered subclass matches. Two entries with the same key fail the Dagger build.
 */
package com.torrotia.book.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torrotia.book.airport.AirportSearchViewModel
import com.torrotia.book.auth.AuthViewModel
import com.torrotia.book.auth.login.LoginViewModel
import com.torrotia.book.auth.register.RegisterViewModel
import com.torrotia.book.base.ui.CountrySearchViewModel
import com.torrotia.book.citysearch.CitySearchViewModel
import com.torrotia.book.cars.details.CarDetailsViewModel
import com.torrotia.book.cars.driver.CarDriverViewModel
import com.torrotia.book.cars.location.LocationViewModel
import com.torrotia.book.cars.results.ResultsViewModel
import com.torrotia.book.cars.search.SearchViewModel
import com.torrotia.book.common.payment.PaymentCacheViewModel
import com.torrotia.book.common.payment.PaymentViewModel
import com.torrotia.book.flights.details.FlightDetailsViewModel
import com.torrotia.book.flights.pax.PaxViewModel
import com.torrotia.book.flights.results.FlightResultsViewModel
import com.torrotia.book.flights.search.FlightSearchViewModel
import com.torrotia.book.home.ConfigStatusViewModel
import com.torrotia.book.home.HomeViewModel
import com.torrotia.book.home.HomeMenuViewModel
import com.torrotia.book.hotel.details.HotelDetailsViewModel
import com.torrotia.book.hotel.passenger.HotelPassengerViewModel
import com.torrotia.book.hotel.result.HotelResultViewModel
import com.torrotia.book.hotel.room.SelectHotelRoomViewModel
import com.torrotia.book.hotel.search.SearchViewModel as HotelSearchViewModel
import com.torrotia.book.myBooking.BookingViewModel
import com.torrotia.book.passengers.form.PassengerViewModel
import com.torrotia.book.passengers.result.PassengersViewModel
import com.torrotia.book.settings.LangViewModel
import com.torrotia.book.settings.SettingsViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(AirportSearchViewModel::class)
    abstract fun bindAirportSearchViewModel(airportSearchViewModel: AirportSearchViewModel): ViewModel

    /**
     * The key is the exact class, so the factory finds LoginViewModel without scanning for
     * subclasses.
     */
    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun bindLoginViewModel(loginViewModel: LoginViewModel): ViewModel

    /**
     * RegisterViewModel's provider enters the creators map under RegisterViewModel::class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(RegisterViewModel::class)
    abstract fun bindRegisterViewModel(registerViewModel: RegisterViewModel): ViewModel

    /**
     * AuthViewModel has its own key, so a request for it never falls back to a subclass entry.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AuthViewModel::class)
    abstract fun bindAuthViewModel(authViewModel: AuthViewModel): ViewModel


    /**
     * CountrySearchViewModel from the base UI package is registered the same way as the feature
     * ViewModels.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CountrySearchViewModel::class)
    abstract fun bindCountrySearchViewModel(countrySearchViewModel: CountrySearchViewModel): ViewModel

    /**
     * The key class must be the same class that is requested from ViewModelProvider for the exact
     * lookup to hit.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CitySearchViewModel::class)
    abstract fun bindCitySearchViewModel(citySearchViewModel: CitySearchViewModel): ViewModel

    /**
     * This entry creates the car details screen's ViewModel.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CarDetailsViewModel::class)
    abstract fun bindCarDetailsViewModel(carDetailsViewModel: CarDetailsViewModel): ViewModel

    /**
     * Removing this entry would make requests for CarDriverViewModel throw
     * IllegalArgumentException in the factory.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CarDriverViewModel::class)
    abstract fun bindCarDriverViewModel(carDriverViewModel: CarDriverViewModel): ViewModel

    /**
     * LocationViewModel is keyed by its own class, like every entry here.
     */
    @Binds
    @IntoMap
    @ViewModelKey(LocationViewModel::class)
    abstract fun bindLocationViewModel(locationViewModel: LocationViewModel): ViewModel

    /**
     * ResultsViewModel from the cars package is a different class from FlightResultsViewModel and
     * HotelResultViewModel, so the keys do not clash.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ResultsViewModel::class)
    abstract fun bindResultsViewModel(resultsViewModel: ResultsViewModel): ViewModel

    /**
     * The car SearchViewModel is used under its plain name. The hotel one is imported as
     * HotelSearchViewModel, so the two keys are distinct classes.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SearchViewModel::class)
    abstract fun bindCarSearchViewModel(locationViewModel: SearchViewModel): ViewModel

    /**
     * PaymentViewModel and PaymentCacheViewModel below are separate keys and get separate
     * providers.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PaymentViewModel::class)
    abstract fun bindPaymentViewModel(paymentViewModel: PaymentViewModel): ViewModel

    /**
     * This is the provider for PaymentCacheViewModel, looked up by its exact class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PaymentCacheViewModel::class)
    abstract fun bindPaymentCacheViewModel(paymentCacheViewModel: PaymentCacheViewModel): ViewModel

    /**
     * This entry serves the flight details screen.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FlightDetailsViewModel::class)
    abstract fun bindFlightDetailsViewModel(flightDetailsViewModel: FlightDetailsViewModel): ViewModel

    /**
     * PaxViewModel is keyed by its own class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PaxViewModel::class)
    abstract fun bindPaxViewModel(paxViewModel: PaxViewModel): ViewModel

    /**
     * This entry serves the flight results screen.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FlightResultsViewModel::class)
    abstract fun bindFlightResultsViewModel(flightResultsViewModel: FlightResultsViewModel): ViewModel

    /**
     * This entry serves the flight search screen.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FlightSearchViewModel::class)
    abstract fun bindFlightSearchViewModel(flightSearchViewModel: FlightSearchViewModel): ViewModel

    /**
     * HomeViewModel, HomeMenuViewModel and ConfigStatusViewModel below each need their own entry;
     * none of them is reached through another's key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(HomeViewModel::class)
    abstract fun bindHomeViewModel(homeViewModel: HomeViewModel): ViewModel

    /**
     * HomeMenuViewModel is keyed by its own class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(HomeMenuViewModel::class)
    abstract fun bindHomeMenuViewModel(homeMenuViewModel: HomeMenuViewModel): ViewModel

    /**
     * ConfigStatusViewModel is keyed by its own class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ConfigStatusViewModel::class)
    abstract fun bindConfigStatusViewModel(configStatusViewModel: ConfigStatusViewModel): ViewModel

    /**
     * This entry serves the hotel details screen.
     */
    @Binds
    @IntoMap
    @ViewModelKey(HotelDetailsViewModel::class)
    abstract fun bindHotelDetailsViewModel(hotelDetailsViewModel: HotelDetailsViewModel): ViewModel

    /**
     * HotelPassengerViewModel is separate from the passengers package entries further down.
     */
    @Binds
    @IntoMap
    @ViewModelKey(HotelPassengerViewModel::class)
    abstract fun bindHotelPassengerViewModel(hotelPassengerViewModel: HotelPassengerViewModel): ViewModel

    /**
     * This entry serves the hotel result screen.
     */
    @Binds
    @IntoMap
    @ViewModelKey(HotelResultViewModel::class)
    abstract fun bindHotelResultViewModel(hotelResultViewModel: HotelResultViewModel): ViewModel

    /**
     * This entry serves the hotel room selection screen.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SelectHotelRoomViewModel::class)
    abstract fun bindSelectHotelRoomViewModel(selectHotelRoomViewModel: SelectHotelRoomViewModel): ViewModel

    /**
     * The key is the aliased hotel SearchViewModel class, separate from the car search entry
     * above.
     */
    @Binds
    @IntoMap
    @ViewModelKey(HotelSearchViewModel::class)
    abstract fun bindHotelSearchViewModel(searchViewModel: HotelSearchViewModel): ViewModel

    /**
     * Its internal visibility does not change the map entry; BookingViewModel is keyed like the
     * others.
     */
    @Binds
    @IntoMap
    @ViewModelKey(BookingViewModel::class)
    internal abstract fun bindBookingViewModel(bookingViewModel: BookingViewModel): ViewModel




    /**
     * PassengerViewModel and PassengersViewModel below are different classes with separate keys.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PassengerViewModel::class)
    abstract fun bindPassengerViewModel(passengerViewModel: PassengerViewModel): ViewModel

    /**
     * PassengersViewModel is keyed by its own class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PassengersViewModel::class)
    abstract fun bindPassengersViewModel(passengersViewModel: PassengersViewModel): ViewModel

    /**
     * LangViewModel is keyed by its own class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(LangViewModel::class)
    abstract fun bindLangViewModel(langViewModel: LangViewModel): ViewModel

    /**
     * SettingsViewModel is keyed by its own class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SettingsViewModel::class)
    abstract fun bindSettingsViewModel(settingsViewModel: SettingsViewModel): ViewModel

    @Binds
    abstract fun bindAuthViewModelFactory(modelProviderFactory: ViewModelFactory): ViewModelProvider.Factory
}
