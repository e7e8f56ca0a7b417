/*
 * Applies remote configuration to the app's shared services each time it loads successfully. The
 * dependencies are field-injected, so sync can only run after injection has filled them. sync
 * watches the repository's live config. On each successful emission it stores the config in
 * SessionState and passes the language and image bundles to their managers.
 */
package com.torrotia.book.common.config

import androidx.lifecycle.Observer
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.common.ApiClient
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppConfigManager @Inject constructor() {
    @Inject
    lateinit var configRepo: ConfigRepository
    @Inject
    lateinit var languageManager: TranslationManager
    @Inject
    lateinit var imagesManager: ImageLoader
    @Inject
    lateinit var cacheManager: ApiClient

    fun sync() {
        // observeForever has no lifecycle owner, so this observer stays registered and reacts to
        // every later emission. Each call to sync adds another observer.
        configRepo.configLiveData.observeForever(Observer<Resource<RemoteConfig>> {
            // Any status other than SUCCESS is ignored, so a failed or pending load leaves the
            // earlier config untouched.
            if (it?.status == ResultStatus.SUCCESS) {
                SessionState.setConfig(it.data)
                // Each bundle is applied only when present. A config without one leaves that
                // manager uncalled.
                if (it.data?.resourceBundles?.language != null)
                    languageManager.setTranslations(it.data!!.resourceBundles!!.language!!)
                if (it.data?.resourceBundles?.images != null)
                    imagesManager.setImages(it.data!!.resourceBundles!!.images!!)
            }
        })
    }
}
