/*
 * Runs commands one at a time, in submission order, on one background thread it creates.
 */
package com.torrotia.book.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

internal class SerialExecutor : Executor {
    private val executor = Executors.newSingleThreadExecutor()
    override fun execute(command: Runnable) {
        executor.execute(command)
    }
}
