/*
 * MutableLiveData that delivers each set value at most once. It uses a shared pending flag that
 * the first notified observer clears.
 */
package com.dorvedor.mon.common.model.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.log.AppLog
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending: AtomicBoolean = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // One flag serves all observers, so when there are several, only the first one notified
        // receives a value.
        if (hasActiveObservers()) {
            AppLog.warn("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner) { t ->
            dispatchIfPending(observer, t)
        }
    }

    override fun setValue(value: T?) {
        // The flag is raised before the base class dispatches, so the wrapped observers see it
        // set.
        pending.set(true)
        super.setValue(value)
    }

    // Delivers each value set only once
    private fun dispatchIfPending(observer: Observer<in T>, t: T) {
        // Re-observing after a lifecycle restart gets no replay, because the flag stays cleared
        // until the next setValue.
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }
}
