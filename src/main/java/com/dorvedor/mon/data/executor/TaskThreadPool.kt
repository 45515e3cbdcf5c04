/*
 * Runs SingleTaskObserver tasks on a fixed-size pool and merges tasks that share a tag. submitTask
 * looks the tag up first. If a task with that tag is queued or running, the new task becomes its
 * observer and gets its response or exception through update. Otherwise the task is registered and
 * run, and its tag is dropped when it ends.
 */
package com.dorvedor.mon.data.executor

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import java.util.Observable
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskThreadPool private constructor(corePoolSize: Int,
                     maximumPoolSize: Int,
                     keepAliveTime: Long,
                     timeUnit: TimeUnit,
                     workQueue: BlockingQueue<Runnable>) :
        ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue),
        TaskExecutor {
    /**
     * Maps each tag to the task queued or running for it, from submit until that task's runnable
     * finishes.
     */
    private val taskObservers: ConcurrentHashMap<String, SingleTaskObserver<*>>

    init {
        taskObservers = ConcurrentHashMap()
    }

    override fun <T: JsonSerializable> submitTask(singleTaskObserver: SingleTaskObserver<T>) {
        val observable: Observable? = taskObservers[singleTaskObserver.taskTag]

        if (observable != null) {
            AppLog.debug("com.dorvedor.mon.net",
                    "Task %s already in the queue. Adding observer!!".format(singleTaskObserver.taskTag))

            observable.addObserver(singleTaskObserver)

            return
        }

        taskObservers[singleTaskObserver.taskTag] = singleTaskObserver

        super<ThreadPoolExecutor>.execute {
            try {
                singleTaskObserver.runTask()
            } catch (e: Exception) {
                singleTaskObserver.onError(e)
                // Same-tag tasks attached meanwhile get the error too, through their own onError.
                singleTaskObserver.notifyError(e)
            }

            // Runs after success and after an exception alike, so a later submit with this tag
            // starts a fresh run.
            taskObservers.remove(singleTaskObserver.taskTag)
        }
    }

    companion object {
        fun create(nThreads: Int): TaskExecutor {
            // Core and maximum sizes are both nThreads and the queue is unbounded. For example,
            // create(3) runs three tasks at once and queues the rest.
            return TaskThreadPool(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
        }
    }
}
