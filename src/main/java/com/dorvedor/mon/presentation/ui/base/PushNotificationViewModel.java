package com.dorvedor.mon.presentation.ui.base;

import app.shared.core.domain.repository.impl.UserProfileRepository;
import app.shared.core.util.model.livedata.TimeZoneLiveEvent;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.dorvedor.mon.data.model.SharedViewModel$Event;
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager;
import com.dorvedor.mon.data.repository.base.SharedId;

/**
 * ViewModel that receives events from the push notification manager through the {@link Observer} interface
 * and passes them on through its own live event.
 * While it is cleared it removes itself from the push notification manager.
 */
public class PushNotificationViewModel extends BaseViewModel implements Observer<SharedViewModel$Event> {

    /**
     * The user profile repository taken from the default logged-in repositories.
     */
    public UserProfileRepository userProfile;
    /**
     * Creating an instance overwrites the push manager's single observer. Only the most recently
     * created instance receives push events.
     */
    public PushNotificationViewModel() {
        super(RMONApplication.requireFactory().repositoryFactory().create(SharedId.defaultLoggedIn()));
        // USER_PROFILE must be in the default logged-in set. Otherwise this is null and
        // getUserLoggedIn throws.
        this.userProfile = getRepository(SharedId.USER_PROFILE);
        // Assign this view model to be the observer of the push manager
        RMONApplication.requireFactory().pushManager().eventObserver = this;

    }

    @Override
    public void onCleared() {
        // Remove self as the observer of the push manager
        RMONPushNotificationManager manager = RMONApplication.requireFactory().pushManager();
        // Only detaches if this instance is still the observer, so a newer view model that took
        // over keeps receiving events.
        if (equals(manager.eventObserver)) {
            manager.eventObserver = null;
        }
        // Runs after the observer is detached. The repositories map is emptied, but userProfile
        // keeps its reference.
        super.onCleared();
    }

    public TimeZoneLiveEvent<SharedViewModel$Event> getEvents() {
        return this.events;
    }

    public final TimeZoneLiveEvent<SharedViewModel$Event> events = new TimeZoneLiveEvent<>();

    /**
     * Live data of the user profile repository's logged-in flag.
     * @return Live data boolean flag
     */
    public LiveData<Boolean> getUserLoggedIn() {
        return this.userProfile.userLoggedIn;
    }

    @Override
    public void onChanged(SharedViewModel$Event event) {
        // Push events are forwarded unchanged to the live event.
        this.events.send(event);
    }
}
