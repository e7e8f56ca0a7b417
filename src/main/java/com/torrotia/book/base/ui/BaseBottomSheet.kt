/*
 * Base for bottom sheets. Dependencies are injected on attach, the subclass's layout is inflated
 * as the content, initViews is called once the view exists, and on each resume the sheet's
 * container is made transparent. Localized string and format helpers read through the injected
 * TranslationManager.
 */
package com.torrotia.book.base.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.torrotia.book.AlsApplication
import com.torrotia.book.base.common.TranslationManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

abstract class BaseBottomSheet : BottomSheetDialogFragment() {
    @Inject
    lateinit var langManager: TranslationManager
    private lateinit var contentView: View

    /**
     * Injection comes before super.onAttach, so langManager is set before any later callback uses
     * it.
     */
    override fun onAttach(context: Context) {
        (context.applicationContext as AlsApplication).appComponent.inject(this)
        super.onAttach(context)
    }

    @get:LayoutRes
    abstract val sheetLayoutResID: Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stored so that onResume can reach the container the dialog places it in.
        contentView = View.inflate(context, sheetLayoutResID, null)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun getLocalizedString(@StringRes resId: Int): String {
        return langManager.getString(resId)
    }

    fun getLocalizedFormat(@StringRes resId: Int, vararg args: Any?): String {
        // The args fill the translated template in order; for example, a template containing %d
        // with arg 3 gives 3 in that place.
        return String.format(langManager.getString(resId), *args)
    }

    override fun onResume() {
        super.onResume()
        // The parent is the sheet's container and exists only once the view is attached. Painting
        // it transparent leaves only the layout's own background visible.
        val parent = contentView.parent as View
        parent.setBackgroundColor(
            ContextCompat.getColor(
                contentView.context,
                android.R.color.transparent
            )
        )
    }

    abstract fun initViews()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
