/*
 * Base for tagged tasks that compute an RMONResponse through call() and notify Observable
 * observers; SingleTaskObserver checks cancelled and relies on the two hooks.
 */
package com.dorvedor.mon.data.executor

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse
import java.util.Observable
import java.util.concurrent.Callable

abstract class ObservableTask<T: JsonSerializable>(val taskTag: String): Observable(),
        Callable<RMONResponse<T>> {
    var cancelled = false

    open fun onCancel() {}

    open fun onError(exception: Exception) {}
}
