/*
 * An in-memory push flag that is true again at every process start.
 */
package com.torrotia.book.utils

object NotificationSettings {

    var pushEnabled: Boolean = true

}
