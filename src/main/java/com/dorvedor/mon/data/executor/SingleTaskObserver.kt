package com.dorvedor.mon.data.executor

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import java.util.Observable
import java.util.Observer

/**
 * A task that is also an [Observer]: when a task with the same tag is already queued, it is
 * attached to that task and receives its response, or its exception, through [update].
 */
abstract class SingleTaskObserver<T: JsonSerializable>(
        taskTag: String): ObservableTask<T>(taskTag), Observer, ResponseCallback<T> {

    override fun update(observable: Observable, data: Any?) {
        if (data == null) return
        if (data is Exception) return onError(data)

        // Only logs the type check; a mismatch is not stopped here.
        FileUtils.logMessage(ClassMatcher(RMONResponse::class.java).isInstance(data))

        // Unchecked cast: anything other than RMONResponse fails here with ClassCastException.
        val responseResult = data as RMONResponse<T>

        onResponse(responseResult)
    }

    open fun runTask() {
        if (cancelled) {
            onCancel()
            return
        }

        val response = this.call()

        // This task's own callback fires before the attached observers get the same response.
        onResponse(response)

        // Observable drops notifyObservers unless the changed flag is set first.
        setChanged()

        notifyObservers(response)
    }

    /**
     * Hands an exception of this task to the attached observers, each of which takes it as its own error.
     */
    fun notifyError(exception: Exception) {
        setChanged()
        notifyObservers(exception)
    }
}
