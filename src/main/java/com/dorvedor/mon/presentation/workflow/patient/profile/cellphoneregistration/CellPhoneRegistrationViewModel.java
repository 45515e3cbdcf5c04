/*
 * Holds the phone-change form state and starts its server requests through the shared repository.
 * It exposes live data for progress, title, button type and events, which the activity observes.
 * Each of the four request methods marks progress and returns early while the repository is
 * loading. Otherwise it sets the loading flag, stores a fresh request token and queues an
 * SmsNumberTask whose callback carries the token and event Type. Finished requests return through
 * onEvent, which posts the result state and then the event.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration;

import androidx.lifecycle.MutableLiveData;

import com.dorvedor.mon.common.model.livedata.DefaultLiveData;
import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.database.local.UserProfile;
import com.dorvedor.mon.data.net.patient.api.UrlResolver;
import com.dorvedor.mon.data.net.patient.task.SmsNumberTask;
import com.dorvedor.mon.data.objects.GenericServerResponse;
import com.dorvedor.mon.data.objects.SendSmsCodeRequest;
import com.dorvedor.mon.data.objects.UpdateSmsNumberRequest;
import com.dorvedor.mon.data.objects.ValidateSmsConfirmationCodeRequest;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.factory.AppServices;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The repository is created once in the repository cache and shared. Its in-flight flag and listener
 * therefore outlive any single view model.
 */
public final class CellPhoneRegistrationViewModel extends BaseViewModel<CellPhoneRegistrationRepository> implements CellPhoneRegistrationEvent.Callback<GenericServerResponse> {
    public final DefaultLiveData<ProgressViewState<GenericServerResponse>> resultState;
    public final DefaultLiveData<CellPhoneRegistrationEvent.ButtonType> buttonType;
    public final CellPhoneRegistrationRepository repository;
    /**
     * Starts from the profile's code, or from the first repository code when that is absent or 0.
     * onCleared resets it to 0.
     */
    public int countryCode;
    public final MutableLiveData<CellPhoneRegistrationEvent<GenericServerResponse>> events;
    public String phoneNumber;
    public final DefaultLiveData<String> title;

    public CellPhoneRegistrationViewModel() {
        super(CellPhoneRegistrationRepository.class, RMONApplication.requireFactory(), new SharedId[]{SharedId.LOGGED_OUT});
        this.repository = getRepository();
        // The first state copies the repository's loading flag. A request still running from an
        // earlier view model therefore shows the spinner straight away.
        this.resultState = new DefaultLiveData<>(new ProgressViewState<GenericServerResponse>(this.repository.isLoading(), null));
        this.phoneNumber = getCurrentPhoneNumber();
        this.title = new DefaultLiveData<>("");
        Integer profileCountryCode = getProfileCountryCode();
        // If the profile has no code, or it is 0, the first entry of the repository list is parsed
        // with Integer.valueOf. For example, a null profile code and codes {"7","33"} give 7. An
        // empty list leaves 0.
        this.countryCode = profileCountryCode != null ? profileCountryCode.intValue() : 0;
        if (this.countryCode == 0 && getCountryCodeArray().length != 0) {
            this.countryCode = Integer.valueOf(getCountryCodeArray()[0]);
        }
        this.events = new MutableLiveData<>();
        this.buttonType = new DefaultLiveData<>(CellPhoneRegistrationEvent.ButtonType.ADD_PHONE);
        // Registers this view model as the repository's listener, replacing any earlier one.
        this.repository.setListener(this);
    }

    public final DefaultLiveData<ProgressViewState<GenericServerResponse>> getResultState() {
        return this.resultState;
    }

    public final MutableLiveData<CellPhoneRegistrationEvent<GenericServerResponse>> getEvents() {
        return this.events;
    }

    @Override
    public void onEvent(CellPhoneRegistrationEvent<GenericServerResponse> cellPhoneRegistrationEvent) {
        // postValue can be called from any thread. Posts made before the main thread runs keep
        // only the last value, and the result state is posted before the event.
        this.resultState.postValue(new ProgressViewState<>(false, cellPhoneRegistrationEvent.response));
        this.events.postValue(cellPhoneRegistrationEvent);
    }

    /**
     * The spinner is switched on only if the repository reports loading after being asked to
     * repeat its call.
     */
    public final void refresh() {
        CellPhoneRegistrationRepository repo = this.repository;
        repo.remakeServerCall();
        if (repo.isLoading()) {
            this.resultState.setValue(new ProgressViewState<>(true, null));
        }
    }

    public final DefaultLiveData<CellPhoneRegistrationEvent.ButtonType> getButtonType() {
        return this.buttonType;
    }

    @Override
    public void onCleared() {
        // The listener is cleared only if it is still this view model, so a newer one that
        // registered itself stays attached.
        if (Intrinsics.areEqual(this.repository.listener, this)) {
            this.repository.listener = null;
        }
        this.phoneNumber = "";
        this.countryCode = 0;
        super.onCleared();
    }

    public final Integer getProfileCountryCode() {
        RMON_User user = this.repository.getLoginManager().getCurrentUser();
        // Null when no user is logged in or the user has no profile.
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
        String[] codes = this.repository.getCountryCodes();
        // An empty array stands in for null so callers can read length and index safely.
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
        this.title.setValue(newTitle);
    }

    /**
     * The delete case is checked first. An empty input with a saved number gives DELETE_PHONE,
     * while an empty input with no saved number fails the length check. Input within the limits
     * gives SAME_NUMBER only when the profile code matches and the number equals the saved one,
     * ignoring case. For example, saved "12345" with matching code gives SAME_NUMBER for "12345"
     * and ADD_PHONE for "1234". A 13-character input gives INVALID_LENGTH.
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
                return profileCountryCode == null || selectedCountryCode != profileCountryCode.intValue() || !StringsKt.equals(this.phoneNumber, getCurrentPhoneNumber(), true)
                        ? CellPhoneRegistrationEvent.InputValidation.ADD_PHONE
                        : CellPhoneRegistrationEvent.InputValidation.SAME_NUMBER;
            }
        }
        return CellPhoneRegistrationEvent.InputValidation.INVALID_LENGTH;
    }

    /**
     * The button becomes DELETE_PHONE only when the input is cleared and a number is already
     * saved. In every other case it is ADD_PHONE. It uses setValue, so it must be called on the
     * main thread.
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
        state.setValue(newButtonType);
    }

    public final void requestSmsCode() {
        // The spinner state is set before the in-flight check. While a request is running, this is
        // all the call does.
        this.resultState.setValue(new ProgressViewState<>(true, null));
        CellPhoneRegistrationRepository repo = this.repository;
        boolean inProgress = repo.isLoading();
        if (inProgress) {
            return;
        }
        int selectedCountryCode = this.countryCode;
        String number = this.phoneNumber;
        if (!inProgress) {
            repo.setLoading(true);
            // The token stored on the repository always belongs to the latest request, and the
            // callback gets the same object.
            repo.requestToken = new Object();
            Object token = repo.requestToken;
            CellPhoneRegistrationCallback callback = new CellPhoneRegistrationCallback(repo, token, CellPhoneRegistrationEvent.Type.SEND_SMS_CONFIRMATION);
            AppServices appComponent = RMONApplication.requireFactory();
            SmsNumberTask request = new SmsNumberTask(UrlResolver.SubSection.SMS_CODE, new SendSmsCodeRequest(selectedCountryCode, number), callback, appComponent);
            repo.requestNetworkTask(request);
        }
    }

    /**
     * Follows the same steps as requestSmsCode. It sends only the typed code and reports as
     * VALIDATE_SMS_CODE.
     */
    public final void validateSmsCode(String activationCode) {
        this.resultState.setValue(new ProgressViewState<>(true, null));
        CellPhoneRegistrationRepository repo = this.repository;
        boolean inProgress = repo.isLoading();
        if (inProgress) {
            return;
        }
        if (!inProgress) {
            repo.setLoading(true);
            repo.requestToken = new Object();
            Object token = repo.requestToken;
            CellPhoneRegistrationCallback callback = new CellPhoneRegistrationCallback(repo, token, CellPhoneRegistrationEvent.Type.VALIDATE_SMS_CODE);
            AppServices appComponent = RMONApplication.requireFactory();
            SmsNumberTask request = new SmsNumberTask(UrlResolver.SubSection.VALIDATE_SMS_CODE, new ValidateSmsConfirmationCodeRequest(activationCode), callback, appComponent);
            repo.requestNetworkTask(request);
        }
    }

    /**
     * Uses the given code and number rather than the fields, and reports as
     * RESEND_SMS_CONFIRMATION so the activity shows the resend dialog.
     */
    public final void requestSmsCodeFor(int selectedCountryCode, String number) {
        this.resultState.setValue(new ProgressViewState<>(true, null));
        CellPhoneRegistrationRepository repo = this.repository;
        boolean inProgress = repo.isLoading();
        if (inProgress) {
            return;
        }
        if (!inProgress) {
            repo.setLoading(true);
            repo.requestToken = new Object();
            Object token = repo.requestToken;
            CellPhoneRegistrationCallback callback = new CellPhoneRegistrationCallback(repo, token, CellPhoneRegistrationEvent.Type.RESEND_SMS_CONFIRMATION);
            AppServices appComponent = RMONApplication.requireFactory();
            SmsNumberTask request = new SmsNumberTask(UrlResolver.SubSection.SMS_CODE, new SendSmsCodeRequest(selectedCountryCode, number), callback, appComponent);
            repo.requestNetworkTask(request);
        }
    }

    /**
     * The task is queued only when a user is logged in. It sends the given pair, and its result
     * arrives as UPDATE_SMS_NUMBER.
     */
    public final void updateSmsNumber(int selectedCountryCode, String number) {
        this.resultState.setValue(new ProgressViewState<>(true, null));
        CellPhoneRegistrationRepository repo = this.repository;
        boolean inProgress = repo.isLoading();
        if (inProgress) {
            return;
        }
        if (!inProgress) {
            repo.setLoading(true);
            repo.requestToken = new Object();
            Object token = repo.requestToken;
            RMON_User user = repo.getLoginManager().getCurrentUser();
            if (user != null) {
                CellPhoneRegistrationCallback callback = new CellPhoneRegistrationCallback(repo, token, CellPhoneRegistrationEvent.Type.UPDATE_SMS_NUMBER);
                AppServices appComponent = RMONApplication.requireFactory();
                SmsNumberTask request = new SmsNumberTask(UrlResolver.SubSection.UPDATE_SMS_NUMBER, new UpdateSmsNumberRequest(selectedCountryCode, number), callback, appComponent);
                repo.requestNetworkTask(request);
            }
        }
    }
}
