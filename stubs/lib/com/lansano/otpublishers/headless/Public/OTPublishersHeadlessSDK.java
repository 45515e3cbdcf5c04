// Stand-in for the consent SDK (the OneTrust headless SDK, not served by Maven Central). There is
// no consent server here: startSDK reports the data as loaded, no category group has a consent
// answer (-1), and the "UI" calls only tell the registered listeners that it was shown, as the
// real SDK does before the user answers.
package com.lansano.otpublishers.headless.Public;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lansano.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {
    private final List<OTEventListener> listeners = new ArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
    }

    public void startSDK(String domainUrl, String domainId, String languageCode, Object params, OTCallback callback) {
        if (domainUrl == null || domainUrl.isEmpty() || domainId == null || domainId.isEmpty()) {
            callback.onFailure(new OTResponse("OneTrust", 400, "Missing domain URL or domain id"));
        } else {
            callback.onSuccess(new OTResponse("OneTrust", 200, "Consent data for " + domainId + " (" + languageCode + ") loaded"));
        }
    }

    public int getConsentStatusForGroupId(String groupId) {
        return -1;
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    public void showBannerUI(AppCompatActivity activity) {
        for (OTEventListener listener : listeners) {
            listener.onShowBanner();
        }
    }

    public void showPreferenceCenterUI(AppCompatActivity activity) {
        for (OTEventListener listener : listeners) {
            listener.onShowPreferenceCenter();
        }
    }

    /**
     * uiType 1 is the preference center, anything else the banner.
     */
    public void setupUI(AppCompatActivity activity, int uiType) {
        if (uiType == 1) {
            showPreferenceCenterUI(activity);
        } else {
            showBannerUI(activity);
        }
    }
}
