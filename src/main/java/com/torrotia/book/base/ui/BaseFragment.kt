/*
 * Fragment base class that takes the translation, image, view-model factory and analytics
 * dependencies from the application component when attached. It then calls the subclass's
 * setupViews on view creation and logs an analytics screen if one is named. View models come from
 * the injected factory, scoped to the fragment or its activity. Errors, finishing, toolbar and
 * title calls go to the host activity, so the casts throw unless it is a BaseActivity or an
 * AppCompatActivity.
 */
package com.torrotia.book.base.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.torrotia.book.AlsApplication
import com.torrotia.book.R
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.common.analytics.AnalyticsManager
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.core.error.ApiError
import javax.inject.Inject

@Suppress("LateinitUsage")
abstract class BaseFragment : Fragment() {
    @Inject
    lateinit var langManager: TranslationManager
    @Inject
    lateinit var imagesManager: ImageLoader
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Declared private and only read through this lazy delegate, so the resource is fetched at
     * most once.
     */
    private val isTablet: Boolean by lazy { resources.getBoolean(R.bool.is_tablet) }
    private lateinit var context: Context
    val appContext: Context get() = context
    
    /**
     * Throws if the fragment is detached (activity is null) or hosted by a different activity
     * type.
     */
    val baseActivity: BaseActivity get() = activity as BaseActivity

    override fun onAttach(context: Context) {
        (context.applicationContext as AlsApplication).appComponent.inject(this)
        super.onAttach(context)
        // appContext returns this attach-time context, not the application context; reading it
        // before onAttach throws because the field is lateinit.
        this.context = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs before the screen is logged, and both repeat each time the view is
        // recreated, for example on return from the back stack.
        setupViews()
        getAnalyticsScreen()?.let { screen ->
            analyticsManager.logScreen(screen, getAnalyticsArguments())
        }
    }

    protected abstract fun setupViews()
    /**
     * Returning null skips the analytics log entirely.
     */
    open fun getAnalyticsScreen(): ScreenName? = null
    open fun getAnalyticsArguments(): Bundle? = null

    protected fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        // The instance lives as long as this fragment, so it survives configuration changes.
        return ViewModelProviders.of(this, viewModelFactory)[modelClass]
    }

    protected fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T {
        // Scoped to the activity, so fragments of the same activity that ask for the same class
        // share one instance.
        return ViewModelProviders.of(activity as FragmentActivity, viewModelFactory)[modelClass]
    }

    fun translate(@StringRes id: Int): String {
        return langManager.getString(id)
    }

    fun translateFormat(@StringRes id: Int, vararg args: Any): String {
        return langManager.getFormattedString(id, *args)
    }

    fun showError(error: ApiError?, listener: DialogInterface.OnDismissListener? = null) {
        baseActivity.handleError(error, listener)
    }

    fun finishScreen() {
        baseActivity.finish()
    }

    fun showErrorMessage(title: String? = null, errorMessage: String, subtitle: String? = null, listener: DialogInterface.OnDismissListener? = null) {
        baseActivity.showErrorMessage(title, errorMessage, subtitle, listener)
    }

    /**
     * Both calls do nothing when the activity has no action bar, so setToolbar must come first
     * when the toolbar is set from here.
     */
    fun enableHomeButton() {
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)
    }

    fun setToolbar(toolbar: Toolbar){
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

    }

    fun setScreenTitle(title: String){
        (activity as AppCompatActivity).title = title
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
