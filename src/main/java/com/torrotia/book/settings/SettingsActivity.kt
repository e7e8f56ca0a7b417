/*
 * Shows the settings rows emitted by SettingsViewModel.settingItems and routes each tap by its
 * SettingId. The push-notifications row toggles in place, while the others open the currency,
 * language or travellers screens. The observer is registered before loadSettingItems runs, so the
 * first emission reaches the adapter. refreshSettingValues runs on every resume, so a value
 * changed in a child screen shows on return. Every tap is logged before it is handled.
 */
package com.torrotia.book.settings

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.passengers.result.PassengersActivity
import com.torrotia.book.utils.launchActivity

class SettingsActivity : BaseActivity() {

    companion object {

    }

    override val analyticsScreen: ScreenName
        get() = ScreenName.SETTINGS_SCREEN

    /**
     * lateinit is used because the view model is assigned in onCreate and read in onResume, which
     * always runs after onCreate.
     */
    private lateinit var viewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        title = getLocalizedString(R.string.settings_title)
        enableHomeButton()
        viewModel = obtainViewModel(SettingsViewModel::class.java)
        val adapter = SettingsAdapter()
        findViewById<RecyclerView>(Ids.settingsRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // Observing with this activity as lifecycle owner means updates are delivered only while
        // the activity is started, and the observer is removed when it is destroyed.
        viewModel.settingItems.observe(this, ItemsObserver(adapter))
        viewModel.loadSettingItems()

        adapter.itemClickListener = { _: Int, item: SettingsItem ->
            trackSettingClick(item)
            when (item.id) {
                SettingId.PUSH_NOTIFICATIONS -> {
                    // The row's value is a string. toBoolean() is true only for "true", ignoring
                    // case. So a value of "true" gives enabled = false, and any other text gives
                    // enabled = true.
                    val enabled = !item.value.toBoolean()
                    viewModel.setPushNotificationsEnabled(enabled)
                    trackPushToggle(enabled)
                }
                SettingId.CURRENCY -> launchActivity(CurrencyActivity::class.java)
                SettingId.LANG -> launchActivity(LangActivity::class.java)
                SettingId.TRAVELLERS -> PassengersActivity.start(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the values here rather than only in onCreate, so currency or language picked in
        // another screen appears when this one returns to the foreground.
        viewModel.refreshSettingValues()
    }

    private fun trackSettingClick(item: SettingsItem) {
        // This when is an expression over every SettingId, so adding a new id fails to compile
        // until it gets a label here.
        val label = when (item.id) {
            SettingId.CURRENCY -> "default_currency"
            SettingId.LANG -> "app_language"
            SettingId.TRAVELLERS -> "travelers_data"
            SettingId.PUSH_NOTIFICATIONS -> "receive_push_notifications"
        }
        val params = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", "settings")
            putString("event_label", label)
            putString("screen_name", analyticsScreen.analyticsName)
        }
        analyticsManager.logEvent("custom_event", params)
    }

    /**
     * The label becomes "push_notifications|enabled" or "push_notifications|disabled", reflecting
     * the new state after the toggle.
     */
    private fun trackPushToggle(enabled: Boolean) {
        val value = if (enabled) "enabled" else "disabled"
        val params = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", "settings")
            putString("event_label", "push_notifications|$value")
            putString("screen_name", analyticsScreen.analyticsName)
        }
        analyticsManager.logEvent("custom_event", params)
    }

    private class ItemsObserver(private val adapter: SettingsAdapter) : Observer<List<SettingsItem>> {
        override fun onChanged(items: List<SettingsItem>?) {
            updateItems(items)
        }

        fun updateItems(items: List<SettingsItem>?) {
            // A null emission clears the list instead of keeping the old rows; any other list is
            // copied into a new mutable list.
            adapter.items = items?.toMutableList() ?: mutableListOf()
        }

    }
}
