/*
 * A bottom sheet that lets the user pick adult, child and infant passenger counts, starting from
 * values that newInstance stores in the fragment arguments. onViewCreated reads those counts into
 * one mutable FlightCriteriaPaxCount and routes every button to onClick. Each click changes that
 * object and then calls refreshCounts, which redraws the numbers and enables or disables each plus
 * and minus button against the ConfigHolder.Limits values. Done reports the counts to the listener
 * and dismisses only if validateCounts passes. Because the sheet is not cancelable, Cancel and a
 * valid Done are the ways the code closes it.
 */
package com.torrotia.book.flights.search

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torrotia.book.R
import com.torrotia.book.base.common.ConfigHolder
import com.torrotia.book.base.ui.BaseBottomSheet

class FlightPaxSheet : BaseBottomSheet(), View.OnClickListener {

    override val sheetLayoutResID = R.layout.flight_search_pax_bottom_sheet

    /**
     * Assigned in onViewCreated; reading it earlier throws, which is why setCounts checks
     * isInitialized.
     */
    private lateinit var currentCounts: FlightCriteriaPaxCount
    /**
     * Receives adults, children and infants in that order; when null, Done still validates and
     * dismisses but reports nothing.
     */
    private var countsListener: ((Int, Int, Int) -> Unit)? = null

    fun setCountsListener(listener: (Int, Int, Int) -> Unit) {
        this.countsListener = listener
    }

    companion object Factory {
        fun newInstance(adults: Int, children: Int, infants: Int): FlightPaxSheet {
            val counts = FlightCriteriaPaxCount(adults, children, infants)
            return FlightPaxSheet().apply {
                // The key must match the one read in onViewCreated.
                arguments = Bundle().apply { putSerializable("INITIAL_COUNTS", counts) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires creation through newInstance: without that argument the cast to the non-null
        // type throws.
        currentCounts = arguments?.getSerializable("INITIAL_COUNTS") as FlightCriteriaPaxCount

        this.isCancelable = false

        // Runs before the click listeners are attached, so the enabled state of each button
        // already matches the starting counts.
        refreshCounts()

        view.findViewById<View>(R.id.imgAdultsMinus).setOnClickListener(this)
        view.findViewById<View>(R.id.imgAdultsPlus).setOnClickListener(this)
        view.findViewById<View>(R.id.imgChildrenMinus).setOnClickListener(this)
        view.findViewById<View>(R.id.imgChildrenPlus).setOnClickListener(this)
        view.findViewById<View>(R.id.infant_minus_button).setOnClickListener(this)
        view.findViewById<View>(R.id.infant_plus_button).setOnClickListener(this)
        view.findViewById<View>(R.id.pax_sheet_cancel_button).setOnClickListener(this)
        view.findViewById<View>(R.id.pax_sheet_done_button).setOnClickListener(this)
    }

    /**
     * Fills labels and button texts through getLocalizedString; each lookup is null-safe, so a
     * missing view is simply skipped.
     */
    override fun initViews() {
        view?.findViewById<TextView>(R.id.pax_sheet_cancel_button)?.text =
            getLocalizedString(R.string.flight_search_pax_sheet_cancel)
        view?.findViewById<TextView>(R.id.pax_sheet_done_button)?.text =
            getLocalizedString(R.string.flight_search_pax_sheet_done)
        view?.findViewById<TextView>(R.id.pax_sheet_adults_label)?.text =
            getLocalizedString(R.string.flight_search_pax_sheet_adults)
        view?.findViewById<TextView>(R.id.pax_sheet_adults_desc)?.text =
            getLocalizedString(R.string.flight_search_pax_sheet_adults_age)
        view?.findViewById<TextView>(R.id.pax_sheet_children_label)?.text =
            getLocalizedString(R.string.flight_search_pax_sheet_children)
        view?.findViewById<TextView>(R.id.pax_sheet_children_desc)?.text =
            getLocalizedString(R.string.flight_search_pax_sheet_children_age)
        view?.findViewById<TextView>(R.id.pax_sheet_infant_label)?.text =
            getLocalizedString(R.string.flight_search_pax_sheet_infant)
        view?.findViewById<TextView>(R.id.pax_sheet_infant_desc)?.text =
            getLocalizedString(R.string.flight_search_pax_sheet_infant_age)
    }

    /**
     * Overwrites the current counts, if they have been initialized.
     */
    fun setCounts(adults: Int, children: Int, infants: Int) {
        // Calls made before onViewCreated are dropped. No redraw follows, so the shown numbers
        // change only after the next click triggers refreshCounts.
        if (::currentCounts.isInitialized) {
            currentCounts.adultsCount = adults
            currentCounts.childrenCount = children
            currentCounts.infantsCount = infants
        }
    }

    private fun refreshCounts() {
        view?.findViewById<TextView>(R.id.pax_sheet_adults_count)?.text =
            currentCounts.adultsCount.toString()
        view?.findViewById<TextView>(R.id.pax_sheet_children_count)?.text =
            currentCounts.childrenCount.toString()
        view?.findViewById<TextView>(R.id.pax_sheet_infant_count)?.text =
            currentCounts.infantsCount.toString()

        // Disabled buttons are the only bounds on the counts, since onClick adds or subtracts
        // without checking. Adults stop at 1 and the others at 0; for example, with 1 adult the
        // adult minus button is disabled.
        view?.findViewById<View>(R.id.imgAdultsMinus)?.isEnabled =
            currentCounts.adultsCount > 1
        view?.findViewById<View>(R.id.imgAdultsPlus)?.isEnabled =
            currentCounts.adultsCount < ConfigHolder.Limits.maxAdults()
        view?.findViewById<View>(R.id.imgChildrenMinus)?.isEnabled =
            currentCounts.childrenCount > 0
        view?.findViewById<View>(R.id.imgChildrenPlus)?.isEnabled =
            currentCounts.childrenCount < ConfigHolder.Limits.maxChildren()
        view?.findViewById<View>(R.id.infant_minus_button)?.isEnabled =
            currentCounts.infantsCount > 0
        view?.findViewById<View>(R.id.infant_plus_button)?.isEnabled =
            currentCounts.infantsCount < ConfigHolder.Limits.maxInfants()
    }

    override fun onClick(v: View) {
        // Each branch matches the clicked view against a fresh lookup by id, so the first matching
        // view wins.
        when (v) {
            view?.findViewById<View>(R.id.imgAdultsMinus) -> currentCounts.adultsCount -= 1
            view?.findViewById<View>(R.id.imgAdultsPlus) -> currentCounts.adultsCount += 1
            view?.findViewById<View>(R.id.imgChildrenMinus) -> currentCounts.childrenCount -= 1
            view?.findViewById<View>(R.id.imgChildrenPlus) -> currentCounts.childrenCount += 1
            view?.findViewById<View>(R.id.infant_minus_button) -> currentCounts.infantsCount -= 1
            view?.findViewById<View>(R.id.infant_plus_button) -> currentCounts.infantsCount += 1
            view?.findViewById<View>(R.id.pax_sheet_cancel_button) -> dismiss()
            // On failure the sheet stays open with the error hint shown, and the user can keep
            // adjusting.
            view?.findViewById<View>(R.id.pax_sheet_done_button) -> {
                if (validateCounts()) {
                    countsListener?.invoke(
                        currentCounts.adultsCount,
                        currentCounts.childrenCount,
                        currentCounts.infantsCount
                    )
                    dismiss()
                }
            }
        }
        // Runs after every branch, including Cancel and a successful Done, so the counts are
        // redrawn even on dismissal.
        refreshCounts()
    }

    /**
     * Checks the total before the infant rule, so only one message shows. With maxTotalPax 9,
     * counts 4, 3, 3 give a total of 10 and show the total error. Counts 2, 0, 3 give a total of 5
     * and fail the infant rule.
     */
    private fun validateCounts(): Boolean {
        val totalPax =
            currentCounts.adultsCount + currentCounts.childrenCount + currentCounts.infantsCount
        val maxPax = ConfigHolder.Limits.maxTotalPax()

        return when {
            totalPax > maxPax -> {
                view?.findViewById<TextView>(R.id.pax_sheet_error_hint)?.apply {
                    visibility = View.VISIBLE
                    text = getLocalizedFormat(R.string.flight_search_pax_sheet_error_total_pax, maxPax)
                }
                false
            }

            currentCounts.infantsCount > currentCounts.adultsCount -> {
                view?.findViewById<TextView>(R.id.pax_sheet_error_hint)?.apply {
                    visibility = View.VISIBLE
                    text = getLocalizedString(R.string.flight_search_pax_sheet_error_infants_more_than_adults)
                }
                false
            }

            else -> {
                // INVISIBLE rather than GONE keeps the hint's space in the layout.
                view?.findViewById<TextView>(R.id.pax_sheet_error_hint)?.visibility =
                    View.INVISIBLE
                true
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
