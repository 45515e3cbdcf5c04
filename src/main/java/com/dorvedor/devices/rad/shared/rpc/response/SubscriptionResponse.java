/*
 * Models a subscription reply: a subscription id and an array of entries, each a string data id
 * with a valid flag, read from a parsed JsonElement and written back through Gson. The two
 * constructors differ only in argument order and set the same two fields. Equality, hashing and
 * toString work on the array's contents, so replies with matching ids and matching entries are
 * equal whether or not they share an array.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class SubscriptionResponse implements JsonSerializable {
    @SerializedName("subscriptionId")
    private int subscriptionId;
    @SerializedName("dataIds")
    private GetSubscriptionNotificationResponseIds[] dataIds;

    /**
     * Keeps the caller's array rather than a copy, so edits to it change this object's equality
     * and hash.
     */
    public SubscriptionResponse(int subscriptionId, GetSubscriptionNotificationResponseIds[] dataIds) {
        this.subscriptionId = subscriptionId;
        this.dataIds = dataIds;
    }

    /**
     * Sets the same fields as the (int, array) constructor with the parameters reversed. The
     * different parameter types keep the two overloads distinct at compile time.
     */
    public SubscriptionResponse(GetSubscriptionNotificationResponseIds[] notificationResponseIds, int subscriptionId) {
        this.dataIds = notificationResponseIds;
        this.subscriptionId = subscriptionId;
    }

    public static SubscriptionResponse fromJson(JsonElement jsonElement) {
        return GsonFactory.createGson().fromJson(jsonElement, SubscriptionResponse.class);
    }

    /**
     * Arrays.equals checks entries in order through their own equals, and two null arrays are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubscriptionResponse that = (SubscriptionResponse) o;
        return getSubscriptionId() == that.getSubscriptionId() && Arrays.equals(getDataIds(), that.getDataIds());
    }

    public GetSubscriptionNotificationResponseIds[] getDataIds() {
        return dataIds;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Example: subscriptionId 2 gives Objects.hash(2) = 31 + 2 = 33, times 31 is 1023, plus
     * Arrays.hashCode(dataIds), which is 0 when the array is null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSubscriptionId()) * 31 + Arrays.hashCode(getDataIds());
    }

    public void setDataIds(GetSubscriptionNotificationResponseIds[] dataIds) {
        this.dataIds = dataIds;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    /**
     * Prints dataIds before subscriptionId, the reverse of the field order, and uses
     * Arrays.toString so entry contents appear.
     */
    @Override
    public String toString() {
        return "SubscriptionResponse(" +
                "dataIds=" + Arrays.toString(dataIds) +
                ", subscriptionId=" + subscriptionId +
                ")";
    }

    /**
     * Because dataId is a String rather than an enum, equality uses Objects.equals, so two null
     * ids match while equal text in distinct String objects also matches.
     */
    public static class GetSubscriptionNotificationResponseIds implements Serializable {
        @SerializedName("dataId")
        private String dataId;
        @SerializedName("valid")
        private boolean valid;

        public GetSubscriptionNotificationResponseIds(String dataId, boolean valid) {
            this.dataId = dataId;
            this.valid = valid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GetSubscriptionNotificationResponseIds that = (GetSubscriptionNotificationResponseIds) o;
            // The flag is checked first, then the id, null-tolerant on both sides.
            return isValid() == that.isValid() && Objects.equals(getDataId(), that.getDataId());
        }

        public String getDataId() {
            return dataId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(getDataId(), isValid());
        }

        public boolean isValid() {
            return valid;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        @Override
        public String toString() {
            return "SubscriptionResponse.GetSubscriptionNotificationResponseIds(" +
                    "dataId=" + dataId +
                    ", valid=" + valid +
                    ")";
        }
    }
}
