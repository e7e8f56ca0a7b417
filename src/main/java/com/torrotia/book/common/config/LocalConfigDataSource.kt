/*
 * Reads and writes the cached remote config in the file named by CONFIG_CACHE_FILENAME, through
 * the injected ApiClient. loadConfig parses the file on the disk IO executor and reports the
 * result, or null, to the callback. saveConfig hands the object to the client's save.
 */
package com.torrotia.book.common.config

import com.torrotia.book.base.common.ApiClient
import com.torrotia.book.utils.decodeBase64
import com.google.gson.Gson
import java.io.File
import javax.inject.Inject

class LocalConfigDataSource @Inject constructor(
        private val alsCacheManager: ApiClient
) {
    class ConfigFileLoader(
            private val file: File,
            private val decode: Boolean,
            private val onLoaded: (RemoteConfig?) -> Unit
    ) : Runnable {
        override fun run() {
            try {
                // Any failure while reading, decoding or parsing ends in onLoaded(null). Gson
                // returns null for empty text, so an empty or corrupt file also yields null.
                file.readText()
                        .let {
                            return@let if (decode) it.decodeBase64() else it
                        }
                        .run { Gson().fromJson(this, RemoteConfig::class.java) }
                        .also { onLoaded(it) }
            } catch (throwable: Throwable) {
                onLoaded(null)
            }
        }
    }

    companion object {
        private const val CONFIG_CACHE_FILENAME = "config_key"
    }

    fun loadConfig(onLoaded: (RemoteConfig?) -> Unit) {
        val result = alsCacheManager.getFile(CONFIG_CACHE_FILENAME)
        if (result.exists()) {
            // decode is passed as false, so the file must hold plain JSON text rather than Base64.
            val loader = ConfigFileLoader(
                    result,
                    false,
                    onLoaded
            )
            alsCacheManager.executors.diskIO.execute(
                    loader
            )
        } else {
            onLoaded(null)
        }
    }

    fun saveConfig(config: RemoteConfig?) {
        alsCacheManager.save(
                CONFIG_CACHE_FILENAME,
                config
        )
    }
}
