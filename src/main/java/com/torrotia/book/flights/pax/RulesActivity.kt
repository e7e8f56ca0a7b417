/*
 * Shows rules HTML passed in an intent in a WebView, with a close icon as the home indicator. The
 * caller's screen source selects which payment screen name analytics reports. Callers go through
 * start, which writes the two extras that onCreate reads back.
 */
package com.torrotia.book.flights.pax

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName

class RulesActivity : BaseActivity() {

    enum class ScreenSource {
        FLIGHTS,
        HOTELS,
        CARS
    }

    /**
     * This getter reads the lateinit screenSource, so it throws if it is called before onCreate
     * assigns that field.
     */
    override val analyticsScreen: ScreenName
        get() = when (screenSource) {
            ScreenSource.FLIGHTS -> ScreenName.FLIGHT_PAYMENT_SCREEN
            ScreenSource.HOTELS -> ScreenName.HOTEL_PAYMENT_SCREEN
            ScreenSource.CARS -> ScreenName.CAR_PAYMENT_SCREEN
        }

    lateinit var screenSource: ScreenSource

    override fun onCreate(savedInstanceState: Bundle?) {
        // The field is set before super.onCreate so that analyticsScreen works for any code that
        // runs inside it. The cast throws if "RULES_SOURCE" is missing.
        screenSource = intent.getSerializableExtra("RULES_SOURCE") as ScreenSource
        //Now call super onCreate
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rules)
        setTitle(getLocalizedString(R.string.rules_title))
        enableHomeButton()
        setHomeIndicator(R.drawable.close_icon)
        val rulesContent = intent.getStringExtra("RULES_CONTENT")

        val webView = findViewById<WebView>(Ids.rules_webview)
        // With no base URL the HTML loads as a UTF-8 string; rulesContent is null if the extra is
        // missing.
        webView.loadDataWithBaseURL(null, rulesContent, "text/html", "UTF-8", null)
    }

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads; the enum travels as a
         * Serializable value.
         */
        private fun createIntent(rulesContent: String, screenSource: ScreenSource, context: Context): Intent {
            val intent = Intent(context, RulesActivity::class.java)
            intent.putExtra("RULES_CONTENT", rulesContent)
            intent.putExtra("RULES_SOURCE", screenSource)
            return intent
        }

        fun start(activity: BaseActivity, rulesContent: String, screenSource: ScreenSource) {
            activity.startActivity(createIntent(rulesContent, screenSource, activity))
        }
    }
}
