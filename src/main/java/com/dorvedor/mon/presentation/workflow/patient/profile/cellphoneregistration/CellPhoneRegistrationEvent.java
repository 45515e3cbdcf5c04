/*
 * Carries the response of one finished phone-number request together with the Type of request that
 * produced it. The view model receives it through Callback and republishes it, and the activity
 * switches on its Type. The nested enums also name the form's button state and the result of
 * checking the typed input.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.objects.ServerResponse;

public final class CellPhoneRegistrationEvent<T extends ServerResponse> {
    public interface Callback<T extends ServerResponse> {
        void onEvent(CellPhoneRegistrationEvent<T> event);
    }

    public enum ButtonType {
        DELETE_PHONE,
        ADD_PHONE
    }

    public enum InputValidation {
        DELETE_PHONE(true),
        ADD_PHONE(true),
        INVALID_LENGTH(false),
        SAME_NUMBER(false);

        /**
         * DELETE_PHONE and ADD_PHONE count as valid. INVALID_LENGTH and SAME_NUMBER do not.
         */
        public final boolean valid;

        private InputValidation(boolean valid) {
            this.valid = valid;
        }

        public final boolean isValid() {
            return this.valid;
        }
    }

    /**
     * SEND_SMS_CONFIRMATION and RESEND_SMS_CONFIRMATION hit the same SMS_CODE endpoint. Separate
     * types let the activity open confirmation for the first and show a dialog for the second.
     */
    public enum Type {
        SEND_SMS_CONFIRMATION,
        VALIDATE_SMS_CODE,
        UPDATE_SMS_NUMBER,
        RESEND_SMS_CONFIRMATION
    }

    public final RMONResponse<T> response;

    public final Type type;

    public CellPhoneRegistrationEvent(RMONResponse<T> response, Type type) {
        this.response = response;
        this.type = type;
    }

    public final Type getType() {
        return this.type;
    }
}
