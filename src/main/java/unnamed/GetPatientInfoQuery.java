/*
 * Defines an Apollo GraphQL query that takes no variables and fetches one wrapper object. The
 * wrapper holds a patient profile with its achievements, plus lists of devices and masks. Apollo
 * sends the text from queryDocument(), then uses responseFieldMapper() to turn the response into a
 * tree of immutable objects: DataMapper reads the wrapper through GetPatientWrapperMapper, which
 * drives PatientMapper, AchievementMapper, FgDeviceMapper and MaskMapper in turn. Each nested
 * class has a static fields array that its mapper and its marshaller both index by position, so
 * reading and writing follow one order. Each of the six value classes caches its toString and
 * hashCode in volatile fields on first use.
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


import type.AnalyticsMode;
import type.CustomType;
import type.FgDeviceType;
import type.Gender;
import type.SleepTestType;
import type.StartTherapyGroup;

/**
 * Uses Data both as the raw response type and as the wrapped result type, which is why wrapData
 * can return its argument unchanged. Operation.Variables is the variables type because the query
 * declares no arguments.
 */
public final class GetPatientInfoQuery implements Query<GetPatientInfoQuery.Data, GetPatientInfoQuery.Data, Operation.Variables> {
  /**
   * This name must stay equal to the operation name in the query text returned by queryDocument().
   */
  public static final OperationName operationName = new OperationName() {
    @Override
    public String name() {
      return "GetPatientInfo";
    }
  };

  /**
   * Holds the library's shared empty-variables instance. It must stay empty while the query text
   * declares no parameters, or the request and the text would disagree.
   */
  public final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public OperationName name() {
    // Returns the same static instance on every call, so callers comparing operation names by
    // identity or equality get a stable answer.
    return operationName;
  }

  @Override
  public String queryDocument() {
    // Every selection set asks for __typename first, and each nested class reads it as fields[0]
    // and rejects a null value in its constructor. If a field is added here, the matching class
    // needs a new fields entry, a constructor parameter, a marshaller write and a mapper read, all
    // at the same position.
    return "query GetPatientInfo {\n"
        + "  getPatientWrapper {\n"
        + "    __typename\n"
        + "    patient {\n"
        + "      __typename\n"
        + "      countryId\n"
        + "      firstName\n"
        + "      lastName\n"
        + "      furiganaGivenName\n"
        + "      furiganaFamilyName\n"
        + "      dateOfBirth\n"
        + "      gender\n"
        + "      phoneNumber\n"
        + "      email\n"
        + "      analyticsMode\n"
        + "      analyticsId\n"
        + "      marketingOptIn\n"
        + "      shareDetailsWithProviderOptIn\n"
        + "      startTherapyGroup\n"
        + "      userEnteredAhi\n"
        + "      sleepTestType\n"
        + "      aboutMeProgress\n"
        + "      myEquipmentProgress\n"
        + "      myHealthProgress\n"
        + "      overallProgress\n"
        + "      coachingEmailEnabled\n"
        + "      coachingSmsEnabled\n"
        + "      coachingPushEnabled\n"
        + "      cleaningEmailEnabled\n"
        + "      cleaningSmsEnabled\n"
        + "      cleaningPushEnabled\n"
        + "      pushToken\n"
        + "      achievements {\n"
        + "        __typename\n"
        + "        id\n"
        + "        name\n"
        + "        description\n"
        + "        imageUrl\n"
        + "        earnedDate\n"
        + "      }\n"
        + "    }\n"
        + "    fgDevices {\n"
        + "      __typename\n"
        + "      serialNumber\n"
        + "      deviceType\n"
        + "      localizedName\n"
        + "      lastSleepDataReportTime\n"
        + "      imageUrl\n"
        + "    }\n"
        + "    masks {\n"
        + "      __typename\n"
        + "      maskManufacturerName\n"
        + "      maskCode\n"
        + "      localizedName\n"
        + "      imageUrl\n"
        + "    }\n"
        + "  }\n"
        + "}";
  }

  @Override
  public String operationId() {
    // Returns a fixed literal that is not derived from queryDocument() at runtime, so editing the
    // query text leaves this value unchanged.
    return "937853efabdd1be705c82f32a0ecc3f290260599699c6976ce6ec82d6ca9a9c5";
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public Data wrapData(Data data) {
    // Data already is the result type, so no conversion happens and the caller receives the very
    // object the mapper built.
    return data;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Builds a new DataMapper on each call, and that mapper builds its own nested mappers. No
    // mapper state is shared between two calls.
    return new Data.DataMapper();
  }

  /**
   * Root of the response tree. Its only member is the wrapper object, which is the sole top-level
   * selection in the query text.
   */
  public static class Data implements Operation.Data {
    /**
     * The fourth argument is true here, unlike every entry in GetPatientWrapper.fields, so the
     * wrapper is the one object in this tree that may be absent. For that reason the constructor,
     * marshaller, equals and hashCode of Data all handle null.
     */
    public static final ResponseField[] fields = {
      ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList())
    };

    /**
     * May be null when the response has no wrapper. Code reading it through getPatientWrapper()
     * must check for null before going deeper.
     */
    public final GetPatientWrapper getPatientWrapper;

    /**
     * Starts null and is filled by the first toString call. Concurrent first calls may each build
     * the string, and the last write wins.
     */
    public volatile String $toString;

    public volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid hash result, so $hashCode alone cannot show
     * whether the value has been computed.
     */
    public volatile boolean $hashCodeMemoized;

    public Data(GetPatientWrapper getPatientWrapper) {
      this.getPatientWrapper = getPatientWrapper;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes null in place of a marshaller when the wrapper is absent, so the writer records
          // a null object instead of the call failing on a missing wrapper.
          writer.writeObject(fields[0], getPatientWrapper != null ? getPatientWrapper.marshaller() : null);
        }
      };
    }

    public GetPatientWrapper getPatientWrapper() {
      return this.getPatientWrapper;
    }

    @Override
    public String toString() {
      // Builds the text once and reuses it afterwards. Because getPatientWrapper is final, the
      // text is built from the same wrapper on every later call.
      if ($toString == null) {
        $toString = "Data{"
          + "getPatientWrapper=" + getPatientWrapper
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      // The identity check returns early. Otherwise equality holds for any Data instance,
      // including a subclass, whose wrappers are both null or are equal by the wrapper's own
      // equals.
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.getPatientWrapper == null) ? (that.getPatientWrapper == null) : this.getPatientWrapper.equals(that.getPatientWrapper));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: with a null wrapper, h goes 1, then 1 * 1000003 = 1000003, then 1000003
        // ^ 0 = 1000003, so every wrapper-less Data hashes to 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getPatientWrapper == null) ? 0 : getPatientWrapper.hashCode();
        // The hash is stored before the flag is set. Both fields are volatile, so a thread that
        // sees the flag as true also sees the stored hash. Reversing these two lines would let a
        // reader return a stale 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class DataMapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per DataMapper and reused for every map call. This works because the mapper
       * chain keeps no per-response state.
       */
      public final GetPatientWrapper.GetPatientWrapperMapper wrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the single top-level object entry and hands its nested reader to wrapperMapper.
        // The result goes straight into the Data constructor, which accepts null.
        final GetPatientWrapper getPatientWrapper = reader.readObject(fields[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
          @Override
          public GetPatientWrapper read(ResponseReader reader) {
            return wrapperMapper.map(reader);
          }
        });

        return new Data(getPatientWrapper);
      }
    }
  }

  /**
   * Groups the patient with the device and mask lists. All four members are required, so after
   * construction none of them is null, and the methods below use them without checks.
   */
  public static class GetPatientWrapper {
    /**
     * Each entry has false as its fourth argument, matching the checkNotNull calls in the
     * constructor. The positions 0 to 3 are used by index in both the marshaller and
     * GetPatientWrapperMapper.
     */
    public static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
        ResponseField.forObject("patient", "patient", null, false, Collections.emptyList()),
        ResponseField.forList("fgDevices", "fgDevices", null, false, Collections.emptyList()),
        ResponseField.forList("masks", "masks", null, false, Collections.emptyList())
    };

    public final String typename;

    public final Patient patient;

    public final List<FgDevice> fgDevices;

    public final List<Mask> masks;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public GetPatientWrapper(String typename, Patient patient, List<FgDevice> fgDevices,
                             List<Mask> masks) {
      // Each argument goes through checkNotNull, so a response that lacks any of the four values
      // fails here with a message naming the field. A partly filled wrapper is never created.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.patient = Utils.checkNotNull(patient, "patient == null");
      this.fgDevices = Utils.checkNotNull(fgDevices, "fgDevices == null");
      this.masks = Utils.checkNotNull(masks, "masks == null");
    }

    public Patient patient() {
      return this.patient;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          // Calls patient.marshaller() without a null guard because the constructor has already
          // rejected a null patient.
          writer.writeObject(fields[1], patient.marshaller());
          // The list writer receives items as Object, so each item is cast back to its element
          // type before its own marshaller is used. An empty list writes an empty list.
          writer.writeList(fields[2], fgDevices, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              // The cast holds because fgDevices is typed List<FgDevice> and only the mapper or
              // the constructor fills it.
              listItemWriter.writeObject(((FgDevice) item).marshaller());
            }
          });
          writer.writeList(fields[3], masks, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Mask) item).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetPatientWrapper{"
          + "__typename=" + typename + ", "
          + "patient=" + patient + ", "
          + "fgDevices=" + fgDevices + ", "
          + "masks=" + masks
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetPatientWrapper) {
        GetPatientWrapper that = (GetPatientWrapper) o;
        // Compares the four members with plain equals and no null checks, which relies on the
        // constructor invariant. List equality depends on element order, so the same devices in a
        // different order make two wrappers unequal.
        return this.typename.equals(that.typename)
         && this.patient.equals(that.patient)
         && this.fgDevices.equals(that.fgDevices)
         && this.masks.equals(that.masks);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Uses the same multiply-then-xor chain as Data. For each of the four members in turn it
      // multiplies h by 1000003 and XORs in that member's hash. Int overflow wraps under Java
      // arithmetic, so the result is deterministic for equal contents.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= patient.hashCode();
        h *= 1000003;
        h ^= fgDevices.hashCode();
        h *= 1000003;
        h ^= masks.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class GetPatientWrapperMapper implements ResponseFieldMapper<GetPatientWrapper> {
      /**
       * One mapper per element type is kept on the instance and reused for every list item, so a
       * long device or mask list does not allocate a mapper per item.
       */
      public final Patient.PatientMapper patientMapper = new Patient.PatientMapper();

      public final FgDevice.FgDeviceMapper fgDeviceMapper = new FgDevice.FgDeviceMapper();

      public final Mask.MaskMapper maskMapper = new Mask.MaskMapper();

      @Override
      public GetPatientWrapper map(ResponseReader reader) {
        // Reads the entries in fields order, and each read is tied to its entry by the
        // ResponseField passed in.
        final String typename = reader.readString(fields[0]);
        final Patient patient = reader.readObject(fields[1], new ResponseReader.ObjectReader<Patient>() {
          @Override
          public Patient read(ResponseReader reader) {
            return patientMapper.map(reader);
          }
        });
        // readList calls the outer ListReader once per element. Each item is then read as an
        // object and handed to fgDeviceMapper, so every element becomes an FgDevice before the
        // list is returned.
        final List<FgDevice> fgDevices = reader.readList(fields[2], new ResponseReader.ListReader<FgDevice>() {
          @Override
          public FgDevice read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<FgDevice>() {
              @Override
              public FgDevice read(ResponseReader reader) {
                return fgDeviceMapper.map(reader);
              }
            });
          }
        });
        final List<Mask> masks = reader.readList(fields[3], new ResponseReader.ListReader<Mask>() {
          @Override
          public Mask read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Mask>() {
              @Override
              public Mask read(ResponseReader reader) {
                return maskMapper.map(reader);
              }
            });
          }
        });
        // Any null read above, whether an absent patient or an absent list, makes this constructor
        // throw, so a mapping failure shows up here and not later in the caller.
        return new GetPatientWrapper(typename, patient, fgDevices, masks);
      }
    }
  }

  /**
   * Holds the patient profile from the response. Of its 29 members, eight are required and checked
   * at construction; the rest are optional and may be null.
   */
  public static class Patient {
    /**
     * The marshaller and PatientMapper address these entries by position as fields[0] to
     * fields[28]. Inserting or reordering an entry shifts every later index in both. The entries
     * with false as the fourth argument are the ones the constructor wraps in g.b and that equals
     * and hashCode use without null checks, so keep those three places in step. Each response name
     * must also match the selection in queryDocument().
     */
    public static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
        ResponseField.forString("countryId", "countryId", null, false, Collections.emptyList()),
        ResponseField.forString("firstName", "firstName", null, false, Collections.emptyList()),
        ResponseField.forString("lastName", "lastName", null, false, Collections.emptyList()),
        ResponseField.forString("furiganaGivenName", "furiganaGivenName", null, true, Collections.emptyList()),
        ResponseField.forString("furiganaFamilyName", "furiganaFamilyName", null, true, Collections.emptyList()),
        ResponseField.forCustomType("dateOfBirth", "dateOfBirth", null, false, CustomType.AWSDATE, Collections.emptyList()),
        ResponseField.forString("gender", "gender", null, false, Collections.emptyList()),
        ResponseField.forCustomType("phoneNumber", "phoneNumber", null, true, CustomType.AWSPHONE, Collections.emptyList()),
        ResponseField.forCustomType("email", "email", null, false, CustomType.AWSEMAIL, Collections.emptyList()),
        ResponseField.forString("analyticsMode", "analyticsMode", null, true, Collections.emptyList()),
        ResponseField.forString("analyticsId", "analyticsId", null, true, Collections.emptyList()),
        ResponseField.forBoolean("marketingOptIn", "marketingOptIn", null, true, Collections.emptyList()),
        ResponseField.forBoolean("shareDetailsWithProviderOptIn", "shareDetailsWithProviderOptIn", null, true, Collections.emptyList()),
        ResponseField.forString("startTherapyGroup", "startTherapyGroup", null, true, Collections.emptyList()),
        ResponseField.forDouble("userEnteredAhi", "userEnteredAhi", null, true, Collections.emptyList()),
        ResponseField.forString("sleepTestType", "sleepTestType", null, true, Collections.emptyList()),
        ResponseField.forInt("aboutMeProgress", "aboutMeProgress", null, true, Collections.emptyList()),
        ResponseField.forInt("myEquipmentProgress", "myEquipmentProgress", null, true, Collections.emptyList()),
        ResponseField.forInt("myHealthProgress", "myHealthProgress", null, true, Collections.emptyList()),
        ResponseField.forInt("overallProgress", "overallProgress", null, true, Collections.emptyList()),
        ResponseField.forBoolean("coachingEmailEnabled", "coachingEmailEnabled", null, true, Collections.emptyList()),
        ResponseField.forBoolean("coachingSmsEnabled", "coachingSmsEnabled", null, true, Collections.emptyList()),
        ResponseField.forBoolean("coachingPushEnabled", "coachingPushEnabled", null, true, Collections.emptyList()),
        ResponseField.forBoolean("cleaningEmailEnabled", "cleaningEmailEnabled", null, true, Collections.emptyList()),
        ResponseField.forBoolean("cleaningSmsEnabled", "cleaningSmsEnabled", null, true, Collections.emptyList()),
        ResponseField.forBoolean("cleaningPushEnabled", "cleaningPushEnabled", null, true, Collections.emptyList()),
        ResponseField.forString("pushToken", "pushToken", null, true, Collections.emptyList()),
        ResponseField.forList("achievements", "achievements", null, false, Collections.emptyList())
    };

    public final String typename;

    public final String countryId;

    public final String firstName;

    public final String lastName;

    public final String furiganaGivenName;

    public final String furiganaFamilyName;

    /**
     * Kept as the String produced for CustomType.AWSDATE and not parsed into a date type, so
     * comparisons and ordering here are plain string operations.
     */
    public final String dateOfBirth;

    /**
     * Required. The marshaller calls gender.name() without a null check, which relies on the
     * constructor rejecting null.
     */
    public final Gender gender;

    public final String phoneNumber;

    public final String email;

    public final AnalyticsMode analyticsMode;

    public final String analyticsId;

    /**
     * Boxed so that an absent value can be represented as null. Unboxing this or any other
     * optional Boolean, Integer or Double member without a check throws NullPointerException when
     * the response left it out.
     */
    public final Boolean marketingOptIn;

    public final Boolean shareDetailsWithProviderOptIn;

    public final StartTherapyGroup startTherapyGroup;

    /**
     * Boxed Double; equals on it compares Double values, which differs from primitive == for NaN
     * and for positive against negative zero.
     */
    public final Double userEnteredAhi;

    public final SleepTestType sleepTestType;

    /**
     * One of four progress counters read as nullable Integer. No range is enforced here, so any
     * int the response carries is accepted.
     */
    public final Integer aboutMeProgress;

    public final Integer myEquipmentProgress;

    public final Integer myHealthProgress;

    public final Integer overallProgress;

    public final Boolean coachingEmailEnabled;

    public final Boolean coachingSmsEnabled;

    public final Boolean coachingPushEnabled;

    public final Boolean cleaningEmailEnabled;

    public final Boolean cleaningSmsEnabled;

    public final Boolean cleaningPushEnabled;

    public final String pushToken;

    /**
     * Required list. It may be empty but never null, which lets equals and hashCode call its
     * methods directly.
     */
    public final List<Achievement> achievements;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public Patient(String typename, String countryId, String firstName, String lastName,
                   String furiganaGivenName, String furiganaFamilyName, String dateOfBirth,
                   Gender gender, String phoneNumber, String email, AnalyticsMode analyticsMode,
                   String analyticsId, Boolean marketingOptIn, Boolean shareDetailsWithProviderOptIn,
                   StartTherapyGroup startTherapyGroup, Double userEnteredAhi,
                   SleepTestType sleepTestType, Integer aboutMeProgress, Integer myEquipmentProgress,
                   Integer myHealthProgress, Integer overallProgress, Boolean coachingEmailEnabled,
                   Boolean coachingSmsEnabled, Boolean coachingPushEnabled,
                   Boolean cleaningEmailEnabled, Boolean cleaningSmsEnabled,
                   Boolean cleaningPushEnabled, String pushToken, List<Achievement> achievements) {
      // Only typename, countryId, firstName, lastName, dateOfBirth, gender, email and achievements
      // are checked. Every other argument is stored as given, null included.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.countryId = Utils.checkNotNull(countryId, "countryId == null");
      this.firstName = Utils.checkNotNull(firstName, "firstName == null");
      this.lastName = Utils.checkNotNull(lastName, "lastName == null");
      // Optional values are stored as given with no check or default, so null here means the
      // response had no value.
      this.furiganaGivenName = furiganaGivenName;
      this.furiganaFamilyName = furiganaFamilyName;
      this.dateOfBirth = Utils.checkNotNull(dateOfBirth, "dateOfBirth == null");
      this.gender = Utils.checkNotNull(gender, "gender == null");
      this.phoneNumber = phoneNumber;
      this.email = Utils.checkNotNull(email, "email == null");
      this.analyticsMode = analyticsMode;
      this.analyticsId = analyticsId;
      this.marketingOptIn = marketingOptIn;
      this.shareDetailsWithProviderOptIn = shareDetailsWithProviderOptIn;
      this.startTherapyGroup = startTherapyGroup;
      this.userEnteredAhi = userEnteredAhi;
      this.sleepTestType = sleepTestType;
      this.aboutMeProgress = aboutMeProgress;
      this.myEquipmentProgress = myEquipmentProgress;
      this.myHealthProgress = myHealthProgress;
      this.overallProgress = overallProgress;
      this.coachingEmailEnabled = coachingEmailEnabled;
      this.coachingSmsEnabled = coachingSmsEnabled;
      this.coachingPushEnabled = coachingPushEnabled;
      this.cleaningEmailEnabled = cleaningEmailEnabled;
      this.cleaningSmsEnabled = cleaningSmsEnabled;
      this.cleaningPushEnabled = cleaningPushEnabled;
      this.pushToken = pushToken;
      this.achievements = Utils.checkNotNull(achievements, "achievements == null");
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes every entry in fields order, using the writer method that matches each entry's
          // kind: string, custom, boolean, double, int or list.
          writer.writeString(fields[0], typename);
          writer.writeString(fields[1], countryId);
          writer.writeString(fields[2], firstName);
          writer.writeString(fields[3], lastName);
          writer.writeString(fields[4], furiganaGivenName);
          writer.writeString(fields[5], furiganaFamilyName);
          // Indexes 6, 8 and 9 are the entries built with forCustomType and a CustomType, and only they are
          // cast to ResponseField.CustomTypeField. After any reordering, these casts must still point at entries built with
          // forCustomType.
          writer.writeCustom((ResponseField.CustomTypeField)fields[6], dateOfBirth);
          // Enums go out as their constant name. gender is required, so name() is called directly,
          // while the optional enums below first check for null.
          writer.writeString(fields[7], gender.name());
          writer.writeCustom((ResponseField.CustomTypeField)fields[8], phoneNumber);
          writer.writeCustom((ResponseField.CustomTypeField)fields[9], email);
          // An absent analyticsMode is written as null, not as a default constant. Writing and
          // then mapping again gives back null.
          writer.writeString(fields[10], analyticsMode != null ? analyticsMode.name() : null);
          writer.writeString(fields[11], analyticsId);
          // Boxed values go to the writer unchanged, so an absent flag stays null in the output.
          writer.writeBoolean(fields[12], marketingOptIn);
          writer.writeBoolean(fields[13], shareDetailsWithProviderOptIn);
          writer.writeString(fields[14], startTherapyGroup != null ? startTherapyGroup.name() : null);
          writer.writeDouble(fields[15], userEnteredAhi);
          writer.writeString(fields[16], sleepTestType != null ? sleepTestType.name() : null);
          writer.writeInt(fields[17], aboutMeProgress);
          writer.writeInt(fields[18], myEquipmentProgress);
          writer.writeInt(fields[19], myHealthProgress);
          writer.writeInt(fields[20], overallProgress);
          writer.writeBoolean(fields[21], coachingEmailEnabled);
          writer.writeBoolean(fields[22], coachingSmsEnabled);
          writer.writeBoolean(fields[23], coachingPushEnabled);
          writer.writeBoolean(fields[24], cleaningEmailEnabled);
          writer.writeBoolean(fields[25], cleaningSmsEnabled);
          writer.writeBoolean(fields[26], cleaningPushEnabled);
          writer.writeString(fields[27], pushToken);
          // Each Achievement writes itself through its own marshaller, so a change to
          // Achievement.fields changes this output without any edit here.
          writer.writeList(fields[28], achievements, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Achievement) item).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // The text includes every member, among them email, phoneNumber and pushToken. It is cached
      // after the first call, so those values stay in memory in this string for as long as the
      // object lives.
      if ($toString == null) {
        $toString = "Patient{"
          + "__typename=" + typename + ", "
          + "countryId=" + countryId + ", "
          + "firstName=" + firstName + ", "
          + "lastName=" + lastName + ", "
          + "furiganaGivenName=" + furiganaGivenName + ", "
          + "furiganaFamilyName=" + furiganaFamilyName + ", "
          + "dateOfBirth=" + dateOfBirth + ", "
          + "gender=" + gender + ", "
          + "phoneNumber=" + phoneNumber + ", "
          + "email=" + email + ", "
          + "analyticsMode=" + analyticsMode + ", "
          + "analyticsId=" + analyticsId + ", "
          + "marketingOptIn=" + marketingOptIn + ", "
          + "shareDetailsWithProviderOptIn=" + shareDetailsWithProviderOptIn + ", "
          + "startTherapyGroup=" + startTherapyGroup + ", "
          + "userEnteredAhi=" + userEnteredAhi + ", "
          + "sleepTestType=" + sleepTestType + ", "
          + "aboutMeProgress=" + aboutMeProgress + ", "
          + "myEquipmentProgress=" + myEquipmentProgress + ", "
          + "myHealthProgress=" + myHealthProgress + ", "
          + "overallProgress=" + overallProgress + ", "
          + "coachingEmailEnabled=" + coachingEmailEnabled + ", "
          + "coachingSmsEnabled=" + coachingSmsEnabled + ", "
          + "coachingPushEnabled=" + coachingPushEnabled + ", "
          + "cleaningEmailEnabled=" + cleaningEmailEnabled + ", "
          + "cleaningSmsEnabled=" + cleaningSmsEnabled + ", "
          + "cleaningPushEnabled=" + cleaningPushEnabled + ", "
          + "pushToken=" + pushToken + ", "
          + "achievements=" + achievements
          + "}";
      }
      return $toString;
    }

    /**
     * Returns the boxed value as is, so a caller that unboxes it must first check for null.
     */
    public Boolean getCleaningPushEnabled() {
      return this.cleaningPushEnabled;
    }

    public Boolean getCoachingPushEnabled() {
      return this.coachingPushEnabled;
    }

    /**
     * Never returns null, because the constructor rejects a null firstName. The same holds for
     * lastName below.
     */
    public String firstName() {
      return firstName;
    }

    public String lastName() {
      return lastName;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Patient) {
        Patient that = (Patient) o;
        // Required members are compared directly. Optional members use a null-safe ternary in
        // which two nulls count as equal and a null against a value does not. Achievements are
        // compared as ordered lists.
        return this.typename.equals(that.typename)
         && this.countryId.equals(that.countryId)
         && this.firstName.equals(that.firstName)
         && this.lastName.equals(that.lastName)
         && ((this.furiganaGivenName == null) ? (that.furiganaGivenName == null) : this.furiganaGivenName.equals(that.furiganaGivenName))
         && ((this.furiganaFamilyName == null) ? (that.furiganaFamilyName == null) : this.furiganaFamilyName.equals(that.furiganaFamilyName))
         && this.dateOfBirth.equals(that.dateOfBirth)
         && this.gender.equals(that.gender)
         && ((this.phoneNumber == null) ? (that.phoneNumber == null) : this.phoneNumber.equals(that.phoneNumber))
         && this.email.equals(that.email)
         && ((this.analyticsMode == null) ? (that.analyticsMode == null) : this.analyticsMode.equals(that.analyticsMode))
         && ((this.analyticsId == null) ? (that.analyticsId == null) : this.analyticsId.equals(that.analyticsId))
         && ((this.marketingOptIn == null) ? (that.marketingOptIn == null) : this.marketingOptIn.equals(that.marketingOptIn))
         && ((this.shareDetailsWithProviderOptIn == null) ? (that.shareDetailsWithProviderOptIn == null) : this.shareDetailsWithProviderOptIn.equals(that.shareDetailsWithProviderOptIn))
         && ((this.startTherapyGroup == null) ? (that.startTherapyGroup == null) : this.startTherapyGroup.equals(that.startTherapyGroup))
         && ((this.userEnteredAhi == null) ? (that.userEnteredAhi == null) : this.userEnteredAhi.equals(that.userEnteredAhi))
         && ((this.sleepTestType == null) ? (that.sleepTestType == null) : this.sleepTestType.equals(that.sleepTestType))
         && ((this.aboutMeProgress == null) ? (that.aboutMeProgress == null) : this.aboutMeProgress.equals(that.aboutMeProgress))
         && ((this.myEquipmentProgress == null) ? (that.myEquipmentProgress == null) : this.myEquipmentProgress.equals(that.myEquipmentProgress))
         && ((this.myHealthProgress == null) ? (that.myHealthProgress == null) : this.myHealthProgress.equals(that.myHealthProgress))
         && ((this.overallProgress == null) ? (that.overallProgress == null) : this.overallProgress.equals(that.overallProgress))
         && ((this.coachingEmailEnabled == null) ? (that.coachingEmailEnabled == null) : this.coachingEmailEnabled.equals(that.coachingEmailEnabled))
         && ((this.coachingSmsEnabled == null) ? (that.coachingSmsEnabled == null) : this.coachingSmsEnabled.equals(that.coachingSmsEnabled))
         && ((this.coachingPushEnabled == null) ? (that.coachingPushEnabled == null) : this.coachingPushEnabled.equals(that.coachingPushEnabled))
         && ((this.cleaningEmailEnabled == null) ? (that.cleaningEmailEnabled == null) : this.cleaningEmailEnabled.equals(that.cleaningEmailEnabled))
         && ((this.cleaningSmsEnabled == null) ? (that.cleaningSmsEnabled == null) : this.cleaningSmsEnabled.equals(that.cleaningSmsEnabled))
         && ((this.cleaningPushEnabled == null) ? (that.cleaningPushEnabled == null) : this.cleaningPushEnabled.equals(that.cleaningPushEnabled))
         && ((this.pushToken == null) ? (that.pushToken == null) : this.pushToken.equals(that.pushToken))
         && this.achievements.equals(that.achievements);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Runs the 1000003 multiply-and-xor step once for each of the 29 members in declaration
      // order, with an absent optional member contributing 0. Changing the order of these steps
      // changes the hash but not its agreement with equals.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= countryId.hashCode();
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
        h *= 1000003;
        h ^= (analyticsMode == null) ? 0 : analyticsMode.hashCode();
        h *= 1000003;
        h ^= (analyticsId == null) ? 0 : analyticsId.hashCode();
        h *= 1000003;
        h ^= (marketingOptIn == null) ? 0 : marketingOptIn.hashCode();
        h *= 1000003;
        h ^= (shareDetailsWithProviderOptIn == null) ? 0 : shareDetailsWithProviderOptIn.hashCode();
        h *= 1000003;
        h ^= (startTherapyGroup == null) ? 0 : startTherapyGroup.hashCode();
        h *= 1000003;
        h ^= (userEnteredAhi == null) ? 0 : userEnteredAhi.hashCode();
        h *= 1000003;
        h ^= (sleepTestType == null) ? 0 : sleepTestType.hashCode();
        h *= 1000003;
        h ^= (aboutMeProgress == null) ? 0 : aboutMeProgress.hashCode();
        h *= 1000003;
        h ^= (myEquipmentProgress == null) ? 0 : myEquipmentProgress.hashCode();
        h *= 1000003;
        h ^= (myHealthProgress == null) ? 0 : myHealthProgress.hashCode();
        h *= 1000003;
        h ^= (overallProgress == null) ? 0 : overallProgress.hashCode();
        h *= 1000003;
        h ^= (coachingEmailEnabled == null) ? 0 : coachingEmailEnabled.hashCode();
        h *= 1000003;
        h ^= (coachingSmsEnabled == null) ? 0 : coachingSmsEnabled.hashCode();
        h *= 1000003;
        h ^= (coachingPushEnabled == null) ? 0 : coachingPushEnabled.hashCode();
        h *= 1000003;
        h ^= (cleaningEmailEnabled == null) ? 0 : cleaningEmailEnabled.hashCode();
        h *= 1000003;
        h ^= (cleaningSmsEnabled == null) ? 0 : cleaningSmsEnabled.hashCode();
        h *= 1000003;
        h ^= (cleaningPushEnabled == null) ? 0 : cleaningPushEnabled.hashCode();
        h *= 1000003;
        h ^= (pushToken == null) ? 0 : pushToken.hashCode();
        h *= 1000003;
        h ^= achievements.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class PatientMapper implements ResponseFieldMapper<Patient> {
      /**
       * A single AchievementMapper is shared by every item in the achievements list of each
       * patient this mapper reads.
       */
      public final Achievement.AchievementMapper achievementMapper = new Achievement.AchievementMapper();

      @Override
      public Patient map(ResponseReader reader) {
        // Each read names its entry by index. An index here that is out of step with the fields
        // array would read one field's value into another member.
        final String typename = reader.readString(fields[0]);
        final String countryId = reader.readString(fields[1]);
        final String firstName = reader.readString(fields[2]);
        final String lastName = reader.readString(fields[3]);
        final String furiganaGivenName = reader.readString(fields[4]);
        final String furiganaFamilyName = reader.readString(fields[5]);
        // readCustomType returns Object. The cast assumes the adapter for CustomType.AWSDATE
        // yields a String, and throws ClassCastException if it yields anything else.
        final String dateOfBirth = (String) reader.readCustomType((ResponseField.CustomTypeField) fields[6]);
        final Gender gender;
        // Enum members are read as raw strings first and converted only when present, so a missing
        // string becomes a null member and never reaches safeValueOf.
        String value = reader.readString(fields[7]);
        // A missing gender leaves this null, and the Patient constructor then throws. Gender is
        // therefore mandatory even though this line tolerates null.
        gender = value != null ? Gender.safeValueOf(value) : null;
        final String phoneNumber = (String) reader.readCustomType((ResponseField.CustomTypeField) fields[8]);
        final String email = (String) reader.readCustomType((ResponseField.CustomTypeField) fields[9]);
        final AnalyticsMode analyticsMode;
        // Like gender, but analyticsMode is optional, so a missing value simply stays null in the
        // built Patient.
        String value1 = reader.readString(fields[10]);
        analyticsMode = value1 != null ? AnalyticsMode.safeValueOf(value1) : null;
        final String analyticsId = reader.readString(fields[11]);
        final Boolean marketingOptIn = reader.readBoolean(fields[12]);
        final Boolean shareDetailsWithProviderOptIn = reader.readBoolean(fields[13]);
        final StartTherapyGroup startTherapyGroup;
        String value2 = reader.readString(fields[14]);
        startTherapyGroup = value2 != null ? StartTherapyGroup.safeValueOf(value2) : null;
        final Double userEnteredAhi = reader.readDouble(fields[15]);
        final SleepTestType sleepTestType;
        String value3 = reader.readString(fields[16]);
        sleepTestType = value3 != null ? SleepTestType.safeValueOf(value3) : null;
        final Integer aboutMeProgress = reader.readInt(fields[17]);
        final Integer myEquipmentProgress = reader.readInt(fields[18]);
        final Integer myHealthProgress = reader.readInt(fields[19]);
        final Integer overallProgress = reader.readInt(fields[20]);
        final Boolean coachingEmailEnabled = reader.readBoolean(fields[21]);
        final Boolean coachingSmsEnabled = reader.readBoolean(fields[22]);
        final Boolean coachingPushEnabled = reader.readBoolean(fields[23]);
        final Boolean cleaningEmailEnabled = reader.readBoolean(fields[24]);
        final Boolean cleaningSmsEnabled = reader.readBoolean(fields[25]);
        final Boolean cleaningPushEnabled = reader.readBoolean(fields[26]);
        final String pushToken = reader.readString(fields[27]);
        // Each list element is read as an object and passed to the shared achievementMapper. An
        // empty response list gives an empty List, which passes the non-null check.
        final List<Achievement> achievements = reader.readList(fields[28], new ResponseReader.ListReader<Achievement>() {
          @Override
          public Achievement read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Achievement>() {
              @Override
              public Achievement read(ResponseReader reader) {
                return achievementMapper.map(reader);
              }
            });
          }
        });
        // The arguments follow the constructor's parameter order, which matches the fields order.
        // Adding a member means inserting it at the same position in fields, the constructor, the
        // marshaller and this call.
        return new Patient(typename, countryId, firstName, lastName, furiganaGivenName, furiganaFamilyName, dateOfBirth, gender, phoneNumber, email, analyticsMode, analyticsId, marketingOptIn, shareDetailsWithProviderOptIn, startTherapyGroup, userEnteredAhi, sleepTestType, aboutMeProgress, myEquipmentProgress, myHealthProgress, overallProgress, coachingEmailEnabled, coachingSmsEnabled, coachingPushEnabled, cleaningEmailEnabled, cleaningSmsEnabled, cleaningPushEnabled, pushToken, achievements);
      }
    }
  }

  /**
   * One earned achievement inside Patient. typename, id and name are required; description,
   * imageUrl and earnedDate may be null.
   */
  public static class Achievement {
    /**
     * The last entry is the only custom-typed one, which is why the marshaller and mapper cast
     * fields[5] alone to ResponseField.CustomTypeField.
     */
    public static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
        ResponseField.forString("id", "id", null, false, Collections.emptyList()),
        ResponseField.forString("name", "name", null, false, Collections.emptyList()),
        ResponseField.forString("description", "description", null, true, Collections.emptyList()),
        ResponseField.forString("imageUrl", "imageUrl", null, true, Collections.emptyList()),
        ResponseField.forCustomType("earnedDate", "earnedDate", null, true, CustomType.AWSDATE, Collections.emptyList())
    };

    public final String typename;

    public final String id;

    public final String name;

    public final String description;

    public final String imageUrl;

    public final String earnedDate;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public Achievement(String typename, String id, String name, String description,
                       String imageUrl, String earnedDate) {
      // Checks only the three entries marked false in fields. The three optional values are
      // assigned unchecked just below.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.description = description;
      this.imageUrl = imageUrl;
      this.earnedDate = earnedDate;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeString(fields[1], id);
          writer.writeString(fields[2], name);
          writer.writeString(fields[3], description);
          writer.writeString(fields[4], imageUrl);
          // The cast to ResponseField.CustomTypeField holds because fields[5] was built with
          // forCustomType. A null earnedDate is passed through to the writer.
          writer.writeCustom((ResponseField.CustomTypeField) fields[5], earnedDate);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Achievement{"
          + "__typename=" + typename + ", "
          + "id=" + id + ", "
          + "name=" + name + ", "
          + "description=" + description + ", "
          + "imageUrl=" + imageUrl + ", "
          + "earnedDate=" + earnedDate
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Achievement) {
        Achievement that = (Achievement) o;
        // Two achievements with the same id but different name or description are unequal, because
        // every member takes part.
        return this.typename.equals(that.typename)
         && this.id.equals(that.id)
         && this.name.equals(that.name)
         && ((this.description == null) ? (that.description == null) : this.description.equals(that.description))
         && ((this.imageUrl == null) ? (that.imageUrl == null) : this.imageUrl.equals(that.imageUrl))
         && ((this.earnedDate == null) ? (that.earnedDate == null) : this.earnedDate.equals(that.earnedDate));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Runs the same six-step multiply-and-xor chain as equals, in the same member order, and
        // contributes 0 for each absent optional member.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= (imageUrl == null) ? 0 : imageUrl.hashCode();
        h *= 1000003;
        h ^= (earnedDate == null) ? 0 : earnedDate.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class AchievementMapper implements ResponseFieldMapper<Achievement> {
      @Override
      public Achievement map(ResponseReader reader) {
        // AchievementMapper holds no nested mapper because Achievement has no object or list
        // members. Each value comes from one direct reader call.
        final String typename = reader.readString(fields[0]);
        final String id = reader.readString(fields[1]);
        final String name = reader.readString(fields[2]);
        final String description = reader.readString(fields[3]);
        final String imageUrl = reader.readString(fields[4]);
        // Cast from Object, as in PatientMapper. A non-String result from the AWSDATE adapter
        // would throw here.
        final String earnedDate = (String) reader.readCustomType((ResponseField.CustomTypeField) fields[5]);
        return new Achievement(typename, id, name, description, imageUrl, earnedDate);
      }
    }
  }

  /**
   * One device in the wrapper's fgDevices list. Only lastSleepDataReportTime is optional; the
   * other five members are required.
   */
  public static class FgDevice {
    /**
     * fields[4] is the only optional entry and the only custom-typed one, read through the
     * CustomType.AWSDATETIME adapter. The other entries are required strings.
     */
    public static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
        ResponseField.forString("serialNumber", "serialNumber", null, false, Collections.emptyList()),
        ResponseField.forString("deviceType", "deviceType", null, false, Collections.emptyList()),
        ResponseField.forString("localizedName", "localizedName", null, false, Collections.emptyList()),
        ResponseField.forCustomType("lastSleepDataReportTime", "lastSleepDataReportTime", null, true, CustomType.AWSDATETIME, Collections.emptyList()),
        ResponseField.forString("imageUrl", "imageUrl", null, false, Collections.emptyList())
    };

    public final String typename;

    public final String serialNumber;

    public final FgDeviceType deviceType;

    public final String localizedName;

    public final String lastSleepDataReportTime;

    public final String imageUrl;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public FgDevice(String typename, String serialNumber, FgDeviceType deviceType, String localizedName,
                    String lastSleepDataReportTime, String imageUrl) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.serialNumber = Utils.checkNotNull(serialNumber, "serialNumber == null");
      // deviceType is required, so a response whose device type string is missing produces a null
      // from the mapper, and this check throws.
      this.deviceType = Utils.checkNotNull(deviceType, "deviceType == null");
      this.localizedName = Utils.checkNotNull(localizedName, "localizedName == null");
      // Stored without a check. Null means the response carried no report time.
      this.lastSleepDataReportTime = lastSleepDataReportTime;
      this.imageUrl = Utils.checkNotNull(imageUrl, "imageUrl == null");
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeString(fields[1], serialNumber);
          // deviceType.name() is written without a null guard, which relies on the check in the
          // constructor. The value goes out as the enum constant's name.
          writer.writeString(fields[2], deviceType.name());
          writer.writeString(fields[3], localizedName);
          // A null report time is written as null through the custom-type field.
          writer.writeCustom((ResponseField.CustomTypeField)fields[4], lastSleepDataReportTime);
          writer.writeString(fields[5], imageUrl);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FgDevice{"
          + "__typename=" + typename + ", "
          + "serialNumber=" + serialNumber + ", "
          + "deviceType=" + deviceType + ", "
          + "localizedName=" + localizedName + ", "
          + "lastSleepDataReportTime=" + lastSleepDataReportTime + ", "
          + "imageUrl=" + imageUrl
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof FgDevice) {
        FgDevice that = (FgDevice) o;
        // Compares required members directly and only lastSleepDataReportTime null-safely,
        // matching which members the constructor checks.
        return this.typename.equals(that.typename)
         && this.serialNumber.equals(that.serialNumber)
         && this.deviceType.equals(that.deviceType)
         && this.localizedName.equals(that.localizedName)
         && ((this.lastSleepDataReportTime == null) ? (that.lastSleepDataReportTime == null) : this.lastSleepDataReportTime.equals(that.lastSleepDataReportTime))
         && this.imageUrl.equals(that.imageUrl);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same chain as the other classes, six steps long. Only the report time can add 0 in place
        // of a member hash.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= serialNumber.hashCode();
        h *= 1000003;
        h ^= deviceType.hashCode();
        h *= 1000003;
        h ^= localizedName.hashCode();
        h *= 1000003;
        h ^= (lastSleepDataReportTime == null) ? 0 : lastSleepDataReportTime.hashCode();
        h *= 1000003;
        h ^= imageUrl.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class FgDeviceMapper implements ResponseFieldMapper<FgDevice> {
      @Override
      public FgDevice map(ResponseReader reader) {
        final String typename = reader.readString(fields[0]);
        final String serialNumber = reader.readString(fields[1]);
        final FgDeviceType deviceType;
        // The device type string is converted only when present. A null value becomes a null
        // deviceType, which the constructor then rejects.
        String value = reader.readString(fields[2]);
        deviceType = value != null ? FgDeviceType.safeValueOf(value) : null;
        final String localizedName = reader.readString(fields[3]);
        final String lastSleepDataReportTime = (String) reader.readCustomType((ResponseField.CustomTypeField) fields[4]);
        final String imageUrl = reader.readString(fields[5]);
        // Arguments are in constructor order. Any required value that is missing makes this call
        // throw, so the whole device list read fails along with it.
        return new FgDevice(typename, serialNumber, deviceType, localizedName, lastSleepDataReportTime, imageUrl);
      }
    }
  }

  /**
   * One mask in the wrapper's masks list. All five members are required, so none of the methods
   * below deal with null.
   */
  public static class Mask {
    /**
     * Every entry has false as its fourth argument and there are no custom types, so Mask needs no
     * casts and has no nullable members.
     */
    public static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
        ResponseField.forString("maskManufacturerName", "maskManufacturerName", null, false, Collections.emptyList()),
        ResponseField.forString("maskCode", "maskCode", null, false, Collections.emptyList()),
        ResponseField.forString("localizedName", "localizedName", null, false, Collections.emptyList()),
        ResponseField.forString("imageUrl", "imageUrl", null, false, Collections.emptyList())
    };

    public final String typename;

    public final String maskManufacturerName;

    public final String maskCode;

    public final String localizedName;

    public final String imageUrl;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public Mask(String typename, String maskManufacturerName, String maskCode,
                String localizedName, String imageUrl) {
      // All five values go through checkNotNull, so the mapper cannot build a Mask from a response
      // with any member missing.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.maskManufacturerName = Utils.checkNotNull(maskManufacturerName, "maskManufacturerName == null");
      this.maskCode = Utils.checkNotNull(maskCode, "maskCode == null");
      this.localizedName = Utils.checkNotNull(localizedName, "localizedName == null");
      this.imageUrl = Utils.checkNotNull(imageUrl, "imageUrl == null");
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeString(fields[1], maskManufacturerName);
          writer.writeString(fields[2], maskCode);
          writer.writeString(fields[3], localizedName);
          writer.writeString(fields[4], imageUrl);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Mask{"
          + "__typename=" + typename + ", "
          + "maskManufacturerName=" + maskManufacturerName + ", "
          + "maskCode=" + maskCode + ", "
          + "localizedName=" + localizedName + ", "
          + "imageUrl=" + imageUrl
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Mask) {
        Mask that = (Mask) o;
        // All members are non-null by construction, so plain equals calls are used throughout.
        // Masks that differ only in localizedName are unequal.
        return this.typename.equals(that.typename)
         && this.maskManufacturerName.equals(that.maskManufacturerName)
         && this.maskCode.equals(that.maskCode)
         && this.localizedName.equals(that.localizedName)
         && this.imageUrl.equals(that.imageUrl);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked start: h = 1 * 1000003 = 1000003, which is then XORed with typename's hash. Four
        // more multiply-and-xor steps follow, one per member, in declaration order.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= maskManufacturerName.hashCode();
        h *= 1000003;
        h ^= maskCode.hashCode();
        h *= 1000003;
        h ^= localizedName.hashCode();
        h *= 1000003;
        h ^= imageUrl.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class MaskMapper implements ResponseFieldMapper<Mask> {
      @Override
      public Mask map(ResponseReader reader) {
        // Reads the five string entries in fields order. The Mask constructor below rejects any
        // null among them.
        final String typename = reader.readString(fields[0]);
        final String maskManufacturerName = reader.readString(fields[1]);
        final String maskCode = reader.readString(fields[2]);
        final String localizedName = reader.readString(fields[3]);
        final String imageUrl = reader.readString(fields[4]);
        // Arguments follow constructor order, which matches fields order. If one value is missing,
        // the call throws and no Mask is built.
        return new Mask(typename, maskManufacturerName, maskCode, localizedName, imageUrl);
      }
    }
  }
}
