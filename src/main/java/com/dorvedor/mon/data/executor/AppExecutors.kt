/*
 * Bundles three executors: a single-thread pool for disk work, a TaskThreadPool for network tasks,
 * and one that posts to the main looper. The secondary constructor builds these defaults, and
 * networkThreads sets the network pool's fixed size.
 */
package com.dorvedor.mon.data.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Global executor pools for the whole application.
 */
open class AppExecutors(internal val diskIO: Executor, internal val networkIO: TaskExecutor, internal val mainThread: Executor) {

    constructor(networkThreads: Int = 3) : this(
        Executors.newSingleThreadExecutor(),
        TaskThreadPool.create(networkThreads),
        MainThreadExecutor())

    private open class MainThreadExecutor() : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
