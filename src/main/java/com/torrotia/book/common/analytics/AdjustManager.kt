/*
 * Starts the Adjust SDK when the singleton is built and passes activity resume and pause on to it,
 * so it has to be registered as activity lifecycle callbacks. AnalyticsManager exposes it for that
 * through lifecycleCallbacks. AppConstants.isDebug picks the sandbox or production environment and
 * the log level, and events go out through trackEvent and trackRevenue.
 */
package com.torrotia.book.common.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.torrotia.book.base.api.AppConstants
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdjustManager
@Inject constructor(context: Context) : Application.ActivityLifecycleCallbacks {
    init {
        var appToken: String
        val environment: String
        val logLevel: LogLevel
        if (AppConstants.isDebug) {
            appToken = "YOUR_ADJUST_APP_TOKEN"
            environment = AdjustConfig.ENVIRONMENT_SANDBOX
            logLevel = LogLevel.INFO
        } else {
            appToken = "YOUR_ADJUST_APP_TOKEN"
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION
            logLevel = LogLevel.SUPRESS
        }

        // The last argument lets LogLevel.SUPRESS really silence logging in the production branch.
        val config = AdjustConfig(context, appToken, environment, true)
        config.setLogLevel(logLevel)
        config.setAppSecret(1, 0, 0, 0, 0)

        Adjust.onCreate(config)
    }

    override fun onActivityResumed(activity: Activity) {
        // Adjust relies on these resume and pause calls to track sessions; none of the other
        // callbacks calls Adjust.
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityStopped(activity: Activity) {
        // Empty override.
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Empty override.
    }

    override fun onActivityStarted(activity: Activity) {
        // Empty override.
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Empty override.
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Empty override.
    }

    fun trackEvent(eventToken: String) {
        val adjustEvent = AdjustEvent(eventToken)
        Adjust.trackEvent(adjustEvent)
    }

    // A null token sends nothing, so a booking with no flight, hotel or car produces no event. The
    // cart id is set as the order id so Adjust can drop repeats of the same purchase.
    fun trackRevenue(eventToken: String?, cartID: String, revenue: Double, currency: String) {
        if (eventToken != null) {
            val adjustEvent = AdjustEvent(eventToken)
            adjustEvent.setOrderId(cartID)
            adjustEvent.setRevenue(revenue, currency)
            Adjust.trackEvent(adjustEvent)
        }
    }
}
