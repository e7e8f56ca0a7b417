/*
 * Builds request signatures from a millisecond timestamp and a random UUID.
 */
package com.torrotia.book.utils

import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.inject.Inject

class RequestSigner @Inject constructor() {

    fun getTimestamp(): Long {
        return System.currentTimeMillis()
    }

    fun generateRandomId(): String {
        return UUID.randomUUID().toString()
    }

    @Throws(NoSuchAlgorithmException::class)
    fun signRequest(timestamp: Long, requestId: String): String {
        val arr = mutableListOf<String>()
        arr.add(timestamp.toString())
        arr.add(requestId)
        // Reversing puts requestId first. For example, id "r1234567" and timestamp 42 give
        // "r123456", then the fixed literal, then "742", before sha1(). If the joined text is
        // under seven characters, substring throws.
        arr.reverse()
        val str = arr.joinToString("") { it }
        val str1 = str.substring(0, 7)
        val str2 = str.substring(7)
        val finalKey = "${str1}SIGNING_SALT_PLACEHOLDER$str2"
        return finalKey.sha1()
    }
}
