/*
 * Exposes home-screen state derived from the config LiveData of ConfigRepository: a public
 * hard-cutoff flag, plus the enabled footer items sorted by order and the footer auto-scroll
 * duration. These derived values are computed through Transformations.map each time the config
 * changes, while countryCode is read only once, at construction. checkAppVersion posts the
 * VersionChecker result into updateRequired, and refreshUser asks UserRepository to restore the
 * session.
 */
package com.torrotia.book.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.torrotia.book.auth2.UserRepository
import com.torrotia.book.base.api.AppConstants
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.ConfigHolder
import com.torrotia.book.common.config.ConfigRepository
import com.torrotia.book.common.config.HomeFooterItem
import com.torrotia.book.common.config.RemoteConfig
import com.torrotia.book.utils.VersionChecker
import javax.inject.Inject

class HomeViewModel @Inject constructor(
    private val configsRepo: ConfigRepository,
    private val userRepo: UserRepository,
    private val appChecker: VersionChecker) : ViewModel() {

    val updateRequired = MutableLiveData<Boolean>()

    /**
     * The flag is null whenever the resource, its data or appInfo is null.
     */
    val hardCutoff = Transformations.map(configsRepo.configLiveData, HardCutoffMapper::extractHardCutoff)

    /**
     * Read once from the current value, so later config updates don't change it; without config
     * data it falls back to AppConstants.getPackageName().
     */
    val countryCode = configsRepo.configLiveData.value?.data?.appInfo?.appPackageName ?: AppConstants.getPackageName()

    private val sortedMenu = Transformations.map(configsRepo.configLiveData, SortedMenuMapper::extractSortedMenu)

    private val autoScrollDuration = Transformations.map(configsRepo.configLiveData, AutoScrollMapper::extractAutoScroll)

    fun checkAppVersion() {
        appChecker.checkForUpdate(ConfigHolder.getLatestVersion(), "5.1.0") {
            // postValue lets the checker deliver its result from any thread.
            updateRequired.postValue(it)
        }
    }

    /**
     * The result of the restore is dropped through an empty callback.
     */
    fun refreshUser() = userRepo.restoreSession { }

    private object HardCutoffMapper {

        fun extractHardCutoff(configResource: Resource<RemoteConfig>?): Boolean? {

            return configResource?.data?.appInfo?.hardCutoff
        }
    }

    private object AutoScrollMapper {

        fun extractAutoScroll(configResource: Resource<RemoteConfig>?): Int? {

            return configResource?.data?.appInfo?.homeFooterAutoScrollDurationSec
        }
    }

    private object SortedMenuMapper {

        fun extractSortedMenu(configResource: Resource<RemoteConfig>?): List<HomeFooterItem>? {

            // A missing footer gives null, not an empty list.
            val homeFooter = configResource?.data?.configuration?.ui?.homeFooter ?: return null
            return homeFooter.filter { it.isEnabled }.sortedWith(MenuOrderComparator())
        }

    }

    private class MenuOrderComparator : Comparator<HomeFooterItem> {

        /**
         * For example, orders 2, 1, 2 sort to 1, 2, 2.
         */
        override fun compare(lhs: HomeFooterItem, rhs: HomeFooterItem): Int {

            // sortedWith is stable, so equal orders keep config order.
            return compareValues(lhs.order, rhs.order)
        }
    }

}
