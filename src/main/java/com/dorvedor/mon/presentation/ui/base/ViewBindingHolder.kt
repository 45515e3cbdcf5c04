/*
 * Declares how a screen binds and reaches its view binding: bindView takes a freshly inflated
 * binding along with the view's lifecycle owner, and returns the View that onCreateView hands
 * back, as VirtualCoachFragment does.
 */
package com.dorvedor.mon.presentation.ui.base

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

/**
 * A screen that keeps its view binding in a [ViewBindingPropertyDelegate]
 * (`ViewBindingHolder<T> by ViewBindingPropertyDelegate()`); the blocks run with the binding as receiver.
 * withBinding answers null, though typed as the binding, when no binding is attached.
 */
interface ViewBindingHolder<T : ViewBinding> : ViewBindingSource<T> {
    fun bindView(binding: T, lifecycleOwner: LifecycleOwner, className: String?, onBound: (T.() -> Unit)? = null): View

    fun attachBinding(binding: T, lifecycleOwner: LifecycleOwner, className: String?): T

    fun withBinding(block: (T.() -> Unit)?): T
}
