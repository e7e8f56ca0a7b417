/*
 * Builds the application's object graph once, inside the constructor, from a single AppModule. It
 * then hands instances to the application, activities, fragments, bottom sheets and dialog
 * fragments through the inject methods. Shared services are wrapped in DoubleCheck, so each
 * returns one instance per component, while the plain factory fields are left unmemoized. The
 * ViewModel factories are gathered into a map keyed by class, which one shared ViewModelFactory
 * reads. Callers must go through builder(), set the module and call build() before any inject
 * call, because every field is set only inside initialize.
 */
package com.torrotia.book.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.torrotia.book.AlsApplication;
import com.torrotia.book.AppMembersInjector;
import com.torrotia.book.airport.AirportSearchViewModel;
import com.torrotia.book.airport.AirportSearchViewModelFactory;
import com.torrotia.book.auth.AuthViewModelFactory;
import com.torrotia.book.auth.AuthViewModel;
import com.torrotia.book.auth.login.LoginViewModelFactory;
import com.torrotia.book.auth.login.LoginViewModel;
import com.torrotia.book.auth.register.RegisterViewModelFactory;
import com.torrotia.book.auth.register.RegisterViewModel;
import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.auth2.SocialLoginManagerFactory;
import com.torrotia.book.auth2.UserSessionStoreFactory;
import com.torrotia.book.auth2.FacebookLoginClientFactory;
import com.torrotia.book.auth2.GoogleSignInHelperFactory;
import com.torrotia.book.auth2.UserClientFactory;
import com.torrotia.book.auth2.UserRepositoryFactory;
import com.torrotia.book.base.common.AlsCacheManager;
import com.torrotia.book.base.common.ApiClient;
import com.torrotia.book.base.common.ApiService;
import com.torrotia.book.base.common.CacheRemovalFacade;
import com.torrotia.book.base.common.CacheRemovalFacadeFactory;
import com.torrotia.book.base.common.ImageLoaderFactory;
import com.torrotia.book.base.common.ApiClientFactory;
import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManagerFactory;
import com.torrotia.book.base.common.ApiServiceFactory;
import com.torrotia.book.base.common.AlsCacheManagerFactory;
import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.base.ui.BaseActivity;
import com.torrotia.book.base.ui.BaseActivityMembersInjector;
import com.torrotia.book.base.ui.BaseBottomSheet;
import com.torrotia.book.base.ui.BaseDialogFragment;
import com.torrotia.book.base.ui.BaseFragment;
import com.torrotia.book.base.ui.BaseBottomSheetMembersInjector;
import com.torrotia.book.base.ui.CountrySearchViewModelFactory;
import com.torrotia.book.base.ui.CountrySearchViewModel;
import com.torrotia.book.base.ui.BaseFragmentMembersInjector;
import com.torrotia.book.base.ui.BaseDialogFragmentMembersInjector;
import com.torrotia.book.booking.BookingRepository;
import com.torrotia.book.booking.BookingRepositoryFactory;
import com.torrotia.book.booking.BookingsClientFactory;
import com.torrotia.book.cars.data.CarsClientFactory;
import com.torrotia.book.cars.data.CarsRepositoryFactory;
import com.torrotia.book.cars.data.RecentCriteriaStoreFactory;
import com.torrotia.book.cars.details.CarDetailsViewModel;
import com.torrotia.book.cars.details.DetailsViewModelFactory;
import com.torrotia.book.cars.driver.CarDriverViewModel;
import com.torrotia.book.cars.driver.DriverViewModelFactory;
import com.torrotia.book.cars.location.CarLocationRepositoryFactory;
import com.torrotia.book.cars.location.LocationViewModelFactory;
import com.torrotia.book.cars.location.LocationRepositoryFactory;
import com.torrotia.book.cars.location.LocationViewModel;
import com.torrotia.book.cars.results.ResultsViewModel;
import com.torrotia.book.cars.results.ResultsViewModelFactory;
import com.torrotia.book.cars.search.SearchViewModel;
import com.torrotia.book.citysearch.CitySearchViewModel;
import com.torrotia.book.citysearch.CitySearchViewModelFactory;
import com.torrotia.book.common.analytics.AdjustManager;
import com.torrotia.book.common.analytics.AnalyticsManager;
import com.torrotia.book.common.analytics.AnalyticsManagerFactory;
import com.torrotia.book.common.analytics.AdjustManagerFactory;
import com.torrotia.book.common.config.AppConfigManager;
import com.torrotia.book.common.config.LocalConfigDataSourceFactory;
import com.torrotia.book.common.config.ConfigRepositoryFactory;
import com.torrotia.book.common.config.ConfigRepository;
import com.torrotia.book.common.config.AppConfigManagerFactory;
import com.torrotia.book.common.config.ConfigClientFactory;
import com.torrotia.book.common.factory.LookupsRepositoryFactory;
import com.torrotia.book.common.factory.LookupsClientFactory;
import com.torrotia.book.common.factory.LocalLookupDataSource;
import com.torrotia.book.common.factory.LookupsClient;
import com.torrotia.book.common.factory.LookupsRepository;
import com.torrotia.book.common.factory.LocalLookupDataSourceFactory;
import com.torrotia.book.common.payment.PaymentCacheViewModel;
import com.torrotia.book.common.payment.PaymentViewModelFactory;
import com.torrotia.book.common.payment.PaymentCacheViewModelFactory;
import com.torrotia.book.common.payment.PaymentViewModel;
import com.torrotia.book.flights.details.FlightDetailsViewModelFactory;
import com.torrotia.book.flights.details.FlightDetailsViewModel;
import com.torrotia.book.flights.model.FlightsRepositoryFactory;
import com.torrotia.book.flights.model.FlightsClient;
import com.torrotia.book.flights.model.FlightsClientFactory;
import com.torrotia.book.flights.model.FlightsLocalDataSource;
import com.torrotia.book.flights.model.FlightsRepository;
import com.torrotia.book.flights.model.FlightsLocalDataSourceFactory;
import com.torrotia.book.flights.pax.PaxViewModelFactory;
import com.torrotia.book.flights.pax.PaxViewModel;
import com.torrotia.book.flights.results.FlightResultsViewModel;
import com.torrotia.book.flights.results.FlightResultsViewModelFactory;
import com.torrotia.book.flights.search.FlightSearchViewModel;
import com.torrotia.book.flights.search.FlightSearchViewModelFactory;
import com.torrotia.book.home.ConfigStatusViewModel;
import com.torrotia.book.home.ConfigStatusViewModelFactory;
import com.torrotia.book.home.HomeFactory;
import com.torrotia.book.home.HomeViewModel;
import com.torrotia.book.home.HomeMenuViewModel;
import com.torrotia.book.home.HomeMenuViewModelFactory;
import com.torrotia.book.hotel.data.HotelCriteriaStoreFactory;
import com.torrotia.book.hotel.data.HotelApiClientFactory;
import com.torrotia.book.hotel.data.HotelRepositoryFactory;
import com.torrotia.book.hotel.details.HotelDetailsViewModelFactory;
import com.torrotia.book.hotel.details.HotelDetailsViewModel;
import com.torrotia.book.hotel.passenger.HotelPassengerViewModel;
import com.torrotia.book.hotel.passenger.HotelPassengerViewModelFactory;
import com.torrotia.book.hotel.result.HotelResultViewModel;
import com.torrotia.book.hotel.result.HotelResultViewModelFactory;
import com.torrotia.book.hotel.room.SelectHotelRoomViewModelFactory;
import com.torrotia.book.hotel.room.SelectHotelRoomViewModel;
import com.torrotia.book.hotel.search.SearchViewModelFactory;
import com.torrotia.book.myBooking.BookingViewModel;
import com.torrotia.book.myBooking.MyBookingFactory;
import com.torrotia.book.myBooking.items.BookingItemMapperFactory;
import com.torrotia.book.passengers.data.PassengerDataSourceFactory;
import com.torrotia.book.passengers.data.PassengerRepository;
import com.torrotia.book.passengers.data.PassengerRepositoryFactory;
import com.torrotia.book.passengers.form.PassengerViewModel;
import com.torrotia.book.passengers.form.PassengerViewModelFactory;
import com.torrotia.book.passengers.result.PassengersViewModel;
import com.torrotia.book.passengers.result.PassengersViewModelFactory;
import com.torrotia.book.settings.LangViewModel;
import com.torrotia.book.settings.LangViewModelFactory;
import com.torrotia.book.settings.SettingsViewModel;
import com.torrotia.book.settings.SettingsViewModelFactory;
import com.torrotia.book.utils.VersionCheckerFactory;
import com.torrotia.book.utils.LocationHelper;
import com.torrotia.book.utils.LocationHelperFactory;
import com.torrotia.book.utils.SchedulerProvider;
import com.torrotia.book.utils.RequestSignerFactory;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Every field below is assigned only in initialize, which the constructor calls once, so the
 * wiring never changes after the component is built.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized Gson from the module. The config, user, lookups, flights, bookings, cars, hotel and
   * car-location client factories all receive this one provider, so any of them that calls get()
   * sees the same Gson.
   */
  private Provider<Gson> gsonProvider;

  /**
   * Unmemoized, so this component caches nothing for it. Its only consumer is the config
   * repository, which is memoized itself.
   */
  private ConfigClientFactory configClientFactory;

  private Provider<AlsCacheManager> alsCacheManagerProvider;

  /**
   * DoubleCheck caches the first successful result, so AppModule.provideContext is not called
   * again however many consumers ask for a Context.
   */
  private Provider<Context> contextProvider;

  private Provider<SchedulerProvider> schedulerProvider;

  /**
   * ApiClient is shared by every local store wired below. These are local config, translation, app
   * config, user session, passengers, lookups, flights, recent car criteria and hotel criteria.
   */
  private Provider<ApiClient> apiClientProvider;

  private LocalConfigDataSourceFactory localConfigDataSourceFactory;

  private Provider<ConfigRepository> configRepositoryProvider;

  private Provider<TranslationManager> translationManagerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppConfigManager> appConfigManagerProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AdjustManager> adjustManagerProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * The ViewModel factory fields from here on are plain factories rather than DoubleCheck
   * providers. They are stored only to be placed into viewModelProviders, except
   * socialLoginManagerFactory and bookingItemMapperFactory, which feed other factories.
   */
  private ConfigStatusViewModelFactory configStatusViewModelFactory;

  private UserClientFactory userClientFactory;

  private UserSessionStoreFactory userSessionStoreFactory;

  private PassengerDataSourceFactory passengerDataSourceFactory;

  private Provider<LocalLookupDataSource> localLookupDataSourceProvider;

  private Provider<LookupsClient> lookupsClientProvider;

  private Provider<LookupsRepository> lookupsRepositoryProvider;

  private Provider<PassengerRepository> passengerRepositoryProvider;

  private Provider<UserRepository> userRepositoryProvider;

  private HomeMenuViewModelFactory homeMenuViewModelFactory;

  private HomeFactory homeFactory;

  private Provider<FlightsClient> flightsClientProvider;

  private Provider<FlightsLocalDataSource> flightsLocalDataSourceProvider;

  private Provider<FlightsRepository> flightsRepositoryProvider;

  private FlightSearchViewModelFactory flightSearchViewModelFactory;

  private Provider<LocationHelper> locationHelperProvider;

  private AirportSearchViewModelFactory airportSearchViewModelFactory;

  private FlightResultsViewModelFactory flightResultsViewModelFactory;

  private FlightDetailsViewModelFactory flightDetailsViewModelFactory;

  private LoginViewModelFactory loginViewModelFactory;

  private RegisterViewModelFactory registerViewModelFactory;

  private PaxViewModelFactory paxViewModelFactory;

  private CountrySearchViewModelFactory countrySearchViewModelFactory;

  private SocialLoginManagerFactory socialLoginManagerFactory;

  private AuthViewModelFactory authViewModelFactory;

  private BookingsClientFactory bookingsClientFactory;

  private Provider<BookingRepository> bookingRepositoryProvider;

  private PaymentViewModelFactory paymentViewModelFactory;

  private SettingsViewModelFactory settingsViewModelFactory;

  private RecentCriteriaStoreFactory recentCriteriaStoreFactory;

  private CarsClientFactory carsClientFactory;

  private CarsRepositoryFactory carsRepositoryFactory;

  private HotelCriteriaStoreFactory hotelCriteriaStoreFactory;

  private HotelApiClientFactory hotelApiClientFactory;

  private HotelRepositoryFactory hotelRepositoryFactory;

  private Provider<CacheRemovalFacade> cacheRemovalFacadeProvider;

  private LangViewModelFactory langViewModelFactory;

  private BookingItemMapperFactory bookingItemMapperFactory;

  private MyBookingFactory myBookingFactory;

  private com.torrotia.book.cars.search.SearchViewModelFactory carSearchViewModelFactory;

  private CarLocationRepositoryFactory carLocationRepositoryFactory;

  private LocationRepositoryFactory locationRepositoryFactory;

  private LocationViewModelFactory locationViewModelFactory;

  private ResultsViewModelFactory resultsViewModelFactory;

  private PassengersViewModelFactory passengersViewModelFactory;

  private PassengerViewModelFactory passengerViewModelFactory;

  private DetailsViewModelFactory detailsViewModelFactory;

  private DriverViewModelFactory driverViewModelFactory;

  private SearchViewModelFactory searchViewModelFactory;

  private CitySearchViewModelFactory citySearchViewModelFactory;

  private HotelResultViewModelFactory hotelResultViewModelFactory;

  private HotelDetailsViewModelFactory hotelDetailsViewModelFactory;

  private SelectHotelRoomViewModelFactory selectHotelRoomViewModelFactory;

  private HotelPassengerViewModelFactory hotelPassengerViewModelFactory;

  private PaymentCacheViewModelFactory paymentCacheViewModelFactory;

  /**
   * Maps each ViewModel class to the factory object that builds it. The map holds factories, not
   * ViewModel instances.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders;

  /**
   * Memoized, so every activity, fragment and dialog fragment injected by this component gets the
   * same ViewModelFactory.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Private, so the component can only be created by Builder.build, which has already checked that
   * the module is set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call captures the provider references it is handed at that
   * moment, so a provider must be assigned before any line that passes it on. Moving a line above
   * its inputs would hand in null. For example, apiClientProvider needs contextProvider and
   * schedulerProvider, assigned two and one lines earlier.
   */
  private void initialize(final Builder builder) {
    this.gsonProvider = DoubleCheck.provider(GsonProvider.create(builder.module));
    // The request signer factory is created inline and not kept in a field, so no other binding in
    // this component shares it.
    this.configClientFactory = ConfigClientFactory.create(RequestSignerFactory.create(), gsonProvider);
    // The cache manager takes no inputs. One instance is shared by the config repository, the
    // analytics manager, the payment cache ViewModel factory and the application injection.
    this.alsCacheManagerProvider = DoubleCheck.provider(AlsCacheManagerFactory.create());
    // Context feeds ApiClient, translation, image loading, Adjust, analytics and the location
    // helper. It must be set before the first of these, which is ApiClient.
    this.contextProvider = DoubleCheck.provider(ContextProvider.create(builder.module));
    this.schedulerProvider = DoubleCheck.provider(SchedulerProviderProvider.create(builder.module));
    this.apiClientProvider = DoubleCheck
        .provider(ApiClientFactory.create(contextProvider, schedulerProvider));
    // Unmemoized local config source that reads through the shared ApiClient. Its only consumer is
    // the config repository.
    this.localConfigDataSourceFactory = LocalConfigDataSourceFactory.create(apiClientProvider);
    // The inputs configClientFactory and localConfigDataSourceFactory are unmemoized. Wrapping the repository
    // itself keeps one ConfigRepository shared by the home and login factories.
    this.configRepositoryProvider = DoubleCheck
        .provider(
            ConfigRepositoryFactory.create(
                configClientFactory,
                alsCacheManagerProvider,
                localConfigDataSourceFactory));
    // The translation manager is read by nearly every consumer here: app config, home menu, pax,
    // settings, language, booking items, car results, hotel results and every inject method.
    this.translationManagerProvider = DoubleCheck
        .provider(TranslationManagerFactory.create(contextProvider, apiClientProvider));
    this.imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory.create(contextProvider));
    // AppConfigManager needs the config repository, translation manager and image loader, so it
    // must follow all three. It is read only in injectAlsApplication.
    this.appConfigManagerProvider = DoubleCheck
        .provider(
            AppConfigManagerFactory
                .create(
                    configRepositoryProvider,
                    translationManagerProvider,
                    imageLoaderProvider,
                    apiClientProvider));
    // ApiServiceFactory takes no inputs, yet DoubleCheck still makes its ApiService a single
    // shared instance.
    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create());
    this.adjustManagerProvider = DoubleCheck.provider(AdjustManagerFactory.create(contextProvider));
    // Analytics needs the Adjust manager and the ApiService, so those two are assigned just above
    // it. The memoized analytics instance is later handed to the user repository and to the
    // application, activities and fragments.
    this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsManagerFactory
        .create(
            contextProvider,
            alsCacheManagerProvider,
            apiServiceProvider,
            adjustManagerProvider));
    this.configStatusViewModelFactory = ConfigStatusViewModelFactory.create(configRepositoryProvider);
    // The user client and user session store are unmemoized. Their only consumer is the memoized
    // user repository below, so they are built when that repository is first built.
    this.userClientFactory = UserClientFactory.create(gsonProvider);
    this.userSessionStoreFactory = UserSessionStoreFactory.create(apiClientProvider);
    this.passengerDataSourceFactory = PassengerDataSourceFactory.create(apiClientProvider);
    this.localLookupDataSourceProvider = DoubleCheck.provider(LocalLookupDataSourceFactory.newFactory(apiClientProvider));
    this.lookupsClientProvider = DoubleCheck.provider(LookupsClientFactory.newFactory(gsonProvider));
    // One LookupsRepository built from the lookups client and the local lookup store. It is shared
    // by the passenger repository, the airport, country and city searches, the passenger form and
    // the cache removal facade.
    this.lookupsRepositoryProvider = DoubleCheck
        .provider(
            LookupsRepositoryFactory
                .newFactory(
                    lookupsClientProvider,
                    localLookupDataSourceProvider));
    // The passenger repository needs lookupsRepositoryProvider, so it must follow it. The user
    // repository, pax, driver, hotel passenger and passenger list and form factories all share it.
    this.passengerRepositoryProvider = DoubleCheck
        .provider(
            PassengerRepositoryFactory
                .create(
                    passengerDataSourceFactory,
                    lookupsRepositoryProvider));
    // UserRepository is memoized, so every factory below that takes userRepositoryProvider gets
    // the same repository.
    this.userRepositoryProvider = DoubleCheck
        .provider(
            UserRepositoryFactory
                .create(
                    userClientFactory,
                    userSessionStoreFactory,
                    analyticsManagerProvider,
                    passengerRepositoryProvider));
    this.homeMenuViewModelFactory = HomeMenuViewModelFactory.create(
        configRepositoryProvider,
        userRepositoryProvider,
        translationManagerProvider);
    // The version checker factory is created inline, like the request signer, and is used only by
    // HomeFactory.
    this.homeFactory = HomeFactory.create(
        configRepositoryProvider,
        userRepositoryProvider,
        VersionCheckerFactory.create());
    this.flightsClientProvider = DoubleCheck
        .provider(FlightsClientFactory.create(gsonProvider));
    this.flightsLocalDataSourceProvider = DoubleCheck.provider(FlightsLocalDataSourceFactory.create(apiClientProvider));
    // One memoized FlightsRepository serves flight search, results, details, pax and cache
    // removal, so state kept in it is visible to all of them.
    this.flightsRepositoryProvider = DoubleCheck
        .provider(FlightsRepositoryFactory.create(flightsClientProvider, flightsLocalDataSourceProvider));
    this.flightSearchViewModelFactory = FlightSearchViewModelFactory.create(flightsRepositoryProvider);
    // One location helper is shared by the airport search and the city search.
    this.locationHelperProvider = DoubleCheck.provider(LocationHelperFactory.create(contextProvider));
    this.airportSearchViewModelFactory = AirportSearchViewModelFactory.create(
        lookupsRepositoryProvider,
        locationHelperProvider,
        schedulerProvider);
    this.flightResultsViewModelFactory = FlightResultsViewModelFactory.create(flightsRepositoryProvider);
    this.flightDetailsViewModelFactory = FlightDetailsViewModelFactory.create(flightsRepositoryProvider, userRepositoryProvider);
    this.loginViewModelFactory = LoginViewModelFactory.create(userRepositoryProvider, configRepositoryProvider);
    this.registerViewModelFactory = RegisterViewModelFactory.create(userRepositoryProvider);
    this.paxViewModelFactory = PaxViewModelFactory.create(
        passengerRepositoryProvider,
        flightsRepositoryProvider,
        translationManagerProvider);
    this.countrySearchViewModelFactory = CountrySearchViewModelFactory.create(lookupsRepositoryProvider);
    // The Facebook and Google factories are created inline for this binding only. The resulting
    // social login factory is consumed only by authViewModelFactory.
    this.socialLoginManagerFactory = SocialLoginManagerFactory.create(FacebookLoginClientFactory.create(), GoogleSignInHelperFactory.create(),
        userRepositoryProvider);
    this.authViewModelFactory = AuthViewModelFactory.create(socialLoginManagerFactory);
    this.bookingsClientFactory = BookingsClientFactory.create(gsonProvider);
    // Memoized over an unmemoized bookings client factory. Payment and my-bookings share this one
    // BookingRepository.
    this.bookingRepositoryProvider = DoubleCheck.provider(BookingRepositoryFactory.create(bookingsClientFactory));
    this.paymentViewModelFactory = PaymentViewModelFactory.newFactory(bookingRepositoryProvider);
    this.settingsViewModelFactory = SettingsViewModelFactory.create(translationManagerProvider);
    this.recentCriteriaStoreFactory = RecentCriteriaStoreFactory.create(apiClientProvider);
    this.carsClientFactory = CarsClientFactory.create(gsonProvider);
    // This is not memoized, so each consumer's get() goes to CarsRepositoryFactory again instead of
    // getting a cached repository from this component.
    this.carsRepositoryFactory = CarsRepositoryFactory.create(recentCriteriaStoreFactory, carsClientFactory);
    // The hotel criteria store and API client are unmemoized and used only by the hotel repository
    // factory below.
    this.hotelCriteriaStoreFactory = HotelCriteriaStoreFactory.create(apiClientProvider);
    this.hotelApiClientFactory = HotelApiClientFactory.create(gsonProvider);
    // Unmemoized like the cars repository. The hotel search, result, details, room and passenger
    // factories and the cache removal facade all hold this one factory object, but no cached
    // repository.
    this.hotelRepositoryFactory = HotelRepositoryFactory.create(hotelCriteriaStoreFactory, hotelApiClientFactory);
    // Cache removal needs the flights, cars, hotel and lookups bindings, so it must come after all
    // four. Its only consumer is the language ViewModel factory.
    this.cacheRemovalFacadeProvider = DoubleCheck
        .provider(
            CacheRemovalFacadeFactory
                .create(
                    flightsRepositoryProvider,
                    carsRepositoryFactory,
                    hotelRepositoryFactory,
                    lookupsRepositoryProvider));
    this.langViewModelFactory = LangViewModelFactory
        .create(translationManagerProvider, cacheRemovalFacadeProvider);
    this.bookingItemMapperFactory = BookingItemMapperFactory.create(translationManagerProvider);
    this.myBookingFactory = MyBookingFactory.create(bookingRepositoryProvider, bookingItemMapperFactory);
    // Written with its full package because the simple name SearchViewModelFactory is imported for
    // the hotel search factory.
    this.carSearchViewModelFactory = com.torrotia.book.cars.search.SearchViewModelFactory.create(carsRepositoryFactory);
    this.carLocationRepositoryFactory = CarLocationRepositoryFactory.create(gsonProvider);
    // Car locations come through a chain: Gson goes to the car location repository factory, then
    // the location repository, then the location ViewModel factory. Each step here is unmemoized.
    this.locationRepositoryFactory = LocationRepositoryFactory.create(carLocationRepositoryFactory);
    this.locationViewModelFactory = LocationViewModelFactory.create(locationRepositoryFactory);
    this.resultsViewModelFactory = ResultsViewModelFactory.create(
        carsRepositoryFactory,
        translationManagerProvider,
        schedulerProvider);
    this.passengersViewModelFactory = PassengersViewModelFactory.create(passengerRepositoryProvider);
    this.passengerViewModelFactory = PassengerViewModelFactory.create(
        passengerRepositoryProvider,
        lookupsRepositoryProvider);
    this.detailsViewModelFactory = DetailsViewModelFactory.create(carsRepositoryFactory, userRepositoryProvider);
    this.driverViewModelFactory = DriverViewModelFactory.create(carsRepositoryFactory, passengerRepositoryProvider);
    this.searchViewModelFactory = SearchViewModelFactory.create(hotelRepositoryFactory);
    this.citySearchViewModelFactory = CitySearchViewModelFactory.create(
        lookupsRepositoryProvider,
        locationHelperProvider,
        schedulerProvider);
    this.hotelResultViewModelFactory = HotelResultViewModelFactory.create(
        hotelRepositoryFactory,
        translationManagerProvider,
        schedulerProvider);
    this.hotelDetailsViewModelFactory = HotelDetailsViewModelFactory.create(hotelRepositoryFactory, userRepositoryProvider);
    this.selectHotelRoomViewModelFactory = SelectHotelRoomViewModelFactory.create(hotelRepositoryFactory);
    this.hotelPassengerViewModelFactory = HotelPassengerViewModelFactory.create(
        hotelRepositoryFactory,
        passengerRepositoryProvider);
    // Payment cache ViewModels read the same memoized cache manager that the application receives.
    this.paymentCacheViewModelFactory = PaymentCacheViewModelFactory.newFactory(alsCacheManagerProvider);
    // One provider per ViewModel class, looked up by the ViewModelFactory
    this.viewModelProviders = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(30)
        .put(ConfigStatusViewModel.class, (Provider) configStatusViewModelFactory)
        .put(HomeMenuViewModel.class, (Provider) homeMenuViewModelFactory)
        .put(HomeViewModel.class, (Provider) homeFactory)
        .put(FlightSearchViewModel.class, (Provider) flightSearchViewModelFactory)
        .put(AirportSearchViewModel.class, (Provider) airportSearchViewModelFactory)
        .put(FlightResultsViewModel.class, (Provider) flightResultsViewModelFactory)
        .put(FlightDetailsViewModel.class, (Provider) flightDetailsViewModelFactory)
        .put(LoginViewModel.class, (Provider) loginViewModelFactory)
        .put(RegisterViewModel.class, (Provider) registerViewModelFactory)
        .put(PaxViewModel.class, (Provider) paxViewModelFactory)
        .put(CountrySearchViewModel.class, (Provider) countrySearchViewModelFactory)
        .put(AuthViewModel.class, (Provider) authViewModelFactory)
        .put(PaymentViewModel.class, (Provider) paymentViewModelFactory)
        .put(SettingsViewModel.class, (Provider) settingsViewModelFactory)
        .put(LangViewModel.class, (Provider) langViewModelFactory)
        .put(BookingViewModel.class, (Provider) myBookingFactory)
        .put(SearchViewModel.class, (Provider) carSearchViewModelFactory)
        .put(LocationViewModel.class, (Provider) locationViewModelFactory)
        .put(ResultsViewModel.class, (Provider) resultsViewModelFactory)
        .put(PassengersViewModel.class, (Provider) passengersViewModelFactory)
        .put(PassengerViewModel.class, (Provider) passengerViewModelFactory)
        .put(CarDetailsViewModel.class, (Provider) detailsViewModelFactory)
        .put(CarDriverViewModel.class, (Provider) driverViewModelFactory)
        .put(com.torrotia.book.hotel.search.SearchViewModel.class, (Provider) searchViewModelFactory)
        .put(CitySearchViewModel.class, (Provider) citySearchViewModelFactory)
        .put(HotelResultViewModel.class, (Provider) hotelResultViewModelFactory)
        .put(HotelDetailsViewModel.class, (Provider) hotelDetailsViewModelFactory)
        .put(SelectHotelRoomViewModel.class, (Provider) selectHotelRoomViewModelFactory)
        .put(HotelPassengerViewModel.class, (Provider) hotelPassengerViewModelFactory)
        .put(PaymentCacheViewModel.class, (Provider) paymentCacheViewModelFactory)
        .build();
    // The 30-entry map assembled above is passed in as a provider, and the raw (Provider) casts
    // let each typed factory sit under Provider<ViewModel>. The two SearchViewModel keys are the
    // cars and hotel classes, told apart by package. ViewModelFactoryProvider reads the map on its
    // first get(), and DoubleCheck keeps that one factory.
    this.viewModelFactoryProvider = DoubleCheck
        .provider(ViewModelFactoryProvider.create(this.viewModelProviders));
  }

  @Override
  public void inject(AlsApplication alsApplication) {
    injectAlsApplication(alsApplication);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  @Override
  public void inject(BaseBottomSheet bottomSheet) {
    injectBottomSheet(bottomSheet);
  }

  @Override
  public void inject(BaseDialogFragment baseDialogFragment) {
    injectBaseDialogFragment(baseDialogFragment);
  }

  /**
   * Each get() builds its memoized instance if nothing has asked for it yet, so this injection can
   * be the first to create the config manager, translation manager, analytics, ApiService and
   * cache manager. Note that the appboy slot receives the ApiService instance.
   */
  private AlsApplication injectAlsApplication(AlsApplication instance) {
    AppMembersInjector.injectConfigsUpdatedHandler(instance, appConfigManagerProvider.get());
    AppMembersInjector.injectLanguageManager(instance, translationManagerProvider.get());
    AppMembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    AppMembersInjector.injectAppboyManager(instance, apiServiceProvider.get());
    AppMembersInjector.injectAlsCacheManager(instance, alsCacheManagerProvider.get());
    return instance;
  }

  /**
   * Only activities receive the user repository. Fragments get the other four values, and
   * activities and fragments share the same instances because each provider is memoized.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivityMembersInjector.setLangManager(instance, translationManagerProvider.get());
    BaseActivityMembersInjector.setImagesManager(instance, imageLoaderProvider.get());
    BaseActivityMembersInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivityMembersInjector.setAnalytics(instance, analyticsManagerProvider.get());
    BaseActivityMembersInjector.setRepository(instance, userRepositoryProvider.get());
    return instance;
  }

  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragmentMembersInjector.setLangManager(instance, translationManagerProvider.get());
    BaseFragmentMembersInjector.setImagesManager(instance, imageLoaderProvider.get());
    BaseFragmentMembersInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragmentMembersInjector.setAnalytics(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Bottom sheets get only the translation manager, with no image loader, ViewModel factory or
   * analytics.
   */
  private BaseBottomSheet injectBottomSheet(BaseBottomSheet instance) {
    BaseBottomSheetMembersInjector.setLangManager(instance, translationManagerProvider.get());
    return instance;
  }

  /**
   * Dialog fragments get translation, image loading and the shared ViewModelFactory, but no
   * analytics or user repository.
   */
  private BaseDialogFragment injectBaseDialogFragment(BaseDialogFragment instance) {
    BaseDialogFragmentMembersInjector.setLangManager(instance, translationManagerProvider.get());
    BaseDialogFragmentMembersInjector.setImagesManager(instance, imageLoaderProvider.get());
    BaseDialogFragmentMembersInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Holds the one required AppModule until build(). Each build() makes a new component with its
   * own memoized instances, so two builds never share singletons.
   */
  public static final class Builder {
    private AppModule module;

    private Builder() {
    }

    public AppComponent build() {
      // Fails fast when appModule was never called. Otherwise the Gson, Context and scheduler
      // providers would be created with a null module.
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule module) {
      // A null module is rejected here with a NullPointerException, so the check in build only
      // catches a missing call.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
