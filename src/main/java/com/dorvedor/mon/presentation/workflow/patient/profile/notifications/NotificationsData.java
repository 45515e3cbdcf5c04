/*
 * Holds whether email, push and SMS notices are on for one category, filled from either the
 * cleaning or the coaching settings of a server response, and converts between those three
 * switches and an integer bit mask. Push counts as on only when the push policy also allows it.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.notifications;

import com.dorvedor.mon.common.interfaces.JsonSerializable;
import app.data.api.model.NotificationSettingsResponse;
import app.data.push.PushPolicy;

import c.b.i.a.w;

public class NotificationsData implements JsonSerializable {
    /**
     * Null means unset. Both factories set all three fields, and toFlags needs all three non-null
     * because it unboxes them.
     */
    public Boolean emailEnabled = null;
    public Boolean pushEnabled = null;
    public Boolean smsEnabled = null;

    /**
     * Each channel owns its own bit, so channels combine with OR, and NONE adds nothing.
     */
    public enum OutreachTypeValue {
        NONE(0),
        EMAIL(1),
        SMS(2),
        PUSH(4);
        
        public int value;

        private OutreachTypeValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static NotificationsData fromCleaningSettings(NotificationSettingsResponse response, PushPolicy pushPolicy) {
        NotificationsData data = new NotificationsData();
        // Boolean.TRUE.equals treats a missing server value as off.
        data.pushEnabled = Boolean.TRUE.equals(response.getCleaningPushEnabled()) && pushPolicy.isEnabled();
        data.emailEnabled = Boolean.TRUE.equals(response.getCleaningEmailEnabled());
        data.smsEnabled = Boolean.TRUE.equals(response.getCleaningSmsEnabled());
        return data;
    }

    public static NotificationsData fromCoachingSettings(NotificationSettingsResponse response, PushPolicy pushPolicy) {
        NotificationsData data = new NotificationsData();
        data.pushEnabled = Boolean.TRUE.equals(response.getCoachingPushEnabled()) && pushPolicy.isEnabled();
        data.emailEnabled = Boolean.TRUE.equals(response.getCoachingEmailEnabled());
        data.smsEnabled = Boolean.TRUE.equals(response.getCoachingSmsEnabled());
        return data;
    }

    /**
     * For flags 6 (PUSH 4 | SMS 2), hasPush gives 4 & 6 = 4, which is true, and hasEmail gives 1 &
     * 6 = 0, which is false.
     */
    public static boolean hasPush(int flags) {
        return (OutreachTypeValue.PUSH.getValue() & flags) != 0;
    }

    public static boolean hasEmail(int flags) {
        return (OutreachTypeValue.EMAIL.getValue() & flags) != 0;
    }

    public static boolean hasSms(int flags) {
        return (OutreachTypeValue.SMS.getValue() & flags) != 0;
    }

    /**
     * Push and email on with SMS off gives 4 | 1 | 0 = 5.
     */
    public int toFlags() {
        int flags = 0 | (this.pushEnabled.booleanValue() ? OutreachTypeValue.PUSH.getValue() : OutreachTypeValue.NONE.getValue()) | (this.emailEnabled.booleanValue() ? OutreachTypeValue.EMAIL.getValue() : OutreachTypeValue.NONE.getValue());
        return flags | (this.smsEnabled.booleanValue() ? OutreachTypeValue.SMS.getValue() : OutreachTypeValue.NONE.getValue());
    }

    @Override
    public String toJson() {
        return w.b().a(this);
    }
}
