package com.dorvedor.mon.presentation.ui.base;

import app.shared.core.di.AppComponent;
import app.shared.core.domain.repository.base.SharedRepository;
import app.shared.core.domain.repository.impl.AnalyticsRepository;
import app.shared.core.domain.repository.impl.LoggedOutRepository;
import app.shared.core.domain.repository.impl.NotifyAnalyticsTask;
import app.shared.core.domain.service.AnalyticsTracker;
import app.shared.core.domain.service.RecordOutageTask;
import app.shared.core.ui.component.callback.RepositoryCallback;
import app.shared.core.util.log.Logger;
import app.shared.core.util.model.event.TrackedEvent;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.dorvedor.mon.data.controller.RMONDatabaseController;
import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.data.objects.ServerOutage;
import com.dorvedor.mon.data.repository.base.SharedId;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the repositories of a view model keyed by SharedId. Accessors return null or false when a
 * repository is not attached, instead of throwing.
 */
public abstract class BaseViewModel extends ViewModel {

    /**
     * Replaced by an empty map in onCleared, so after clearing every accessor acts as if no
     * repository is attached.
     */
    public Map<SharedId, SharedRepository> repositories;

    /**
     * Takes the repositories for the given ids from the component's repository factory.
     */
    public BaseViewModel(AppComponent component, SharedId... ids) {
        this.repositories = component.repositoryFactory().create(ids);
    }

    public BaseViewModel(Map<SharedId, SharedRepository> repositories) {
        this.repositories = repositories;
    }

    /**
     * Maps each given repository by its own {@link SharedId}.
     */
    public BaseViewModel(SharedRepository ...repositories) {
        Map<SharedId, SharedRepository> map = new HashMap<>();
        for (SharedRepository repository : repositories) {
            // A later repository with the same id replaces an earlier one. With no arguments the
            // map is empty.
            map.put(repository.getSharedId(), repository);
        }

        this.repositories = map;
    }

    /**
     * Get repository by its {@link SharedId}.
     * Returns null when no repository is attached for the id.
     */
    public <T extends SharedRepository>T getRepository(SharedId id) {
        try {
            return (T) repositories.get(id);
        } catch (ClassCastException e) {
            return null;
        }
    }

    @Override
    public void onCleared() {
        // A new map is assigned rather than the old one cleared, so a map passed in by the caller
        // keeps its entries.
        repositories = new HashMap<>();
    }

    /**
     * A convenience method to get the user from the {@link LoggedOutRepository}.
     * Returns null if that repository is not attached to this {@link BaseViewModel}.
     */
    public RMON_User getLoggedInUser() {
        // Without the LOGGED_OUT repository there is no user to look up.
        if (!repositories.containsKey(SharedId.LOGGED_OUT))
            return null;
        return ((LoggedOutRepository) repositories.get(SharedId.LOGGED_OUT)).getUser();
    }

    /**
     * A convenience method to record a server outage for the current user.
     * Records the outage only if this {@link BaseViewModel} has access to {@link LoggedOutRepository}.
     *
     * @param outage Outage to be recorded.
     */
    public void recordServerOutage(ServerOutage outage) {
        if (!repositories.containsKey(SharedId.LOGGED_OUT))
            return;

        LoggedOutRepository repository = (LoggedOutRepository) repositories.get(SharedId.LOGGED_OUT);
        RMON_User user = repository.getUser();

        // An outage without a user has no owner, so nothing is stored.
        if (user == null)
            return;

        // The transaction runs on the daoSession of the repository's own controller.
        RMONDatabaseController controller = repository.controller;

        // Store the outage inside a database transaction
        controller.daoSession.runInTx(new RecordOutageTask(controller, user, outage));
    }

    /**
     * Get the text value of the {@link LoggedOutRepository}, resolved with the given context.
     * @return The value, or null if that repository is not attached.
     */
    public String getLoggedOutText(Context context) {
        LoggedOutRepository repository = (LoggedOutRepository) getRepository(SharedId.LOGGED_OUT);
        return repository == null ? null : repository.text.get(context);
    }

    /**
     * Get the raw text value of the {@link LoggedOutRepository}.
     * @return The value, or null if that repository is not attached.
     */
    public String getLoggedOutToken() {
        LoggedOutRepository repository = (LoggedOutRepository) getRepository(SharedId.LOGGED_OUT);
        return repository == null ? null : repository.text.get();
    }

    /**
     * Get the flag of the {@link LoggedOutRepository}.
     * @return Boolean value with nullable state
     */
    public Boolean getLoggedOutFlag() {
        // Null here means the LOGGED_OUT repository is not attached.
        if (!this.repositories.containsKey(SharedId.LOGGED_OUT)) return null;
        LoggedOutRepository rOutRepository = (LoggedOutRepository) this.repositories.get(SharedId.LOGGED_OUT);
        return rOutRepository.flag.get();
    }

    /**
     * Check if the {@link LoggedOutRepository} has a session token and the session is active.
     */
    public boolean isLoggedOutReady() {
        boolean isReady = false;
        if (!this.repositories.containsKey(SharedId.LOGGED_OUT)) return isReady;
        LoggedOutRepository rOutRepository = (LoggedOutRepository) this.repositories.get(SharedId.LOGGED_OUT);
        // Without a session token the result is always false. Only a token plus an active session
        // gives true.
        return rOutRepository.session.getToken() == null ? isReady : rOutRepository.session.isActive();
    }

    /**
     * Set the text value of the {@link LoggedOutRepository}, if that repository is attached.
     */
    public void setLoggedOutValue(String token) {
        LoggedOutRepository repository = (LoggedOutRepository) getRepository(SharedId.LOGGED_OUT);
        // A null token is stored as given.
        if (repository != null) repository.text.value = token;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Tracking methods
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * Registers the activity with all attached repositories and then
     * tracks the activity's screen view
     * (see {@link #trackAnalyticsEvent(AnalyticsRepository.AnalyticsListener)}).
     */
    public void trackScreen(BaseActivity activity) {

        for (Map.Entry<SharedId, SharedRepository> repo : repositories.entrySet()) {
            // Entries with a null key or value are skipped and never registered with the activity.
            if (repo == null || repo.getKey() == null || repo.getValue() == null) continue;
            repo.getValue().register(activity, new RepositoryCallback(this, activity, repo));
        }


        // Screen tracking starts only after every repository is registered. It runs on the
        // analytics background executor, so it may fire after this method returns.
        trackAnalyticsEvent(new AnalyticsRepository.AnalyticsListener() {
            @Override
            public void onReady(TrackedEvent event) {
                AnalyticsTracker tracker = (AnalyticsTracker) event;

                // A disabled tracker neither sets the current screen nor sends the screen view
                // event.
                if (tracker.isDisabled()) {
                    return;
                }
                String logTag = "com.dorvedor.mon.analytics";
                String className = activity.getClass().getSimpleName();
                String viewName  = activity.getScreenName();
                Logger.debug(logTag, String.format("screen name for %s is %s ", className, viewName));
                // Activities without a screen name are only logged, never tracked.
                if (viewName != null) {
                    AnalyticsTracker.analytics.setCurrentScreen(activity, viewName, null);

                    Map<String, String> params = new HashMap<>();
                    params.put(AnalyticsEvent.Param.SCREEN_NAME.toString(), viewName);
                    params.put(AnalyticsEvent.Param.CLASS_NAME.toString(), className);
                    tracker.trackEvent(AnalyticsEvent.RMD_SCREEN_VIEW.toString(), params);
                }


            }
        });
    }

    /**
     * Hands the listener to the analytics repository's executor, if that repository is attached.
     */
    public void trackAnalyticsEvent(AnalyticsRepository.AnalyticsListener listener) {
        AnalyticsRepository analyticsRepository = getRepository(SharedId.ANALYTICS);
        if (analyticsRepository != null) {
            // Without the ANALYTICS repository nothing is queued and the listener is never called.
            analyticsRepository.executors.background.execute(new NotifyAnalyticsTask(analyticsRepository, listener));
        }
    }
}
