/*
 * Keys for settings rows, used to route taps and pick analytics labels.
 */
package com.torrotia.book.settings

enum class SettingId { CURRENCY, LANG, TRAVELLERS, PUSH_NOTIFICATIONS }
