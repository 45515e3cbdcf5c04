package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration;

import app.base.core.data.live.state.DefaultLiveData;
import app.base.core.domain.exec.RequestExecutor;
import app.base.core.domain.model.user.UserProfile;
import app.base.core.domain.service.http.request.SmsCodeRequest;
import app.base.core.domain.service.http.request.UpdateSmsNumberRequest;
import app.base.core.domain.service.http.request.ValidateSmsCodeRequest;
import app.base.core.inject.AppComponent;
import app.base.core.inject.RepositoryFactory;
import app.base.core.presentation.ui.state.ResultState;
import app.base.core.presentation.workflow.patient.profile.cellphone.CellPhoneRegistrationFragment;
import app.base.core.presentation.workflow.patient.profile.cellphone.CellPhoneRegistrationRepository;
import app.base.core.presentation.workflow.patient.profile.cellphone.RequestSmsCodeCallback;
import app.base.core.presentation.workflow.patient.profile.cellphone.RequestSmsCodeForCallback;
import app.base.core.presentation.workflow.patient.profile.cellphone.UpdateSmsNumberCallback;
import app.base.core.presentation.workflow.patient.profile.cellphone.ValidateSmsCodeCallback;
import app.common.ui.state.ResultStates;

import android.arch.lifecycle.MutableLiveData;

import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import kotlin.jvm.internal.Intrinsics;
import e.p.g_2;

/**
 * The repository is created once in RepositoryFactory and shared. Its in-flight flag and listener
 * therefore outlive any single view model.
 */
public final class CellPhoneRegistrationViewModel extends BaseViewModel implements CellPhoneRegistrationEvent.Callback<GenericHTTPResponse> {
    public final DefaultLiveData<ResultState<GenericHTTPResponse>> resultState;
    public final DefaultLiveData<CellPhoneRegistrationEvent.ButtonType> buttonType;
    public final CellPhoneRegistrationRepository repository;
    public int countryCode;
    public final MutableLiveData<CellPhoneRegistrationEvent<GenericHTTPResponse>> events;
    public String phoneNumber;
    public final DefaultLiveData<String> title;

    public CellPhoneRegistrationViewModel() {
        super(RMONApplication.requireFactory().sharedRepositories().getRepositories(SharedId.LOGGED_OUT, SharedId.SERVER_OUTAGE));
        AppComponent appComponent = RMONApplication.requireFactory();
        RepositoryFactory repositoryFactory = appComponent.repositoryFactory();
        if (repositoryFactory.cellPhoneRegistrationRepository == null) {
            repositoryFactory.cellPhoneRegistrationRepository = new CellPhoneRegistrationRepository();
        }
        this.repository = repositoryFactory.cellPhoneRegistrationRepository;
        // Starts in loading state if a request is already running, for example after the activity
        // is recreated.
        this.resultState = new DefaultLiveData<>(new ResultState<GenericHTTPResponse>(this.repository.requestInProgress, null));
        this.phoneNumber = getCurrentPhoneNumber();
        this.title = new DefaultLiveData<>("");
        Integer profileCountryCode = getProfileCountryCode();
        // The profile's country code is used first. If it is missing or 0, the first entry of the
        // stored list is used, e.g. ["1","44"] gives 1. With an empty list the code stays 0.
        this.countryCode = profileCountryCode != null ? profileCountryCode.intValue() : 0;
        if (this.countryCode == 0 && getCountryCodeArray().length != 0) {
            this.countryCode = Integer.valueOf(getCountryCodeArray()[0]);
        }
        this.events = new MutableLiveData<>();
        this.buttonType = new DefaultLiveData<>(CellPhoneRegistrationEvent.ButtonType.ADD_PHONE);
        // Replaces any earlier listener. clear below unregisters only if this instance is still
        // the listener.
        this.repository.setListener(this);
    }

    public final DefaultLiveData<ResultState<GenericHTTPResponse>> getResultState() {
        return this.resultState;
    }

    public final MutableLiveData<CellPhoneRegistrationEvent<GenericHTTPResponse>> getEvents() {
        return this.events;
    }

    @Override
    public void onEvent(CellPhoneRegistrationEvent<GenericHTTPResponse> cellPhoneRegistrationEvent) {
        // Every finished request turns loading off and carries its response.
        this.resultState.emitValue(new ResultState<>(false, cellPhoneRegistrationEvent.response));
        this.events.a(cellPhoneRegistrationEvent);
    }

    public final void refresh() {
        CellPhoneRegistrationRepository repo = this.repository;
        repo.refresh();
        // Loading is republished only while the repository still reports a request in flight.
        if (repo.requestInProgress) {
            ResultStates.publish(true, null, this.resultState);
        }
    }

    public final DefaultLiveData<CellPhoneRegistrationEvent.ButtonType> getButtonType() {
        return this.buttonType;
    }

    @Override
    public void clear() {
        if (Intrinsics.areEqual(this.repository.listener, this)) {
            this.repository.listener = null;
        }
        this.phoneNumber = "";
        this.countryCode = 0;
        super.clear();
    }

    public final Integer getProfileCountryCode() {
        RMON_User user = this.repository.userStore.getUser();
        UserProfile profile = user != null ? user.getProfile() : null;
        if (profile != null) {
            return profile.getCountryCode();
        }
        return null;
    }

    public final String getCurrentPhoneNumber() {
        return this.repository.getSavedPhoneNumber();
    }

    public final String[] getCountryCodeArray() {
        String[] codes = this.repository.userStore.getCountryCodes();
        return codes != null ? codes : new String[0];
    }

    public final int getSelectedCountryCode() {
        return this.countryCode;
    }

    public final void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final DefaultLiveData<String> getTitle() {
        return this.title;
    }

    public final void setTitle(String newTitle) {
        this.title.updateValue(newTitle);
    }

    /**
     * Rules: an empty field with a saved number gives DELETE_PHONE. Length 1–12 gives ADD_PHONE,
     * or SAME_NUMBER when the profile's country code equals the selected one and the number check
     * against the saved one passes. Anything else gives INVALID_LENGTH, e.g. an empty field with
     * no saved number, or 13 characters.
     */
    public final CellPhoneRegistrationEvent.InputValidation getInputValidation() {
        CharSequence currentNumber = getCurrentPhoneNumber();
        if (this.phoneNumber.length() == 0 && currentNumber.length() > 0) {
            return CellPhoneRegistrationEvent.InputValidation.DELETE_PHONE;
        }
        int length = this.phoneNumber.length();
        // the form's length limits are 1 and 12 characters
        CellPhoneRegistrationFragment.Companion.getMinPhoneLength();
        if (length >= 1) {
            int checkedLength = this.phoneNumber.length();
            CellPhoneRegistrationFragment.Companion.getMaxPhoneLength();
            if (checkedLength <= 12) {
                int selectedCountryCode = this.countryCode;
                Integer profileCountryCode = getProfileCountryCode();
                return profileCountryCode == null || selectedCountryCode != profileCountryCode.intValue() || !g_2.a(this.phoneNumber, getCurrentPhoneNumber(), true)
                        ? CellPhoneRegistrationEvent.InputValidation.ADD_PHONE
                        : CellPhoneRegistrationEvent.InputValidation.SAME_NUMBER;
            }
        }
        return CellPhoneRegistrationEvent.InputValidation.INVALID_LENGTH;
    }

    /**
     * Follows the DELETE_PHONE rule of getInputValidation: the button turns to DELETE_PHONE only
     * when the field is empty and a saved number exists, and to ADD_PHONE otherwise.
     */
    public final void updatePhoneNumber(String newPhoneNumber) {
        this.phoneNumber = newPhoneNumber;
        CharSequence currentNumber = this.repository.getSavedPhoneNumber();
        boolean deletePhone = false;
        if (newPhoneNumber.length() == 0) {
            int length = currentNumber.length();
            boolean hasCurrentNumber = false;
            if (length > 0) {
                hasCurrentNumber = true;
            }
            if (hasCurrentNumber) {
                deletePhone = true;
            }
        }
        DefaultLiveData<CellPhoneRegistrationEvent.ButtonType> state = this.buttonType;
        CellPhoneRegistrationEvent.ButtonType newButtonType = CellPhoneRegistrationEvent.ButtonType.ADD_PHONE;
        if (deletePhone) {
            newButtonType = CellPhoneRegistrationEvent.ButtonType.DELETE_PHONE;
        }
        state.updateValue(newButtonType);
    }

    /**
     * Loading is published before the in-flight check, so a repeated call while a request runs
     * only re-shows loading. Only one request runs at a time, and each gets a fresh token object
     * handed to its callback.
     */
    public final void requestSmsCode() {
        ResultStates.publish(true, null, this.resultState);
        CellPhoneRegistrationRepository repo = this.repository;
        boolean inProgress = repo.requestInProgress;
        if (inProgress) {
            return;
        }
        int selectedCountryCode = this.countryCode;
        String number = this.phoneNumber;
        if (!inProgress) {
            repo.requestInProgress = true;
            repo.requestToken = new Object();
            Object token = repo.requestToken;
            RequestSmsCodeCallback callback = new RequestSmsCodeCallback<>(repo, token);
            AppComponent appComponent = RMONApplication.requireFactory();
            SmsCodeRequest request = (SmsCodeRequest) (repo.currentRequest = new SmsCodeRequest(selectedCountryCode, number, callback, appComponent));
            ((RequestExecutor) repo.requestContext.executor).execute(request);
        }
    }

    /**
     * Same one-at-a-time rule and fresh token as requestSmsCode.
     */
    public final void validateSmsCode(String activationCode) {
        ResultStates.publish(true, null, this.resultState);
        CellPhoneRegistrationRepository repo = this.repository;
        boolean inProgress = repo.requestInProgress;
        if (inProgress) {
            return;
        }
        if (!inProgress) {
            repo.requestInProgress = true;
            repo.requestToken = new Object();
            Object token = repo.requestToken;
            ValidateSmsCodeCallback callback = new ValidateSmsCodeCallback<>(repo, token);
            AppComponent appComponent = RMONApplication.requireFactory();
            ValidateSmsCodeRequest request = (ValidateSmsCodeRequest) (repo.currentRequest = new ValidateSmsCodeRequest(activationCode, callback, appComponent));
            ((RequestExecutor) repo.requestContext.executor).execute(request);
        }
    }

    /**
     * Sends the same SMS request as requestSmsCode, but for the given country code and number and
     * with RequestSmsCodeForCallback.
     */
    public final void requestSmsCodeFor(int selectedCountryCode, String number) {
        ResultStates.publish(true, null, this.resultState);
        CellPhoneRegistrationRepository repo = this.repository;
        boolean inProgress = repo.requestInProgress;
        if (inProgress) {
            return;
        }
        if (!inProgress) {
            repo.requestInProgress = true;
            repo.requestToken = new Object();
            Object token = repo.requestToken;
            RequestSmsCodeForCallback callback = new RequestSmsCodeForCallback<>(repo, token);
            AppComponent appComponent = RMONApplication.requireFactory();
            SmsCodeRequest request = (SmsCodeRequest) (repo.currentRequest = new SmsCodeRequest(selectedCountryCode, number, callback, appComponent));
            ((RequestExecutor) repo.requestContext.executor).execute(request);
        }
    }

    /**
     * The request is built and sent only when a user is stored.
     */
    public final void updateSmsNumber(int selectedCountryCode, String number) {
        ResultStates.publish(true, null, this.resultState);
        CellPhoneRegistrationRepository repo = this.repository;
        boolean inProgress = repo.requestInProgress;
        if (inProgress) {
            return;
        }
        if (!inProgress) {
            repo.requestInProgress = true;
            repo.requestToken = new Object();
            Object token = repo.requestToken;
            RMON_User user = repo.userStore.getUser();
            if (user != null) {
                UpdateSmsNumberCallback callback = new UpdateSmsNumberCallback<>(repo, token);
                AppComponent appComponent = RMONApplication.requireFactory();
                UpdateSmsNumberRequest request = (UpdateSmsNumberRequest) (repo.currentRequest = new UpdateSmsNumberRequest(user, selectedCountryCode, number, callback, appComponent));
                ((RequestExecutor) repo.requestContext.executor).execute(request);
            }
        }
    }
}
