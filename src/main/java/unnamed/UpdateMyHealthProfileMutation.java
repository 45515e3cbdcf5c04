package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import type.SleepTestType;
import type.StartTherapyGroup;
import type.UpdateUserInput;

/**
 * Mutation that sends one UpdateUserInput as $input to updatePatient and reads back three
 * health-profile fields plus __typename. A field added to the document in b() also needs entries
 * in HealthProfilePatient's FIELDS, constructor, equals, hashCode, toString, marshaller and
 * mapper.
 */
public final class UpdateMyHealthProfileMutation implements com.apollographql.apollo.api.f<UpdateMyHealthProfileMutation.HealthProfileData, UpdateMyHealthProfileMutation.HealthProfileData, UpdateMyHealthProfileMutation.HealthProfileVariables> {
  public static final com.apollographql.apollo.api.h OPERATION_NAME = new com.apollographql.apollo.api.h() {
    @Override
    public String name() {
      // Must stay equal to the operation name written in the document returned by b().
      return "UpdateMyHealthProfile";
    }
  };

  public final HealthProfileVariables variables;

  /**
   * Input must be non-null here, because HealthProfileVariables accepts null but its a() calls
   * input.a().
   */
  public UpdateMyHealthProfileMutation(UpdateUserInput input) {
    com.apollographql.apollo.api.internal.g.b(input, "input == null");
    variables = new HealthProfileVariables(input);
  }

  @Override
  public String c() {
    return "a21af1449083880b54eaa50df649c7a8e0bec87b72096886643ece752557b0a9";
  }

  @Override
  public String b() {
    // Selection order matches HealthProfilePatient.FIELDS indexes 0 to 3. The variable name input
    // is also the valueMap key and the variableName in HealthProfileData.FIELDS.
    return "mutation UpdateMyHealthProfile($input: UpdatePatientInput!) {\n"
        + "  updatePatient(input: $input) {\n"
        + "    __typename\n"
        + "    startTherapyGroup\n"
        + "    userEnteredAhi\n"
        + "    sleepTestType\n"
        + "  }\n"
        + "}";
  }

  @Override
  public HealthProfileVariables e() {
    return variables;
  }

  @Override
  public com.apollographql.apollo.api.m<HealthProfileData> a() {
    return new HealthProfileData.HealthProfileDataMapper();
  }

  @Override
  public HealthProfileData d(HealthProfileData data) {
    return data;
  }

  @Override
  public com.apollographql.apollo.api.h name() {
    return OPERATION_NAME;
  }

  /**
   * Immutable result of updatePatient. Only typename must be non-null, since equals and hashCode
   * dereference it directly. The other three fields are compared null-tolerantly.
   */
  public static class HealthProfilePatient {
    /**
     * Entries are addressed by position in marshaller and mapper, so reordering them here without
     * changing both would swap field values.
     */
    public static final com.apollographql.apollo.api.l[] FIELDS = new com.apollographql.apollo.api.l[] {
      com.apollographql.apollo.api.l.j("__typename", "__typename", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("startTherapyGroup", "startTherapyGroup", null, true, Collections.emptyList()),
      com.apollographql.apollo.api.l.f("userEnteredAhi", "userEnteredAhi", null, true, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("sleepTestType", "sleepTestType", null, true, Collections.emptyList())
    };

    public final String typename;

    public final StartTherapyGroup startTherapyGroup;

    public final Double userEnteredAhi;

    public final SleepTestType sleepTestType;

    /**
     * Caching is valid because every field is final and holds an immutable String, Double or enum.
     */
    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public HealthProfilePatient(String typename, StartTherapyGroup startTherapyGroup,
        Double userEnteredAhi, SleepTestType sleepTestType) {
      this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
      this.startTherapyGroup = startTherapyGroup;
      this.userEnteredAhi = userEnteredAhi;
      this.sleepTestType = sleepTestType;
    }

    public StartTherapyGroup getStartTherapyGroup() {
      return startTherapyGroup;
    }

    public Double getUserEnteredAhi() {
      return userEnteredAhi;
    }

    public SleepTestType getSleepTestType() {
      return sleepTestType;
    }

    public com.apollographql.apollo.api.n marshaller() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          writer.c(FIELDS[0], typename);
          // Enums travel as their name() text. The mapper turns that text back with safeValueOf,
          // and null stays null both ways.
          writer.c(FIELDS[1], startTherapyGroup != null ? startTherapyGroup.name() : null);
          writer.g(FIELDS[2], userEnteredAhi);
          writer.c(FIELDS[3], sleepTestType != null ? sleepTestType.name() : null);
        }
      };
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateMyHealthProfileMutation.HealthProfilePatient) {
        UpdateMyHealthProfileMutation.HealthProfilePatient that = (UpdateMyHealthProfileMutation.HealthProfilePatient) o;
        return this.typename.equals(that.typename)
         && ((this.startTherapyGroup == null) ? (that.startTherapyGroup == null) : this.startTherapyGroup.equals(that.startTherapyGroup))
         && ((this.userEnteredAhi == null) ? (that.userEnteredAhi == null) : this.userEnteredAhi.equals(that.userEnteredAhi))
         && ((this.sleepTestType == null) ? (that.sleepTestType == null) : this.sleepTestType.equals(that.sleepTestType));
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
        // Starts as 1 * 1000003 = 1000003, then XORs typename's hash. Each later field multiplies
        // by 1000003 again, wrapping on int overflow.
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= (startTherapyGroup == null) ? 0 : startTherapyGroup.hashCode();
        h *= 1000003;
        h ^= (userEnteredAhi == null) ? 0 : userEnteredAhi.hashCode();
        h *= 1000003;
        h ^= (sleepTestType == null) ? 0 : sleepTestType.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Labelled UpdatePatient after the GraphQL field, not after this class.
        $toString = "UpdatePatient{"
          + "__typename=" + typename + ", "
          + "startTherapyGroup=" + startTherapyGroup + ", "
          + "userEnteredAhi=" + userEnteredAhi + ", "
          + "sleepTestType=" + sleepTestType
          + "}";
      }
      return $toString;
    }

    public static final class HealthProfilePatientMapper implements com.apollographql.apollo.api.m<HealthProfilePatient> {
      @Override
      public HealthProfilePatient a(com.apollographql.apollo.api.o reader) {
        final String typename = reader.g(FIELDS[0]);
        final StartTherapyGroup startTherapyGroup;
        final String startTherapyGroupStr = reader.g(FIELDS[1]);
        // The null check keeps an absent value null instead of passing null to safeValueOf.
        startTherapyGroup = startTherapyGroupStr != null ? StartTherapyGroup.safeValueOf(startTherapyGroupStr) : null;
        final Double userEnteredAhi = reader.f(FIELDS[2]);
        final SleepTestType sleepTestType;
        final String sleepTestTypeStr = reader.g(FIELDS[3]);
        sleepTestType = sleepTestTypeStr != null ? SleepTestType.safeValueOf(sleepTestTypeStr) : null;
        return new HealthProfilePatient(typename, startTherapyGroup, userEnteredAhi, sleepTestType);
      }
    }
  }

  public static class HealthProfileData implements com.apollographql.apollo.api.g.a {
    /**
     * Binds updatePatient's input argument to the variable named input. That name must match the
     * key put into valueMap.
     */
    public static final com.apollographql.apollo.api.l[] FIELDS = new com.apollographql.apollo.api.l[] {
      com.apollographql.apollo.api.l.i("updatePatient", "updatePatient", new com.apollographql.apollo.api.internal.f<String, Object>(1).b("input", new com.apollographql.apollo.api.internal.f<String, Object>(2).b("kind", "Variable").b("variableName", "input").a()).a(), true, Collections.emptyList())
    };

    public final HealthProfilePatient updatePatient;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public HealthProfileData(HealthProfilePatient updatePatient) {
      this.updatePatient = updatePatient;
    }

    public HealthProfilePatient getUpdatePatient() {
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
      if (o instanceof UpdateMyHealthProfileMutation.HealthProfileData) {
        UpdateMyHealthProfileMutation.HealthProfileData that = (UpdateMyHealthProfileMutation.HealthProfileData) o;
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

    public static final class HealthProfileDataMapper implements com.apollographql.apollo.api.m<HealthProfileData> {
      /**
       * One patient mapper per data mapper, reused for every read.
       */
      public final HealthProfilePatient.HealthProfilePatientMapper healthProfilePatientFieldMapper = new HealthProfilePatient.HealthProfilePatientMapper();

      @Override
      public HealthProfileData a(com.apollographql.apollo.api.o reader) {
        final HealthProfilePatient updatePatient = reader.a(FIELDS[0], new com.apollographql.apollo.api.o.c<HealthProfilePatient>() {
          @Override
          public HealthProfilePatient a(com.apollographql.apollo.api.o reader) {
            return healthProfilePatientFieldMapper.a(reader);
          }
        });
        return new HealthProfileData(updatePatient);
      }
    }
  }

  public static final class HealthProfileVariables extends com.apollographql.apollo.api.g.b {
    public final UpdateUserInput input;

    /**
     * LinkedHashMap keeps variables in insertion order. Being transient, it is left out of Java
     * serialization, while input stays in its own field.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public HealthProfileVariables(UpdateUserInput input) {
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
