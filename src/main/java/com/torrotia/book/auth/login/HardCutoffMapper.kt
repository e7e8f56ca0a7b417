/*
 * Maps a remote-config resource to its app-info hard-cutoff flag, returning null whenever the
 * resource, its data or its app info is absent, so it can serve as a LiveData map function.
 */
package com.torrotia.book.auth.login

import androidx.arch.core.util.Function
import com.torrotia.book.base.api.Resource
import com.torrotia.book.common.config.RemoteConfig

internal object HardCutoffMapper : Function<Resource<RemoteConfig>, Boolean?> {
    override fun apply(input: Resource<RemoteConfig>?): Boolean? {
        return extractHardCutoff(input)
    }

    fun extractHardCutoff(config: Resource<RemoteConfig>?): Boolean? {
        return config?.data?.appInfo?.hardCutoff
    }
}
