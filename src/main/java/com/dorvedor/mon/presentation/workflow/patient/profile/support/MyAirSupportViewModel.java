package com.dorvedor.mon.presentation.workflow.patient.profile.support;

import app.core.lib.feature.data.remote.requests.support.SupportCallback;
import app.core.lib.feature.data.remote.requests.support.SupportRequest;
import app.core.lib.feature.data.remote.requests.support.SupportTask;
import app.core.lib.feature.ui.state.ProgressViewState;
import app.core.lib.common.arch.livedata.EventLiveData;
import app.core.lib.common.response.ApiResponse;
import app.core.lib.common.response.ResponseListener;
import app.core.lib.di.RepositoryFactory;
import app.util.text.builder.AssetUrl;

import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Links the shared SupportRequest to the screen and turns each response into a progress state.
 */
public class MyAirSupportViewModel extends BaseViewModel implements ResponseListener<GenericHTTPResponse> {
    public final EventLiveData<ProgressViewState<GenericHTTPResponse>> result;
    public SupportRequest request;

    public MyAirSupportViewModel() {
        super(RMONApplication.requireFactory().sharedRepositories().repositoriesFor(SharedId.defaultLoggedIn()));

        RepositoryFactory repositoryFactory = RMONApplication.requireFactory().repositoryFactory();
        // The support request is shared and created on first use
        if (repositoryFactory.supportRequest == null) {
            repositoryFactory.supportRequest = new SupportRequest();
        }
        // The latest view model takes over the listener. The initial state mirrors whether a
        // request is already in flight.
        request = repositoryFactory.supportRequest;
        result  = new EventLiveData<>(new ProgressViewState<>(request.isLoading, null));
        request.responseListener = this;
    }

    public void submitRequest(URL fullUrl) {
        if (request == null) {
            return;
        } else if (request.isLoading) {
            AssetUrl.setProgressState(true, null, result);
            return;
        }

        AssetUrl.setProgressState(true, null, result);

        SupportRequest supportRequest = request;
        HashMap<String, String> parameters = null;
        try {
            // Decode the submitted form fields from the query string
            HashMap<String, String> queryParameters = new HashMap<>();
            // The URL must have a query. For example, "a=1&b=x%20y" gives {a=1, b=x y}, and for a
            // repeated key the last value wins.
            for (String pair : fullUrl.getQuery().split("&")) {
                int separator = pair.indexOf("=");
                queryParameters.put(URLDecoder.decode(pair.substring(0, separator), "UTF-8"),
                        URLDecoder.decode(pair.substring(separator + 1), "UTF-8"));
            }
            parameters = queryParameters;
        } catch (UnsupportedEncodingException e) {
        }
        if (!supportRequest.isLoading) {
            supportRequest.isLoading = true;
            // A new token per submission is stored on the request and handed to its callback.
            Object requestToken = supportRequest.requestToken = new Object();
            SupportCallback callback = new SupportCallback(supportRequest, requestToken);
            // The task runs on the network executor, away from the main thread.
            supportRequest.executors.networkIO.execute(new SupportTask(supportRequest, parameters, callback));
        }
    }

    @Override
    public void trackAnalyticsEvent(ApiResponse<GenericHTTPResponse> response) {
        // Every response ends the progress state and hands the response to the screen's observer.
        AssetUrl.postProgressState(false, response, result);
    }

    public EventLiveData<ProgressViewState<GenericHTTPResponse>> getResult() {
        return result;
    }
}
