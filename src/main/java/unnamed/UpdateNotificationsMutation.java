package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import type.CustomType;
import type.UpdateUserInput;

/**
 * Mutation that sends one UpdateUserInput as $input to updatePatient and reads back six
 * notification switches, the phone number and the push token. A field added to the document in b()
 * also needs entries in NotificationsPatient's FIELDS, constructor, equals, hashCode, toString,
 * marshaller and mapper.
 */
public final class UpdateNotificationsMutation implements com.apollographql.apollo.api.f<UpdateNotificationsMutation.NotificationsData, UpdateNotificationsMutation.NotificationsData, UpdateNotificationsMutation.NotificationsVariables> {
  public static final com.apollographql.apollo.api.h OPERATION_NAME = new com.apollographql.apollo.api.h() {
    @Override
    public String name() {
      // Must stay equal to the operation name written in the document returned by b().
      return "UpdateNotifications";
    }
  };

  public final NotificationsVariables variables;

  /**
   * Input must be non-null here, because NotificationsVariables accepts null but its a() calls
   * input.a().
   */
  public UpdateNotificationsMutation(UpdateUserInput input) {
    com.apollographql.apollo.api.internal.g.b(input, "input == null");
    variables = new NotificationsVariables(input);
  }

  @Override
  public String c() {
    return "38aa001c39b965276bf61c0bb7368c58a9a8a6a05e48ba7561faf70c9710e08c";
  }

  @Override
  public String b() {
    // Selection order matches NotificationsPatient.FIELDS indexes 0 to 8. The variable name input
    // is also the valueMap key and the variableName in NotificationsData.FIELDS.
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
  public NotificationsVariables e() {
    return variables;
  }

  @Override
  public com.apollographql.apollo.api.m<NotificationsData> a() {
    return new NotificationsData.NotificationsDataMapper();
  }

  @Override
  public NotificationsData d(NotificationsData data) {
    // Returns its argument, so the wrapped data type and the parsed data type are the same class.
    return data;
  }

  @Override
  public com.apollographql.apollo.api.h name() {
    return OPERATION_NAME;
  }

  /**
   * Immutable result of updatePatient. Only typename must be non-null, since equals and hashCode
   * dereference it directly. Each Boolean switch can be true, false or null, and null is kept
   * distinct from false in equals.
   */
  public static class NotificationsPatient {
    /**
     * Entries are addressed by position in marshaller and mapper. Index 7 is cast at both read and
     * write, so it must stay the entry built with CustomType.AWSPHONE. Any other entry moved there
     * fails with ClassCastException.
     */
    public static final com.apollographql.apollo.api.l[] FIELDS = new com.apollographql.apollo.api.l[] {
      com.apollographql.apollo.api.l.j("__typename", "__typename", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.d("coachingPushEnabled", "coachingPushEnabled", null, true, Collections.emptyList()),
      com.apollographql.apollo.api.l.d("coachingSmsEnabled", "coachingSmsEnabled", null, true, Collections.emptyList()),
      com.apollographql.apollo.api.l.d("coachingEmailEnabled", "coachingEmailEnabled", null, true, Collections.emptyList()),
      com.apollographql.apollo.api.l.d("cleaningPushEnabled", "cleaningPushEnabled", null, true, Collections.emptyList()),
      com.apollographql.apollo.api.l.d("cleaningSmsEnabled", "cleaningSmsEnabled", null, true, Collections.emptyList()),
      com.apollographql.apollo.api.l.d("cleaningEmailEnabled", "cleaningEmailEnabled", null, true, Collections.emptyList()),
      com.apollographql.apollo.api.l.e("phoneNumber", "phoneNumber", null, true, CustomType.AWSPHONE, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("pushToken", "pushToken", null, true, Collections.emptyList())
    };

    public final String typename;

    public final Boolean coachingPushEnabled;

    public final Boolean coachingSmsEnabled;

    public final Boolean coachingEmailEnabled;

    public final Boolean cleaningPushEnabled;

    public final Boolean cleaningSmsEnabled;

    public final Boolean cleaningEmailEnabled;

    public final String phoneNumber;

    public final String pushToken;

    /**
     * Caching is valid because every field is final and holds an immutable String or Boolean.
     */
    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public NotificationsPatient(String typename, Boolean coachingPushEnabled,
        Boolean coachingSmsEnabled, Boolean coachingEmailEnabled, Boolean cleaningPushEnabled,
        Boolean cleaningSmsEnabled, Boolean cleaningEmailEnabled, String phoneNumber,
        String pushToken) {
      this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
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

    public com.apollographql.apollo.api.n marshaller() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          writer.c(FIELDS[0], typename);
          writer.f(FIELDS[1], coachingPushEnabled);
          writer.f(FIELDS[2], coachingSmsEnabled);
          writer.f(FIELDS[3], coachingEmailEnabled);
          writer.f(FIELDS[4], cleaningPushEnabled);
          writer.f(FIELDS[5], cleaningSmsEnabled);
          writer.f(FIELDS[6], cleaningEmailEnabled);
          // phoneNumber is written through the custom-type entry rather than as a plain string,
          // matching the cast read in the mapper.
          writer.a((com.apollographql.apollo.api.l.c) FIELDS[7], phoneNumber);
          writer.c(FIELDS[8], pushToken);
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
      // Two threads may both compute the hash, but they get the same value because the fields are
      // final. $hashCode is written before the volatile flag, so a thread that sees the flag true
      // also sees the hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        // Starts as 1 * 1000003 = 1000003, then XORs typename's hash. Each of the eight later
        // fields multiplies by 1000003 again before its XOR, wrapping on int overflow. A null
        // field contributes 0.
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
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Labelled UpdatePatient after the GraphQL field, not after this class. The string
        // includes phoneNumber and pushToken as they are.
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

    public static final class NotificationsPatientMapper implements com.apollographql.apollo.api.m<NotificationsPatient> {
      @Override
      public NotificationsPatient a(com.apollographql.apollo.api.o reader) {
        // Reads follow FIELDS index order 0 to 8, and the constructor arguments follow the same
        // order.
        final String typename = reader.g(FIELDS[0]);
        final Boolean coachingPushEnabled = reader.c(FIELDS[1]);
        final Boolean coachingSmsEnabled = reader.c(FIELDS[2]);
        final Boolean coachingEmailEnabled = reader.c(FIELDS[3]);
        final Boolean cleaningPushEnabled = reader.c(FIELDS[4]);
        final Boolean cleaningSmsEnabled = reader.c(FIELDS[5]);
        final Boolean cleaningEmailEnabled = reader.c(FIELDS[6]);
        // Same cast as in the marshaller, so the phone number is read through its custom-type
        // entry.
        final String phoneNumber = reader.d((com.apollographql.apollo.api.l.c) FIELDS[7]);
        final String pushToken = reader.g(FIELDS[8]);
        return new NotificationsPatient(typename, coachingPushEnabled, coachingSmsEnabled, coachingEmailEnabled, cleaningPushEnabled, cleaningSmsEnabled, cleaningEmailEnabled, phoneNumber, pushToken);
      }
    }
  }

  public static class NotificationsData implements com.apollographql.apollo.api.g.a {
    /**
     * Binds updatePatient's input argument to the variable named input. That name must match the
     * key put into valueMap.
     */
    public static final com.apollographql.apollo.api.l[] FIELDS = new com.apollographql.apollo.api.l[] {
      com.apollographql.apollo.api.l.i("updatePatient", "updatePatient", new com.apollographql.apollo.api.internal.f<String, Object>(1).b("input", new com.apollographql.apollo.api.internal.f<String, Object>(2).b("kind", "Variable").b("variableName", "input").a()).a(), true, Collections.emptyList())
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
    public com.apollographql.apollo.api.n a() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          // A null updatePatient is written as a null field rather than calling marshaller() on
          // it.
          writer.d(FIELDS[0], updatePatient != null ? updatePatient.marshaller() : null);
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
        // With a null updatePatient the hash is 1000003 ^ 0 = 1000003.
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

    public static final class NotificationsDataMapper implements com.apollographql.apollo.api.m<NotificationsData> {
      /**
       * One patient mapper per data mapper, reused for every read.
       */
      public final NotificationsPatient.NotificationsPatientMapper notificationsPatientFieldMapper = new NotificationsPatient.NotificationsPatientMapper();

      @Override
      public NotificationsData a(com.apollographql.apollo.api.o reader) {
        final NotificationsPatient updatePatient = reader.a(FIELDS[0], new com.apollographql.apollo.api.o.c<NotificationsPatient>() {
          @Override
          public NotificationsPatient a(com.apollographql.apollo.api.o reader) {
            return notificationsPatientFieldMapper.a(reader);
          }
        });
        return new NotificationsData(updatePatient);
      }
    }
  }

  public static final class NotificationsVariables extends com.apollographql.apollo.api.g.b {
    public final UpdateUserInput input;

    /**
     * LinkedHashMap keeps variables in insertion order. Being transient, it is left out of Java
     * serialization, while input stays in its own field.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public NotificationsVariables(UpdateUserInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    @Override
    public Map<String, Object> b() {
      // Read-only view: callers cannot add or remove variables, but the view still reflects
      // valueMap.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public com.apollographql.apollo.api.c a() {
      return new com.apollographql.apollo.api.c() {
        @Override
        public void a(com.apollographql.apollo.api.d writer) {
          writer.c("input", input.a());
        }
      };
    }
  }
}
