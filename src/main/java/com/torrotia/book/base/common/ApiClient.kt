package com.torrotia.book.base.common

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.torrotia.book.utils.SchedulerProvider
import com.torrotia.book.utils.encodeBase64
import java.io.File
import java.util.concurrent.Executor

/**
 * Keeps the app's local data: JSON files in the app's files folder (Base64 when encoded) and
 * values in the default shared preferences.
 */
class ApiClient(val context: Context, schedulerProvider: SchedulerProvider) {

    class AppExecutors(val diskIO: Executor, val background: Executor)

    val executors = AppExecutors(schedulerProvider.getSerialExecutor(), schedulerProvider.getBackgroundExecutor())

    fun getFile(name: String): File = File(context.filesDir, name)

    /**
     * Writes [obj] as JSON under [key] on the disk executor, then calls [callback]; a null object
     * deletes the file.
     */
    fun save(key: String, obj: Any?, encode: Boolean = false, callback: (() -> Unit)? = null) {
        executors.diskIO.execute {
            val file = getFile(key)
            if (obj == null) {
                file.delete()
            } else {
                val json = Gson().toJson(obj)
                file.writeText(if (encode) json.encodeBase64() else json)
            }
            callback?.invoke()
        }
    }

    fun remove(key: String) {
        executors.diskIO.execute { getFile(key).delete() }
    }

    fun putString(key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }
}
