/*
 * Carries the result of one activation-email server call: the response paired with a Type that
 * says which call produced it, so that a single observer can route country-list results and
 * activation-code checks differently.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.objects.ServerResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ActivationEmailEvent<T extends ServerResponse> {
    public final RMONResponse<T> response;
    public final Type type;

    public interface Listener<T extends ServerResponse> {
        void onEvent(ActivationEmailEvent<? extends ServerResponse> event);
    }

    public enum Type {
        GET_COUNTRY_LIST,
        VALIDATE_ACTIVATION_CODE
    }

    /**
     * Both arguments are required, and a null response or type is rejected by throwing before any
     * field is set.
     */
    public ActivationEmailEvent(RMONResponse<T> apiResponse, Type type) {
        if (apiResponse == null) {
            Intrinsics.checkNotNullParameter(apiResponse, "response");
            throw null;
        } else if (type == null) {
            Intrinsics.checkNotNullParameter(type, "type");
            throw null;
        } else {
            this.response = apiResponse;
            this.type = type;
        }
    }

    public final Type getType() {
        return this.type;
    }
}
