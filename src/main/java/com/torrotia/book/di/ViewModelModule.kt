package com.torrotia.book.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torrotia.book.airport.AirportSearchViewModel
import com.torrotia.book.auth.AuthViewModel
import com.torrotia.book.auth.login.LoginViewModel
import com.torrotia.book.base.ui.CountrySearchViewModel
import com.torrotia.book.citysearch.CitySearchViewModel
import com.torrotia.book.cars.details.CarDetailsViewModel
import com.torrotia.book.cars.driver.CarDriverViewModel
import com.torrotia.book.cars.location.LocationViewModel
import com.torrotia.book.cars.results.ResultsPresenter
import com.torrotia.book.cars.search.SearchViewModel
import com.torrotia.book.common.payment.PaymentCacheViewModel
import com.torrotia.book.common.payment.PaymentViewModel
import com.torrotia.book.flights.details.FlightDetailsViewModel
import com.torrotia.book.flights.pax.PaxViewModel
import com.torrotia.book.flights.results.FlightResultsViewModel
import com.torrotia.book.flights.search.FlightSearchViewModel
import com.torrotia.book.home.ConfigStatusViewModel
import com.torrotia.book.home.HomeViewModel
import com.torrotia.book.home.HomeViewModel2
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

/**
 * Declares ViewModel bindings that ViewModelFactory draws its creators from.
 */
@Module
abstract class ViewModelModule {

    @Binds
    abstract fun bindAirportSearchViewModel(airportSearchViewModel: AirportSearchViewModel): ViewModel

    @Binds
    abstract fun bindLoginViewModel(loginViewModel: LoginViewModel): ViewModel

    @Binds
    abstract fun bindAuthViewModel(authViewModel: AuthViewModel): ViewModel


    @Binds
    abstract fun bindSocialAuthViewModel(authViewModel: AuthViewModel): ViewModel

    @Binds
    abstract fun bindCountrySearchViewModel(countrySearchViewModel: CountrySearchViewModel): ViewModel

    @Binds
    abstract fun bindCitySearchViewModel(citySearchViewModel: CitySearchViewModel): ViewModel

    @Binds
    abstract fun bindCarDetailsViewModel(carDetailsViewModel: CarDetailsViewModel): ViewModel

    @Binds
    abstract fun bindCarDriverViewModel(carDriverViewModel: CarDriverViewModel): ViewModel

    @Binds
    abstract fun bindLocationViewModel(locationViewModel: LocationViewModel): ViewModel

    @Binds
    abstract fun bindResultsPresenter(resultsPresenter: ResultsPresenter): ViewModel

    @Binds
    abstract fun bindCarSearchViewModel(locationViewModel: SearchViewModel): ViewModel

    @Binds
    abstract fun bindPaymentViewModel(paymentViewModel: PaymentViewModel): ViewModel

    @Binds
    abstract fun bindPaymentCacheViewModel(paymentCacheViewModel: PaymentCacheViewModel): ViewModel

    @Binds
    abstract fun bindFlightDetailsViewModel(flightDetailsViewModel: FlightDetailsViewModel): ViewModel

    @Binds
    abstract fun bindPaxViewModel(paxViewModel: PaxViewModel): ViewModel

    @Binds
    abstract fun bindFlightResultsViewModel(flightResultsViewModel: FlightResultsViewModel): ViewModel

    @Binds
    abstract fun bindFlightSearchViewModel(flightSearchViewModel: FlightSearchViewModel): ViewModel

    @Binds
    abstract fun bindHomeViewModel(homeViewModel: HomeViewModel): ViewModel

    @Binds
    abstract fun bindHomeViewModel2(homeViewModel2: HomeViewModel2): ViewModel

    @Binds
    abstract fun bindConfigStatusViewModel(configStatusViewModel: ConfigStatusViewModel): ViewModel

    @Binds
    abstract fun bindHotelDetailsViewModel(hotelDetailsViewModel: HotelDetailsViewModel): ViewModel

    @Binds
    abstract fun bindHotelPassengerViewModel(hotelPassengerViewModel: HotelPassengerViewModel): ViewModel

    @Binds
    abstract fun bindHotelResultViewModel(hotelResultViewModel: HotelResultViewModel): ViewModel

    @Binds
    abstract fun bindSelectHotelRoomViewModel(selectHotelRoomViewModel: SelectHotelRoomViewModel): ViewModel

    @Binds
    abstract fun bindHotelSearchViewModel(searchViewModel: HotelSearchViewModel): ViewModel

    @Binds
    internal abstract fun bindBookingViewModel(bookingViewModel: BookingViewModel): ViewModel




    @Binds
    abstract fun bindPassengerViewModel(passengerViewModel: PassengerViewModel): ViewModel

    @Binds
    abstract fun bindPassengersViewModel(passengersViewModel: PassengersViewModel): ViewModel

    @Binds
    abstract fun bindLangViewModel(langViewModel: LangViewModel): ViewModel

    @Binds
    abstract fun bindSettingsViewModel(settingsViewModel: SettingsViewModel): ViewModel

    /**
     * Anything that injects ViewModelProvider.Factory receives the singleton ViewModelFactory.
     */
    @Binds
    abstract fun bindAuthViewModelFactory(modelProviderFactory: ViewModelFactory): ViewModelProvider.Factory
}
