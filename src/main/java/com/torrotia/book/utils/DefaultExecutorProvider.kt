/*
 * Creates a new executor on every call instead of reusing one.
 */
package com.torrotia.book.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Inject

class DefaultExecutorProvider @Inject constructor(): SchedulerProvider {
    override fun getBackgroundExecutor(): Executor {
        // One thread per available core, for example eight threads on eight cores.
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    }

    override fun getSerialExecutor(): Executor {
        return SerialExecutor()
    }
}
