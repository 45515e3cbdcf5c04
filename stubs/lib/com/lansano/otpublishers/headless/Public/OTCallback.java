// Stand-in for the consent SDK's callback (the OneTrust headless SDK, not served by Maven Central).
package com.lansano.otpublishers.headless.Public;

import com.lansano.otpublishers.headless.Public.Response.OTResponse;

public interface OTCallback {
    void onSuccess(OTResponse otResponse);

    void onFailure(OTResponse otErrorResponse);
}
