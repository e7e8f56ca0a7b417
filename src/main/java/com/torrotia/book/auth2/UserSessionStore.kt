/*
 * Keeps the current User both in memory and in a file managed by ApiClient. saveUser updates
 * memory, SessionState's access token and the file together. loadUser prefers the in-memory user
 * and otherwise reads the file on a background executor.
 */
package com.torrotia.book.auth2

import com.torrotia.book.base.common.ApiClient
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.utils.decodeBase64
import com.google.gson.Gson
import java.io.File
import javax.inject.Inject

class UserSessionStore @Inject constructor(alsCacheManager: ApiClient) {

    companion object {
        private const val KEY_CURRENT_USER = "current_user_data"
    }

    private var currentUser: User? = null
    private val cacheManager = alsCacheManager

    fun loadUser(onLoaded: (User?) -> Unit) {
        // A user already in memory is returned at once on the caller's thread. If there is no
        // file, null is returned synchronously; otherwise UserLoadTask reads the file in the
        // background.
        currentUser?.let(onLoaded)
            ?: cacheManager
                .getFile(KEY_CURRENT_USER)
                .let {
                    if (it.exists()) cacheManager
                        .executors
                        .background
                        .execute(UserLoadTask(it, true, this, onLoaded))
                    else {
                        currentUser = null
                        onLoaded(null)
                    }
                }
    }

    fun saveUser(user: User?) {
        currentUser = user
        // Saving null also clears the session access token.
        SessionState.accessToken = user?.accessToken
        cacheManager.save(KEY_CURRENT_USER, user, true)
    }

    // Reads the cached user file in the background and reports null on any failure
    class UserLoadTask(
        private val file: File,
        private val encoded: Boolean,
        private val store: UserSessionStore,
        private val onLoaded: (User?) -> Unit
    ) : Runnable {
        override fun run() {
            try {
                var json = file.readText()
                // Any error while reading, decoding or parsing goes to the catch, which leaves
                // currentUser null.
                if (encoded) json = json.decodeBase64()

                store.currentUser = Gson().fromJson(json, User::class.java)
                onLoaded(store.currentUser)

            } catch (ex: Throwable) {
                store.currentUser = null
                onLoaded(store.currentUser)
            }
        }
    }
}
