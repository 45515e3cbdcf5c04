/*
 * Lets an owner hand out an observable stream of ActivityCallback values, or null.
 */
package com.dorvedor.mon.presentation.ui.base

import androidx.lifecycle.LiveData
import com.dorvedor.mon.data.repository.base.ActivityCallback

/**
 * Exposes a [LiveData] for external access.
 */
interface LiveDataProvider<T : ActivityCallback> {

    fun getLiveData(): LiveData<T>?
}
