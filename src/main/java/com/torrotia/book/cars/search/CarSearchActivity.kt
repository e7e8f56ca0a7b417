/*
 * Hosts the car search screen. The search form fragment is added on first creation. When the form
 * asks for dates, a range date picker replaces the form on the back stack. The picked pickup and
 * drop-off dates go to the shared SearchViewModel.
 */
package com.torrotia.book.cars.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.date.DateRangeListener
import com.torrotia.book.date.DateSelectorFragment
import com.torrotia.book.date.SelectorMode
import com.torrotia.book.flights.model.ProductType
import java.util.Calendar

class CarSearchActivity : BaseActivity(), CarSearchFragment.SearchListener, DateRangeListener {

	private lateinit var viewModel: SearchViewModel
	override val statusBarColor = R.color.action_bar_color_dark

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_car_search)
		// Skipped after recreation because the fragment manager restores the form itself, and
		// adding it again would stack a duplicate. The title is cleared only in this
		// first-creation branch.
		savedInstanceState ?: supportFragmentManager.beginTransaction()
			.apply {
				add(R.id.carsSearcholder, CarSearchFragment())
			}.commit().apply {
				title = null
			}
		viewModel = obtainViewModel(SearchViewModel::class.java)
	}

	override fun onDatesChanged(startTime: Calendar, endTime: Calendar) {
		// Third picker argument: the current moment moved forward one calendar day.
		val date = Calendar.getInstance()
		date.add(Calendar.DAY_OF_MONTH, 1)
		val fragment = DateSelectorFragment
			.newInstance(DateSelectorFragment.BundleWrapper(
				startTime,
				endTime,
				date,
				SelectorMode.RANGE,
				getLocalizedString(R.string.car_search_pickup_date),
				getLocalizedString(R.string.car_search_drop_off_date),
				true,
				ProductType.CARS))
		// The picker slides up from the bottom while the form fades. On back it slides down, and
		// the back stack entry brings the form back.
		supportFragmentManager.beginTransaction()
			.setCustomAnimations(R.anim.slide_in_bottom,
			                     R.anim.fade_out_fast,
			                     0,
			                     R.anim.slide_out_bottom)
			.replace(R.id.carsSearcholder, fragment)
			.addToBackStack(null)
			.commit()
	}

	override fun onDatesSelected(fromDate: Calendar, calendar: Calendar?) {
		// Throws if the picker reports no end date.
		viewModel.setRentalDates(fromDate, calendar!!)
	}

	companion object {

		fun start(context: Context) {
			context.startActivity(Intent(context, CarSearchActivity::class.java))
		}
	}
}
