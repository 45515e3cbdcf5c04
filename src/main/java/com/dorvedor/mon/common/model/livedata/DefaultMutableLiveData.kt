/*
 * Writable LiveData with the same default-value behaviour as DefaultLiveData, but the default can
 * be replaced later. While nothing is stored, getValue reflects the current default.
 */
package com.dorvedor.mon.common.model.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

class DefaultMutableLiveData<T>(defaultValue: T?) : MutableLiveData<T>() {

    var defaultValue: T? = defaultValue

    init {
        // The stored default is whichever one is present when the post runs.
        Handler(Looper.getMainLooper()).post {
            applyDefault()
        }
    }

    private fun applyDefault() {
        if (super.getValue() == null) {
            value = defaultValue
        }
    }

    override fun getValue(): T? {
        val value = super.getValue()
        return value ?: defaultValue
    }
}
