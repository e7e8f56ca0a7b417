/*
 * Shows the session's active currencies as a single-choice list. When a row is tapped, its code is
 * written into SessionState, an analytics event is logged and the screen closes. The row's checked
 * state comes from CurrencyAdapter comparing each row with SessionState.currencyCode at bind time.
 */
package com.torrotia.book.settings

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.config.CurrencyData

/**
 * Lets the user pick the session currency from SessionState.getActiveCurrencies(). Picking any row,
 * even the one already checked, closes the screen.
 */
class CurrencyActivity : BaseActivity() {

    companion object {

    }

    override val analyticsScreen: ScreenName
        get() = ScreenName.CURRENCY_SELECTION_SCREEN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency)
        title = getLocalizedString(R.string.currency_title)
        enableHomeButton()

        val hintView = findViewById<TextView>(Ids.hintView)
        hintView.text = getLocalizedString(R.string.currency_hint)

        val adapter = CurrencyAdapter(langManager)
        val recyclerView = findViewById<RecyclerView>(Ids.currencyRecyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        // The adapter gets its own mutable copy of the active currencies, made after the adapter
        // and layout manager are attached.
        adapter.items = SessionState.getActiveCurrencies().toMutableList()
        // The listener sets currencyCode before notifyItemChanged, so when the tapped row is
        // rebound CurrencyAdapter's comparison sees the new code and checks that row. Only the
        // tapped row is notified; finish() follows at once.
        adapter.itemClickListener = { pos, item ->
            SessionState.currencyCode = item.code
            adapter.notifyItemChanged(pos)
            trackCurrencySelection(item)
            finish()
        }
    }

    /**
     * Logs "custom_event" with the code appended to the label. For example, a currency with code
     * "USD" gives the label "currency|USD". The screen name comes from analyticsScreen.
     */
    private fun trackCurrencySelection(currency: CurrencyData) {
        val params = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", "settings")
            putString("event_label", "currency|${currency.code}")
            putString("screen_name", analyticsScreen.analyticsName)
        }
        analyticsManager.logEvent("custom_event", params)
    }
}
