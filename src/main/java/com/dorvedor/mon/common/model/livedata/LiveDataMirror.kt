/*
 * Builds a LiveData that copies every change of a source and calls an extra observer first. Both
 * happen only while the returned LiveData has active observers, since MediatorLiveData follows its
 * sources only then.
 */
package com.dorvedor.mon.common.model.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

object LiveDataMirror {

    @JvmStatic
    fun <X> observeAndMirror(source: DefaultMutableLiveData<X>, observer: Observer<X>): LiveData<X> {
        // Starts from the source's current value, which is its default when nothing is stored.
        val dest = DefaultLiveData(source.value)
        val callback: (X) -> Unit = { x ->
             observer.onChanged(x)
             dest.value = x
        }
        dest.addSource(source) { x -> invokeCallback(callback, x) }
        return dest
    }

    private fun <X> invokeCallback(callback: (X) -> Unit, x: X) = callback.invoke(x)
}
