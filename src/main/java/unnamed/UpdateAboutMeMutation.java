/*
 * Describes one GraphQL mutation for the Apollo client that sends a single input object and reads
 * back a patient record. The constructor checks the input and wraps it in Variables, whose
 * marshaller writes it under "input" for the $input variable of OPERATION_DEFINITION. DataMapper
 * reads the optional updatePatient object and passes it to UpdatePatientMapper, which reads nine
 * fields by index from UpdatePatient.$responseFields, using readCustomType for the three declared
 * with a CustomType and turning the gender string into a Gender. UpdatePatient.marshaller() writes
 * the same fields in the same order, so the array, the mapper, the marshaller and the query text
 * must keep matching fields.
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
import type.Gender;
import type.UpdateUserInput;

public final class UpdateAboutMeMutation implements Mutation<UpdateAboutMeMutation.Data, UpdateAboutMeMutation.Data, UpdateAboutMeMutation.Variables> {
  /**
   * Returned unchanged by operationId(), so every instance reports the same identifier.
   */
  public static final String OPERATION_ID = "db26dd18fc6f07ae22dd4abf40424102fef52462e3a8179a93f1086331af0bc1";

  /**
   * Text returned by queryDocument(); its selection matches UpdatePatient.$responseFields entry
   * for entry, starting with __typename.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdateAboutMe($input: UpdatePatientInput!) {\n"
      + "  updatePatient(input: $input) {\n"
      + "    __typename\n"
      + "    firstName\n"
      + "    lastName\n"
      + "    furiganaGivenName\n"
      + "    furiganaFamilyName\n"
      + "    dateOfBirth\n"
      + "    gender\n"
      + "    phoneNumber\n"
      + "    email\n"
      + "  }\n"
      + "}";

  /**
   * One shared instance, returned by name() on every mutation object.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateAboutMe";
    }
  };

  public final UpdateAboutMeMutation.Variables variables;

  /**
   * Null input is rejected here; the Variables constructor stores whatever it is given.
   */
  public UpdateAboutMeMutation(UpdateUserInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new UpdateAboutMeMutation.Variables(input);
  }

  // operation id
  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  // query document
  @Override
  public String queryDocument() {
    return OPERATION_DEFINITION;
  }

  // variables of this operation
  @Override
  public UpdateAboutMeMutation.Variables variables() {
    return variables;
  }

  // mapper that reads the response
  @Override
  public ResponseFieldMapper<UpdateAboutMeMutation.Data> responseFieldMapper() {
    // A new DataMapper per call, each with its own UpdatePatientMapper.
    return new UpdateAboutMeMutation.Data.DataMapper();
  }

  // wraps the parsed data
  @Override
  public UpdateAboutMeMutation.Data wrapData(UpdateAboutMeMutation.Data data) {
    // Same type in and out, so the parsed Data passes through unchanged.
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Keeps the single input both as a field, used by marshaller(), and in valueMap under "input",
   * the name the query declares.
   */
  @SuppressWarnings("serial")
  public static final class Variables extends Operation.Variables {
    public final UpdateUserInput input;

    /**
     * Insertion-ordered and transient, so it is left out of Java serialization. valueMap() exposes it
     * only as a read-only view.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * The key "input" must match $input in OPERATION_DEFINITION and the name marshaller() writes.
     */
    public Variables(UpdateUserInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public static UpdateUserInput input(Variables variables) {
      return variables.input;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Nests the input object's own marshaller output under the key "input".
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeObject("input", Variables.input(Variables.this).marshaller());
        }
      };
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view of the live map rather than a copy.
      return Collections.unmodifiableMap(valueMap);
    }
  }

  /**
   * Reply root; unlike removeMask in RemoveMaskMutation, updatePatient may be null.
   */
  public static class Data implements Operation.Data {
    /**
     * The true argument marks updatePatient as optional, in step with the null-tolerant
     * constructor, equals() and hashCode(); its "input" argument is bound to the operation
     * variable of that name.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("updatePatient", "updatePatient", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.emptyList())
    };

    public final UpdatePatient updatePatient;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public Data(UpdatePatient updatePatient) {
      // No null check: an absent patient is kept as null, and each method below allows for it.
      this.updatePatient = updatePatient;
    }

    public UpdatePatient getUpdatePatient() {
      return this.updatePatient;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes null rather than calling marshaller() on a missing object.
          writer.writeObject($responseFields[0], updatePatient != null ? updatePatient.marshaller() : null);
        }
      };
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

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data whose updatePatient is null are equal; otherwise the patient objects decide.
        return (this.updatePatient == null) ? (that.updatePatient == null) : this.updatePatient.equals(that.updatePatient);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // A null patient contributes 0, so such a Data hashes to 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (updatePatient == null) ? 0 : updatePatient.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class DataMapper implements ResponseFieldMapper<Data> {
      public final UpdateAboutMeMutation.UpdatePatient.UpdatePatientMapper updatePatientMapper = new UpdateAboutMeMutation.UpdatePatient.UpdatePatientMapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject gives updatePatientMapper a reader positioned on the nested object; Data
        // accepts whatever comes back, null included.
        final UpdatePatient updatePatient = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdatePatient>() {
          @Override
          public UpdatePatient read(ResponseReader reader) {
            return updatePatientMapper.map(reader);
          }
        });
        return new Data(updatePatient);
      }
    }
  }

  /**
   * Patient record returned by the mutation: six required values and three optional ones,
   * furiganaGivenName, furiganaFamilyName and phoneNumber.
   */
  public static class UpdatePatient {
    /**
     * Indices 0 to 8 are used directly by the mapper and marshaller; the boolean argument marks
     * entries 3, 4 and 7 as optional, the same three the constructor leaves unchecked.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("firstName", "firstName", null, false, Collections.emptyList()),
      ResponseField.forString("lastName", "lastName", null, false, Collections.emptyList()),
      ResponseField.forString("furiganaGivenName", "furiganaGivenName", null, true, Collections.emptyList()),
      ResponseField.forString("furiganaFamilyName", "furiganaFamilyName", null, true, Collections.emptyList()),
      ResponseField.forCustomType("dateOfBirth", "dateOfBirth", null, false, CustomType.AWSDATE, Collections.emptyList()),
      ResponseField.forString("gender", "gender", null, false, Collections.emptyList()),
      ResponseField.forCustomType("phoneNumber", "phoneNumber", null, true, CustomType.AWSPHONE, Collections.emptyList()),
      ResponseField.forCustomType("email", "email", null, false, CustomType.AWSEMAIL, Collections.emptyList())
    };

    public final String typename;

    public final String firstName;

    public final String lastName;

    public final String furiganaGivenName;

    public final String furiganaFamilyName;

    /**
     * Kept as a String; it is read and written only through the CustomTypeField at index 5.
     */
    public final String dateOfBirth;

    /**
     * Held as the enum; on the wire it travels as the constant's name().
     */
    public final Gender gender;

    public final String phoneNumber;

    public final String email;

    public volatile String $toString;

    public volatile int $hashCode;

    /**
     * Set only after $hashCode is written, both volatile, so a thread seeing true also sees the
     * stored hash; a race merely computes the same value twice.
     */
    public volatile boolean $hashCodeMemoized;

    public UpdatePatient(String typename, String firstName, String lastName,
        String furiganaGivenName, String furiganaFamilyName, String dateOfBirth, Gender gender,
        String phoneNumber, String email) {
      // The six required values stop construction when null; both furigana names and phoneNumber
      // are stored as given, null included.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.firstName = Utils.checkNotNull(firstName, "firstName == null");
      this.lastName = Utils.checkNotNull(lastName, "lastName == null");
      this.furiganaGivenName = furiganaGivenName;
      this.furiganaFamilyName = furiganaFamilyName;
      this.dateOfBirth = Utils.checkNotNull(dateOfBirth, "dateOfBirth == null");
      this.gender = Utils.checkNotNull(gender, "gender == null");
      this.phoneNumber = phoneNumber;
      this.email = Utils.checkNotNull(email, "email == null");
    }

    public String getFirstName() {
      return this.firstName;
    }

    public String getLastName() {
      return this.lastName;
    }

    public String getFuriganaGivenName() {
      return this.furiganaGivenName;
    }

    public String getFuriganaFamilyName() {
      return this.furiganaFamilyName;
    }

    public String getDateOfBirth() {
      return this.dateOfBirth;
    }

    public Gender getGender() {
      return this.gender;
    }

    public String getPhoneNumber() {
      return this.phoneNumber;
    }

    public String getEmail() {
      return this.email;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], typename);
          writer.writeString($responseFields[1], firstName);
          writer.writeString($responseFields[2], lastName);
          // Optional values are passed on as they are, null included.
          writer.writeString($responseFields[3], furiganaGivenName);
          writer.writeString($responseFields[4], furiganaFamilyName);
          // Entries 5, 7 and 8 are the ones built with a CustomType, and only they are cast to
          // CustomTypeField, here and in the mapper. These indices must stay in step with the array.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], dateOfBirth);
          // gender is required, so name() needs no null check; the mapper turns the string back
          // into a Gender via Gender.safeValueOf.
          writer.writeString($responseFields[6], gender.name());
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[7], phoneNumber);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], email);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and cached; every field is final, so the text never goes stale.
      if ($toString == null) {
        $toString = "UpdatePatient{"
          + "__typename=" + typename + ", "
          + "firstName=" + firstName + ", "
          + "lastName=" + lastName + ", "
          + "furiganaGivenName=" + furiganaGivenName + ", "
          + "furiganaFamilyName=" + furiganaFamilyName + ", "
          + "dateOfBirth=" + dateOfBirth + ", "
          + "gender=" + gender + ", "
          + "phoneNumber=" + phoneNumber + ", "
          + "email=" + email
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdatePatient) {
        UpdatePatient that = (UpdatePatient) o;
        // Optional fields use a null-aware comparison, while required ones call equals directly
        // because the constructor guarantees they are set.
        return this.typename.equals(that.typename)
         && this.firstName.equals(that.firstName)
         && this.lastName.equals(that.lastName)
         && ((this.furiganaGivenName == null) ? (that.furiganaGivenName == null) : this.furiganaGivenName.equals(that.furiganaGivenName))
         && ((this.furiganaFamilyName == null) ? (that.furiganaFamilyName == null) : this.furiganaFamilyName.equals(that.furiganaFamilyName))
         && this.dateOfBirth.equals(that.dateOfBirth)
         && this.gender.equals(that.gender)
         && ((this.phoneNumber == null) ? (that.phoneNumber == null) : this.phoneNumber.equals(that.phoneNumber))
         && this.email.equals(that.email);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same multiply-then-XOR chain over all nine fields in declaration order; a null optional
        // field contributes 0, the same as a value whose hash is 0, and equals() still tells the
        // two apart.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= firstName.hashCode();
        h *= 1000003;
        h ^= lastName.hashCode();
        h *= 1000003;
        h ^= (furiganaGivenName == null) ? 0 : furiganaGivenName.hashCode();
        h *= 1000003;
        h ^= (furiganaFamilyName == null) ? 0 : furiganaFamilyName.hashCode();
        h *= 1000003;
        h ^= dateOfBirth.hashCode();
        h *= 1000003;
        h ^= gender.hashCode();
        h *= 1000003;
        h ^= (phoneNumber == null) ? 0 : phoneNumber.hashCode();
        h *= 1000003;
        h ^= email.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class UpdatePatientMapper implements ResponseFieldMapper<UpdatePatient> {
      @Override
      public UpdatePatient map(ResponseReader reader) {
        // Read in array order; the first five are plain strings, two of which may be null.
        final String typename = reader.readString($responseFields[0]);
        final String firstName = reader.readString($responseFields[1]);
        final String lastName = reader.readString($responseFields[2]);
        final String furiganaGivenName = reader.readString($responseFields[3]);
        final String furiganaFamilyName = reader.readString($responseFields[4]);
        final String dateOfBirth = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        // A null string leaves gender null, which the constructor then rejects because gender is
        // required.
        final String genderStr = reader.readString($responseFields[6]);
        final Gender gender = genderStr != null ? Gender.safeValueOf(genderStr) : null;
        // phoneNumber is optional and email is required; both come through readCustomType with the
        // casts that match their array entries.
        final String phoneNumber = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[7]);
        final String email = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        // Any null among the six required values makes this call fail, so a partial record never
        // becomes an UpdatePatient.
        return new UpdatePatient(typename, firstName, lastName, furiganaGivenName, furiganaFamilyName, dateOfBirth, gender, phoneNumber, email);
      }
    }
  }
}
