/*
 * Wraps a SubscriptionNotification as a SUBSCRIPTION_NOTIFICATION event, tagged with its
 * subscription id and a category. The category is given directly or derived from the
 * notification's data type. The state, test-drive, hose and no-error helpers all read the value of
 * the first event in the payload. Two notifications are equal when subscription id and category
 * match, whatever their events say.
 */
package com.dorvedor.devices.rad.shared.notification;

import com.dorvedor.devices.rad.pacific.connection.TestDriveState;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.devices.rad.shared.ipc.IpcNotification;
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification;

import java.util.Objects;

public class RMONSubscriptionNotification extends RmonNotification {
    public SubscriptionNotificationType subscriptionType;
    public int subscriptionId;

    /**
     * STATE_NOTIFICATION and TEST_DRIVE_STATE_NOTIFICATION share id 0, so getId alone cannot tell
     * them apart. TIMEOUT (-1) and SUBSCRIPTION_ID are never produced by toNotificationType.
     */
    public enum SubscriptionNotificationType {
        TIMEOUT(-1),
        STATE_NOTIFICATION(0),
        TEST_DRIVE_STATE_NOTIFICATION(0),
        RESPIRATORY_NOTIFICATION(1),
        RECOVERABLE_ERROR(2),
        SYSTEM_ERROR(3),
        SUBSCRIPTION_ID(4);
        
        private int id;

        private SubscriptionNotificationType(int i) {
            this.id = i;
        }

        public int getId() {
            return this.id;
        }
    }

    public RMONSubscriptionNotification(int subscriptionId, SubscriptionNotificationType subscriptionType, SubscriptionNotification subscriptionNotification) {
        super(IpcNotification.SUBSCRIPTION_NOTIFICATION, subscriptionNotification);
        this.subscriptionType = subscriptionType;
        this.subscriptionId = subscriptionId;
    }

    /**
     * Derives the category from the payload's data type; see toNotificationType.
     */
    public RMONSubscriptionNotification(int subscriptionId, SubscriptionNotification subscriptionNotification) {
        this(subscriptionId, toNotificationType(subscriptionNotification.getDataId()), subscriptionNotification);
    }

    /**
     * Error, state and test-drive data types map one to one, and every other data type falls to
     * RESPIRATORY_NOTIFICATION. A null dataType makes the enum switch throw NullPointerException.
     */
    public static SubscriptionNotificationType toNotificationType(SubscriptionNotification.DataType dataType) {
        switch (dataType) {
            case SYSTEM_ERROR:
                return SubscriptionNotificationType.SYSTEM_ERROR;
            case RECOVERABLE_ERROR:
                return SubscriptionNotificationType.RECOVERABLE_ERROR;
            case STATE:
                return SubscriptionNotificationType.STATE_NOTIFICATION;
            case TEST_DRIVE_STATE:
                return SubscriptionNotificationType.TEST_DRIVE_STATE_NOTIFICATION;
            default:
                return SubscriptionNotificationType.RESPIRATORY_NOTIFICATION;
        }
    }

    /**
     * Null when the payload has no event array or an empty one; otherwise index 0.
     */
    public SubscriptionNotification.Event getFirstEvent() {
        SubscriptionNotification.Event[] events = getNotification().getEvents();
        if (events == null || events.length <= 0) {
            return null;
        }
        return events[0];
    }

    /**
     * Parses the first event value's serialized name into an FgState; null when there is no event
     * or no value.
     */
    public FgState getFgState() {
        SubscriptionNotification.Event firstEvent = getFirstEvent();
        if (firstEvent == null || firstEvent.getValue() == null) {
            return null;
        }
        return FgState.fromString(firstEvent.getValue().getSerializedName());
    }

    public int getSubscriptionId() {
        return this.subscriptionId;
    }

    /**
     * The payload is not compared; two notifications for the same subscription and category are
     * equal even with different events.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RMONSubscriptionNotification other = (RMONSubscriptionNotification) obj;
        if (getSubscriptionId() == other.getSubscriptionId() && getSubscriptionType() == other.getSubscriptionType()) {
            return true;
        }
        return false;
    }

    /**
     * The cast holds because every constructor passes a SubscriptionNotification to the
     * superclass.
     */
    public final SubscriptionNotification getNotification() {
        return (SubscriptionNotification) getData();
    }

    public TestDriveState getTestDriveState() {
        SubscriptionNotification.Event firstEvent = getFirstEvent();
        if (firstEvent == null || firstEvent.getValue() == null) {
            return null;
        }
        return TestDriveState.fromString(firstEvent.getValue().getSerializedName());
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(new Object[]{getSubscriptionType(), Integer.valueOf(getSubscriptionId())});
    }

    public SubscriptionNotificationType getSubscriptionType() {
        return this.subscriptionType;
    }

    /**
     * True for both system and recoverable errors, including ones whose value is NO_ERROR;
     * isNoErrorNotification separates those.
     */
    public boolean isErrorNotification() {
        SubscriptionNotification.DataType dataId = getNotification().getDataId();
        return dataId == SubscriptionNotification.DataType.SYSTEM_ERROR || dataId == SubscriptionNotification.DataType.RECOVERABLE_ERROR;
    }

    /**
     * Matches the value's toString, not its serialized name, against "HoseDisconnected". It needs
     * at least one event, because getFirstEvent is dereferenced without a null check.
     */
    public boolean isHoseDisconnected() {
        return getFirstEvent().getValue() != null && getFirstEvent().getValue().toString().equals("HoseDisconnected");
    }

    /**
     * True only for an error-type notification whose first value is NO_ERROR, meaning the error
     * has cleared; like isHoseDisconnected, it needs at least one event.
     */
    public boolean isNoErrorNotification() {
        SubscriptionNotification.DataType dataId = getNotification().getDataId();
        return (dataId == SubscriptionNotification.DataType.RECOVERABLE_ERROR && getFirstEvent().getValue() == SubscriptionNotification.ValueType.NO_ERROR) || (dataId == SubscriptionNotification.DataType.SYSTEM_ERROR && getFirstEvent().getValue() == SubscriptionNotification.ValueType.NO_ERROR);
    }

    public boolean isRecoverable() {
        return getNotification().isRecoverableError();
    }

    @Override
    public String toString() {
        return "RMONSubscriptionNotification(type=" + this.subscriptionType + ", subscriptionId=" + this.subscriptionId + ")";
    }
}
