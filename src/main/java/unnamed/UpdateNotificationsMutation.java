/*
 * Builds the UpdateNotifications GraphQL mutation for the Apollo runtime. The constructor wraps a
 * non-null UpdateUserInput in NotificationsVariables, which supplies $input under the key "input"
 * both as a map and through a marshaller. The response is read by NotificationsDataMapper, which
 * hands the nested updatePatient object to NotificationsPatientMapper and wraps the result in
 * NotificationsData; wrapData then returns it unchanged. NotificationsPatient holds six nullable
 * Boolean switches, a phone number read through the AWSPHONE custom type and a push token, and
 * both data classes cache toString and hashCode after first use.
 */
package unnamed;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import type.CustomType;
import type.UpdateUserInput;

/**
 * Mutation that sends one UpdateUserInput as $input to updatePatient and reads back six
 * notification switches, the phone number and the push token. A field added to the document in queryDocument()
 * also needs entries in NotificationsPatient's FIELDS, constructor, equals, hashCode, toString,
 * marshaller and mapper.
 */
public final class UpdateNotificationsMutation implements Mutation<UpdateNotificationsMutation.NotificationsData, UpdateNotificationsMutation.NotificationsData, UpdateNotificationsMutation.NotificationsVariables> {
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      // Must stay equal to the operation name written in the document returned by queryDocument().
      return "UpdateNotifications";
    }
  };

  /**
   * Built once in the constructor and returned as-is by variables(), so every call shares one
   * input instance.
   */
  public final NotificationsVariables variables;

  /**
   * Input must be non-null here, because NotificationsVariables accepts null but its marshaller() calls
   * input.marshaller().
   */
  public UpdateNotificationsMutation(UpdateUserInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new NotificationsVariables(input);
  }

  @Override
  public String operationId() {
    // Fixed string returned as-is; it does not vary with the input, so every instance reports the
    // same value.
    return "38aa001c39b965276bf61c0bb7368c58a9a8a6a05e48ba7561faf70c9710e08c";
  }

  @Override
  public String queryDocument() {
    // Each field selected under updatePatient has a matching entry in NotificationsPatient.FIELDS.
    // The variable name input matches the key in NotificationsVariables and the argument map in
    // NotificationsData.FIELDS.
    return "mutation UpdateNotifications($input: UpdatePatientInput!) {\n"
        + "  updatePatient(input: $input) {\n"
        + "    __typename\n"
        + "    coachingPushEnabled\n"
        + "    coachingSmsEnabled\n"
        + "    coachingEmailEnabled\n"
        + "    cleaningPushEnabled\n"
        + "    cleaningSmsEnabled\n"
        + "    cleaningEmailEnabled\n"
        + "    phoneNumber\n"
        + "    pushToken\n"
        + "  }\n"
        + "}";
  }

  @Override
  public NotificationsVariables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<NotificationsData> responseFieldMapper() {
    // A fresh mapper, with its own nested patient mapper, is built on every call.
    return new NotificationsData.NotificationsDataMapper();
  }

  @Override
  public NotificationsData wrapData(NotificationsData data) {
    // The parsed and wrapped data types are the same class, so nothing needs converting.
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Immutable holder for the updatePatient object; __typename is required and the other eight
   * values may each be null.
   */
  public static class NotificationsPatient {
    /**
     * The marshaller and mapper address these by index (0 __typename, 1 to 6 the switches in
     * declaration order, 7 phoneNumber, 8 pushToken), so reordering the array means updating both.
     * Index 7 is built with forCustomType, and both the reader and writer cast it to
     * CustomTypeField.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forBoolean("coachingPushEnabled", "coachingPushEnabled", null, true, Collections.emptyList()),
      ResponseField.forBoolean("coachingSmsEnabled", "coachingSmsEnabled", null, true, Collections.emptyList()),
      ResponseField.forBoolean("coachingEmailEnabled", "coachingEmailEnabled", null, true, Collections.emptyList()),
      ResponseField.forBoolean("cleaningPushEnabled", "cleaningPushEnabled", null, true, Collections.emptyList()),
      ResponseField.forBoolean("cleaningSmsEnabled", "cleaningSmsEnabled", null, true, Collections.emptyList()),
      ResponseField.forBoolean("cleaningEmailEnabled", "cleaningEmailEnabled", null, true, Collections.emptyList()),
      ResponseField.forCustomType("phoneNumber", "phoneNumber", null, true, CustomType.AWSPHONE, Collections.emptyList()),
      ResponseField.forString("pushToken", "pushToken", null, true, Collections.emptyList())
    };

    public final String typename;

    /**
     * Boolean rather than boolean, so a null value stays distinct from false; the same holds for
     * the other five switches.
     */
    public final Boolean coachingPushEnabled;

    public final Boolean coachingSmsEnabled;

    public final Boolean coachingEmailEnabled;

    public final Boolean cleaningPushEnabled;

    public final Boolean cleaningSmsEnabled;

    public final Boolean cleaningEmailEnabled;

    /**
     * Read and written through the AWSPHONE custom-type field rather than as a plain string, so
     * the client's handling of that type applies to it.
     */
    public final String phoneNumber;

    public final String pushToken;

    /**
     * Caches filled on the first toString or hashCode call. They are volatile so one thread's
     * result is visible to others, and recomputing gives the same value because every field is
     * final.
     */
    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public NotificationsPatient(String typename, Boolean coachingPushEnabled,
        Boolean coachingSmsEnabled, Boolean coachingEmailEnabled, Boolean cleaningPushEnabled,
        Boolean cleaningSmsEnabled, Boolean cleaningEmailEnabled, String phoneNumber,
        String pushToken) {
      // typename is the only argument that must not be null; a response lacking it fails here.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.coachingPushEnabled = coachingPushEnabled;
      this.coachingSmsEnabled = coachingSmsEnabled;
      this.coachingEmailEnabled = coachingEmailEnabled;
      this.cleaningPushEnabled = cleaningPushEnabled;
      this.cleaningSmsEnabled = cleaningSmsEnabled;
      this.cleaningEmailEnabled = cleaningEmailEnabled;
      this.phoneNumber = phoneNumber;
      this.pushToken = pushToken;
    }

    public Boolean getCoachingPushEnabled() {
      return coachingPushEnabled;
    }

    public Boolean getCoachingSmsEnabled() {
      return coachingSmsEnabled;
    }

    public Boolean getCoachingEmailEnabled() {
      return coachingEmailEnabled;
    }

    public Boolean getCleaningPushEnabled() {
      return cleaningPushEnabled;
    }

    public Boolean getCleaningSmsEnabled() {
      return cleaningSmsEnabled;
    }

    public Boolean getCleaningEmailEnabled() {
      return cleaningEmailEnabled;
    }

    public String getPhoneNumber() {
      return phoneNumber;
    }

    public String getPushToken() {
      return pushToken;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(FIELDS[0], typename);
          // Boolean values are passed through as-is, including null, so a missing switch is
          // written back as null rather than false.
          writer.writeBoolean(FIELDS[1], coachingPushEnabled);
          writer.writeBoolean(FIELDS[2], coachingSmsEnabled);
          writer.writeBoolean(FIELDS[3], coachingEmailEnabled);
          writer.writeBoolean(FIELDS[4], cleaningPushEnabled);
          writer.writeBoolean(FIELDS[5], cleaningSmsEnabled);
          writer.writeBoolean(FIELDS[6], cleaningEmailEnabled);
          // The cast is required because writeCustom takes a CustomTypeField. It succeeds only
          // while index 7 stays the forCustomType entry.
          writer.writeCustom((ResponseField.CustomTypeField) FIELDS[7], phoneNumber);
          writer.writeString(FIELDS[8], pushToken);
        }
      };
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateNotificationsMutation.NotificationsPatient) {
        UpdateNotificationsMutation.NotificationsPatient that = (UpdateNotificationsMutation.NotificationsPatient) o;
        // typename is compared directly since it is never null, and the eight nullable fields use
        // null-safe equals, so two nulls match but a null and false do not.
        return this.typename.equals(that.typename)
         && ((this.coachingPushEnabled == null) ? (that.coachingPushEnabled == null) : this.coachingPushEnabled.equals(that.coachingPushEnabled))
         && ((this.coachingSmsEnabled == null) ? (that.coachingSmsEnabled == null) : this.coachingSmsEnabled.equals(that.coachingSmsEnabled))
         && ((this.coachingEmailEnabled == null) ? (that.coachingEmailEnabled == null) : this.coachingEmailEnabled.equals(that.coachingEmailEnabled))
         && ((this.cleaningPushEnabled == null) ? (that.cleaningPushEnabled == null) : this.cleaningPushEnabled.equals(that.cleaningPushEnabled))
         && ((this.cleaningSmsEnabled == null) ? (that.cleaningSmsEnabled == null) : this.cleaningSmsEnabled.equals(that.cleaningSmsEnabled))
         && ((this.cleaningEmailEnabled == null) ? (that.cleaningEmailEnabled == null) : this.cleaningEmailEnabled.equals(that.cleaningEmailEnabled))
         && ((this.phoneNumber == null) ? (that.phoneNumber == null) : this.phoneNumber.equals(that.phoneNumber))
         && ((this.pushToken == null) ? (that.pushToken == null) : this.pushToken.equals(that.pushToken));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Multiply-then-XOR over the nine fields in declaration order, with a null field
        // contributing 0. Example with only typename set: h = 1000003 ^ typename.hashCode(),
        // followed by eight more multiply-by-1000003 steps that each XOR 0, with int overflow
        // wrapping silently.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= (coachingPushEnabled == null) ? 0 : coachingPushEnabled.hashCode();
        h *= 1000003;
        h ^= (coachingSmsEnabled == null) ? 0 : coachingSmsEnabled.hashCode();
        h *= 1000003;
        h ^= (coachingEmailEnabled == null) ? 0 : coachingEmailEnabled.hashCode();
        h *= 1000003;
        h ^= (cleaningPushEnabled == null) ? 0 : cleaningPushEnabled.hashCode();
        h *= 1000003;
        h ^= (cleaningSmsEnabled == null) ? 0 : cleaningSmsEnabled.hashCode();
        h *= 1000003;
        h ^= (cleaningEmailEnabled == null) ? 0 : cleaningEmailEnabled.hashCode();
        h *= 1000003;
        h ^= (phoneNumber == null) ? 0 : phoneNumber.hashCode();
        h *= 1000003;
        h ^= (pushToken == null) ? 0 : pushToken.hashCode();
        // The hash is stored before the flag is set, so a thread that sees the flag as true also
        // sees the stored value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // The label is UpdatePatient, after the GraphQL field rather than the class name, and the
        // string includes the phone number and push token as they are.
        $toString = "UpdatePatient{"
          + "__typename=" + typename + ", "
          + "coachingPushEnabled=" + coachingPushEnabled + ", "
          + "coachingSmsEnabled=" + coachingSmsEnabled + ", "
          + "coachingEmailEnabled=" + coachingEmailEnabled + ", "
          + "cleaningPushEnabled=" + cleaningPushEnabled + ", "
          + "cleaningSmsEnabled=" + cleaningSmsEnabled + ", "
          + "cleaningEmailEnabled=" + cleaningEmailEnabled + ", "
          + "phoneNumber=" + phoneNumber + ", "
          + "pushToken=" + pushToken
          + "}";
      }
      return $toString;
    }

    public static final class NotificationsPatientMapper implements ResponseFieldMapper<NotificationsPatient> {
      @Override
      public NotificationsPatient map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        final Boolean coachingPushEnabled = reader.readBoolean(FIELDS[1]);
        final Boolean coachingSmsEnabled = reader.readBoolean(FIELDS[2]);
        final Boolean coachingEmailEnabled = reader.readBoolean(FIELDS[3]);
        final Boolean cleaningPushEnabled = reader.readBoolean(FIELDS[4]);
        final Boolean cleaningSmsEnabled = reader.readBoolean(FIELDS[5]);
        final Boolean cleaningEmailEnabled = reader.readBoolean(FIELDS[6]);
        // Same cast as in the marshaller, valid only while index 7 stays the custom-type entry.
        final String phoneNumber = reader.readCustomType((ResponseField.CustomTypeField) FIELDS[7]);
        final String pushToken = reader.readString(FIELDS[8]);
        // The argument order must match the constructor's parameter order. Swapping two Boolean
        // arguments would still compile but would store the switches in the wrong fields.
        return new NotificationsPatient(typename, coachingPushEnabled, coachingSmsEnabled, coachingEmailEnabled, cleaningPushEnabled, cleaningSmsEnabled, cleaningEmailEnabled, phoneNumber, pushToken);
      }
    }
  }

  /**
   * Root of the response, holding the single updatePatient object, which may be null because its
   * ResponseField is nullable.
   */
  public static class NotificationsData implements Operation.Data {
    /**
     * The argument map binds the input argument of updatePatient to the operation variable named
     * input. The nested kind/variableName pair marks it as a variable reference rather than a
     * literal value.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forObject("updatePatient", "updatePatient", new UnmodifiableMapBuilder<String, Object>(1).put("input", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "input").build()).build(), true, Collections.emptyList())
    };

    public final NotificationsPatient updatePatient;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public NotificationsData(NotificationsPatient updatePatient) {
      this.updatePatient = updatePatient;
    }

    public NotificationsPatient getUpdatePatient() {
      return updatePatient;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null updatePatient is written as a null object, without calling any marshaller.
          writer.writeObject(FIELDS[0], updatePatient != null ? updatePatient.marshaller() : null);
        }
      };
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateNotificationsMutation.NotificationsData) {
        UpdateNotificationsMutation.NotificationsData that = (UpdateNotificationsMutation.NotificationsData) o;
        return (this.updatePatient == null) ? (that.updatePatient == null) : this.updatePatient.equals(that.updatePatient);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Example: with updatePatient null, h = 1 * 1000003 ^ 0 = 1000003.
        h ^= (updatePatient == null) ? 0 : updatePatient.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updatePatient=" + updatePatient
          + "}";
      }
      return $toString;
    }

    public static final class NotificationsDataMapper implements ResponseFieldMapper<NotificationsData> {
      /**
       * Created once per data mapper and reused for each nested read.
       */
      public final NotificationsPatient.NotificationsPatientMapper notificationsPatientFieldMapper = new NotificationsPatient.NotificationsPatientMapper();

      @Override
      public NotificationsData map(ResponseReader reader) {
        // The ObjectReader passes the nested object's reader to the patient mapper, which builds
        // the NotificationsPatient from it.
        final NotificationsPatient updatePatient = reader.readObject(FIELDS[0], new ResponseReader.ObjectReader<NotificationsPatient>() {
          @Override
          public NotificationsPatient read(ResponseReader reader) {
            return notificationsPatientFieldMapper.map(reader);
          }
        });
        return new NotificationsData(updatePatient);
      }
    }
  }

  /**
   * Exposes the input in two ways, through valueMap() for lookup by name and through marshaller()
   * for writing the variables object; both use the key input.
   */
  public static final class NotificationsVariables extends Operation.Variables {
    public final UpdateUserInput input;

    /**
     * Insertion-ordered and transient, so it is left out of Java serialization while the input
     * field itself is not.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public NotificationsVariables(UpdateUserInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view over the live map, so callers cannot add or remove variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the input under the key input, matching $input in the document; the fields
          // inside come from input.marshaller().
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }
}
