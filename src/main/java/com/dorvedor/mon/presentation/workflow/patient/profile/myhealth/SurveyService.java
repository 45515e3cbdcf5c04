/*
 * Holds the state for saving survey answers: a callback that clears the loading flag and then
 * passes the server's reply to whatever is set as saveListener.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth;

import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.data.objects.GenericServerResponse;
import com.dorvedor.mon.data.repository.base.BaseRepository;

/**
 * Holds MyHealthSurveyQuestionViewModel's survey question save state: the loading flag as the
 * saving flag and the view model listening for the result.
 */
public class SurveyService extends BaseRepository {
    public ResponseCallback<GenericServerResponse> saveListener;

    /**
     * Answers the post of the answers: ends the saving and hands the result to the listener.
     */
    public final ResponseCallback<GenericServerResponse> saveResult = response -> {
        // Loading is cleared even when no listener is set; in that case the reply is dropped.
        setLoading(false);
        if (saveListener != null) {
            saveListener.onResponse(response);
        }
    };

    @Override
    public void resetAdditionalFields() {
    }
}
