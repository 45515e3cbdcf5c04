/*
 * Builds the UpdateMyHealthProfile GraphQL mutation for the Apollo runtime. The constructor wraps
 * a non-null UpdateUserInput in HealthProfileVariables, whose valueMap and marshaller both supply
 * $input under the key "input". After the request, responseFieldMapper() gives a
 * HealthProfileDataMapper that reads the updatePatient object through HealthProfilePatientMapper
 * into a HealthProfileData, and wrapData returns it unchanged. Both data classes are immutable
 * apart from toString and hashCode caches that are filled on first use. Each marshaller writes
 * fields back through the same FIELDS indices that the mappers read.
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

import type.SleepTestType;
import type.StartTherapyGroup;
import type.UpdateUserInput;

/**
 * Mutation that sends one UpdateUserInput as $input to updatePatient and reads back three
 * health-profile fields plus __typename. A field added to the document in queryDocument() also needs entries
 * in HealthProfilePatient's FIELDS, constructor, equals, hashCode, toString, marshaller and
 * mapper.
 */
public final class UpdateMyHealthProfileMutation implements Mutation<UpdateMyHealthProfileMutation.HealthProfileData, UpdateMyHealthProfileMutation.HealthProfileData, UpdateMyHealthProfileMutation.HealthProfileVariables> {
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      // Must stay equal to the operation name written in the document returned by queryDocument().
      return "UpdateMyHealthProfile";
    }
  };

  /**
   * Built once in the constructor and returned as-is by variables(), so every call sees the same
   * input instance.
   */
  public final HealthProfileVariables variables;

  /**
   * Input must be non-null here, because HealthProfileVariables accepts null but its marshaller() calls
   * input.marshaller().
   */
  public UpdateMyHealthProfileMutation(UpdateUserInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new HealthProfileVariables(input);
  }

  @Override
  public String operationId() {
    // Fixed string returned as-is; it does not depend on the input, so every instance reports the
    // same value.
    return "a21af1449083880b54eaa50df649c7a8e0bec87b72096886643ece752557b0a9";
  }

  @Override
  public String queryDocument() {
    // Each field selected under updatePatient has a matching ResponseField in
    // HealthProfilePatient.FIELDS. The variable is named input, which matches the key used by
    // HealthProfileVariables and the argument map in HealthProfileData.FIELDS.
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
  public HealthProfileVariables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<HealthProfileData> responseFieldMapper() {
    // A new mapper, with its own nested patient mapper, is created on each call.
    return new HealthProfileData.HealthProfileDataMapper();
  }

  @Override
  public HealthProfileData wrapData(HealthProfileData data) {
    // The parsed data type and the wrapped type are the same class, so nothing needs converting.
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Immutable holder for the updatePatient object; only __typename is required, and the other
   * three values may be null.
   */
  public static class HealthProfilePatient {
    /**
     * The marshaller and mapper address these by index (0 __typename, 1 startTherapyGroup, 2
     * userEnteredAhi, 3 sleepTestType), so reordering the array means updating both. Only
     * __typename is declared non-nullable, and both enums travel as strings.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("startTherapyGroup", "startTherapyGroup", null, true, Collections.emptyList()),
      ResponseField.forDouble("userEnteredAhi", "userEnteredAhi", null, true, Collections.emptyList()),
      ResponseField.forString("sleepTestType", "sleepTestType", null, true, Collections.emptyList())
    };

    public final String typename;

    public final StartTherapyGroup startTherapyGroup;

    public final Double userEnteredAhi;

    public final SleepTestType sleepTestType;

    /**
     * Caches filled on the first toString or hashCode call. They are volatile so a value written
     * by one thread is visible to others, and a second computation gives the same result because
     * every field is final.
     */
    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public HealthProfilePatient(String typename, StartTherapyGroup startTherapyGroup,
        Double userEnteredAhi, SleepTestType sleepTestType) {
      // typename is the only argument that must not be null; the check fails at construction if
      // the response lacked it.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(FIELDS[0], typename);
          // Each enum is written as its name() string, the same form the mapper reads for this
          // field; a null enum is written as null.
          writer.writeString(FIELDS[1], startTherapyGroup != null ? startTherapyGroup.name() : null);
          writer.writeDouble(FIELDS[2], userEnteredAhi);
          writer.writeString(FIELDS[3], sleepTestType != null ? sleepTestType.name() : null);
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
        // typename is compared directly since it is never null, and the others use null-safe
        // comparisons. userEnteredAhi uses Double.equals, so two NaN values count as equal while
        // 0.0 and -0.0 do not.
        return this.typename.equals(that.typename)
         && ((this.startTherapyGroup == null) ? (that.startTherapyGroup == null) : this.startTherapyGroup.equals(that.startTherapyGroup))
         && ((this.userEnteredAhi == null) ? (that.userEnteredAhi == null) : this.userEnteredAhi.equals(that.userEnteredAhi))
         && ((this.sleepTestType == null) ? (that.sleepTestType == null) : this.sleepTestType.equals(that.sleepTestType));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Multiply-then-XOR over the fields in declaration order, with a null field contributing
        // 0. Example with only typename set: h = 1000003 ^ typename.hashCode(), followed by three
        // more multiply-by-1000003 steps that each XOR 0, with int overflow wrapping silently.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= (startTherapyGroup == null) ? 0 : startTherapyGroup.hashCode();
        h *= 1000003;
        h ^= (userEnteredAhi == null) ? 0 : userEnteredAhi.hashCode();
        h *= 1000003;
        h ^= (sleepTestType == null) ? 0 : sleepTestType.hashCode();
        // The hash is stored before the flag is set, so a thread that sees the flag as true also
        // sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // The label is UpdatePatient, after the GraphQL field rather than the class name; the
        // string is built only once because all fields are final.
        $toString = "UpdatePatient{"
          + "__typename=" + typename + ", "
          + "startTherapyGroup=" + startTherapyGroup + ", "
          + "userEnteredAhi=" + userEnteredAhi + ", "
          + "sleepTestType=" + sleepTestType
          + "}";
      }
      return $toString;
    }

    public static final class HealthProfilePatientMapper implements ResponseFieldMapper<HealthProfilePatient> {
      @Override
      public HealthProfilePatient map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        final StartTherapyGroup startTherapyGroup;
        final String startTherapyGroupStr = reader.readString(FIELDS[1]);
        // The enum conversion runs only for a non-null string; a null or missing value stays null.
        startTherapyGroup = startTherapyGroupStr != null ? StartTherapyGroup.safeValueOf(startTherapyGroupStr) : null;
        final Double userEnteredAhi = reader.readDouble(FIELDS[2]);
        final SleepTestType sleepTestType;
        final String sleepTestTypeStr = reader.readString(FIELDS[3]);
        sleepTestType = sleepTestTypeStr != null ? SleepTestType.safeValueOf(sleepTestTypeStr) : null;
        // A null typename from the reader makes this constructor throw.
        return new HealthProfilePatient(typename, startTherapyGroup, userEnteredAhi, sleepTestType);
      }
    }
  }

  /**
   * Root of the response, holding the single updatePatient object, which may be null because its
   * ResponseField is nullable.
   */
  public static class HealthProfileData implements Operation.Data {
    /**
     * The argument map binds the input argument of updatePatient to the operation variable named
     * input. The nested kind/variableName pair marks it as a variable reference rather than a
     * literal value.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forObject("updatePatient", "updatePatient", new UnmodifiableMapBuilder<String, Object>(1).put("input", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "input").build()).build(), true, Collections.emptyList())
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

    public static final class HealthProfileDataMapper implements ResponseFieldMapper<HealthProfileData> {
      /**
       * Created once per data mapper and reused for each nested read.
       */
      public final HealthProfilePatient.HealthProfilePatientMapper healthProfilePatientFieldMapper = new HealthProfilePatient.HealthProfilePatientMapper();

      @Override
      public HealthProfileData map(ResponseReader reader) {
        // The ObjectReader passes the nested object's reader to the patient mapper, which builds
        // the HealthProfilePatient from it.
        final HealthProfilePatient updatePatient = reader.readObject(FIELDS[0], new ResponseReader.ObjectReader<HealthProfilePatient>() {
          @Override
          public HealthProfilePatient read(ResponseReader reader) {
            return healthProfilePatientFieldMapper.map(reader);
          }
        });
        return new HealthProfileData(updatePatient);
      }
    }
  }

  /**
   * Exposes the input in two ways, through valueMap() for lookup by name and through marshaller()
   * for writing the variables object; both use the key input.
   */
  public static final class HealthProfileVariables extends Operation.Variables {
    public final UpdateUserInput input;

    /**
     * Insertion-ordered and transient, so it is left out of Java serialization while the input
     * field itself is not.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public HealthProfileVariables(UpdateUserInput input) {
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
