/*
 * Loads the remote config for an environment and publishes its loading, cached and fetched states
 * through one LiveData. Without refresh, a cached copy is posted first when present, and a network
 * fetch follows in every case. A successful fetch is saved to the cache before it is posted.
 */
package com.torrotia.book.common.config

import androidx.lifecycle.MutableLiveData
import com.torrotia.book.base.api.Environment
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.AlsCacheManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigRepository @Inject constructor(
        private val configClient: ConfigClient,
        private val alsCacheManager: AlsCacheManager,
        private val localDataSource: LocalConfigDataSource
) {
    val configLiveData: MutableLiveData<Resource<RemoteConfig>> = MutableLiveData()


    fun loadConfig(configSource: Environment, refresh: Boolean = false) {
        alsCacheManager.setEnvironment(configSource)
        configLiveData.postValue(Resource.loading())

        if (refresh) {
            fetchFromRemote(configSource)
        } else {
            // This callback runs on the disk executor when a cache file exists and on the caller's
            // thread otherwise; postValue accepts either thread.
            localDataSource.loadConfig {
                it?.apply { configLiveData.postValue(Resource.success(this)) }
                fetchFromRemote(configSource)
            }
        }
    }

    private fun fetchFromRemote(configSource: Environment) {
        configClient.fetchConfig(configSource) {
            it.data?.apply {
                if (isSuccess()) {
                    localDataSource.saveConfig(response)
                    configLiveData.postValue(Resource.success(response))
                    return@fetchConfig
                }
            }

            // Reached when data is null or isSuccess() is false, so a failed fetch replaces an
            // earlier cached success with an error.
            configLiveData.postValue(Resource.error(it.error))
        }
    }
}
