/*
 * Shows a calendar for picking one date or a date range. It reads its setup from the fragment
 * arguments and hands the result to a host that implements DateRangeListener. newInstance packs a
 * BundleWrapper into the arguments and onCreate unpacks it. onViewCreated then loads the initial
 * dates, builds the calendar and fills the header labels. Each tap goes to onDateSelected, which
 * rebuilds startDate and endDate from the picker's selection and refreshes the labels through
 * updateDateLabels. The Done menu item checks the selection, passes it to the listener and pops
 * the back stack, while scrolling keeps the month header in step with the top row.
 */
package com.torrotia.book.date

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.transition.TransitionManager
import com.torrotia.book.R
import com.torrotia.book.base.animation.createTransition
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.Logger
import com.torrotia.book.utils.getBundleBoolean
import com.torrotia.book.utils.getBundleSerializable
import com.torrotia.book.utils.getBundleString
import com.torrotia.book.utils.getCalendar
import com.torrotia.book.utils.getCalendarOrNull
import com.torrotia.book.utils.putCalendar
import com.torrotia.book.utils.shake
import com.squareup.timessquare.CalendarPickerView
import kotlinx.android.synthetic.main.fragment_date_selector.*
import java.util.Calendar
import java.util.Date

class DateSelectorFragment : BaseFragment(), CalendarPickerView.OnDateSelectedListener, AbsListView.OnScrollListener {

    /**
     * Built in onCreate from the arguments, so reading it earlier throws because it is lateinit.
     */
    private lateinit var bundleWrapper: BundleWrapper
    private var listener: DateRangeListener? = null
    private var startDate = Calendar.getInstance()
    private var endDate: Calendar? = null
    /**
     * A value of -1 never matches a list position, so the first onScroll call always sets the
     * month header.
     */
    private var lastFirstVisiblePosition = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host context that implements DateRangeListener receives results; any other host
        // still sees Done close the screen, but nothing is reported.
        if (context is DateRangeListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundleWrapper = BundleWrapper(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so that onCreateOptionsMenu is called and the Done item appears.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_date_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // The dates are loaded from the arguments before setupCalendar runs, because it reads them
        // to preselect cells.
        startDate = bundleWrapper.startTime
        endDate = bundleWrapper.endTime
        tvStartDateLabel.text = bundleWrapper.startDateLabel
        tvEndDateLabel.text = bundleWrapper.endDateLabel
        setupCalendar()

        updateDateLabels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unhooks the picker callbacks, which point back at this fragment, once its view is gone.
        calendarView.setOnDateSelectedListener(null)
        calendarView.setOnScrollListener(null)
    }

    private fun setupCalendar() {
        // Selectable dates run from minTime up to one year after now.
        val futureCalendar = Calendar.getInstance()
        futureCalendar.add(Calendar.YEAR, 1)
        // The calendar's mode follows selectorMode; a range without an end date selects the start.
        if (bundleWrapper.selectorMode == SelectorMode.RANGE) {
            calendarView.init(bundleWrapper.minTime.time, futureCalendar.time)
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(listOfNotNull(startDate.time, endDate?.time))
        } else {
            calendarView.init(bundleWrapper.minTime.time, futureCalendar.time)
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(startDate.time)
        }
        // The listeners are attached only after the initial selection has been applied.
        calendarView.setOnDateSelectedListener(this)
        calendarView.setOnScrollListener(this)
    }

    private fun setupToolbar() {
        toolbarDate.title = translate(R.string.date_selector_title)
        setToolbar(toolbarDate)
        enableHomeButton()
    }

    private fun updateDateLabels() {
        // Animates the text and visibility changes below as a single transition.
        TransitionManager.beginDelayedTransition(date_selector_root_view, createTransition())
        tvDepartureDay.text = startDate[Calendar.DAY_OF_MONTH].toString()
        rvDepartureMonth.text = FormatUtils.formatDate("MMMM\nEEEE", startDate.time)
        if (bundleWrapper.selectorMode == SelectorMode.RANGE) {
            if (endDate != null) {
                tvReturnDay.text = endDate!![Calendar.DAY_OF_MONTH].toString()
                tvReturnMonth.text = FormatUtils.formatDate("MMMM\nEEEE", endDate!!.time)
                // Whole days between the two dates, rounded so a daylight-saving hour counts none
                val days = Math.round((endDate!!.timeInMillis - startDate.timeInMillis) / 86400000.0).toInt()
                // The wording depends on the product: hotels get a stay length, while flights and
                // cars get a trip length.
                val res = when (bundleWrapper.source) {
                    ProductType.HOTELS -> R.string.date_selector_stay_duration
                    ProductType.FLIGHTS, ProductType.CARS -> R.string.date_selector_trip_duration
                }
                // days is rounded. From the 10th 00:00 to the 13th 11:00 is 298,800,000 ms,
                // which gives 3.
                tvSelectedTripDuration.text = translateFormat(res, days)
                tvReturnDateHint.visibility = View.GONE
                tvReturnMonth.visibility = View.VISIBLE
                tvReturnDay.visibility = View.VISIBLE
                tvSelectedTripDuration.visibility = View.VISIBLE
            } else {
                tvReturnDateHint.visibility = View.VISIBLE
                val res = when (bundleWrapper.source) {
                    ProductType.HOTELS -> R.string.date_selector_select_departure_date
                    ProductType.FLIGHTS,
                    ProductType.CARS -> R.string.date_selector_select_return_date
                }
                tvReturnDateHint.text = translate(res)
                tvReturnMonth.visibility = View.GONE
                tvReturnDay.visibility = View.GONE
                tvSelectedTripDuration.visibility = View.GONE
                val indicator = date_selector_selected_date_indicator
                // Slides the selected-date indicator by its own measured width, negative when the
                // language is Arabic and positive otherwise.
                val translateTo = if (TranslationManager.isArabic()) indicator.measuredWidth.toFloat() * -1 else indicator.measuredWidth.toFloat()
                val animator = ObjectAnimator.ofFloat(indicator, "translationX", translateTo)
                animator.duration = 500
                animator.start()
            }
        } else {
            // Single mode never shows a return date, so only the hint stays visible.
            tvReturnDateHint.visibility = View.VISIBLE
            tvReturnMonth.visibility = View.GONE
            tvReturnDay.visibility = View.GONE
        }

    }

    override fun setupViews() {
        // Default hint text; in range mode with no end date, updateDateLabels replaces it with a
        // product-specific prompt.
        tvReturnDateHint.text = translate(R.string.flight_search_one_way_return_date_hint)
    }


    override fun onDateUnselected(date: Date?) {
    }

    override fun onDateSelected(date: Date?) {
        val selectedDates = calendarView.selectedDates
        // True when the tapped date falls before the current start, and such a tap restarts the
        // range.
        var isFirstSelection = date?.before(startDate.time) ?: false
        // A new selection starts over once a full range was picked or a date before the start is chosen
        if (((startDate != null && endDate != null && selectedDates.size == 1) || isFirstSelection)) {
            startDate = null
            endDate = null
            // Marks the tap as a restart so the range branch below leaves endDate null.
            isFirstSelection = true
        }
        // The start is always the first date in the picker's selection.
        startDate = Calendar.getInstance().apply {
            time = selectedDates.first()
        }
        if (bundleWrapper.selectorMode == SelectorMode.RANGE && !isFirstSelection) {
            // Example: the start is the 10th with no end, and the user taps the 13th. Neither
            // reset check holds, so the start stays the 10th and the end becomes the last selected
            // date, the 13th. With canChooseSameDate set, a single selected date also becomes the
            // end, which gives a zero-day range.
            if (bundleWrapper.canChooseSameDate || selectedDates.size > 1) {
                endDate = Calendar.getInstance().apply {
                    time = selectedDates.last()
                }
            }
        } else {
            // Single mode, or a restart, leaves no end date.
            endDate = null
        }
        updateDateLabels()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater?.inflate(R.menu.general_selector_menu, menu)
        menu?.findItem(R.id.general_menu_item_done)?.apply {
            title = translate(R.string.date_selector_menu_done)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done closes the screen only when isSelectionValid passes; otherwise the event falls
        // through to the base class.
        if (item?.itemId == R.id.general_menu_item_done) {
            if (isSelectionValid()) {
                // The listener gets the result before the fragment pops itself off the back stack.
                listener?.onDatesSelected(startDate, endDate)
                activity?.supportFragmentManager?.popBackStack()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A range needs an end date, and a missing one shakes the hint and blocks Done; single mode
     * always passes.
     */
    private fun isSelectionValid(): Boolean {
        if (bundleWrapper.selectorMode == SelectorMode.RANGE) {
            if (endDate == null) {
                tvReturnDateHint.shake()
                return false
            }
        }
        return true
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Reacts only when the top row changes, not on every scroll callback.
        if (lastFirstVisiblePosition != calendarView.firstVisiblePosition) {
            lastFirstVisiblePosition = calendarView.firstVisiblePosition
            val monthCalendar = Calendar.getInstance()
            // The header month is now plus the top row index in months, so row 2 viewed in January
            // reads March.
            monthCalendar.add(Calendar.MONTH, lastFirstVisiblePosition)
            tvCurrentMonthHeader.text = FormatUtils.formatDate("MMMM yyyy", monthCalendar.time)
            Logger.info(msg = "================================== Month " + calendarView.firstVisiblePosition)
        }
    }


    /**
     * Fragment arguments; toBundle and the Bundle constructor share the same private keys, so the
     * data survives the round trip.
     */
    data class BundleWrapper(
        val startTime: Calendar,
        val endTime: Calendar?,
        val minTime: Calendar,
        val selectorMode: SelectorMode,
        val startDateLabel: String,
        val endDateLabel: String,
        val canChooseSameDate: Boolean,
        val source: ProductType
    ) {
        /**
         * A missing selection mode falls back to RANGE, and source uses !!, so a bundle without it
         * throws.
         */
        constructor(bundle: Bundle?): this(
            startTime = bundle.getCalendar(START_TIME),
            endTime = bundle.getCalendarOrNull(END_TIME),
            minTime = bundle.getCalendar(MIN_START_TIME),
            selectorMode = bundle.getBundleSerializable(SELECTION_MODE) ?: SelectorMode.RANGE,
            startDateLabel = bundle.getBundleString(START_DATE_LABEL),
            endDateLabel = bundle.getBundleString(END_DATE_LABEL),
            canChooseSameDate = bundle.getBundleBoolean(CAN_CHOOSE_SAME_DATE),
            source = bundle.getBundleSerializable(PNR_SOURCE)!!
        )

        fun toBundle(): Bundle {
            return Bundle().apply {
                putCalendar(START_TIME, startTime)
                // END_TIME is written only when an end is set, and the reader turns its absence
                // back into a null end.
                endTime?.run  { putCalendar(END_TIME, endTime) }
                putCalendar(MIN_START_TIME, minTime)
                putSerializable(SELECTION_MODE, selectorMode)
                putString(START_DATE_LABEL, startDateLabel)
                putString(END_DATE_LABEL, endDateLabel)
                putBoolean(CAN_CHOOSE_SAME_DATE, canChooseSameDate)
                putSerializable(PNR_SOURCE, source)
            }
        }

        companion object {
            private const val START_TIME = "START_TIME"
            private const val END_TIME = "END_TIME"
            private const val MIN_START_TIME = "MIN_START_TIME"
            private const val SELECTION_MODE = "SELECTION_MODE"
            private const val START_DATE_LABEL = "START_DATE_LABEL"
            private const val END_DATE_LABEL = "END_DATE_LABEL"
            private const val CAN_CHOOSE_SAME_DATE = "CAN_CHOOSE_SAME_DATE"
            private const val PNR_SOURCE = "PNR_SOURCE"
        }

    }


    companion object {
        /**
         * Storing the data as arguments lets onCreate rebuild the BundleWrapper, including after
         * the fragment is recreated.
         */
        fun newInstance(bundleWrapper: BundleWrapper): DateSelectorFragment {
            return DateSelectorFragment().apply {
                arguments = bundleWrapper.toBundle()
            }
        }
    }
}
