/*
 * Observable holder whose setter notifies observers on every assignment, even of an equal value.
 */
package com.dorvedor.mon.common.model.observable

import com.dorvedor.mon.common.interfaces.JsonSerializable
import java.util.Observable

class ObservableValue<T : JsonSerializable>(value: T? = null) : Observable() {
    var value: T? = null
        set(value) {
            field = value
            setChanged()
            notifyObservers(value)
        }

    init {
        // Goes through the setter, but no observer can be registered yet, so nothing is notified.
        this.value = value
    }
}
