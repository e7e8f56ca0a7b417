/*
 * Base for dialog fragments that injects translation, image and view model factory dependencies on
 * attach, and gives subclasses a view model helper and a localized string helper.
 */
package com.torrotia.book.base.ui

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.torrotia.book.AlsApplication
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.common.TranslationManager
import javax.inject.Inject

abstract class BaseDialogFragment : DialogFragment() {
    @Inject
    lateinit var langManager: TranslationManager
    @Inject
    lateinit var imagesManager: ImageLoader
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Injected before super.onAttach, so the fields are set before onCreate and later callbacks
     * read them.
     */
    override fun onAttach(context: Context) {
        (context.applicationContext as AlsApplication).appComponent.inject(this)
        super.onAttach(context)
    }

    /**
     * Scoped to this dialog rather than its activity, so the view model is cleared with the
     * fragment and is not shared with the host screen.
     */
    protected fun <T : ViewModel> obtainViewModel(modelClass: Class<T>): T{
        return ViewModelProviders.of(this, viewModelFactory).get(modelClass)
    }

    fun getLocalizedString(@StringRes resId: Int): String {
        return langManager.getString(resId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
