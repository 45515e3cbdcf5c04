/*
 * Defines the GetAboutMe GraphQL query, which takes no variables and asks for a patient profile
 * nested inside a getPatientWrapper object. After the runtime sends queryDocument,
 * GetAboutMeDataMapper reads the optional wrapper and delegates to GetPatientWrapperMapper, which
 * in turn delegates to PatientMapper, building a three-level tree of immutable objects. Each level
 * keeps a FIELDS array whose indexes its mapper and marshaller share, and each caches its hashCode
 * and toString. Nullability follows FIELDS: the wrapper itself may be absent, but when present its
 * patient and most patient fields are required.
 */
package unnamed;

import java.util.Collections;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import type.CustomType;
import type.Gender;

public final class GetAboutMeQuery implements Query<GetAboutMeQuery.GetAboutMeData, GetAboutMeQuery.GetAboutMeData, Operation.Variables> {
  /**
   * Stateless shared name; must match the name after the query keyword in queryDocument.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "GetAboutMe";
    }
  };

  /**
   * The library's shared empty variable set, since the query declares no parameters.
   */
  public final Operation.Variables emptyVariables = Operation.EMPTY_VARIABLES;

  public OperationName name() {
    return OPERATION_NAME;
  }

  public String operationId() {
    // Identifier tied to this operation's document; keep it in step with any change to the text
    // returned by queryDocument.
    return "107251b9a1c624710d4c8920f9c437b8691de3e5ac428de69bb86384817265bf";
  }

  public String queryDocument() {
    // Selects __typename at each object level, plus the nine patient fields in the order
    // Patient.FIELDS lists them.
    return "query GetAboutMe {\n"
        + "  getPatientWrapper {\n"
        + "    __typename\n"
        + "    patient {\n"
        + "      __typename\n"
        + "      firstName\n"
        + "      lastName\n"
        + "      furiganaGivenName\n"
        + "      furiganaFamilyName\n"
        + "      dateOfBirth\n"
        + "      gender\n"
        + "      phoneNumber\n"
        + "      email\n"
        + "    }\n"
        + "  }\n"
        + "}";
  }

  public Operation.Variables variables() {
    return emptyVariables;
  }

  public ResponseFieldMapper<GetAboutMeData> responseFieldMapper() {
    return new GetAboutMeData.GetAboutMeDataMapper();
  }

  public GetAboutMeData wrapData(GetAboutMeData data) {
    return data;
  }

  @SuppressWarnings("unused")
  public static class GetAboutMeData implements Operation.Data {
    /**
     * The wrapper is declared optional (true), so an absent wrapper yields a null patientWrapper
     * rather than a rejected object.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList())
    };

    public final GetPatientWrapper patientWrapper;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public GetAboutMeData(GetPatientWrapper patientWrapper) {
      // Stored without a null check, unlike the nested types, because getPatientWrapper is
      // optional.
      this.patientWrapper = patientWrapper;
    }

    public GetPatientWrapper getPatientWrapper() {
      return this.patientWrapper;
    }

    @SuppressWarnings("SimplifiableIfStatement") @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }

      if (obj instanceof GetAboutMeData) {
        GetAboutMeData that = (GetAboutMeData) obj;
        // Two absent wrappers count as equal; otherwise equality delegates to
        // GetPatientWrapper.equals.
        return (this.patientWrapper == null) ? (that.patientWrapper == null) : this.patientWrapper.equals(that.patientWrapper);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // An absent wrapper contributes 0, giving h = 1 * 1000003 ^ 0 = 1000003.
        h ^= (patientWrapper == null) ? 0 : patientWrapper.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getPatientWrapper=" + patientWrapper
          + "}";
      }
      return $toString;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        public void marshal(ResponseWriter writer) {
          // Writes an explicit null when the wrapper is absent, mirroring the optional field.
          writer.writeObject(FIELDS[0], patientWrapper != null ? patientWrapper.marshaller() : null);
        }
      };
    }

    public static final class GetAboutMeDataMapper implements ResponseFieldMapper<GetAboutMeData> {
      /**
       * Created once per data mapper and reused for each read.
       */
      public final GetPatientWrapper.GetPatientWrapperMapper patientWrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();

      @Override
      public GetAboutMeData map(ResponseReader reader) {
        // readObject hands a reader scoped to the getPatientWrapper object to the wrapper mapper.
        final GetPatientWrapper patientWrapper = reader.readObject(FIELDS[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
          @Override
          public GetPatientWrapper read(ResponseReader reader) {
            return patientWrapperMapper.map(reader);
          }
        });
        return new GetAboutMeData(patientWrapper);
      }
    }
  }

  public static class GetPatientWrapper {
    /**
     * Index 0 is __typename and index 1 is patient; both are required.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forObject("patient", "patient", null, false, Collections.emptyList())
    };

    public final String typename;

    public final Patient patient;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public GetPatientWrapper(String typename, Patient patient) {
      // Both fields are required, which lets equals, hashCode and the marshaller dereference
      // patient directly.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.patient = Utils.checkNotNull(patient, "patient == null");
    }

    public String getTypename() {
      return this.typename;
    }

    public Patient getPatient() {
      return this.patient;
    }

    @SuppressWarnings("SimplifiableIfStatement") @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }

      if (obj instanceof GetPatientWrapper) {
        GetPatientWrapper that = (GetPatientWrapper) obj;
        return this.typename.equals(that.typename)
         && this.patient.equals(that.patient);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        // Same scheme as the outer types: multiply by 1000003, then XOR each field's hash in
        // declaration order.
        h ^= patient.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetPatientWrapper{"
          + "__typename=" + typename + ", "
          + "patient=" + patient
          + "}";
      }
      return $toString;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        public void marshal(ResponseWriter writer) {
          writer.writeString(FIELDS[0], typename);
          // The nested patient is written through its own marshaller.
          writer.writeObject(FIELDS[1], patient.marshaller());
        }
      };
    }

    public static final class GetPatientWrapperMapper implements ResponseFieldMapper<GetPatientWrapper> {
      public final Patient.PatientMapper patientFieldMapper = new Patient.PatientMapper();

      @Override
      public GetPatientWrapper map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        // The patient object is read with a reader scoped to it and mapped by the reused
        // PatientMapper.
        final Patient patient = reader.readObject(FIELDS[1], new ResponseReader.ObjectReader<Patient>() {
          @Override
          public Patient read(ResponseReader reader) {
            return patientFieldMapper.map(reader);
          }
        });
        return new GetPatientWrapper(typename, patient);
      }
    }
  }

  public static class Patient {
    /**
     * Nine fields, addressed by index in both the marshaller and PatientMapper. furiganaGivenName,
     * furiganaFamilyName and phoneNumber are optional. dateOfBirth, phoneNumber and email are
     * custom scalar types, read and written through the CustomTypeField casts at indexes 5, 7 and
     * 8; gender is declared as a string and converted to the Gender enum by name.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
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
     * Held as a String, the type readCustomType returns here; this class does no date parsing.
     */
    public final String dateOfBirth;

    public final Gender gender;

    public final String phoneNumber;

    public final String email;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public Patient(String typename, String firstName, String lastName,
        String furiganaGivenName, String furiganaFamilyName,
        String dateOfBirth, Gender gender, String phoneNumber,
        String email) {
      // Required fields are checked in declaration order; the three optional ones are stored as
      // given and may be null.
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

    public String getTypename() {
      return this.typename;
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

    @SuppressWarnings("SimplifiableIfStatement") @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }

      if (obj instanceof Patient) {
        Patient that = (Patient) obj;
        // Required fields are compared with equals directly; the optional furigana names and
        // phoneNumber treat two nulls as equal.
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
        // Each field is folded in by multiplying by 1000003 and XORing its hash, with null
        // optional fields contributing 0, so equal patients always hash alike.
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

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached after the first build; all fields are final, so the cached text keeps matching
        // them.
        $toString = "Patient{"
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        public void marshal(ResponseWriter writer) {
          writer.writeString(FIELDS[0], typename);
          writer.writeString(FIELDS[1], firstName);
          writer.writeString(FIELDS[2], lastName);
          writer.writeString(FIELDS[3], furiganaGivenName);
          writer.writeString(FIELDS[4], furiganaFamilyName);
          // Custom scalar fields need the CustomTypeField cast for writeCustom; the index must
          // line up with the forCustomType entries in FIELDS.
          writer.writeCustom((ResponseField.CustomTypeField) FIELDS[5], dateOfBirth);
          // gender is written by its enum constant name, the form PatientMapper converts back.
          writer.writeString(FIELDS[6], gender.name());
          writer.writeCustom((ResponseField.CustomTypeField) FIELDS[7], phoneNumber);
          writer.writeCustom((ResponseField.CustomTypeField) FIELDS[8], email);
        }
      };
    }

    public static final class PatientMapper implements ResponseFieldMapper<Patient> {
      @Override
      public Patient map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        final String firstName = reader.readString(FIELDS[1]);
        final String lastName = reader.readString(FIELDS[2]);
        final String furiganaGivenName = reader.readString(FIELDS[3]);
        final String furiganaFamilyName = reader.readString(FIELDS[4]);
        // The cast is needed because readCustomType takes a CustomTypeField, and FIELDS[5] was
        // built with forCustomType.
        final String dateOfBirth = reader.readCustomType((ResponseField.CustomTypeField) FIELDS[5]);
        final String genderName = reader.readString(FIELDS[6]);
        // Converted by name with Gender.safeValueOf; a missing value stays null, and the
        // constructor then rejects it.
        final Gender gender = genderName != null ? Gender.safeValueOf(genderName) : null;
        final String phoneNumber = reader.readCustomType((ResponseField.CustomTypeField) FIELDS[7]);
        final String email = reader.readCustomType((ResponseField.CustomTypeField) FIELDS[8]);
        // If the response lacks any required field, the constructor rejects the object.
        return new Patient(typename, firstName, lastName, furiganaGivenName, furiganaFamilyName, dateOfBirth, gender, phoneNumber, email);
      }
    }
  }
}
