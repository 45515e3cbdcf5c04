package com.dorvedor.mon.presentation.ui.base

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsTracker

/**
 * Property delegate that takes care of setting and clearing a view binding instance.
 * Implements Android life-cycle events to do a safe clean-up of all references.
 */
class ViewBindingPropertyDelegate<T : ViewBinding>(private val analyticsManager: AnalyticsTracker = RMONApplication.requireFactory().modelController) : LifecycleObserver, ViewBindingHolder<T> {
    private var binding: T? = null
    private var lifecycle: Lifecycle? = null
    private var logTag: String = ""

    override fun getBinding(): T? {
        return binding
    }

    /**
     * The binding is attached before onBound runs; the root is returned as the fragment's view.
     */
    override fun bindView(binding: T, lifecycleOwner: LifecycleOwner, className: String?, onBound: ((T) -> Unit)?): View {
        attachBinding(binding, lifecycleOwner, className)
        onBound?.invoke(binding)
        return binding.root
    }

    override fun attachBinding(binding: T, lifecycleOwner: LifecycleOwner, className: String?): T {
        setBinding(binding)
        lifecycle = lifecycleOwner.lifecycle
        // Observing the lifecycle lets ON_DESTROY clear the binding.
        lifecycle?.addObserver(this)
        // The class name is kept only to label errors logged by withBinding.
        logTag = className ?: ""
        return binding
    }

    /**
     * The block runs only while a binding is attached; otherwise the access is logged as an error
     * and null is returned (typed as the binding, as ViewBindingHolder declares it).
     */
    @Suppress("UNCHECKED_CAST")
    override fun withBinding(block: ((T) -> Unit)?): T {
        val res = getBinding()?.also { safeBinding -> block?.invoke(safeBinding) }
        if (res == null) {
            AppLog.error("com.dorvedor.mon.ui", "ERROR::Invalid access of binding outside of lifecycle: $logTag", null, analyticsManager)
        }
        return unchecked(res)
    }

    /** A cast to the type parameter T (non-null bound) would throw on null; R's bound is nullable, so null passes. */
    @Suppress("UNCHECKED_CAST")
    private fun <R> unchecked(value: Any?): R = value as R

    fun setBinding(binding: T?) {
        this.binding = binding
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyView() {
        lifecycle?.removeObserver(this)
        lifecycle = null
        setBinding(null)
    }
}
