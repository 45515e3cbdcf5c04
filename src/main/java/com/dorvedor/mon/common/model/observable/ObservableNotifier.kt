/*
 * Observable that marks itself changed so that each notifyChange reaches observers.
 */
package com.dorvedor.mon.common.model.observable

import java.util.Observable

class ObservableNotifier<T> : Observable() {
    fun notifyChange(value: T) {
        setChanged()
        notifyObservers(value)
    }
}
