/*
 * Checks that the app's object graph can build what the screens use. The first test takes the view
 * model factory from a created SplashActivity and asks it for each listed view model class,
 * checking that every instance is of the class asked for. The second test reads the graph's shared
 * objects from the same kind of activity and wraps each in a Provider. Each members injector is
 * built with those Providers, and identity checks confirm that the target's fields hold the very
 * same objects.
 */
package com.torrotia.book.di

import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.torrotia.book.AlsApplication
import com.torrotia.book.AppMembersInjector
import com.torrotia.book.airport.AirportSearchViewModel
import com.torrotia.book.auth.AuthViewModel
import com.torrotia.book.auth.login.LoginViewModel
import com.torrotia.book.auth.register.RegisterViewModel
import com.torrotia.book.base.api.GsonMembersInjector
import com.torrotia.book.base.ui.BaseActivityMembersInjector
import com.torrotia.book.base.ui.BaseBottomSheetMembersInjector
import com.torrotia.book.base.ui.CountrySearchDialog
import com.torrotia.book.base.ui.CountrySearchViewModel
import com.torrotia.book.base.ui.BaseFragmentMembersInjector
import com.torrotia.book.base.ui.BaseDialogFragmentMembersInjector
import com.torrotia.book.booking.BookingsClient
import com.torrotia.book.cars.details.CarDetailsViewModel
import com.torrotia.book.cars.driver.CarDriverViewModel
import com.torrotia.book.cars.location.LocationViewModel
import com.torrotia.book.cars.results.ResultsViewModel
import com.torrotia.book.citysearch.CitySearchViewModel
import com.torrotia.book.common.config.AppConfigManager
import com.torrotia.book.common.config.AppConfigManagerMembersInjector
import com.torrotia.book.common.payment.PaymentCacheViewModel
import com.torrotia.book.common.payment.PaymentViewModel
import com.torrotia.book.date.DateSelectorFragment
import com.torrotia.book.flights.details.FlightDetailsViewModel
import com.torrotia.book.flights.pax.PaxViewModel
import com.torrotia.book.flights.results.FlightResultsViewModel
import com.torrotia.book.flights.search.FlightPaxSheet
import com.torrotia.book.flights.search.FlightSearchViewModel
import com.torrotia.book.home.ConfigStatusViewModel
import com.torrotia.book.home.HomeActivity
import com.torrotia.book.home.HomeViewModel
import com.torrotia.book.home.HomeMenuViewModel
import com.torrotia.book.home.SplashActivity
import com.torrotia.book.hotel.details.HotelDetailsViewModel
import com.torrotia.book.hotel.passenger.HotelPassengerViewModel
import com.torrotia.book.hotel.result.HotelResultViewModel
import com.torrotia.book.hotel.room.SelectHotelRoomViewModel
import com.torrotia.book.passengers.form.PassengerViewModel
import com.torrotia.book.passengers.result.PassengersViewModel
import com.torrotia.book.settings.LangViewModel
import com.torrotia.book.settings.SettingsViewModel
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class ViewModelGraphTest {

    /** Every view model a screen asks for comes from the graph, of the class it asked for. */
    @Test
    fun theGraphBuildsEveryViewModelTheScreensAskFor() {
        // The activity is only created, not started, and its viewModelFactory is read after that.
        val factory = Robolectric.buildActivity(SplashActivity::class.java).create().get().viewModelFactory
        // Two classes share the name SearchViewModel, one for cars and one for hotels, so both are
        // written with their full packages.
        val screens: List<Class<out ViewModel>> = listOf(
                ConfigStatusViewModel::class.java, HomeViewModel::class.java, HomeMenuViewModel::class.java,
                FlightSearchViewModel::class.java, AirportSearchViewModel::class.java, FlightResultsViewModel::class.java,
                FlightDetailsViewModel::class.java, PaxViewModel::class.java, LoginViewModel::class.java,
                RegisterViewModel::class.java, AuthViewModel::class.java, CountrySearchViewModel::class.java,
                PaymentViewModel::class.java, PaymentCacheViewModel::class.java, SettingsViewModel::class.java,
                LangViewModel::class.java, com.torrotia.book.cars.search.SearchViewModel::class.java,
                LocationViewModel::class.java, ResultsViewModel::class.java, CarDetailsViewModel::class.java,
                CarDriverViewModel::class.java, PassengersViewModel::class.java, PassengerViewModel::class.java,
                com.torrotia.book.hotel.search.SearchViewModel::class.java, CitySearchViewModel::class.java,
                HotelResultViewModel::class.java, HotelDetailsViewModel::class.java, SelectHotelRoomViewModel::class.java,
                HotelPassengerViewModel::class.java)
        for (type in screens) {
            // The class name is the assertion message, so a failure names the view model the
            // factory could not build.
            assertTrue(type.name, type.isInstance(factory.create(type)))
        }
    }

    /** Each members injector, made with its providers, fills its target's fields from them. */
    @Test
    fun eachMembersInjectorFillsItsTargetFromItsProviders() {
        val graph = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        val app = graph.application as AlsApplication
        // Wraps a value in a Provider that always returns that same instance, so assertSame can
        // compare each field with its source.
        fun <T> of(value: T) = Provider { value }

        // HomeActivity is built but never created, so its fields are set only by the injector
        // below.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).get()
        BaseActivityMembersInjector(of(graph.userRepo), of(graph.imagesManager), of(graph.viewModelFactory), of(graph.analyticsManager), of(graph.langManager)).injectMembers(activity)
        assertSame(graph.userRepo, activity.userRepo)
        assertSame(graph.langManager, activity.langManager)
        val fragment = DateSelectorFragment()
        BaseFragmentMembersInjector(of(graph.langManager), of(graph.imagesManager), of(graph.viewModelFactory), of(graph.analyticsManager)).injectMembers(fragment)
        assertSame(graph.analyticsManager, fragment.analyticsManager)
        val dialog = CountrySearchDialog()
        BaseDialogFragmentMembersInjector(of(graph.langManager), of(graph.imagesManager), of(graph.viewModelFactory)).injectMembers(dialog)
        assertSame(graph.viewModelFactory, dialog.viewModelFactory)
        val sheet = FlightPaxSheet()
        BaseBottomSheetMembersInjector(of(graph.langManager)).injectMembers(sheet)
        assertSame(graph.langManager, sheet.langManager)
        // The Gson injector is applied to a BookingsClient, and the check is that its gson field
        // is the very Gson passed in.
        val client = BookingsClient()
        val gson = Gson()
        GsonMembersInjector(of(gson)).injectMembers(client)
        assertSame(gson, client.gson)
        val config = AppConfigManager()
        // The config repo and cache manager are taken from the app's current
        // configsUpdatedHandler, so the new AppConfigManager gets the app's own instances.
        AppConfigManagerMembersInjector(of(app.configsUpdatedHandler.configRepo), of(graph.langManager), of(graph.imagesManager), of(app.configsUpdatedHandler.cacheManager)).injectMembers(config)
        assertSame(app.configsUpdatedHandler.cacheManager, config.cacheManager)
        // Injecting the application replaces its configsUpdatedHandler with the new config; this
        // runs last because the line above reads from the old handler.
        AppMembersInjector(of(config), of(graph.langManager), of(graph.analyticsManager), of(app.appboyManager), of(app.alsCacheManager)).injectMembers(app)
        assertSame(config, app.configsUpdatedHandler)
    }
}
