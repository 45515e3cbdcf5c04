/*
 * Backs the screen shown when the terms of use have changed. It sets itself as the listener of a
 * TermsOfUseChangedRepository shared through the application's repository factory, and it
 * republishes each response it receives as a non-progress state on resultState. acceptTerms and
 * checkTermsChanged dispatch server tasks only while the repository reports no request in
 * progress. trackUserEvent sends a user-initiated analytics event whenever a user id is known.
 * clear() removes the listener only if it is still this instance.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse;

import app.mon.core.common.lifecycle.event.EventLiveData;
import app.mon.core.common.network.ApiResponse;
import app.mon.core.common.network.ResponseListener;
import app.mon.core.data.dispatch.RequestDispatcher;
import app.mon.core.data.dispatch.RequestDispatcherImpl;
import app.mon.core.data.task.analytics.event.SendUserEventTask;
import app.mon.core.data.task.server.account.AcceptTermsTask;
import app.mon.core.data.task.server.account.CheckTermsChangedTask;
import app.mon.core.feature.common.state.ProgressViewState;
import app.mon.core.feature.flow.auth.terms.TermsOfUseChangedCallback;
import app.mon.core.feature.flow.auth.terms.TermsOfUseChangedRepository;
import app.mon.core.injection.RepositoryFactory;
import app.util.state.ext.ViewStates;

import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

public class TermsOfUseChangedViewModel extends BaseViewModel implements ResponseListener<GenericHTTPResponse> {

    /**
     * onResponse posts each response here with progress cleared; no method in this class posts a
     * progress-true state.
     */
    public final EventLiveData<ProgressViewState<GenericHTTPResponse>> resultState;

    public TermsOfUseChangedRepository repository;

    public TermsOfUseChangedViewModel() {
        super(RMONApplication.requireFactory().getSharedRepositories().getRepositoriesFor(new SharedId[]{SharedId.LOGGED_OUT}));
        RepositoryFactory repositoryFactory = RMONApplication.requireFactory().getRepositoryFactory();
        // Created once on the factory and reused, so its inProgress flag and listener field are
        // shared by successive view models.
        if (repositoryFactory.termsOfUseChangedRepository == null) {
            repositoryFactory.termsOfUseChangedRepository = new TermsOfUseChangedRepository();
        }
        this.repository = repositoryFactory.termsOfUseChangedRepository;
        this.resultState = new EventLiveData<>(new ProgressViewState<>(this.repository.inProgress, null));
        // Puts this view model into the repository's single listener field, which clear() later
        // checks.
        this.repository.setListener(this);
    }

    public EventLiveData<ProgressViewState<GenericHTTPResponse>> getResultState() {
        return this.resultState;
    }

    @Override
    public void clear() {
        TermsOfUseChangedRepository termsOfUseChangedRepository = this.repository;
        if (termsOfUseChangedRepository != null) {
            ResponseListener<GenericHTTPResponse> listener = termsOfUseChangedRepository.listener;
            // Leaves the listener alone if another view model has since registered itself.
            if (listener != null && listener.equals(this)) {
                this.repository.listener = null;
            }
        }
    }

    public void acceptTerms() {
        TermsOfUseChangedRepository termsOfUseChangedRepository = this.repository;
        // A request already in progress makes this a no-op; otherwise the repository is marked
        // busy and gets a fresh token, which is also handed to the callback.
        if (!termsOfUseChangedRepository.inProgress) {
            termsOfUseChangedRepository.inProgress = true;
            Object token = termsOfUseChangedRepository.token = new Object();
            TermsOfUseChangedCallback termsOfUseChangedCallback = new TermsOfUseChangedCallback(termsOfUseChangedRepository, token);
            RequestDispatcher dispatcher = termsOfUseChangedRepository.dispatcherHolder.dispatcher;
            AcceptTermsTask acceptTermsTask = new AcceptTermsTask(termsOfUseChangedCallback, RMONApplication.requireFactory());
            ((RequestDispatcherImpl) dispatcher).dispatch(acceptTermsTask);
        }
    }

    public void trackUserEvent() {
        TermsOfUseChangedRepository termsOfUseChangedRepository = this.repository;
        // When there is no user id, no event is sent.
        String userId = termsOfUseChangedRepository.authRepository.getUserId();
        if (userId != null) {
            // The task is stored on the repository, but inProgress is neither checked nor set, so
            // this can run alongside another request.
            SendUserEventTask task = (SendUserEventTask) (termsOfUseChangedRepository.task = new SendUserEventTask(userId,
                    AnalyticsEvent.ParamValue.USER_INITIATED, false, null, RMONApplication.requireFactory()));
            ((RequestDispatcherImpl) termsOfUseChangedRepository.dispatcherHolder.dispatcher).dispatch(task);
        }
    }

    public void checkTermsChanged() {
        TermsOfUseChangedRepository termsOfUseChangedRepository = this.repository;
        // Runs only while nothing is in progress; the task gets no callback, and the repository's
        // flag and token are left unchanged.
        if (!termsOfUseChangedRepository.inProgress) {
            RequestDispatcher dispatcher = termsOfUseChangedRepository.dispatcherHolder.dispatcher;
            CheckTermsChangedTask checkTermsChangedTask = new CheckTermsChangedTask();
            ((RequestDispatcherImpl) dispatcher).dispatch(checkTermsChangedTask);
        }
    }

    @Override
    public void onResponse(ApiResponse<GenericHTTPResponse> apiResponse) {
        // Passing false marks the request as finished in the posted state.
        ViewStates.postResponse(false, apiResponse, this.resultState);
    }
}
