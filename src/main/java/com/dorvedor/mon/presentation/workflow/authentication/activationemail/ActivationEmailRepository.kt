/*
 * Sends the activation-email resend on the network executor and reports progress through one
 * MutableLiveData. Each call first posts a loading state. It then runs ForgotPasswordTask directly
 * or, when no country name is known yet, runs MetaDataTask first and chains ForgotPasswordTask on
 * its success. The final response is posted as a non-loading state, while a metadata failure is
 * posted as an error state instead.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.task.ForgotPasswordTask
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class ActivationEmailRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseRepository(appComponent) {

    /**
     * Written only with postValue, since the task callbacks run on network threads.
     */
    val resendResult = MutableLiveData<ProgressViewState<GenericServerResponse>>()

    /**
     * The reset value is non-loading with a null response, which the activity treats as just
     * dismissing progress.
     */
    override fun resetAdditionalFields() {
        resendResult.postValue(ProgressViewState(false, null))
    }

    private fun postResponse(response: RMONResponse<GenericServerResponse>) {
        resendResult.postValue(ProgressViewState(false, response))
    }

    /**
     * Runs after the metadata fetch: success continues with the resend, and failure ends the flow
     * with an error state and no email sent.
     */
    private fun onResendResponse(
            email: String,
            resendActivationEmailCallback: ResponseCallback<GenericServerResponse>,
            response: RMONResponse<MetaDataResponse>
    ) {
        if (response.isSuccessful) {
            appExecutors.networkIO.execute(ForgotPasswordTask(email, resendActivationEmailCallback))
        } else {
            resendResult.postValue(ProgressViewState.error(response, null))
        }
    }

    /**
     * Always returns the same resendResult instance, so callers may ignore the return value and
     * observe the field directly.
     */
    fun resendActivationEmail(email: String) : LiveData<ProgressViewState<GenericServerResponse>> {
        val country = countryLookupController.getCountryName()
        resendResult.postValue(ProgressViewState.loading())

        val resendActivationEmailCallback = ResponseCallback<GenericServerResponse> { postResponse(it) }

        if (country.isNullOrEmpty()) {
            // the country metadata is needed before the activation email can be sent
            appExecutors.networkIO.execute(
                MetaDataTask(ResponseCallback { onResendResponse(email, resendActivationEmailCallback, it) })
            )
        } else {
            appExecutors.networkIO.execute(ForgotPasswordTask(email, resendActivationEmailCallback))
        }

        return resendResult
    }
}
