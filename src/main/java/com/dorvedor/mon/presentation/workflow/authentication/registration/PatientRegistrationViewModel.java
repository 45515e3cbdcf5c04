/*
 * Drives the patient sign-up screen through a registration repository that lives on the
 * application's repository factory, so every instance of this view model shares one repository and
 * its inProgress flag. It makes two server calls: one fetches instance information and one submits
 * the patient's profile. Each call posts a progress state to registrationState and then dispatches
 * a task only when the repository has no request running. The two callback objects built in the
 * constructor are registered on the repository. clear() detaches them again and drops the
 * repository, after which tracking and both requests do nothing.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration;

import android.arch.lifecycle.MutableLiveData;

import app.mon.core.common.lifecycle.event.EventLiveData;
import app.mon.core.common.lifecycle.event.TimeZoneLiveEvent;
import app.mon.core.common.network.ResponseListener;
import app.mon.core.data.dispatch.RequestDispatcherImpl;
import app.mon.core.data.task.server.account.InstanceInformationTask;
import app.mon.core.data.task.server.account.RegisterPatientInfoTask;
import app.mon.core.feature.common.state.ProgressViewState;
import app.mon.core.feature.flow.auth.registration.PatientInfoCallback;
import app.mon.core.feature.flow.auth.registration.PatientRegistrationData;
import app.mon.core.feature.flow.auth.registration.RegisterPatientInfoCallback;
import app.mon.core.feature.flow.auth.registration.RegistrationCallback;
import app.mon.core.feature.flow.auth.registration.RegistrationRepository;
import app.mon.core.feature.flow.auth.registration.RegistrationStatus;
import app.mon.core.feature.flow.auth.registration.TimeZoneCallback;
import app.mon.core.injection.AppComponent;
import app.mon.core.injection.RepositoryFactory;
import app.util.state.ext.ViewStates;

import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.data.model.SharedViewModel;
import com.dorvedor.mon.data.objects.HealthProfile;
import com.dorvedor.mon.data.objects.InstanceInformationResponse;
import com.dorvedor.mon.data.objects.NameDetails;
import com.dorvedor.mon.data.objects.PatientInfo;
import com.dorvedor.mon.data.objects.RegisterPatientInfoRequestKt;
import com.dorvedor.mon.data.objects.RegisterPatientInfoResponse;
import com.dorvedor.mon.data.objects.ServerResponse;
import com.dorvedor.mon.data.objects.Statistics;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.myair.canada.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class PatientRegistrationViewModel extends BaseViewModel {

    /**
     * Shared progress and result state for both server calls; fetchInstanceInformation and
     * registerPatient post progress here directly.
     */
    public final EventLiveData<ProgressViewState<? extends ServerResponse>> registrationState;
    public final MutableLiveData<SharedViewModel.Event> events;

    /**
     * Not final because clear() sets it to null; every method that uses it checks for null first.
     */
    public RegistrationRepository repository;
    public final MutableLiveData<RegistrationStatus> registrationStatus;
    /**
     * Kept as fields so clear() can tell whether the repository still holds these exact callback
     * objects before removing them.
     */
    public final ResponseListener<RegisterPatientInfoResponse> registerPatientInfoResponse;
    public final ResponseListener<InstanceInformationResponse> instanceInformationResponse;
    /**
     * Filled through submitTimeZone.
     */
    public final TimeZoneLiveEvent<InstanceInformationResponse.TimeZone> timeZones;

    public PatientRegistrationViewModel() {
        super(RMONApplication.requireFactory().getSharedRepositories().getRepositoriesFor(new SharedId[]{SharedId.LOGGED_OUT}));
        RepositoryFactory repositoryFactory = RMONApplication.requireFactory().getRepositoryFactory();
        // The repository is created once and kept on the factory, so its inProgress flag and token
        // carry over to later view model instances.
        if (repositoryFactory.registrationRepository == null) {
            repositoryFactory.registrationRepository = new RegistrationRepository();
        }
        this.repository = repositoryFactory.registrationRepository;
        this.timeZones = new TimeZoneLiveEvent<>();
        // Starts out showing progress when the shared repository already has a request running, so
        // a view model recreated mid-request reflects that request.
        this.registrationState = new EventLiveData<>(new ProgressViewState<>(this.repository != null && this.repository.inProgress, null));
        this.events = new MutableLiveData<>();
        this.registrationStatus = new MutableLiveData<>();
        // Both callbacks wrap this view model and are registered on the repository; clear() later
        // compares the repository's fields against these same objects.
        this.registerPatientInfoResponse = new PatientInfoCallback<>(this);
        this.instanceInformationResponse = new TimeZoneCallback<>(this);
        RegistrationRepository registrationRepository = this.repository;
        if (registrationRepository != null) {
            registrationRepository.setPatientInfoCallback(this.registerPatientInfoResponse);
        }
        RegistrationRepository registrationRepository2 = this.repository;
        if (registrationRepository2 != null) {
            registrationRepository2.setTimeZoneCallback(this.instanceInformationResponse);
        }
    }

    public final EventLiveData<ProgressViewState<? extends ServerResponse>> getRegistrationState() {
        return this.registrationState;
    }

    public final MutableLiveData<SharedViewModel.Event> getEvents() {
        return this.events;
    }

    public final MutableLiveData<RegistrationStatus> getRegistrationStatus() {
        return this.registrationStatus;
    }

    public final RegistrationRepository getRepository() {
        return this.repository;
    }

    public final TimeZoneLiveEvent<InstanceInformationResponse.TimeZone> getTimeZones() {
        return this.timeZones;
    }

    // Detaches this view model's callbacks from the repository, if they are still the registered ones.
    @Override
    public void clear() {
        RegistrationRepository registrationRepository = this.repository;
        // Unhooks the callback only if it is still this instance's, so a newer view model that
        // registered its own callback on the shared repository keeps it.
        if (Intrinsics.areEqual(registrationRepository != null ? registrationRepository.patientInfoCallback : null, this.registerPatientInfoResponse)) {
            RegistrationRepository registrationRepository2 = this.repository;
            if (registrationRepository2 != null) {
                registrationRepository2.patientInfoCallback = null;
            }
        }
        RegistrationRepository registrationRepository3 = this.repository;
        if (Intrinsics.areEqual(registrationRepository3 != null ? registrationRepository3.timeZoneCallback : null, this.instanceInformationResponse)) {
            RegistrationRepository registrationRepository4 = this.repository;
            if (registrationRepository4 != null) {
                registrationRepository4.timeZoneCallback = null;
            }
        }
        // From here on trackEvent, fetchInstanceInformation and registerPatient return without
        // doing anything.
        this.repository = null;
        super.clear();
    }

    /**
     * Drops the event once clear() has run.
     */
    public final void trackEvent(AnalyticsEvent analyticsEvent) {
        RegistrationRepository registrationRepository = this.repository;
        if (registrationRepository != null) {
            registrationRepository.analyticsTracker.track(analyticsEvent);
        }
    }

    public final void publishEvent(SharedViewModel.Event event) {
        this.events.b(event);
    }

    public final void submitTimeZone(InstanceInformationResponse.TimeZone timeZone) {
        this.timeZones.publish(timeZone);
    }

    /**
     * Progress is posted before the in-flight check, so a second call while a request runs still
     * shows progress but dispatches nothing new.
     */
    public final void fetchInstanceInformation() {
        if (this.repository != null) {
            ViewStates.postProgress(true, null, this.registrationState);
            RegistrationRepository registrationRepository = this.repository;
            if (registrationRepository != null && registrationRepository.inProgress) {
                return;
            }
            RegistrationRepository registrationRepository2 = this.repository;
            if (registrationRepository2 != null && !registrationRepository2.inProgress) {
                registrationRepository2.inProgress = true;
                // Each dispatch stores a new token object on the repository and gives the same
                // object to its callback, so the repository's token identifies the most recent
                // dispatch.
                Object token = registrationRepository2.token = new Object();
                RegistrationCallback registrationCallback = new RegistrationCallback(registrationRepository2, token);
                // The task is kept on the repository before it is handed to the dispatcher.
                InstanceInformationTask task = (InstanceInformationTask) (registrationRepository2.task = new InstanceInformationTask(registrationCallback, RMONApplication.requireFactory()));
                ((RequestDispatcherImpl) registrationRepository2.dispatcherHolder.dispatcher).dispatch(task);
            }
        }
    }

    /**
     * Sends the filled-in sign-up form as patient info plus a health profile.
     */
    public final void registerPatient(PatientRegistrationData patientRegistrationData) {
        if (this.repository != null) {
            InstanceInformationResponse.TimeZone timeZone = patientRegistrationData.timeZone;
            // Without a time zone id nothing happens, not even a progress post, so the form must
            // carry a chosen time zone.
            if ((timeZone != null ? timeZone.getTimeZoneId() : null) != null) {
                ViewStates.postProgress(true, null, this.registrationState);
                RegistrationRepository registrationRepository2 = this.repository;
                // As in fetchInstanceInformation, a running request suppresses this one after
                // progress has been posted, and the form data is discarded.
                if (registrationRepository2 != null && registrationRepository2.inProgress) {
                    return;
                }
                String str = patientRegistrationData.firstName;
                String str2 = patientRegistrationData.lastName;
                NameDetails nameDetails = new NameDetails(str, str2);
                String str3 = patientRegistrationData.email;
                Date date = patientRegistrationData.dateOfBirth;
                // The date of birth goes into the request as the string produced by
                // toRequestDateFormat.
                String requestDateFormat = RegisterPatientInfoRequestKt.toRequestDateFormat(date);
                String str4 = patientRegistrationData.country;
                // The language is read from the app's string resources, not from
                // patientRegistrationData.
                String string = RMONApplication.Companion.getString(R.string.language_code);
                InstanceInformationResponse.TimeZone timeZone2 = patientRegistrationData.timeZone;
                if (timeZone2 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                String timeZoneId = timeZone2.getTimeZoneId();
                if (timeZoneId == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Gender is sent as its gender code, and consent is passed through as given.
                PatientInfo patientInfo = new PatientInfo(nameDetails, str3, requestDateFormat, str4, string, timeZoneId, patientRegistrationData.gender.getGenderCode(), patientRegistrationData.consent, false, false, 768, null);
                Integer num = patientRegistrationData.heightValue;
                Integer num2 = patientRegistrationData.weightValue;
                Float f = patientRegistrationData.eventsPerHour;
                // The optional events-per-hour value becomes at most one Statistics entry: 12.5f
                // yields a one-element array carrying 12.5, while null yields an empty array
                // rather than null.
                Statistics[] statisticsArr = f != null ? new Statistics[]{new Statistics(133, f.floatValue())} : new Statistics[0];
                // Height and weight go in as nullable Integers without any range check.
                HealthProfile healthProfile = new HealthProfile(num, num2, statisticsArr);
                RegistrationRepository registrationRepository3 = this.repository;
                // Uses the same guard, token and dispatch steps as fetchInstanceInformation, but
                // with a RegisterPatientInfoCallback and a task built from the patient info and
                // health profile.
                if (registrationRepository3 != null && !registrationRepository3.inProgress) {
                    registrationRepository3.inProgress = true;
                    Object token = registrationRepository3.token = new Object();
                    RegisterPatientInfoCallback registerPatientInfoCallback = new RegisterPatientInfoCallback(registrationRepository3, token);
                    AppComponent appComponent = RMONApplication.requireFactory();
                    RegisterPatientInfoTask task = (RegisterPatientInfoTask) (registrationRepository3.task = new RegisterPatientInfoTask(patientInfo, healthProfile, registerPatientInfoCallback, appComponent));
                    ((RequestDispatcherImpl) registrationRepository3.dispatcherHolder.dispatcher).dispatch(task);
                }
            }
        }
    }
}
