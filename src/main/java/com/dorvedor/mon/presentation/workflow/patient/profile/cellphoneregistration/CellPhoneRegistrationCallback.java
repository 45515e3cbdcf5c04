/*
 * Each request gets a token object and one of these callbacks. A response passes only if its token
 * is still the very object the repository holds, compared by reference. Once the repository's
 * token is replaced or cleared, late replies to older requests neither end the loading nor reach
 * the listener.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.data.objects.GenericServerResponse;

/**
 * Answers one step of the number change: only the request whose token the repository still holds
 * ends the loading and reaches the listener, as an event of the step's type.
 */
public final class CellPhoneRegistrationCallback implements ResponseCallback<GenericServerResponse> {
    private final CellPhoneRegistrationRepository repository;
    private final Object token;
    private final CellPhoneRegistrationEvent.Type type;

    public CellPhoneRegistrationCallback(CellPhoneRegistrationRepository repository, Object token, CellPhoneRegistrationEvent.Type type) {
        this.repository = repository;
        this.token = token;
        this.type = type;
    }

    @Override
    public void onResponse(RMONResponse<GenericServerResponse> response) {
        if (token != repository.requestToken) {
            return;
        }
        repository.setLoading(false);
        // The loading still ends when no listener is set; only the event is skipped.
        if (repository.listener != null) {
            repository.listener.onEvent(new CellPhoneRegistrationEvent<>(response, type));
        }
    }
}
