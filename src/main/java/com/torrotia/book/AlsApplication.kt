/*
 * Sets up the app process at start: it builds the dependency graph, injects the managers below
 * from it, then prepares the shared HTTP client, constants, cache, config sync, preferences and
 * session state, logs device and screen details, and registers analytics lifecycle callbacks. The
 * injected fields work only after inject runs, so that step comes before all the others. On a
 * configuration change the saved language is applied again.
 */
package com.torrotia.book

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.torrotia.book.base.api.AppConstants
import com.torrotia.book.base.common.AlsCacheManager
import com.torrotia.book.base.common.ApiService
import com.torrotia.book.base.common.PreferenceStore
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.common.analytics.AnalyticsManager
import com.torrotia.book.common.config.AppConfigManager
import com.torrotia.book.di.AppComponent
import com.torrotia.book.di.AppModule
import com.torrotia.book.di.DaggerAppComponent
import com.torrotia.book.utils.Logger
import com.torrotia.net.HttpServiceHolder
import javax.inject.Inject

class AlsApplication : MultiDexApplication() {

    /**
     * Built once in onCreate. It is lateinit, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appComponent: AppComponent

    @Inject lateinit var configsUpdatedHandler: AppConfigManager
    @Inject lateinit var languageManager: TranslationManager
    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var appboyManager: ApiService
    @Inject lateinit var alsCacheManager: AlsCacheManager

    override fun onCreate() {
        super.onCreate()
        // Enable Vector Images on older devices
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        appComponent = DaggerAppComponent
                .builder()
                .appModule(AppModule(this))
                .build()
        appComponent.inject(this)

        // Creates the shared OkHttp client. This has to happen before any request is sent, because
        // sendRequest reads that client. The flag decides whether bodies are logged.
        HttpServiceHolder.service.initClient(AppConstants.isDebug)
        AppConstants.init(this)

        // Initialize cache
        alsCacheManager.init(applicationContext)

        configsUpdatedHandler.sync()

        PreferenceStore.init(this)
        SessionState.loadPreferences()

        logDeviceInfo()

        appboyManager.init(this)

        // register to get activity lifecycle events.
        analyticsManager.lifecycleCallbacks.forEach {
            registerActivityLifecycleCallbacks(it)
        }
    }

    /**
     * Runs on any configuration change, such as rotation or a locale switch, and applies the saved
     * language again each time.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // When the configuration is changed, load the previous saved language
        languageManager.loadSavedLanguage()
    }

    private fun logDeviceInfo() {
        // Log information about the device
        val logString = "VERSION.RELEASE : " + Build.VERSION.RELEASE +
                "\nVERSION.INCREMENTAL : " + Build.VERSION.INCREMENTAL +
                "\nVERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT +
                "\nBOARD : " + Build.BOARD +
                "\nBOOTLOADER : " + Build.BOOTLOADER +
                "\nBRAND : " + Build.BRAND +
                "\nCPU_ABI : " + Build.CPU_ABI +
                "\nCPU_ABI2 : " + Build.CPU_ABI2 +
                "\nDISPLAY : " + Build.DISPLAY +
                "\nFINGERPRINT : " + Build.FINGERPRINT +
                "\nHARDWARE : " + Build.HARDWARE +
                "\nHOST : " + Build.HOST +
                "\nID : " + Build.ID +
                "\nMANUFACTURER : " + Build.MANUFACTURER +
                "\nMODEL : " + Build.MODEL +
                "\nPRODUCT : " + Build.PRODUCT +
                "\nSERIAL : " + Build.SERIAL +
                "\nUSER : " + Build.USER


        Logger.info(msg = logString)

        // getMetrics fills outMetrics with the default display's size and density, and its
        // toString is logged after the dashes.
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        Logger.info(msg = " --------------- " + outMetrics.toString())
    }
}
