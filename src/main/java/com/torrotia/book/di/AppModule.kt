/*
 * Supplies app-wide singletons to the component: the application as Context, one shared Gson and
 * the scheduler provider.
 */
package com.torrotia.book.di

import android.content.Context
import com.torrotia.book.AlsApplication
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.data.CarEquipment
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.HotelDeserializer
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.utils.DefaultExecutorProvider
import com.torrotia.book.utils.SchedulerProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val application: AlsApplication) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        // The application itself serves as the Context, so an injected Context lives as long as
        // the application.
        return application
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // Four model types get their own deserializers; every other type uses Gson's default
        // reflection mapping.
        val builder = GsonBuilder()
        builder.registerTypeAdapter(CarDetails::class.java, CarDetails.Deserializer())
        builder.registerTypeAdapter(CarEquipment::class.java, CarEquipment.Deserializer())
        builder.registerTypeAdapter(Passenger::class.java, Passenger.Deserializer())
        builder.registerTypeAdapter(Hotel::class.java, HotelDeserializer())
        return builder.create()
    }

    @Provides
    @Singleton
    fun provideUtils(): SchedulerProvider {
        // DefaultExecutorProvider is the only SchedulerProvider this module binds.
        return DefaultExecutorProvider()
    }
}
