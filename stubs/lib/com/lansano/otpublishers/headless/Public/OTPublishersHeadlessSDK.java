// Stand-in for the consent SDK (the OneTrust headless SDK, not served by Maven Central). There is
// no consent server here: startSDK reports the data as loaded, and a category group has no consent
// answer (-1) until the user answers. The banner and the preference center are one plain dialog
// (allow all / reject all) shown when a screen opens them; the answer is kept per group in
// preferences (1 given, 0 refused, C0001 always given), told to the registered listeners, and
// broadcast with the group id as action for each group whose answer changed.
package com.lansano.otpublishers.headless.Public;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.lansano.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {
    /** The category groups of the consent configuration; C0001 (strictly necessary) cannot be refused. */
    private static final String[] GROUPS = {"C0001", "C0002", "C0003", "C0004", "C0005", "C0006"};

    private final List<OTEventListener> listeners = new ArrayList<>();
    private final Context context;
    private final SharedPreferences consent;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
        this.consent = this.context.getSharedPreferences("otpublishers_consent", Context.MODE_PRIVATE);
    }

    /**
     * This stub ignores params and calls the callback at once on the calling thread, while the
     * OneTrust SDK loads the consent data over the network before it answers.
     */
    public void startSDK(String domainUrl, String domainId, String languageCode, Object params, OTCallback callback) {
        if (domainUrl == null || domainUrl.isEmpty() || domainId == null || domainId.isEmpty()) {
            callback.onFailure(new OTResponse("OneTrust", 400, "Missing domain URL or domain id"));
        } else {
            callback.onSuccess(new OTResponse("OneTrust", 200, "Consent data for " + domainId + " (" + languageCode + ") loaded"));
        }
    }

    public int getConsentStatusForGroupId(String groupId) {
        return consent.getInt(groupId, -1);
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    public void showBannerUI(AppCompatActivity activity) {
        for (OTEventListener listener : listeners) {
            listener.onShowBanner();
        }
        ask(activity, true);
    }

    public void showPreferenceCenterUI(AppCompatActivity activity) {
        for (OTEventListener listener : listeners) {
            listener.onShowPreferenceCenter();
        }
        ask(activity, false);
    }

    private void ask(AppCompatActivity activity, boolean banner) {
        new AlertDialog.Builder(activity)
                .setTitle("Cookie preferences")
                .setMessage("Allow performance, functional, targeting and social media cookies?")
                .setPositiveButton("Allow all", (dialog, which) -> answer(true, banner))
                .setNegativeButton("Reject all", (dialog, which) -> answer(false, banner))
                .show();
    }

    private void answer(boolean allowAll, boolean banner) {
        for (String group : GROUPS) {
            int status = allowAll || group.equals("C0001") ? 1 : 0;
            if (consent.getInt(group, -1) != status) {
                consent.edit().putInt(group, status).apply();
                context.sendBroadcast(new Intent(group).putExtra("OT_CONSENT_UPDATED", status));
            }
        }
        for (OTEventListener listener : new ArrayList<>(listeners)) {
            if (banner && allowAll) listener.onBannerClickedAcceptAll();
            else if (banner) listener.onBannerClickedRejectAll();
            else if (allowAll) listener.onPreferenceCenterAcceptAll();
            else listener.onPreferenceCenterRejectAll();
            listener.allSDKViewsDismissed(allowAll ? "accept_all" : "reject_all");
        }
    }

    /**
     * The SDK's own start-up UI: uiType 1 is the preference center, anything else the banner. The
     * stand-in only tells the listeners it was shown; the dialog asks when a screen opens the UI itself.
     */
    public void setupUI(AppCompatActivity activity, int uiType) {
        for (OTEventListener listener : listeners) {
            if (uiType == 1) listener.onShowPreferenceCenter();
            else listener.onShowBanner();
        }
    }
}
