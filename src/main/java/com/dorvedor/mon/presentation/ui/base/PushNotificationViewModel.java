package com.dorvedor.mon.presentation.ui.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dorvedor.mon.common.model.livedata.SingleLiveEvent;
import com.dorvedor.mon.data.model.SharedViewModel;
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.data.repository.shared.SessionRepository;
import com.dorvedor.mon.data.repository.shared.UserProfileRepository;

/**
 * ViewModel that receives events from the push notification manager through the {@link Observer} interface
 * and passes them on through its own live event.
 * While it is cleared it removes itself from the push notification manager.
 */
public class PushNotificationViewModel extends BaseViewModel<AppRepository> implements Observer<SharedViewModel.Event> {

    /**
     * The user profile repository taken from the default logged-in repositories.
     */
    public UserProfileRepository userProfile;
    /**
     * Each instance is added to the push manager's observers until it is cleared.
     */
    public PushNotificationViewModel() {
        super(AppRepository.class, RMONApplication.requireFactory(), BaseViewModel.defaultLoggedIn(SharedId.USER_PROFILE));
        this.userProfile = getRepositoryMap().get(SharedId.USER_PROFILE);
        // Add this view model to the observers of the push manager
        RMONApplication.requireFactory().getPushNotificationManager().addObserver(this);

    }

    @Override
    public void onCleared() {
        // Remove self as the observer of the push manager
        RMONPushNotificationManager manager = RMONApplication.requireFactory().getPushNotificationManager();
        manager.removeObserver(this);
        // Runs after the observer is detached. The repositories map is emptied, but userProfile
        // keeps its reference.
        super.onCleared();
    }

    public SingleLiveEvent<SharedViewModel.Event> getEvents() {
        return this.events;
    }

    public final SingleLiveEvent<SharedViewModel.Event> events = new SingleLiveEvent<>();

    /**
     * Live data of the session repository's logged-in flag.
     * @return Live data boolean flag
     */
    public LiveData<Boolean> getUserLoggedIn() {
        return getRepositoryMap().<SessionRepository>get(SharedId.LOGGED_OUT).getLoadingState();
    }

    @Override
    public void onChanged(SharedViewModel.Event event) {
        // Push events are forwarded unchanged to the live event.
        this.events.setValue(event);
    }
}
