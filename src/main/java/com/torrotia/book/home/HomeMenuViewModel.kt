/*
 * Turns the remote configuration and the signed-in user into the home menu items to show.
 * sortedItems filters and sorts the config items on each config change. uiMenuItems merges that
 * with the user stream, and each change on either side runs publishMenuItems. That method drops
 * items the current login state may not see, sets each remaining item's title and posts the list.
 * Nothing runs until uiMenuItems is first read and observed, since it is lazy and its sources only
 * run while it has an active observer.
 */
package com.torrotia.book.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.torrotia.book.auth2.UserRepository
import com.torrotia.book.auth2.User
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.common.config.ConfigRepository
import com.torrotia.book.common.config.HomeNavMenuItem
import com.torrotia.book.common.config.NavMenuType
import com.torrotia.book.common.config.Visibility
import javax.inject.Inject

/**
 * configsRepo is only a constructor parameter, used once to build sortedItems, while userRepo is
 * kept as a public property.
 */
class HomeMenuViewModel @Inject constructor(
        configsRepo: ConfigRepository,
        val userRepo: UserRepository,
        private val langManager: TranslationManager
) : ViewModel() {

    /**
     * Keeps only enabled items, sorted by order; null when any step of the config path is null.
     */
    private val sortedItems: LiveData<List<HomeNavMenuItem>?> = Transformations.map(configsRepo.configLiveData) { remoteConfig ->
        remoteConfig?.data?.configuration?.ui?.navMenu
                ?.filter { item -> item.isEnabled }
                ?.sortedBy { item -> item.order }
    }

    /**
     * The menu is rebuilt whenever either the config list or the user changes, and both paths go
     * through publishMenuItems.
     */
    val uiMenuItems: MediatorLiveData<List<HomeNavMenuItem>?> by lazy {
        MediatorLiveData<List<HomeNavMenuItem>?>().also { result ->
            result.addSource(sortedItems) { items ->
                publishMenuItems(items)
            }
            // The user is stored first so the re-filter below sees it, and the last sorted list is
            // reused so AUTH items appear or disappear on login or logout.
            result.addSource(userRepo.observeUser()) { currentUser ->
                user = currentUser
                // sortedItems.value is null until the config has been mapped at least once. A user
                // change before then posts null.
                publishMenuItems(sortedItems.value)
            }
        }
    }

    /**
     * Written only by the user source of uiMenuItems. It is null until observeUser first delivers,
     * then keeps the last value delivered.
     */
    private var user: User? = null

    private fun publishMenuItems(items: List<HomeNavMenuItem>?) {
        // A null input stays null and is posted as null, so observers must handle a missing menu
        // as well as an empty one.
        val filteredItems = items?.filter {
            // Any visibility other than PUBLIC or AUTH hides the item.
            when (it.visibility) {
                Visibility.PUBLIC -> true
                Visibility.AUTH -> isLoggedIn()
                else -> false
            }
        }
        // With no user, the LOGIN item falls through to its translated title. A user whose full
        // name is null gets an empty title.
        filteredItems?.forEach { item ->
            val title = when {
                // The LOGIN item shows the signed-in user's full name instead of its translated
                // title.
                item.type == NavMenuType.LOGIN && user != null -> user!!.getFullName() ?: ""
                else -> langManager.getTranslation(item.titleResKey)
            }

            // The title is written onto the item object itself, so every publish overwrites it.
            item.titleValue = title
        }
        // postValue lets this run off the main thread. Observers get the value on the main thread.
        uiMenuItems.postValue(filteredItems)
    }

    /**
     * Reflects only the last user seen by uiMenuItems, so it stays false if uiMenuItems has never
     * been observed.
     */
    fun isLoggedIn(): Boolean {
        return user != null
    }

    fun logout() {
        // The logout result is ignored; any menu change has to come through the user source of
        // uiMenuItems.
        userRepo.logout { }
    }

}
