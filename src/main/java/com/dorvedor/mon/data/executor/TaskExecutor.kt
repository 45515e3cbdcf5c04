package com.dorvedor.mon.data.executor

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse

typealias ResponseBlock<T> = (RMONResponse<T>) -> Unit

interface TaskExecutor : java.util.concurrent.Executor {
    /**
     * The outcome reaches the observer through its own callbacks rather than a return value.
     */
    fun <T: JsonSerializable> submitTask(singleTaskObserver: SingleTaskObserver<T>)

    /**
     * Callers hand tasks over the way they hand over a Runnable; the task goes through
     * [submitTask].
     */
    fun <T: JsonSerializable> execute(singleTaskObserver: SingleTaskObserver<T>) = submitTask(singleTaskObserver)
}
