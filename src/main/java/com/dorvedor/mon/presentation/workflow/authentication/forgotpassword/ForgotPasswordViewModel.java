/*
 * Sends a password-reset request for a username and exposes its progress to the screen. The
 * constructor builds the base class from the logged-out shared repository map, takes the
 * forgot-password repository from the factory, and registers itself as that repository's listener.
 * requestPasswordReset sends a request only when neither progressState nor the repository reports
 * loading. The reply reaches onResponse, which passes it with loading false to
 * AssetUrl.setProgressResult. clear removes the listener registration only if it still points at
 * this instance.
 */
package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword;

import a.a.a.a.a.b.e.ForgotPasswordCallback;
import a.a.a.a.a.b.e.ForgotPasswordRepository;
import a.a.a.a.b.d.ProgressViewState;
import a.a.a.e.c.d.StateLiveData;
import a.a.a.e.d.ApiResponse;
import a.a.a.e.d.ResponseListener;
import a.a.a.f.c.RequestDispatcher;
import a.a.a.f.c.RequestDispatcherImpl;
import a.a.a.f.e.d.b.ForgotPasswordRequest;
import a.b.a.a.AssetUrl;

import c.a.b.m;

import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

public final class ForgotPasswordViewModel extends BaseViewModel implements ResponseListener<GenericHTTPResponse> {

    // ==================================
    // PRIVATE VARIABLES
    // ==================================
    public ForgotPasswordRepository forgotPasswordRepository;
    /**
     * Starts from the repository's loading flag with no response, so a request already in flight
     * shows as loading.
     */
    public final StateLiveData<ProgressViewState<GenericHTTPResponse>> progressState;

    // ==================================
    // GETTERS and SETTERS
    // ==================================



    public final StateLiveData<ProgressViewState<GenericHTTPResponse>> getProgressState() {

        return progressState;
    }

    // ==================================
    // METHODS
    // ==================================

    public ForgotPasswordViewModel() {

        super(RMONApplication.requireFactory().sharedRepositories().getMap(new SharedId[]{SharedId.LOGGED_OUT}));
        forgotPasswordRepository = RMONApplication.requireFactory().repositoryFactory().getForgotPasswordRepository();
        new m<>();
        progressState = new StateLiveData<>(new ProgressViewState<GenericHTTPResponse>(forgotPasswordRepository.loading, null));
        // Registered after progressState is set, so a callback from the repository never sees the
        // field unassigned.
        forgotPasswordRepository.setListener(this);
    }

    @Override
    public void clear() {

        // A newer view model that replaced this one as listener keeps its registration.
        if (this.equals(forgotPasswordRepository.listener)) {
            forgotPasswordRepository.listener = null;
        }
        super.clear();
    }

    public final void requestPasswordReset(String username) {

        if (username == null) {
            throw new IllegalArgumentException("username");
        }
        // When the view already shows loading, the progress call is repeated and the method
        // returns before touching the repository, so a double tap sends one request.
        if (progressState.getState().loading) {
            AssetUrl.setProgress(true, null,progressState);
            return;
        }
        AssetUrl.setProgress(true, null,progressState);
        ForgotPasswordRepository repository = forgotPasswordRepository;
        // The repository flag is separate from progressState and is checked as well; a request is
        // built only when both report not loading.
        if (!repository.loading) {
            repository.loading = true;
            // New token identifying this request
            repository.currentRequest = new Object();
            // The callback keeps this request's token, which the next request replaces with a new
            // object.
            ForgotPasswordCallback callback = new ForgotPasswordCallback<>(repository, repository.currentRequest);
            RequestDispatcher dispatcher = repository.network.requestDispatcher;
            ForgotPasswordRequest request = new ForgotPasswordRequest(username, callback, RMONApplication.requireFactory());
            ((RequestDispatcherImpl) dispatcher).execute(request);
        }
    }

    @Override
    public void onResponse(ApiResponse<GenericHTTPResponse> response) {

        if (response == null) {
            throw new IllegalArgumentException("response");
        }
        // Unlike country lookup, the response is handed on without being rewrapped.
        AssetUrl.setProgressResult(false, response,progressState);
    }

}
