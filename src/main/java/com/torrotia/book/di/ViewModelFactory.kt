/*
 * Builds ViewModels from the Dagger map of providers. An exact class match is tried first, then
 * the first key that is a subclass of the requested class. An unmatched class throws
 * IllegalArgumentException, and a provider exception is rethrown wrapped in RuntimeException.
 */
package com.torrotia.book.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(
    private val creators: @JvmSuppressWildcards Map<Class<out ViewModel?>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        var creator: Provider<out ViewModel?>? = creators[modelClass]

        if (creator == null) {
            // Map iteration order decides which provider wins when several keys are subclasses of
            // modelClass.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }

        try {
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
