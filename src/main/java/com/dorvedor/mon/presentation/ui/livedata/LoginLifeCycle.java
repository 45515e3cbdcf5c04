package com.dorvedor.mon.presentation.ui.livedata;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A {@link Lifecycle} that forwards observers to a wrapped {@link Lifecycle}.
 * Its state becomes RESUMED when the wrapped lifecycle is created and DESTROYED
 * when it is destroyed; on destroy it detaches itself from the wrapped lifecycle.
 */
public class LoginLifeCycle extends Lifecycle implements LifecycleObserver {

    /**
     * INITIALIZED until the wrapped lifecycle reports ON_CREATE, then jumps straight to RESUMED.
     * DESTROYED after ON_DESTROY.
     */
    public State state;
    public Lifecycle lifecycle;

    public LoginLifeCycle(Lifecycle lifecycle) {
        this.state = State.INITIALIZED;
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);
    }

    @Override
    public State getCurrentState() {
        return this.state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // After destroy the wrapped lifecycle is gone, so adding or removing observers is silently
        // ignored.
        if (this.lifecycle != null)
            this.lifecycle.addObserver(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        if (this.lifecycle != null)
            this.lifecycle.removeObserver(observer);
    }

    @OnLifecycleEvent(Event.ON_CREATE)
    public void onCreate() {
        this.state = State.RESUMED;
    }

    @OnLifecycleEvent(Event.ON_DESTROY)
    public void onDestroy() {
        this.state = State.DESTROYED;
        // Must come before the field is nulled, since removeObserver goes through the field.
        removeObserver(this);
        this.lifecycle = null;
    }

}
