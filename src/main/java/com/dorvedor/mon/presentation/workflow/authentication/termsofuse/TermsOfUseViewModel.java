/*
 * Loads a policy for the terms-of-use screen. fetchPolicy dispatches a FetchPolicyTask through a
 * repository shared via the application's repository factory. This view model is registered as
 * that repository's listener and posts each response to resultState with progress false. Only one
 * fetch runs at a time, because a call made while the repository is busy is ignored.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse;

import app.mon.core.common.lifecycle.event.EventLiveData;
import app.mon.core.common.network.ApiResponse;
import app.mon.core.common.network.ResponseListener;
import app.mon.core.data.dispatch.RequestDispatcher;
import app.mon.core.data.dispatch.RequestDispatcherImpl;
import app.mon.core.data.task.server.account.FetchPolicyTask;
import app.mon.core.feature.common.state.ProgressViewState;
import app.mon.core.feature.flow.auth.terms.TermsOfUseCallback;
import app.mon.core.feature.flow.auth.terms.TermsOfUseRepository;
import app.mon.core.injection.RepositoryFactory;
import app.util.state.ext.ViewStates;

import com.dorvedor.mon.data.objects.GetPolicyResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

public class TermsOfUseViewModel extends BaseViewModel implements ResponseListener<GetPolicyResponse> {
    public final EventLiveData<ProgressViewState<GetPolicyResponse>> resultState;

    public TermsOfUseRepository repository;

    public TermsOfUseViewModel() {
        super(RMONApplication.requireFactory().getSharedRepositories().getRepositoriesFor(new SharedId[]{SharedId.LOGGED_OUT}));
        RepositoryFactory repositoryFactory = RMONApplication.requireFactory().getRepositoryFactory();
        // Created on first use and kept on the factory, so later instances see the same in-flight
        // state.
        if (repositoryFactory.termsOfUseRepository == null) {
            repositoryFactory.termsOfUseRepository = new TermsOfUseRepository();
        }
        this.repository = repositoryFactory.termsOfUseRepository;
        // A view model created while a fetch is running starts with progress shown.
        this.resultState = new EventLiveData<>(new ProgressViewState<>(this.repository.inProgress, null));
        this.repository.setListener(this);
    }

    public EventLiveData<ProgressViewState<GetPolicyResponse>> getResultState() {
        return this.resultState;
    }

    @Override
    public void clear() {
        TermsOfUseRepository termsOfUseRepository = this.repository;
        if (termsOfUseRepository != null) {
            ResponseListener<GetPolicyResponse> listener = termsOfUseRepository.listener;
            // Removes the listener only if it is still this instance, leaving a newer view model's
            // registration in place.
            if (listener != null && listener.equals(this)) {
                this.repository.listener = null;
            }
        }
    }

    @Override
    public void onResponse(ApiResponse<GetPolicyResponse> apiResponse) {
        ViewStates.postResponse(false, apiResponse, this.resultState);
    }

    /**
     * The int is passed unchanged to FetchPolicyTask. While a request is in progress the call is
     * dropped and no state is posted.
     */
    public void fetchPolicy(int i) {
        TermsOfUseRepository termsOfUseRepository = this.repository;
        if (!termsOfUseRepository.inProgress) {
            termsOfUseRepository.inProgress = true;
            Object token = termsOfUseRepository.token = new Object();
            TermsOfUseCallback termsOfUseCallback = new TermsOfUseCallback(termsOfUseRepository, token);
            RequestDispatcher dispatcher = termsOfUseRepository.dispatcherHolder.dispatcher;
            FetchPolicyTask fetchPolicyTask = new FetchPolicyTask(i, termsOfUseCallback, RMONApplication.requireFactory());
            ((RequestDispatcherImpl) dispatcher).dispatch(fetchPolicyTask);
        }
    }
}
