/*
 * State holder for the number change that extends BaseRepository for its login manager and its
 * reset hook. The listener receives step events through CellPhoneRegistrationCallback, which
 * compares its own token with requestToken. The profile readers return fallbacks when no user is
 * signed in.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration;

import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.database.local.UserProfile;
import com.dorvedor.mon.data.objects.GenericServerResponse;
import com.dorvedor.mon.data.repository.base.BaseRepository;

/**
 * Holds the SMS number change's request state: the view model listening for its events and the
 * token of the request in flight. The saved number and the country codes are read from the
 * signed-in user's stored profile.
 */
public class CellPhoneRegistrationRepository extends BaseRepository {
    public CellPhoneRegistrationEvent.Callback<GenericServerResponse> listener;
    /**
     * Compared by reference in CellPhoneRegistrationCallback, so only the callback holding this
     * exact object may answer.
     */
    public Object requestToken;

    public void setListener(CellPhoneRegistrationEvent.Callback<GenericServerResponse> listener) {
        this.listener = listener;
    }

    private UserProfile getProfile() {
        RMON_User user = getLoginManager().getCurrentUser();
        return user != null ? user.getProfile() : null;
    }

    public String getSavedPhoneNumber() {
        UserProfile profile = getProfile();
        // No user, no profile or no stored number all give an empty string.
        return profile != null && profile.getPhoneNumber() != null ? profile.getPhoneNumber() : "";
    }

    /**
     * The profile keeps the codes as one comma-separated text, e.g. "1,44"; null when it has none.
     */
    public String[] getCountryCodes() {
        UserProfile profile = getProfile();
        String codes = profile != null ? profile.getAvailableCountryCodes() : null;
        // split keeps inner empty entries, so "1,,44" gives three entries with an empty middle
        // one, while trailing empty entries are dropped.
        return codes == null || codes.isEmpty() ? null : codes.split(",");
    }

    /**
     * Clearing the token makes the response of a request still in flight be dropped.
     */
    @Override
    public void resetAdditionalFields() {
        requestToken = null;
    }
}
