/*
 * Dagger singleton component built from AppModule and ViewModelModule. Each inject method fills
 * the @Inject members of the application or of one base UI class. Members declared only in
 * subclasses are not injected through these methods.
 */
package com.torrotia.book.di

import com.torrotia.book.AlsApplication
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.base.ui.BaseBottomSheet
import com.torrotia.book.base.ui.BaseDialogFragment
import com.torrotia.book.base.ui.BaseFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, ViewModelModule::class])
interface AppComponent{

    fun inject(application: AlsApplication)
    fun inject(baseActivity: BaseActivity)
    fun inject(baseFragment: BaseFragment)
    fun inject(baseDialogFragment: BaseDialogFragment)
    fun inject(baseBottomSheet: BaseBottomSheet)
}
