/*
 * Lets a screen start a config load for a given environment and watch how that load goes, as a
 * status and error pair taken from the repository's config LiveData.
 */
package com.torrotia.book.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Environment
import com.torrotia.book.common.config.ConfigRepository
import javax.inject.Inject

class ConfigStatusViewModel @Inject constructor(
        private val configsRepo: ConfigRepository
) : ViewModel() {

    fun loadConfig(configSource: Environment) {
        configsRepo.loadConfig(configSource)
    }

    /**
     * The status is always mapped from the repository's LiveData. A null config gives a
     * ConfigStatus whose status and error are both null.
     */
    val status: LiveData<ConfigStatus> = Transformations.map(configsRepo.configLiveData) { remoteConfig ->
        ConfigStatus(remoteConfig?.status, remoteConfig?.error)
    }

}
