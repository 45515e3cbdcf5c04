package com.dorvedor.mon.presentation.ui.base;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewbinding.ViewBinding;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.controller.AnalyticsTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Property delegate that takes care of setting and clearing a view binding instance.
 * Implements Android life-cycle events to do a safe clean-up of all references.
 */
public class ViewBindingPropertyDelegate<T extends ViewBinding> implements LifecycleObserver, ViewBindingHolder<T> {
    private final AnalyticsTracker analyticsManager;
    private T binding;
    private Lifecycle lifecycle;
    private String logTag = "";

    public ViewBindingPropertyDelegate() {
        this(RMONApplication.requireFactory().getModelController());
    }

    public ViewBindingPropertyDelegate(AnalyticsTracker analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public T getBinding() {
        return binding;
    }

    /**
     * The binding is attached before onBound runs; the root is returned as the fragment's view.
     */
    @Override
    public View bindView(T binding, LifecycleOwner lifecycleOwner, String className, Function1<? super T, Unit> onBound) {
        attachBinding(binding, lifecycleOwner, className);
        if (onBound != null) {
            onBound.invoke(binding);
        }
        return binding.getRoot();
    }

    @Override
    public T attachBinding(T binding, LifecycleOwner lifecycleOwner, String className) {
        setBinding(binding);
        lifecycle = lifecycleOwner.getLifecycle();
        // Observing the lifecycle lets ON_DESTROY clear the binding.
        lifecycle.addObserver(this);
        // The class name is kept only to label errors logged by withBinding.
        logTag = className != null ? className : "";
        return binding;
    }

    /**
     * The block runs only while a binding is attached; otherwise the access is logged as an error
     * and null is returned.
     */
    @Override
    public T withBinding(Function1<? super T, Unit> block) {
        T res = getBinding();
        if (res == null) {
            AppLog.error("com.dorvedor.mon.ui", "ERROR::Invalid access of binding outside of lifecycle: " + logTag, null, analyticsManager);
        } else if (block != null) {
            block.invoke(res);
        }
        return res;
    }

    public void setBinding(T binding) {
        this.binding = binding;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyView() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
        setBinding(null);
    }
}
