/*
 * Builds the rows of a settings screen and exposes them through settingItems. loadSettingItems
 * posts a fresh list whose values come from SessionState, TranslationManager and
 * NotificationSettings. refreshSettingValues recomputes those values on the list already held and
 * sets it again so that observers redraw. setPushNotificationsEnabled changes the global push flag
 * and then refreshes.
 */
package com.torrotia.book.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.utils.NotificationSettings
import javax.inject.Inject

class SettingsViewModel @Inject constructor(
    private val languageManager: TranslationManager
) : ViewModel() {

    val settingItems = MutableLiveData<List<SettingsItem>>()

    fun loadSettingItems() {
        // postValue delivers on the main thread later, so a refresh called right after this may
        // still see the old list or null.
        settingItems.postValue(
            mutableListOf<SettingsItem>().apply {
                // For example, code EUR with the translated name Euro gives "(EUR) Euro". The same
                // formulas are repeated in refreshSettingValues, so change both places together.
                this.add(
                    SettingsItem(
                        SettingId.CURRENCY,
                        languageManager.getString(R.string.settings_default_currency),
                        "(${SessionState.currencyCode})" + " " + languageManager.getTranslation(SessionState.selectedCurrency.nameResKey),
                        RowType.GROUP
                    )
                )
                this.add(
                    SettingsItem(
                        SettingId.LANG,
                        languageManager.getString(R.string.settings_language),
                        "(${languageManager.getString(TranslationManager.getLanguage().titleResKey)})",
                        RowType.GROUP
                    )
                )
                this.add(
                    SettingsItem(
                        SettingId.TRAVELLERS,
                        languageManager.getString(R.string.settings_travellers_data),
                        "",
                        RowType.GROUP
                    )
                )
                // The checkbox row carries its state as the text "true" or "false".
                this.add(
                    SettingsItem(
                        SettingId.PUSH_NOTIFICATIONS,
                        languageManager.getString(R.string.settings_push_notifications),
                        NotificationSettings.pushEnabled.toString(),
                        RowType.CHECK_BOX
                    )
                )
            }
        )
    }

    fun setPushNotificationsEnabled(enabled: Boolean) {
        NotificationSettings.pushEnabled = enabled
        refreshSettingValues()
    }

    fun refreshSettingValues() {
        // If no list has been delivered yet, items is null and null is set back. Otherwise each
        // item is changed in place.
        val items = settingItems.value
        items?.forEach { item ->
            item.value = when (item.id) {
                SettingId.CURRENCY -> {
                    "(${SessionState.currencyCode})" + " " + languageManager.getTranslation(SessionState.selectedCurrency.nameResKey)
                }

                SettingId.LANG -> {
                    "(${languageManager.getString(TranslationManager.getLanguage().titleResKey)})"
                }

                SettingId.TRAVELLERS -> {
                    ""
                }

                SettingId.PUSH_NOTIFICATIONS -> {
                    NotificationSettings.pushEnabled.toString()
                }
            }
        }
        // setValue must run on the main thread, and observers are notified even though the list
        // object is the same.
        settingItems.value = items
    }
}
