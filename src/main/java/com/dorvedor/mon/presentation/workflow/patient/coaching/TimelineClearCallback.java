/*
 * After the page reports that its timeline is cleared, this sends the new content's coaching
 * history and then its sleep library to the page through CoachingActivity. The cleared value and
 * both replies are ignored.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching;

import android.webkit.ValueCallback;

/**
 * Runs once the coaching page has cleared its timeline, and hands the page the coaching history
 * and sleep library of the new content.
 */
public class TimelineClearCallback implements ValueCallback<String> {

    private final CoachingActivity activity;
    private final CoachingData content;

    public TimelineClearCallback(CoachingActivity activity, CoachingData content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onReceiveValue(String cleared) {
        // With null content the timeline stays empty and nothing is sent.
        if (content == null) {
            return;
        }
        CoachingActivity.sendCoachingHistory(activity, content.getCoachingHistoryData(), value -> { });
        CoachingActivity.sendSleepLibrary(activity, content.getSleepLibraryData(), value -> { });
    }
}
