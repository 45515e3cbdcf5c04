/*
 * Describes one notification-clear request and writes it through Apollo's input marshalling. id
 * and action are required at build time. confirmed is always written, even as null. response and
 * requestor start absent and become defined once their setters are called.
 */
package type;

import java.io.IOException;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

/**
 * GraphQL input ClearNotificationInput: which server notification is cleared, and how. response
 * and requestor are sent only when set.
 */
public final class ClearNotificationInput implements InputType {
  private final String id;
  private final NotificationAction action;
  private final Boolean confirmed;
  /**
   * Input records whether a value was set separately from the value itself.
   */
  private final Input<String> response;
  private final Input<String> requestor;

  ClearNotificationInput(String id, NotificationAction action, Boolean confirmed, Input<String> response,
      Input<String> requestor) {
    this.id = id;
    this.action = action;
    this.confirmed = confirmed;
    this.response = response;
    this.requestor = requestor;
  }

  public String id() { return id; }
  public NotificationAction action() { return action; }
  public Boolean confirmed() { return confirmed; }
  /**
   * Returns null both when response was never set and when it was set to null.
   */
  public String response() { return response.value; }
  public String requestor() { return requestor.value; }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("id", id);
        // action is sent as its enum constant name; build guarantees it is not null.
        writer.writeString("action", action.name());
        writer.writeBoolean("confirmed", confirmed);
        // If the setter is called with null, the field is still defined and an explicit null is
        // sent. If the setter is never called, the key is omitted.
        if (response.defined) writer.writeString("response", response.value);
        if (requestor.defined) writer.writeString("requestor", requestor.value);
      }
    };
  }

  public static final class Builder {
    private String id;
    private NotificationAction action;
    private Boolean confirmed;
    private Input<String> response = Input.absent();
    private Input<String> requestor = Input.absent();

    Builder() {
    }

    public Builder id(String v) { id = v; return this; }
    public Builder action(NotificationAction v) { action = v; return this; }
    public Builder confirmed(Boolean v) { confirmed = v; return this; }
    /**
     * fromNullable marks the field as set whatever the value.
     */
    public Builder response(String v) { response = Input.fromNullable(v); return this; }
    public Builder requestor(String v) { requestor = Input.fromNullable(v); return this; }

    public ClearNotificationInput build() {
      Utils.checkNotNull(id, "id == null");
      Utils.checkNotNull(action, "action == null");
      return new ClearNotificationInput(id, action, confirmed, response, requestor);
    }
  }
}
