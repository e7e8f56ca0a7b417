/*
 * Shows one car's details: it reads the car passed in the launch intent, hands it to the view
 * model and starts its details load, then hosts CarDetailsFragment in a single frame layout. When
 * asked to open a date picker, it swaps that frame for a single-date selector on the back stack.
 * The picked date comes back through onDatesSelected and becomes the view model's pickup date.
 * Callers launch it through start, which puts the car under the same extra key that onCreate
 * reads.
 */
package com.torrotia.book.cars.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.date.DateRangeListener
import com.torrotia.book.date.DateSelectorFragment
import com.torrotia.book.date.SelectorMode
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.utils.getIntentSerializable
import java.util.Calendar

class CarDetailsActivity : BaseActivity(), DatePickerOpener, DateRangeListener {

    private lateinit var viewModel: CarDetailsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_details)
        viewModel = obtainViewModel(CarDetailsViewModel::class.java)
        intent.getIntentSerializable<CarDetails>("EXTRA_CAR_DETAILS")?.let {
            val car = it as CarDetails
            title = car.carName
            viewModel.updateCarDetails(car)
            viewModel.loadDetails(car.resultIndex)
        }
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.carDetailsFrameLayout, CarDetailsFragment.newInstance())
            }.commit()
        }
    }

    override fun openDatePicker() {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.slide_in_bottom,
                R.anim.fade_out_fast,
                0,
                R.anim.slide_out_bottom
            )
            replace(R.id.carDetailsFrameLayout, DateSelectorFragment.newInstance(
                DateSelectorFragment.BundleWrapper(
                    Calendar.getInstance(),
                    null,
                    Calendar.getInstance(),
                    SelectorMode.SINGLE,
                    getLocalizedString(R.string.car_details_pickup_date),
                    "",
                    true,
                    ProductType.CARS
                )
            ))
            // A back press pops the selector and brings back the details fragment underneath.
            addToBackStack(null)
        }.commit()
    }

    override fun onDatesSelected(fromDate: Calendar, toDate: Calendar?) {
        viewModel.updatePickupDate(fromDate)
    }

    companion object {
        fun start(context: Context, carDetails: CarDetails) {
            context.startActivity(Intent(context, CarDetailsActivity::class.java).apply {
                putExtra("EXTRA_CAR_DETAILS", carDetails)
            })
        }
    }
}
