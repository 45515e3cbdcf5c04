/*
 * Builds the registration request from form data and drives RegistrationRepository, exposing
 * loading and result state as LiveData to the registration screens. On creation it registers two
 * listener objects on the repository. Replies pass through static companion functions that post a
 * finished ProgressViewState and, for a successful registration with content, log the
 * end-of-registration analytics event. Both load calls first set their progress state to loading
 * and start a request only when the repository is idle, so a tap during an in-flight request shows
 * the spinner and waits for that reply. On clearing, the listeners are removed only if they are
 * still this model's own.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.objects.EventsPerHourType
import com.dorvedor.mon.data.objects.HealthProfile
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.objects.NameDetails
import com.dorvedor.mon.data.objects.PatientInfo
import com.dorvedor.mon.data.objects.RegisterPatientInfoResponse
import com.dorvedor.mon.data.objects.Statistics
import com.dorvedor.mon.data.objects.toRequestDateFormat
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.myair.canada.R
import java.util.Locale
import java.util.TimeZone
import type.Gender

/**
 * View model for registration fragments
 */
class RegistrationViewModel(
    appComponent: AppServices
) : BaseViewModel<RegistrationRepository>(
        RegistrationRepository::class.java,
        appComponent,
        BaseViewModel.common()
    ) {

    constructor() : this(RMONApplication.requireFactory())

    /**
     * Kept in fields so onCleared can compare against these exact instances and remove only them.
     */
    private val patientInfoResponseCallback = ResponseCallback<RegisterPatientInfoResponse> {
        onPatientInfoResponse(this, it)
    }
    private val metaDataResponseCallback = ResponseCallback<MetaDataResponse> {
        onMetaDataResponse(this, it)
    }

    /**
     * Seeded from the repository's flag, so a view model created while a request is in flight
     * starts in the loading state.
     */
    val progressViewState =
        DefaultMutableLiveData(ProgressViewState<RegisterPatientInfoResponse>(repository.isLoading, null))
    val metaDataProgress =
        DefaultMutableLiveData(ProgressViewState<MetaDataResponse>(repository.isLoading, null))
    /**
     * Read once at construction from the repository stored under SharedId.LOGGED_OUT, which the
     * cast requires to be a SessionRepository.
     */
    val countryId =
        (repositoryMap.get(SharedId.LOGGED_OUT) as SessionRepository).getCountryId()
    val timeZoneLiveData = SingleLiveEvent<TimeZone>()
    val event = MutableLiveData<SharedViewModel.Event>()

    /**
     * Null becomes 0f, giving "0.0"; Locale.ENGLISH keeps a period as the decimal separator even
     * where the device locale uses a comma, so 7f always yields "7.0".
     */
    fun formatEventsPerHour(eventsPerHour: Float?): String {
        // EventsPerHour field takes 1 digit after the decimal point
        return String.format(Locale.ENGLISH, "%.1f", eventsPerHour ?: 0f)
    }

    fun logAnalyticsEvent(analyticsEvent: AnalyticsEvent) {
        repository.logEvent(analyticsEvent)
    }

    override fun onCleared() {
        // If the repository now holds a different listener, that listener is left in place.
        if (repository.patientInfoCallback == patientInfoResponseCallback) {
            repository.patientInfoCallback = null
        }
        if (repository.metaDataCallback == metaDataResponseCallback) {
            repository.metaDataCallback = null
        }
        super.onCleared()
    }

    fun onEvent(event: SharedViewModel.Event) {
        this.event.value = event
    }

    /**
     * Runs after the property initialisers declared above it, so both callback fields are already
     * set when they are registered.
     */
    init {
        repository.patientInfoCallback = patientInfoResponseCallback
        repository.metaDataCallback = metaDataResponseCallback
    }

    companion object {

        private fun onPatientInfoResponse(
            viewModel: RegistrationViewModel,
            result: RMONResponse<RegisterPatientInfoResponse>
        ) {
            // postValue can be called from any thread; the false loading flag ends the spinner
            // whether the call succeeded or failed.
            viewModel.progressViewState.postValue(ProgressViewState(false, result))
            // The end-of-registration event is logged only when the response carries content and
            // also reports success.
            if(result.content != null){
                if (result.isSuccessful && result.content!= null) {
                    viewModel.repository.logEvent(AnalyticsEvent.END_REGISTRATION)
                }
            }
        }

        private fun onMetaDataResponse(
            viewModel: RegistrationViewModel,
            result: RMONResponse<MetaDataResponse>
        ) {
            viewModel.metaDataProgress.postValue(ProgressViewState(false, result))
        }
    }

    fun loadMetaData() {
        metaDataProgress.value = ProgressViewState(true, null)
        // A request already in flight will post the result that clears this loading state.
        if (repository.isLoading) return

        repository.fetchMetaData()
    }

    fun submitRegistration(data: PatientRegistrationData) {
        // registration requires a time zone
        if (data.timeZone?.id == null) return

        progressViewState.value = ProgressViewState(true, null)
        if (repository.isLoading) return

        val name = NameDetails(
            data.firstName, data.lastName, data.furiganaGivenName,
            data.furiganaFamilyName
        )
        // With no gender chosen, the preferNotToSay name is sent. The language code is read from
        // string resources, so it follows the resource locale.
        val patientInfo = PatientInfo(
            name, data.email, toRequestDateFormat(data.dateOfBirth), data.country!!,
            RMONApplication.getString(R.string.language_code), data.timeZone!!.id,
            data.gender?.id ?: Gender.preferNotToSay.name, data.isMarketingOptIn,
            data.isTermsAccepted, data.isShareDetailsWithProviderOptIn,
            data.isProcessHealthDataOptIn, data.analyticsMode
        )
        // Events per hour falls back to EventsPerHourType.MIN_VALUE and is sent as one-decimal
        // text; for example, 12f becomes "12.0".
        val healthProfile = HealthProfile(
            data.sleepTestType, data.therapyStartId,
            arrayOf(
                Statistics(
                    133,
                    formatEventsPerHour(data.eventsPerHour ?: EventsPerHourType.MIN_VALUE.value)
                )
            )
        )

        repository.registerPatient(patientInfo, healthProfile)
    }

    /**
     * postValue lets this be called from any thread; observers receive the latest zone once the
     * main thread runs.
     */
    fun setTimeZone(timeZone: TimeZone?) {
        timeZoneLiveData.postValue(timeZone)
    }
}
