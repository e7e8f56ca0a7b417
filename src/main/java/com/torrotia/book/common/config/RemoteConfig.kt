/*
 * Top-level config payload holding resource bundles, in-app configuration and app info; it is the
 * object the repository caches and publishes.
 */
package com.torrotia.book.common.config

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

class RemoteConfig : BaseResponse(1) {

    @SerializedName("resource_bundles")
    var resourceBundles: ResourcesBundle? = null

    @SerializedName("configuration")
    var configuration: InAppConfig? = null

    @SerializedName("app_info")
    var appInfo: AppInfoConfigs? = null
}
