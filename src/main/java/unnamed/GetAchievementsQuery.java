/*
 * Defines a GraphQL query with no variables that fetches a patient's achievements, plus immutable
 * value classes that mirror the response tree Data → GetPatientWrapper → Patient → list of
 * Achievement. Parsing runs top-down: responseFieldMapper hands out a DataMapper, and each level's
 * mapper reads its fields from a ResponseReader in FIELDS order and passes nested objects to the
 * child mapper it holds. Serialization follows the same path through each class's marshaller,
 * which writes the same FIELDS entries back to a ResponseWriter. Each value class caches its
 * toString and hashCode on first use in volatile fields.
 */
package unnamed;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;
import java.util.List;


import type.CustomType;

/**
 * Data serves as both the parsed and the wrapped result type, which is why wrapData returns its argument
 * unchanged.
 */
public final class GetAchievementsQuery implements Query<GetAchievementsQuery.Data, GetAchievementsQuery.Data, Operation.Variables> {
  /**
   * A single shared name instance returned by name(); the string matches the operation name inside
   * queryDocument.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override // OperationName
    public String name() {
      return "GetAchievements";
    }
  };
  /**
   * Empty because the query text declares no arguments; variables() returns this same instance
   * every time.
   */
  public final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  // Operation id
  @Override
  public String operationId() {
    // Returns a constant; nothing in this class derives it from queryDocument, so editing the
    // query text leaves this value unchanged.
    return "20cb36ff442f0789c868d999d7a7e2d1ba4c6ad749024f23aeda5d1506f350f1";
  }

  // Query document
  @Override
  public String queryDocument() {
    // Every selection set asks for __typename, which is why each nested class has a non-null
    // typename at index 0 of its FIELDS. The order of the remaining selections matches the index
    // order those FIELDS arrays use.
    return "query GetAchievements {\n  getPatientWrapper {\n    __typename\n    patient {\n      __typename\n      achievements {\n        __typename\n        id\n        name\n        description\n        imageUrl\n        earnedDate\n      }\n    }\n  }\n}";
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  // Response field mapper
  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // A new mapper per call; it builds its child mapper once in its own field and reuses it for
    // every nested object it reads.
    return new Data.DataMapper();
  }

  // Variables
  @Override
  public Operation.Variables variables() {
    return this.variables;
  }

  // Wraps the parsed data
  @Override
  public Data wrapData(Data data) {
    return data;
  }

  /**
   * Root of the response; its only field may be null because its FIELDS entry marks
   * getPatientWrapper optional.
   */
  public static class Data implements Operation.Data {
    /**
     * Index 0 is read by DataMapper and written by the marshaller; the true flag is what permits a
     * null wrapper.
     */
    public static final ResponseField[] FIELDS = {ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList())};
    public final GetPatientWrapper getPatientWrapper;
    /**
     * hashCode writes $hashCode before setting $hashCodeMemoized, and both are volatile, so a
     * thread that sees the flag true also sees the stored value; two threads racing may both
     * compute it but get the same number.
     */
    public volatile int $hashCode = 0;
    public volatile boolean $hashCodeMemoized = false;
    public volatile String $toString = null;

    public Data(GetPatientWrapper getPatientWrapper) {
      this.getPatientWrapper = getPatientWrapper;
    }

    public GetPatientWrapper getPatientWrapper() {
      return this.getPatientWrapper;
    }

    // Marshaller
    @Override // Operation.Data
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override // ResponseFieldMarshaller
        public void marshal(ResponseWriter writer) {
          // A null wrapper is passed to the writer as a null marshaller instead of calling
          // marshaller() on it.
          ResponseField field = Data.FIELDS[0];
          GetPatientWrapper getPatientWrapper = Data.this.getPatientWrapper;
          writer.writeObject(field, getPatientWrapper != null ? getPatientWrapper.marshaller() : null);
        }
      };
    }

    public String toString() {
      // Built once on the first call; the field it reads is final, so the cached text matches the
      // object from then on.
      if (this.$toString == null) {
        this.$toString = "Data{getPatientWrapper=" + this.getPatientWrapper + "}";
      }
      return this.$toString;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      // Two Data objects are equal when both wrappers are null or the wrappers are equal; a
      // non-Data argument, including null, yields false.
      if (obj instanceof Data) {
        GetPatientWrapper getPatientWrapper = this.getPatientWrapper;
        GetPatientWrapper otherGetPatientWrapper = ((Data) obj).getPatientWrapper;
        if (getPatientWrapper == null) {
          if (otherGetPatientWrapper == null) {
            return true;
          }
        } else if (getPatientWrapper.equals(otherGetPatientWrapper)) {
          return true;
        }
        return false;
      }
      return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        int i = 0;
        GetPatientWrapper getPatientWrapper = this.getPatientWrapper;
        if (getPatientWrapper != null) {
          i = getPatientWrapper.hashCode();
        }
        // A null wrapper contributes 0, so its hash is 0 ^ 1000003 = 1000003; otherwise the
        // wrapper's own hash is XORed with the same constant.
        this.$hashCode = i ^ 1000003;
        this.$hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    /**
     * Holds no state apart from its child mapper, so one instance can map several responses.
     */
    public static final class DataMapper implements ResponseFieldMapper<Data> {
      public final GetPatientWrapper.GetPatientWrapperMapper getPatientWrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();

      @Override // ResponseFieldMapper
      public Data map(ResponseReader reader) {
        // readObject hands a nested reader to the anonymous ObjectReader, which delegates to the
        // one GetPatientWrapperMapper held by this mapper.
        return new Data(reader.readObject(Data.FIELDS[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
          @Override // ResponseReader.ObjectReader
          public GetPatientWrapper read(ResponseReader reader) {
            return DataMapper.this.getPatientWrapperMapper.map(reader);
          }
        }));
      }
    }
  }

  /**
   * Holds the required patient object; unlike Data's field, both members here are rejected when
   * null at construction.
   */
  public static class GetPatientWrapper {
    public static final ResponseField[] FIELDS = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forObject("patient", "patient", null, false, Collections.emptyList())};
    public final Patient patient;
    public final String typename;
    public volatile int $hashCode = 0;
    public volatile boolean $hashCodeMemoized = false;
    public volatile String $toString = null;

    public GetPatientWrapper(String typename, Patient patient) {
      // checkNotNull fails with the given message on null, so a response missing __typename or
      // patient fails while mapping instead of producing a partial object.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.patient = Utils.checkNotNull(patient, "patient == null");
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override // ResponseFieldMarshaller
        public void marshal(ResponseWriter writer) {
          ResponseField[] fields = GetPatientWrapper.FIELDS;
          writer.writeString(fields[0], GetPatientWrapper.this.typename);
          // patient is known to be non-null from the constructor, so marshaller() is called on it
          // directly without a null branch.
          writer.writeObject(fields[1], GetPatientWrapper.this.patient.marshaller());
        }
      };
    }

    public Patient getPatient() {
      return this.patient;
    }

    public String toString() {
      if (this.$toString == null) {
        this.$toString = "GetPatientWrapper{__typename=" + this.typename + ", patient=" + this.patient + "}";
      }
      return this.$toString;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (obj instanceof GetPatientWrapper) {
        GetPatientWrapper getPatientWrapper = (GetPatientWrapper) obj;
        return this.typename.equals(getPatientWrapper.typename) && this.patient.equals(getPatientWrapper.patient);
      }
      return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        // Combines typename and patient by XOR and multiplication with 1000003, the same scheme
        // Data uses; both fields are non-null here, so no zero substitution is needed.
        this.$hashCode = ((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.patient.hashCode();
        this.$hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    public static final class GetPatientWrapperMapper implements ResponseFieldMapper<GetPatientWrapper> {
      public final Patient.PatientMapper patientMapper = new Patient.PatientMapper();

      @Override // ResponseFieldMapper
      public GetPatientWrapper map(ResponseReader reader) {
        ResponseField[] fields = GetPatientWrapper.FIELDS;
        // Arguments are read in FIELDS order, and the patient is parsed by the PatientMapper held
        // in this mapper's field.
        return new GetPatientWrapper(reader.readString(fields[0]), reader.readObject(fields[1], new ResponseReader.ObjectReader<Patient>() {
          @Override // ResponseReader.ObjectReader
          public Patient read(ResponseReader reader) {
            return GetPatientWrapperMapper.this.patientMapper.map(reader);
          }
        }));
      }
    }
  }

  /**
   * Holds the achievements list read from the response; the list reference must be non-null but
   * may be empty.
   */
  public static class Patient {
    /**
     * The forList entry at index 1 is not optional, matching the constructor's null check on
     * achievements.
     */
    public static final ResponseField[] FIELDS = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forList("achievements", "achievements", null, false, Collections.emptyList())};
    public final List<Achievement> achievements;
    public final String typename;
    public volatile int $hashCode = 0;
    public volatile boolean $hashCodeMemoized = false;
    public volatile String $toString = null;

    public Patient(String typename, List<Achievement> achievements) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      // The list reference is stored as given, without copying.
      this.achievements = Utils.checkNotNull(achievements, "achievements == null");
    }

    public List<Achievement> getAchievements() {
      return this.achievements;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override // ResponseFieldMarshaller
        public void marshal(ResponseWriter writer) {
          ResponseField[] fields = Patient.FIELDS;
          writer.writeString(fields[0], Patient.this.typename);
          // Each list element is cast to Achievement and written through that element's own
          // marshaller.
          writer.writeList(fields[1], Patient.this.achievements, new ResponseWriter.ListWriter() {
            @Override // ResponseWriter.ListWriter
            public void write(Object obj, ResponseWriter.ListItemWriter itemWriter) {
              itemWriter.writeObject(((Achievement) obj).marshaller());
            }
          });
        }
      };
    }

    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Patient{__typename=" + this.typename + ", achievements=" + this.achievements + "}";
      }
      return this.$toString;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (obj instanceof Patient) {
        Patient patient = (Patient) obj;
        // List equality is element-wise and ordered, so the same achievements in a different order
        // make two Patients unequal.
        return this.typename.equals(patient.typename) && this.achievements.equals(patient.achievements);
      }
      return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        // Same XOR-and-multiply scheme; the list's hashCode depends on element order, consistent
        // with equals.
        this.$hashCode = ((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.achievements.hashCode();
        this.$hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    public static final class PatientMapper implements ResponseFieldMapper<Patient> {
      public final Achievement.AchievementMapper achievementMapper = new Achievement.AchievementMapper();

      @Override // ResponseFieldMapper
      public Patient map(ResponseReader reader) {
        ResponseField[] fields = Patient.FIELDS;
        // The ListReader is invoked for each element; each item is read as an object and mapped by
        // the single AchievementMapper held in this mapper.
        return new Patient(reader.readString(fields[0]), reader.readList(fields[1], new ResponseReader.ListReader<Achievement>() {
          @Override // ResponseReader.ListReader
          public Achievement read(ResponseReader.ListItemReader itemReader) {
            return itemReader.readObject(new ResponseReader.ObjectReader<Achievement>() {
              @Override // ResponseReader.ObjectReader
              public Achievement read(ResponseReader reader) {
                return PatientMapper.this.achievementMapper.map(reader);
              }
            });
          }
        }));
      }
    }
  }

  /**
   * One earned achievement; id and name are required, while description, imageUrl and earnedDate
   * may be null.
   */
  public static class Achievement {
    /**
     * The entries with true (description, imageUrl, earnedDate) are exactly the fields the
     * constructor stores without a null check. Entry 5 is built with CustomType.AWSDATE and is
     * cast to ResponseField.CustomTypeField wherever it is read or written, so it must stay at index 5 and be built the same
     * way.
     */
    public static final ResponseField[] FIELDS = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("id", "id", null, false, Collections.emptyList()), ResponseField.forString("name", "name", null, false, Collections.emptyList()), ResponseField.forString("description", "description", null, true, Collections.emptyList()), ResponseField.forString("imageUrl", "imageUrl", null, true, Collections.emptyList()), ResponseField.forCustomType("earnedDate", "earnedDate", null, true, CustomType.AWSDATE, Collections.emptyList())};
    public final String description;
    public final String earnedDate;
    public final String id;
    public final String imageUrl;
    public final String name;
    public final String typename;
    public volatile int $hashCode = 0;
    public volatile boolean $hashCodeMemoized = false;
    public volatile String $toString = null;

    /**
     * Only the first three arguments are null-checked, so passing null for typename, id or name
     * fails here while the others are accepted.
     */
    public Achievement(String typename, String id, String name, String description, String imageUrl, String earnedDate) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.description = description;
      this.imageUrl = imageUrl;
      this.earnedDate = earnedDate;
    }

    public String getDescription() {
      return this.description;
    }

    public String getEarnedDate() {
      return this.earnedDate;
    }

    public String getId() {
      return this.id;
    }

    public String getImageUrl() {
      return this.imageUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override // ResponseFieldMarshaller
        public void marshal(ResponseWriter writer) {
          ResponseField[] fields = Achievement.FIELDS;
          writer.writeString(fields[0], Achievement.this.typename);
          writer.writeString(fields[1], Achievement.this.id);
          writer.writeString(fields[2], Achievement.this.name);
          // A null description or imageUrl is handed to the writer as null, matching the optional
          // flags on those FIELDS entries.
          writer.writeString(fields[3], Achievement.this.description);
          writer.writeString(fields[4], Achievement.this.imageUrl);
          // earnedDate is written through a separate call with the ResponseField.CustomTypeField cast, matching how its
          // FIELDS entry was built.
          writer.writeCustom((ResponseField.CustomTypeField) fields[5], Achievement.this.earnedDate);
        }
      };
    }

    public String getName() {
      return this.name;
    }

    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Achievement{__typename=" + this.typename + ", id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", imageUrl=" + this.imageUrl + ", earnedDate=" + this.earnedDate + "}";
      }
      return this.$toString;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (obj instanceof Achievement) {
        Achievement achievement = (Achievement) obj;
        // The optional fields are compared null-aware: two nulls match, while a null and a
        // non-null do not.
        if (this.typename.equals(achievement.typename) && this.id.equals(achievement.id) && this.name.equals(achievement.name) && (this.description != null ? this.description.equals(achievement.description) : achievement.description == null) && (this.imageUrl != null ? this.imageUrl.equals(achievement.imageUrl) : achievement.imageUrl == null)) {
          // earnedDate gets the same null-aware comparison as the two optional fields above, split
          // into branches.
          String earnedDate = this.earnedDate;
          String otherEarnedDate = achievement.earnedDate;
          if (earnedDate == null) {
            if (otherEarnedDate == null) {
              return true;
            }
          } else if (earnedDate.equals(otherEarnedDate)) {
            return true;
          }
        }
        return false;
      }
      return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        // Folds the six fields left to right: each step multiplies the running value by 1000003
        // and XORs in the next field's hash, with null optional fields contributing 0. The first
        // step, for example, yields typename.hashCode() ^ 1000003.
        int hashCode = (((((((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ this.name.hashCode()) * 1000003) ^ (this.description == null ? 0 : this.description.hashCode())) * 1000003;
        String str = this.imageUrl;
        int hashCode2 = (hashCode ^ (str == null ? 0 : str.hashCode())) * 1000003;
        String str2 = this.earnedDate;
        this.$hashCode = hashCode2 ^ (str2 != null ? str2.hashCode() : 0);
        this.$hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    /**
     * Has no child mapper because Achievement contains only scalar fields.
     */
    public static final class AchievementMapper implements ResponseFieldMapper<Achievement> {
      @Override // ResponseFieldMapper
      public Achievement map(ResponseReader reader) {
        ResponseField[] fields = Achievement.FIELDS;
        // Reads the six fields in FIELDS order; earnedDate comes from readCustomType on the
        // AWSDATE entry and is cast to String, so the value produced for that custom type must be
        // a String.
        return new Achievement(reader.readString(fields[0]), reader.readString(fields[1]), reader.readString(fields[2]), reader.readString(fields[3]), reader.readString(fields[4]), (String) reader.readCustomType((ResponseField.CustomTypeField) fields[5]));
      }
    }
  }
}
