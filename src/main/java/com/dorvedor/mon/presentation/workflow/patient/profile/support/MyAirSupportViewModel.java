package com.dorvedor.mon.presentation.workflow.patient.profile.support;

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.data.objects.ContactSupportRequest;
import com.dorvedor.mon.data.objects.GenericServerResponse;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport.ContactMyAirSupportRepository;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Links the support repository to the screen and turns each response into a progress state.
 */
public class MyAirSupportViewModel extends BaseViewModel<ContactMyAirSupportRepository> implements ResponseCallback<GenericServerResponse> {
    public final DefaultMutableLiveData<ProgressViewState<GenericServerResponse>> result;
    public ContactMyAirSupportRepository request;

    public MyAirSupportViewModel() {
        super(ContactMyAirSupportRepository.class, RMONApplication.requireFactory(), BaseViewModel.defaultLoggedIn());

        // The support repository is shared and created on first use
        // The latest view model takes over the listener. The initial state mirrors whether a
        // request is already in flight.
        request = getRepository();
        result  = new DefaultMutableLiveData<>(new ProgressViewState<>(request.isLoading(), null));
        request.setCallback(this);
    }

    public void submitRequest(URL fullUrl) {
        if (request == null) {
            return;
        } else if (request.isLoading()) {
            result.setValue(new ProgressViewState<>(true, null));
            return;
        }

        result.setValue(new ProgressViewState<>(true, null));

        ContactMyAirSupportRepository supportRequest = request;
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
        // The repository sends one request at a time, with the user's name, e-mail and device
        // serial, and hands the response to this view model.
        if (!supportRequest.isLoading() && parameters != null) {
            supportRequest.sendContactContactSupportRequest(new ContactSupportRequest(null, null, null, parameters.get("category"),
                    parameters.get("subcategory"), parameters.get("question"), parameters.get("description")));
        }
    }

    @Override
    public void onResponse(RMONResponse<GenericServerResponse> response) {
        // Every response ends the progress state and hands the response to the screen's observer.
        result.postValue(new ProgressViewState<>(false, response));
    }

    public DefaultMutableLiveData<ProgressViewState<GenericServerResponse>> getResult() {
        return result;
    }
}
