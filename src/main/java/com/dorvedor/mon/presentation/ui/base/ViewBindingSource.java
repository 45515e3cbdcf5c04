/*
 * Only getBinding is declared; VirtualCoachFragment reads it with ?.let, so calls made while no
 * view is bound are skipped.
 */
package com.dorvedor.mon.presentation.ui.base;

import androidx.viewbinding.ViewBinding;

/**
 * The binding getter of {@link ViewBindingHolder}, declared in Java so that callers may read it as nullable
 * (outside the view's lifecycle) or as the bound view.
 */
public interface ViewBindingSource<T extends ViewBinding> {
    T getBinding();
}
