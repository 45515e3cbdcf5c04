/*
 * Builds one GraphQL query that fetches a patient's dashboard sections, a month range of sleep
 * records, device report times, the first name, notifications and achievements. It also turns the
 * JSON reply into a tree of immutable value objects. A caller constructs the query with the month
 * bounds and an optional key. The Apollo runtime sends queryDocument with the variables that
 * Variables.marshaller writes. It then parses the reply through responseFieldMapper, where each
 * nested mapper reads its own object and hands sub-objects to the mapper of the child type. Within
 * every nested type, the static $responseFields array is the shared contract: map reads and
 * marshaller writes by the same indices. Every value class also caches its toString and hashCode
 * lazily in volatile fields.
 */
package unnamed;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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
import java.util.List;
import java.util.Map;

import type.ActionTypeV2;
import type.ButtonTypeV2;
import type.CardTypeV2;
import type.CustomType;
import type.MediaAssetSourceTypeV2;
import type.MediaAssetTypeV2;
import type.NotificationAction;
import type.ScreenNameV2;
import type.SectionTypeV2;
import type.TransitionV2;

/**
 * Data serves as both the parsed type and the wrapped type, which is why wrapData returns its
 * argument unchanged. An instance carries one fixed set of variables in a final field. A different
 * month range or sleep-record key therefore needs a new GetDashboardQuery rather than changing
 * this one.
 */
public final class GetDashboardQuery implements Query<GetDashboardQuery.Data, GetDashboardQuery.Data, GetDashboardQuery.Variables> {
  /**
   * One shared instance serves every query object. Its name matches the operation name written
   * after "query" in queryDocument, so the two strings have to be changed together.
   */
  public static final OperationName operationName = new OperationName() {
    @Override
    public String name() {
      return "GetDashboard";
    }
  };

  /**
   * Set once by the constructor and never replaced, so variables() hands back the same object for
   * the life of the query.
   */
  public final GetDashboardQuery.Variables variables;

  /**
   * startMonth and endMonth are required because the document declares both as AWSDate!.
   * lastEvaluatedSleepRecordKey is declared as AWSJSON without "!", so null is accepted here and
   * stored as null in Variables.
   */
  public GetDashboardQuery(String startMonth, String endMonth,
      String lastEvaluatedSleepRecordKey) {
    // Both checks run before Variables is built, so a missing month fails at construction time
    // instead of producing a request the server would reject for a missing non-null variable.
    Utils.checkNotNull(startMonth, "startMonth == null");
    Utils.checkNotNull(endMonth, "endMonth == null");
    variables = new GetDashboardQuery.Variables(startMonth, endMonth, lastEvaluatedSleepRecordKey);
  }

  /**
   * Returns a fixed string written into the code. Nothing here computes it from queryDocument, so
   * editing the document text leaves this identifier as it is unless it is updated by hand
   * alongside.
   */
  @Override
  public String operationId() {
    return "3e78b648d13c1bdd615836bec2733d732fa7fd9e6fd77bb09a021893fff01e93";
  }

  /**
   * The document requests __typename at every object level, and each nested class requires that
   * value in its constructor, so dropping it from a selection would make mapping fail. patient is
   * selected twice, once for firstName and once for achievements. GraphQL merges selections of the
   * same field into one object, which is why Patient holds both values and GetPatientWrapper reads
   * patient through a single entry.
   */
  @Override
  public String queryDocument() {
    return "query GetDashboard($startMonth: AWSDate!, $endMonth: AWSDate!, $lastEvaluatedSleepRecordKey: AWSJSON) {\n"
        + "  getPatientWrapper {\n"
        + "    __typename\n"
        + "    dashboard {\n"
        + "      __typename\n"
        + "      sectionsV2 {\n"
        + "        __typename\n"
        + "        sectionType\n"
        + "        cards {\n"
        + "          __typename\n"
        + "          cardType\n"
        + "          header\n"
        + "          subheader\n"
        + "          body\n"
        + "          action {\n"
        + "            __typename\n"
        + "            actionType\n"
        + "            value\n"
        + "            screenName\n"
        + "            analyticsScreenName\n"
        + "            transition\n"
        + "            additionalInfo\n"
        + "          }\n"
        + "          mediaAsset {\n"
        + "            __typename\n"
        + "            assetType\n"
        + "            sourceType\n"
        + "            content\n"
        + "          }\n"
        + "          button {\n"
        + "            __typename\n"
        + "            buttonType\n"
        + "            backgroundHexColor\n"
        + "            icon\n"
        + "            text\n"
        + "            textHexColor\n"
        + "            action {\n"
        + "              __typename\n"
        + "              actionType\n"
        + "              value\n"
        + "              screenName\n"
        + "              analyticsScreenName\n"
        + "              transition\n"
        + "              additionalInfo\n"
        + "            }\n"
        + "          }\n"
        + "          additionalInfo\n"
        + "        }\n"
        + "      }\n"
        + "    }\n"
        + "    sleepRecords(startMonth: $startMonth, endMonth: $endMonth, lastEvaluatedKey: $lastEvaluatedSleepRecordKey) {\n"
        + "      __typename\n"
        + "      items {\n"
        + "        __typename\n"
        + "        startDate\n"
        + "        totalUsage\n"
        + "        sleepScore\n"
        + "        usageScore\n"
        + "        ahiScore\n"
        + "        maskScore\n"
        + "        leakScore\n"
        + "        ahi\n"
        + "        maskPairCount\n"
        + "        leakPercentile\n"
        + "      }\n"
        + "      lastEvaluatedKey\n"
        + "    }\n"
        + "    fgDevices {\n"
        + "      __typename\n"
        + "      lastSleepDataReportTime\n"
        + "    }\n"
        + "    patient {\n"
        + "      __typename\n"
        + "      firstName\n"
        + "    }\n"
        + "    notifications {\n"
        + "      __typename\n"
        + "      id\n"
        + "      action\n"
        + "      title\n"
        + "      description\n"
        + "      positiveButtonTitle\n"
        + "      negativeButtonTitle\n"
        + "      url\n"
        + "      achievement {\n"
        + "        __typename\n"
        + "        id\n"
        + "        name\n"
        + "        description\n"
        + "        imageUrl\n"
        + "        earnedDate\n"
        + "      }\n"
        + "    }\n"
        + "    patient {\n"
        + "      __typename\n"
        + "      achievements {\n"
        + "        __typename\n"
        + "        id\n"
        + "        name\n"
        + "        imageUrl\n"
        + "        description\n"
        + "        earnedDate\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}";
  }

  /**
   * Returns the instance built in the constructor, not a copy.
   */
  @Override
  public GetDashboardQuery.Variables variables() {
    return variables;
  }

  /**
   * Each call creates a new DataMapper. Building it eagerly creates the whole tree of nested
   * mappers through their field initialisers, down to ItemMapper and AchievementMapper. None of
   * them keeps per-response state, so one mapper could also parse several replies.
   */
  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.DataMapper();
  }

  /**
   * Identity: no conversion is needed because the raw and wrapped types are both Data.
   */
  @Override
  public Data wrapData(Data data) {
    return data;
  }

  @Override
  public OperationName name() {
    return operationName;
  }

  /**
   * Holds the three operation variables twice, once as public final fields and once in valueMap
   * keyed by the variable names used in queryDocument. Both copies are filled in the constructor
   * and never change afterwards.
   */
  public static final class Variables extends Operation.Variables {
    public final String startMonth;

    public final String endMonth;

    public final String lastEvaluatedSleepRecordKey;

    /**
     * LinkedHashMap keeps insertion order, so iteration yields startMonth, endMonth,
     * lastEvaluatedSleepRecordKey in the order the constructor puts them. The field is transient,
     * so Java serialization skips it.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Unlike the GetDashboardQuery constructor, this one does no null checks. Creating Variables
     * directly therefore lets a null month through.
     */
    public Variables(String startMonth, String endMonth,
        String lastEvaluatedSleepRecordKey) {
      this.startMonth = startMonth;
      this.endMonth = endMonth;
      this.lastEvaluatedSleepRecordKey = lastEvaluatedSleepRecordKey;
      // Keys must match the $-names in queryDocument exactly; a key spelled differently would
      // leave the document's variable unbound. A null lastEvaluatedSleepRecordKey is still put, so
      // the map always has three entries.
      this.valueMap.put("startMonth", startMonth);
      this.valueMap.put("endMonth", endMonth);
      this.valueMap.put("lastEvaluatedSleepRecordKey", lastEvaluatedSleepRecordKey);
    }

    /**
     * Writes all three variables through writeString, including lastEvaluatedSleepRecordKey even
     * though the document types it as AWSJSON. The value goes out as the string held here, and a
     * null key is passed to the writer as null.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("startMonth", startMonth);
          writer.writeString("endMonth", endMonth);
          writer.writeString("lastEvaluatedSleepRecordKey", lastEvaluatedSleepRecordKey);
        }
      };
    }

    /**
     * Collections.unmodifiableMap wraps the live map instead of copying it. Callers can read the
     * entries but any attempt to put or remove throws UnsupportedOperationException.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }
  }

  /**
   * A container for all the fields which can be fetch from the API.
   */
  public static class Data implements Operation.Data {
    /**
     * A single entry for the root field. The true argument marks it optional, so a reply where
     * getPatientWrapper is null yields a Data whose field is null instead of failing.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList())
    };

    /**
     * May be null, as allowed by the optional flag above; callers must check before descending.
     */
    public final GetPatientWrapper getPatientWrapper;

    /**
     * Cache for toString. It is volatile so a string built on one thread is seen by others; if two
     * threads race, both build the same text and either result is correct.
     */
    public volatile String $toString;

    /**
     * Cached hash, valid only once $hashCodeMemoized is true. A separate flag is needed because 0
     * is a legitimate hash value and cannot itself mean "not yet computed".
     */
    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public Data(GetPatientWrapper getPatientWrapper) {
      this.getPatientWrapper = getPatientWrapper;
    }

    public GetPatientWrapper getPatientWrapper() {
      return this.getPatientWrapper;
    }

    /**
     * The null check mirrors the optional field, writing null for the root object instead of
     * calling marshaller on a missing wrapper.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], getPatientWrapper != null ? getPatientWrapper.marshaller() : null);
        }
      };
    }

    /**
     * Built on first call and reused afterwards. The nested wrapper's own toString is called once
     * while building and is cached in the same way.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getPatientWrapper=" + getPatientWrapper
          + "}";
      }
      return $toString;
    }

    /**
     * instanceof also returns false for a null argument. The one field is compared null-safely, so
     * two Data objects that both lack a wrapper are equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.getPatientWrapper == null) ? (that.getPatientWrapper == null) : this.getPatientWrapper.equals(that.getPatientWrapper));
      }
      return false;
    }

    /**
     * Worked example: with a null wrapper, h starts at 1, becomes 1000003 after the multiply, and
     * XOR with 0 leaves 1000003. That is the hash of every Data without a wrapper.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getPatientWrapper == null) ? 0 : getPatientWrapper.hashCode();
        // The hash is stored before the flag. Both fields are volatile, so a thread that reads the
        // flag as true is guaranteed to read the stored hash too, never the default 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one GetPatientWrapperMapper for all calls to map; that mapper holds only other
     * mappers, so reuse carries no state between replies.
     */
    public static final class DataMapper implements ResponseFieldMapper<Data> {
      public final GetPatientWrapper.GetPatientWrapperMapper getPatientWrapperFieldMapper = new GetPatientWrapper.GetPatientWrapperMapper();

      /**
       * Reads the root entry and passes whatever readObject yields, null included, to the Data
       * constructor, which accepts null.
       */
      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader only forwards the nested reader to the shared mapper. Parsing
        // of the wrapper's fields happens entirely inside GetPatientWrapperMapper.map.
        final GetPatientWrapper getPatientWrapper = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
          @Override
          public GetPatientWrapper read(ResponseReader reader) {
            return getPatientWrapperFieldMapper.map(reader);
          }
        });
        return new Data(getPatientWrapper);
      }
    }
  }

  /**
   * Root object of the reply. It gathers dashboard, sleepRecords, fgDevices, patient and
   * notifications. Of these, only sleepRecords may be absent; the constructor rejects null for the
   * other four and for __typename.
   */
  public static class GetPatientWrapper {
    /**
     * Index order 0 to 5 is shared by map, marshaller and the constructor arguments. Reordering
     * this array without changing every $responseFields[n] use would read or write the wrong
     * field. The sleepRecords entry binds three field arguments to operation variables ("kind"
     * Variable), so their values come from Variables at request time. Note that the argument
     * lastEvaluatedKey is bound to the variable named lastEvaluatedSleepRecordKey.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forObject("dashboard", "dashboard", null, false, Collections.emptyList()),
            ResponseField.forObject("sleepRecords", "sleepRecords", new UnmodifiableMapBuilder<String, Object>(3)
        .put("startMonth", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "startMonth")
        .build())
        .put("lastEvaluatedKey", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "lastEvaluatedSleepRecordKey")
        .build())
        .put("endMonth", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "endMonth")
        .build())
      .build(), true, Collections.emptyList()),
            ResponseField.forList("fgDevices", "fgDevices", null, false, Collections.emptyList()),
            ResponseField.forObject("patient", "patient", null, false, Collections.emptyList()),
            ResponseField.forList("notifications", "notifications", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final Dashboard dashboard;

    public final SleepRecords sleepRecords;

    public final List<FgDevice> fgDevices;

    public final Patient patient;

    public final List<Notification1> notifications;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Five checkNotNull calls enforce the non-null entries of $responseFields. sleepRecords,
     * flagged optional there, is stored as given. A reply missing any required value therefore
     * throws here with the named message. The lists are stored as passed in, and the cached
     * toString and hash assume they are not modified afterwards.
     */
    public GetPatientWrapper(String __typename, Dashboard dashboard,
        SleepRecords sleepRecords, List<FgDevice> fgDevices,
        Patient patient, List<Notification1> notifications) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.dashboard = Utils.checkNotNull(dashboard, "dashboard == null");
      this.sleepRecords = sleepRecords;
      this.fgDevices = Utils.checkNotNull(fgDevices, "fgDevices == null");
      this.patient = Utils.checkNotNull(patient, "patient == null");
      this.notifications = Utils.checkNotNull(notifications, "notifications == null");
    }

    public String get__typename() {
      return this.__typename;
    }

    public Dashboard dashboard() {
      return this.dashboard;
    }

    public SleepRecords sleepRecords() {
      return this.sleepRecords;
    }

    public List<FgDevice> fgDevices() {
      return this.fgDevices;
    }

    public Patient patient() {
      return this.patient;
    }

    public List<Notification1> notifications() {
      return this.notifications;
    }

    /**
     * Writes fields in $responseFields index order. Only sleepRecords is null-guarded; the others
     * can be dereferenced directly because the constructor already refused null for them.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], dashboard.marshaller());
          writer.writeObject($responseFields[2], sleepRecords != null ? sleepRecords.marshaller() : null);
          // ListWriter hands each element as Object, so it is cast back to FgDevice. The list must
          // therefore hold only FgDevice instances, or the cast throws ClassCastException.
          writer.writeList($responseFields[3], fgDevices, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((FgDevice) item).marshaller());
            }
          });
          // patient is marshalled through a single object entry, which writes both firstName and
          // achievements, the values of the two patient selections in the document.
          writer.writeObject($responseFields[4], patient.marshaller());
          writer.writeList($responseFields[5], notifications, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Notification1) item).marshaller());
            }
          });
        }
      };
    }

    /**
     * Composed once from the nested objects' own cached strings; lists print as "[...]" using each
     * element's toString.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetPatientWrapper{"
          + "__typename=" + __typename + ", "
          + "dashboard=" + dashboard + ", "
          + "sleepRecords=" + sleepRecords + ", "
          + "fgDevices=" + fgDevices + ", "
          + "patient=" + patient + ", "
          + "notifications=" + notifications
          + "}";
      }
      return $toString;
    }

    /**
     * Only sleepRecords needs a null-safe comparison. Lists are compared with List.equals, which
     * is element-by-element and order-sensitive: the same notifications in another order make two
     * wrappers unequal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetPatientWrapper) {
        GetPatientWrapper that = (GetPatientWrapper) o;
        return this.__typename.equals(that.__typename)
         && this.dashboard.equals(that.dashboard)
         && ((this.sleepRecords == null) ? (that.sleepRecords == null) : this.sleepRecords.equals(that.sleepRecords))
         && this.fgDevices.equals(that.fgDevices)
         && this.patient.equals(that.patient)
         && this.notifications.equals(that.notifications);
      }
      return false;
    }

    /**
     * Same multiply-then-XOR scheme as Data, applied to six fields in declaration order; a null
     * sleepRecords contributes 0. int arithmetic wraps on overflow, which is harmless here since
     * only the bit pattern matters.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= dashboard.hashCode();
        h *= 1000003;
        h ^= (sleepRecords == null) ? 0 : sleepRecords.hashCode();
        h *= 1000003;
        h ^= fgDevices.hashCode();
        h *= 1000003;
        h ^= patient.hashCode();
        h *= 1000003;
        h ^= notifications.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds one mapper per child type, created with this mapper and reused for every element of
     * the fgDevices and notifications lists.
     */
    public static final class GetPatientWrapperMapper implements ResponseFieldMapper<GetPatientWrapper> {
      public final Dashboard.DashboardMapper dashboardFieldMapper = new Dashboard.DashboardMapper();

      public final SleepRecords.SleepRecordsMapper sleepRecordsFieldMapper = new SleepRecords.SleepRecordsMapper();

      public final FgDevice.FgDeviceMapper fgDeviceFieldMapper = new FgDevice.FgDeviceMapper();

      public final Patient.PatientMapper patientFieldMapper = new Patient.PatientMapper();

      public final Notification1.Notification1Mapper notification1FieldMapper = new Notification1.Notification1Mapper();

      /**
       * Reads the six entries in index order and builds the wrapper only at the end, so a failure
       * in any nested object aborts the whole wrapper.
       */
      @Override
      public GetPatientWrapper map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Dashboard dashboard = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Dashboard>() {
          @Override
          public Dashboard read(ResponseReader reader) {
            return dashboardFieldMapper.map(reader);
          }
        });
        // A null sleepRecords from the reader goes straight into the constructor, which allows it.
        final SleepRecords sleepRecords = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<SleepRecords>() {
          @Override
          public SleepRecords read(ResponseReader reader) {
            return sleepRecordsFieldMapper.map(reader);
          }
        });
        // Lists use two callbacks. ListReader.read is called for each element and obtains an
        // element reader. readObject on that reader then gives the nested ResponseReader to
        // FgDeviceMapper, producing one FgDevice per JSON array entry.
        final List<FgDevice> fgDevices = reader.readList($responseFields[3], new ResponseReader.ListReader<FgDevice>() {
          @Override
          public FgDevice read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<FgDevice>() {
              @Override
              public FgDevice read(ResponseReader reader) {
                return fgDeviceFieldMapper.map(reader);
              }
            });
          }
        });
        // patient is read once even though the document selects it twice; the merged object
        // carries both firstName and achievements.
        final Patient patient = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Patient>() {
          @Override
          public Patient read(ResponseReader reader) {
            return patientFieldMapper.map(reader);
          }
        });
        // Same two-step list reading as fgDevices, with Notification1Mapper building each element.
        final List<Notification1> notifications = reader.readList($responseFields[5], new ResponseReader.ListReader<Notification1>() {
          @Override
          public Notification1 read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Notification1>() {
              @Override
              public Notification1 read(ResponseReader reader) {
                return notification1FieldMapper.map(reader);
              }
            });
          }
        });
        // Required values read as null make this constructor throw, so a malformed reply surfaces
        // here rather than later in callers.
        return new GetPatientWrapper(__typename, dashboard, sleepRecords, fgDevices, patient, notifications);
      }
    }
  }

  /**
   * Holds the dashboard's ordered list of sections. Both __typename and the list are required, so
   * a dashboard always has a list, possibly empty.
   */
  public static class Dashboard {
    /**
     * Index 0 is __typename, index 1 is the sectionsV2 list. map and marshaller both rely on this
     * order.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forList("sectionsV2", "sectionsV2", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final List<SectionsV2> sectionsV2;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Rejects null for both fields. An empty list passes, since only null is checked.
     */
    public Dashboard(String __typename, List<SectionsV2> sectionsV2) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.sectionsV2 = Utils.checkNotNull(sectionsV2, "sectionsV2 == null");
    }

    public List<SectionsV2> sectionsV2() {
      return this.sectionsV2;
    }

    /**
     * Writes __typename, then each section through its own marshaller. The cast in the ListWriter
     * assumes every element is a SectionsV2.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeList($responseFields[1], sectionsV2, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((SectionsV2) item).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Dashboard{"
          + "__typename=" + __typename + ", "
          + "sectionsV2=" + sectionsV2
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Dashboard) {
        Dashboard that = (Dashboard) o;
        return this.__typename.equals(that.__typename)
         && this.sectionsV2.equals(that.sectionsV2);
      }
      return false;
    }

    /**
     * Worked example of the scheme: h = ((1 * 1000003) ^ t) * 1000003 ^ s, where t is the
     * __typename hash and s the list hash. The list hash itself folds in each section's memoized
     * hash.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= sectionsV2.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds one SectionsV2Mapper, reused for every element of the sections list.
     */
    public static final class DashboardMapper implements ResponseFieldMapper<Dashboard> {
      public final SectionsV2.SectionsV2Mapper sectionsV2FieldMapper = new SectionsV2.SectionsV2Mapper();

      @Override
      public Dashboard map(ResponseReader reader) {
        // __typename is read first; a null here only fails once the Dashboard constructor runs.
        final String __typename = reader.readString($responseFields[0]);
        final List<SectionsV2> sectionsV2 = reader.readList($responseFields[1], new ResponseReader.ListReader<SectionsV2>() {
          @Override
          public SectionsV2 read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<SectionsV2>() {
              @Override
              public SectionsV2 read(ResponseReader reader) {
                return sectionsV2FieldMapper.map(reader);
              }
            });
          }
        });
        return new Dashboard(__typename, sectionsV2);
      }
    }
  }

  /**
   * One dashboard section: a required section type and a required, ordered list of cards.
   */
  public static class SectionsV2 {
    /**
     * sectionType is declared as a string field although the object stores an enum; conversion
     * happens in map and marshaller, not in the reader.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("sectionType", "sectionType", null, false, Collections.emptyList()),
            ResponseField.forList("cards", "cards", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final SectionTypeV2 sectionType;

    public final List<Card> cards;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * All three values are required. An unknown or missing section type that yields null from the
     * mapper is rejected here.
     */
    public SectionsV2(String __typename, SectionTypeV2 sectionType,
        List<Card> cards) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.sectionType = Utils.checkNotNull(sectionType, "sectionType == null");
      this.cards = Utils.checkNotNull(cards, "cards == null");
    }

    public SectionTypeV2 sectionType() {
      return this.sectionType;
    }

    public List<Card> cards() {
      return this.cards;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The enum is written as its constant's name(). When reading, map takes this field as a
          // string and hands it to SectionTypeV2.safeValueOf.
          writer.writeString($responseFields[1], sectionType.name());
          writer.writeList($responseFields[2], cards, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Card) item).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "SectionsV2{"
          + "__typename=" + __typename + ", "
          + "sectionType=" + sectionType + ", "
          + "cards=" + cards
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof SectionsV2) {
        SectionsV2 that = (SectionsV2) o;
        // sectionType is compared with equals, which for enum constants is identity; the cards
        // list is compared element by element, in order.
        return this.__typename.equals(that.__typename)
         && this.sectionType.equals(that.sectionType)
         && this.cards.equals(that.cards);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= sectionType.hashCode();
        h *= 1000003;
        h ^= cards.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds one CardMapper, reused for every card in the section.
     */
    public static final class SectionsV2Mapper implements ResponseFieldMapper<SectionsV2> {
      public final Card.CardMapper cardFieldMapper = new Card.CardMapper();

      @Override
      public SectionsV2 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String sectionTypeStr = reader.readString($responseFields[1]);
        // A missing string becomes null without calling safeValueOf. The SectionsV2 constructor
        // then rejects that null, so a section without a type fails when it is built, not here.
        final SectionTypeV2 sectionType = sectionTypeStr != null ? SectionTypeV2.safeValueOf(sectionTypeStr) : null;
        final List<Card> cards = reader.readList($responseFields[2], new ResponseReader.ListReader<Card>() {
          @Override
          public Card read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Card>() {
              @Override
              public Card read(ResponseReader reader) {
                return cardFieldMapper.map(reader);
              }
            });
          }
        });
        return new SectionsV2(__typename, sectionType, cards);
      }
    }
  }

  /**
   * One card in a section. Only __typename and cardType are required. Header texts, action, media
   * asset, button and the JSON additionalInfo may all be null.
   */
  public static class Card {
    /**
     * Index 5 action, 6 mediaAsset and 7 button are optional objects. Index 8 is the custom scalar
     * AWSJSON, so it is read and written through the custom-type path rather than as a plain
     * string.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("cardType", "cardType", null, false, Collections.emptyList()),
            ResponseField.forString("header", "header", null, true, Collections.emptyList()),
            ResponseField.forString("subheader", "subheader", null, true, Collections.emptyList()),
            ResponseField.forString("body", "body", null, true, Collections.emptyList()),
            ResponseField.forObject("action", "action", null, true, Collections.emptyList()),
            ResponseField.forObject("mediaAsset", "mediaAsset", null, true, Collections.emptyList()),
            ResponseField.forObject("button", "button", null, true, Collections.emptyList()),
            ResponseField.forCustomType("additionalInfo", "additionalInfo", null, true, CustomType.AWSJSON, Collections.emptyList())
    };

    public final String __typename;

    public final CardTypeV2 cardType;

    public final String header;

    public final String subheader;

    public final String body;

    public final Action action;

    public final MediaAsset mediaAsset;

    public final Button button;

    /**
     * Holds the AWSJSON value as a String; map casts the custom-type result to String, so this
     * never holds a parsed structure.
     */
    public final String additionalInfo;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Only the first two arguments are checked. Every optional argument, including the nested
     * action, mediaAsset and button, is stored even when null.
     */
    public Card(String __typename, CardTypeV2 cardType, String header,
        String subheader, String body, Action action,
        MediaAsset mediaAsset, Button button,
        String additionalInfo) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.cardType = Utils.checkNotNull(cardType, "cardType == null");
      this.header = header;
      this.subheader = subheader;
      this.body = body;
      this.action = action;
      this.mediaAsset = mediaAsset;
      this.button = button;
      this.additionalInfo = additionalInfo;
    }

    public CardTypeV2 cardType() {
      return this.cardType;
    }

    public String header() {
      return this.header;
    }

    public String subheader() {
      return this.subheader;
    }

    public String body() {
      return this.body;
    }

    public Action action() {
      return this.action;
    }

    public MediaAsset mediaAsset() {
      return this.mediaAsset;
    }

    public Button button() {
      return this.button;
    }

    public String additionalInfo() {
      return this.additionalInfo;
    }

    /**
     * The three optional objects are null-guarded before their marshaller is requested. header,
     * subheader and body go straight to writeString, which receives null when absent.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], cardType.name());
          writer.writeString($responseFields[2], header);
          writer.writeString($responseFields[3], subheader);
          writer.writeString($responseFields[4], body);
          writer.writeObject($responseFields[5], action != null ? action.marshaller() : null);
          writer.writeObject($responseFields[6], mediaAsset != null ? mediaAsset.marshaller() : null);
          writer.writeObject($responseFields[7], button != null ? button.marshaller() : null);
          // The cast to CustomTypeField holds because index 8 was built with forCustomType.
          // Changing that entry to another factory would make this cast throw ClassCastException.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], additionalInfo);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Card{"
          + "__typename=" + __typename + ", "
          + "cardType=" + cardType + ", "
          + "header=" + header + ", "
          + "subheader=" + subheader + ", "
          + "body=" + body + ", "
          + "action=" + action + ", "
          + "mediaAsset=" + mediaAsset + ", "
          + "button=" + button + ", "
          + "additionalInfo=" + additionalInfo
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Card) {
        Card that = (Card) o;
        // Seven of the nine fields are optional and compared null-safely; a null on one side and a
        // value on the other makes the cards unequal.
        return this.__typename.equals(that.__typename)
         && this.cardType.equals(that.cardType)
         && ((this.header == null) ? (that.header == null) : this.header.equals(that.header))
         && ((this.subheader == null) ? (that.subheader == null) : this.subheader.equals(that.subheader))
         && ((this.body == null) ? (that.body == null) : this.body.equals(that.body))
         && ((this.action == null) ? (that.action == null) : this.action.equals(that.action))
         && ((this.mediaAsset == null) ? (that.mediaAsset == null) : this.mediaAsset.equals(that.mediaAsset))
         && ((this.button == null) ? (that.button == null) : this.button.equals(that.button))
         && ((this.additionalInfo == null) ? (that.additionalInfo == null) : this.additionalInfo.equals(that.additionalInfo));
      }
      return false;
    }

    /**
     * Each optional field contributes 0 when null. For example, a card whose only non-null fields
     * are the two required ones has h = ((1000003 ^ t) * 1000003 ^ c) * 1000003 raised through the
     * remaining seven multiplies with XOR 0.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= cardType.hashCode();
        h *= 1000003;
        h ^= (header == null) ? 0 : header.hashCode();
        h *= 1000003;
        h ^= (subheader == null) ? 0 : subheader.hashCode();
        h *= 1000003;
        h ^= (body == null) ? 0 : body.hashCode();
        h *= 1000003;
        h ^= (action == null) ? 0 : action.hashCode();
        h *= 1000003;
        h ^= (mediaAsset == null) ? 0 : mediaAsset.hashCode();
        h *= 1000003;
        h ^= (button == null) ? 0 : button.hashCode();
        h *= 1000003;
        h ^= (additionalInfo == null) ? 0 : additionalInfo.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds mappers for the three nested object types; they are reused for every card this mapper
     * reads.
     */
    public static final class CardMapper implements ResponseFieldMapper<Card> {
      public final Action.ActionMapper actionFieldMapper = new Action.ActionMapper();

      public final MediaAsset.MediaAssetMapper mediaAssetFieldMapper = new MediaAsset.MediaAssetMapper();

      public final Button.ButtonMapper buttonFieldMapper = new Button.ButtonMapper();

      @Override
      public Card map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String cardTypeStr = reader.readString($responseFields[1]);
        // As for sectionType: a null string stays null, and the Card constructor rejects it
        // because cardType is required.
        final CardTypeV2 cardType = cardTypeStr != null ? CardTypeV2.safeValueOf(cardTypeStr) : null;
        final String header = reader.readString($responseFields[2]);
        final String subheader = reader.readString($responseFields[3]);
        final String body = reader.readString($responseFields[4]);
        final Action action = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Action>() {
          @Override
          public Action read(ResponseReader reader) {
            return actionFieldMapper.map(reader);
          }
        });
        final MediaAsset mediaAsset = reader.readObject($responseFields[6], new ResponseReader.ObjectReader<MediaAsset>() {
          @Override
          public MediaAsset read(ResponseReader reader) {
            return mediaAssetFieldMapper.map(reader);
          }
        });
        final Button button = reader.readObject($responseFields[7], new ResponseReader.ObjectReader<Button>() {
          @Override
          public Button read(ResponseReader reader) {
            return buttonFieldMapper.map(reader);
          }
        });
        // readCustomType returns Object, and the cast assumes the AWSJSON adapter in use yields a
        // String. Any other result throws ClassCastException at this line.
        final String additionalInfo = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        return new Card(__typename, cardType, header, subheader, body, action, mediaAsset, button, additionalInfo);
      }
    }
  }

  /**
   * The action attached directly to a card, where it is optional. It has the same fields as
   * Action1, the action inside a button, but is a separate class. Each class's equals checks
   * instanceof of itself, so an Action never equals an Action1 with the same values.
   */
  public static class Action {
    /**
     * actionType is required. value, screenName, analyticsScreenName, transition and
     * additionalInfo are optional; screenName and transition are enums carried as strings in the
     * reply.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("actionType", "actionType", null, false, Collections.emptyList()),
            ResponseField.forString("value", "value", null, true, Collections.emptyList()),
            ResponseField.forString("screenName", "screenName", null, true, Collections.emptyList()),
            ResponseField.forString("analyticsScreenName", "analyticsScreenName", null, true, Collections.emptyList()),
            ResponseField.forString("transition", "transition", null, true, Collections.emptyList()),
            ResponseField.forCustomType("additionalInfo", "additionalInfo", null, true, CustomType.AWSJSON, Collections.emptyList())
    };

    public final String __typename;

    public final ActionTypeV2 actionType;

    public final String value;

    public final ScreenNameV2 screenName;

    public final String analyticsScreenName;

    public final TransitionV2 transition;

    public final String additionalInfo;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Only __typename and actionType are checked. The two optional enums stay null when the mapper
     * found no string for them.
     */
    public Action(String __typename, ActionTypeV2 actionType,
        String value, ScreenNameV2 screenName,
        String analyticsScreenName, TransitionV2 transition,
        String additionalInfo) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.actionType = Utils.checkNotNull(actionType, "actionType == null");
      this.value = value;
      this.screenName = screenName;
      this.analyticsScreenName = analyticsScreenName;
      this.transition = transition;
      this.additionalInfo = additionalInfo;
    }

    public ActionTypeV2 actionType() {
      return this.actionType;
    }

    public String value() {
      return this.value;
    }

    public ScreenNameV2 screenName() {
      return this.screenName;
    }

    public String analyticsScreenName() {
      return this.analyticsScreenName;
    }

    public TransitionV2 transition() {
      return this.transition;
    }

    public String additionalInfo() {
      return this.additionalInfo;
    }

    /**
     * actionType.name() is safe without a guard because the constructor refused null. screenName
     * and transition are optional and are written as null when absent rather than calling name()
     * on null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], actionType.name());
          writer.writeString($responseFields[2], value);
          writer.writeString($responseFields[3], screenName != null ? screenName.name() : null);
          writer.writeString($responseFields[4], analyticsScreenName);
          writer.writeString($responseFields[5], transition != null ? transition.name() : null);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[6], additionalInfo);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Action{"
          + "__typename=" + __typename + ", "
          + "actionType=" + actionType + ", "
          + "value=" + value + ", "
          + "screenName=" + screenName + ", "
          + "analyticsScreenName=" + analyticsScreenName + ", "
          + "transition=" + transition + ", "
          + "additionalInfo=" + additionalInfo
          + "}";
      }
      return $toString;
    }

    /**
     * Enum fields compare with equals, which for enums is identity; additionalInfo is compared as
     * a plain String, so two JSON texts with the same content but different spacing are not equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Action) {
        Action that = (Action) o;
        return this.__typename.equals(that.__typename)
         && this.actionType.equals(that.actionType)
         && ((this.value == null) ? (that.value == null) : this.value.equals(that.value))
         && ((this.screenName == null) ? (that.screenName == null) : this.screenName.equals(that.screenName))
         && ((this.analyticsScreenName == null) ? (that.analyticsScreenName == null) : this.analyticsScreenName.equals(that.analyticsScreenName))
         && ((this.transition == null) ? (that.transition == null) : this.transition.equals(that.transition))
         && ((this.additionalInfo == null) ? (that.additionalInfo == null) : this.additionalInfo.equals(that.additionalInfo));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= actionType.hashCode();
        h *= 1000003;
        h ^= (value == null) ? 0 : value.hashCode();
        h *= 1000003;
        h ^= (screenName == null) ? 0 : screenName.hashCode();
        h *= 1000003;
        h ^= (analyticsScreenName == null) ? 0 : analyticsScreenName.hashCode();
        h *= 1000003;
        h ^= (transition == null) ? 0 : transition.hashCode();
        h *= 1000003;
        h ^= (additionalInfo == null) ? 0 : additionalInfo.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Has no nested mappers because every field is a scalar, enum or custom scalar.
     */
    public static final class ActionMapper implements ResponseFieldMapper<Action> {
      @Override
      public Action map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String actionTypeStr = reader.readString($responseFields[1]);
        // Each enum follows the same rule: a null string skips safeValueOf and stays null. Only
        // actionType is then rejected by the constructor; the optional ones pass as null.
        final ActionTypeV2 actionType = actionTypeStr != null ? ActionTypeV2.safeValueOf(actionTypeStr) : null;
        final String value = reader.readString($responseFields[2]);
        final String screenNameStr = reader.readString($responseFields[3]);
        final ScreenNameV2 screenName = screenNameStr != null ? ScreenNameV2.safeValueOf(screenNameStr) : null;
        final String analyticsScreenName = reader.readString($responseFields[4]);
        final String transitionStr = reader.readString($responseFields[5]);
        final TransitionV2 transition = transitionStr != null ? TransitionV2.safeValueOf(transitionStr) : null;
        // Same String cast as Card.additionalInfo; the AWSJSON value must arrive as a String.
        final String additionalInfo = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[6]);
        return new Action(__typename, actionType, value, screenName, analyticsScreenName, transition, additionalInfo);
      }
    }
  }

  /**
   * A card's button. Unlike Card.action, the button's action is required, so a button always
   * carries an Action1 while a card may have none. text is required too; both colours and the icon
   * are optional.
   */
  public static class Button {
    /**
     * Index 4 text and index 6 action are flagged non-optional (false), matching the checkNotNull
     * calls in the constructor.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("buttonType", "buttonType", null, false, Collections.emptyList()),
            ResponseField.forString("backgroundHexColor", "backgroundHexColor", null, true, Collections.emptyList()),
            ResponseField.forString("icon", "icon", null, true, Collections.emptyList()),
            ResponseField.forString("text", "text", null, false, Collections.emptyList()),
            ResponseField.forString("textHexColor", "textHexColor", null, true, Collections.emptyList()),
            ResponseField.forObject("action", "action", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final ButtonTypeV2 buttonType;

    public final String backgroundHexColor;

    public final String icon;

    public final String text;

    public final String textHexColor;

    public final Action1 action;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Four checks: __typename, buttonType, text and action. backgroundHexColor, icon and
     * textHexColor are stored as received, null included, without any format check on the colour
     * strings.
     */
    public Button(String __typename, ButtonTypeV2 buttonType,
        String backgroundHexColor, String icon, String text,
        String textHexColor, Action1 action) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.buttonType = Utils.checkNotNull(buttonType, "buttonType == null");
      this.backgroundHexColor = backgroundHexColor;
      this.icon = icon;
      this.text = Utils.checkNotNull(text, "text == null");
      this.textHexColor = textHexColor;
      this.action = Utils.checkNotNull(action, "action == null");
    }

    public ButtonTypeV2 buttonType() {
      return this.buttonType;
    }

    public String backgroundHexColor() {
      return this.backgroundHexColor;
    }

    public String icon() {
      return this.icon;
    }

    public String text() {
      return this.text;
    }

    public String textHexColor() {
      return this.textHexColor;
    }

    public Action1 action() {
      return this.action;
    }

    /**
     * action.marshaller() is called without a null check, which relies on the constructor having
     * refused a null action.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], buttonType.name());
          writer.writeString($responseFields[2], backgroundHexColor);
          writer.writeString($responseFields[3], icon);
          writer.writeString($responseFields[4], text);
          writer.writeString($responseFields[5], textHexColor);
          writer.writeObject($responseFields[6], action.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Button{"
          + "__typename=" + __typename + ", "
          + "buttonType=" + buttonType + ", "
          + "backgroundHexColor=" + backgroundHexColor + ", "
          + "icon=" + icon + ", "
          + "text=" + text + ", "
          + "textHexColor=" + textHexColor + ", "
          + "action=" + action
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Button) {
        Button that = (Button) o;
        return this.__typename.equals(that.__typename)
         && this.buttonType.equals(that.buttonType)
         && ((this.backgroundHexColor == null) ? (that.backgroundHexColor == null) : this.backgroundHexColor.equals(that.backgroundHexColor))
         && ((this.icon == null) ? (that.icon == null) : this.icon.equals(that.icon))
         && this.text.equals(that.text)
         && ((this.textHexColor == null) ? (that.textHexColor == null) : this.textHexColor.equals(that.textHexColor))
         && this.action.equals(that.action);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= buttonType.hashCode();
        h *= 1000003;
        h ^= (backgroundHexColor == null) ? 0 : backgroundHexColor.hashCode();
        h *= 1000003;
        h ^= (icon == null) ? 0 : icon.hashCode();
        h *= 1000003;
        h ^= text.hashCode();
        h *= 1000003;
        h ^= (textHexColor == null) ? 0 : textHexColor.hashCode();
        h *= 1000003;
        h ^= action.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the Action1Mapper, reused for every button read.
     */
    public static final class ButtonMapper implements ResponseFieldMapper<Button> {
      public final Action1.Action1Mapper action1FieldMapper = new Action1.Action1Mapper();

      @Override
      public Button map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String buttonTypeStr = reader.readString($responseFields[1]);
        final ButtonTypeV2 buttonType = buttonTypeStr != null ? ButtonTypeV2.safeValueOf(buttonTypeStr) : null;
        final String backgroundHexColor = reader.readString($responseFields[2]);
        final String icon = reader.readString($responseFields[3]);
        // A null text is not caught here but by the Button constructor, which throws with "text ==
        // null".
        final String text = reader.readString($responseFields[4]);
        final String textHexColor = reader.readString($responseFields[5]);
        // The nested action is parsed by Action1Mapper, not ActionMapper, so the resulting object
        // has the Action1 type expected by the constructor.
        final Action1 action = reader.readObject($responseFields[6], new ResponseReader.ObjectReader<Action1>() {
          @Override
          public Action1 read(ResponseReader reader) {
            return action1FieldMapper.map(reader);
          }
        });
        return new Button(__typename, buttonType, backgroundHexColor, icon, text, textHexColor, action);
      }
    }
  }

  /**
   * The action nested inside a Button, where it is required. Its fields, order and rules are
   * identical to Action, so a change to one action shape in queryDocument needs the matching
   * change in both classes.
   */
  public static class Action1 {
    /**
     * Same layout as Action.$responseFields; index 6 is the AWSJSON custom scalar.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("actionType", "actionType", null, false, Collections.emptyList()),
            ResponseField.forString("value", "value", null, true, Collections.emptyList()),
            ResponseField.forString("screenName", "screenName", null, true, Collections.emptyList()),
            ResponseField.forString("analyticsScreenName", "analyticsScreenName", null, true, Collections.emptyList()),
            ResponseField.forString("transition", "transition", null, true, Collections.emptyList()),
            ResponseField.forCustomType("additionalInfo", "additionalInfo", null, true, CustomType.AWSJSON, Collections.emptyList())
    };

    public final String __typename;

    public final ActionTypeV2 actionType;

    public final String value;

    public final ScreenNameV2 screenName;

    public final String analyticsScreenName;

    public final TransitionV2 transition;

    public final String additionalInfo;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Only __typename and actionType are required; the remaining five values may be null.
     */
    public Action1(String __typename, ActionTypeV2 actionType,
        String value, ScreenNameV2 screenName,
        String analyticsScreenName, TransitionV2 transition,
        String additionalInfo) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.actionType = Utils.checkNotNull(actionType, "actionType == null");
      this.value = value;
      this.screenName = screenName;
      this.analyticsScreenName = analyticsScreenName;
      this.transition = transition;
      this.additionalInfo = additionalInfo;
    }

    public ActionTypeV2 actionType() {
      return this.actionType;
    }

    public String value() {
      return this.value;
    }

    public ScreenNameV2 screenName() {
      return this.screenName;
    }

    public String analyticsScreenName() {
      return this.analyticsScreenName;
    }

    public TransitionV2 transition() {
      return this.transition;
    }

    public String additionalInfo() {
      return this.additionalInfo;
    }

    /**
     * Optional enums are converted with name() only when present; additionalInfo goes through
     * writeCustom because index 6 is a custom-type field.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], actionType.name());
          writer.writeString($responseFields[2], value);
          writer.writeString($responseFields[3], screenName != null ? screenName.name() : null);
          writer.writeString($responseFields[4], analyticsScreenName);
          writer.writeString($responseFields[5], transition != null ? transition.name() : null);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[6], additionalInfo);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Action1{"
          + "__typename=" + __typename + ", "
          + "actionType=" + actionType + ", "
          + "value=" + value + ", "
          + "screenName=" + screenName + ", "
          + "analyticsScreenName=" + analyticsScreenName + ", "
          + "transition=" + transition + ", "
          + "additionalInfo=" + additionalInfo
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Action1) {
        Action1 that = (Action1) o;
        return this.__typename.equals(that.__typename)
         && this.actionType.equals(that.actionType)
         && ((this.value == null) ? (that.value == null) : this.value.equals(that.value))
         && ((this.screenName == null) ? (that.screenName == null) : this.screenName.equals(that.screenName))
         && ((this.analyticsScreenName == null) ? (that.analyticsScreenName == null) : this.analyticsScreenName.equals(that.analyticsScreenName))
         && ((this.transition == null) ? (that.transition == null) : this.transition.equals(that.transition))
         && ((this.additionalInfo == null) ? (that.additionalInfo == null) : this.additionalInfo.equals(that.additionalInfo));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= actionType.hashCode();
        h *= 1000003;
        h ^= (value == null) ? 0 : value.hashCode();
        h *= 1000003;
        h ^= (screenName == null) ? 0 : screenName.hashCode();
        h *= 1000003;
        h ^= (analyticsScreenName == null) ? 0 : analyticsScreenName.hashCode();
        h *= 1000003;
        h ^= (transition == null) ? 0 : transition.hashCode();
        h *= 1000003;
        h ^= (additionalInfo == null) ? 0 : additionalInfo.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Scalar-only mapper; like ActionMapper it keeps no nested mapper.
     */
    public static final class Action1Mapper implements ResponseFieldMapper<Action1> {
      @Override
      public Action1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String actionTypeStr = reader.readString($responseFields[1]);
        // A missing actionType string becomes null and is then rejected by the Action1
        // constructor.
        final ActionTypeV2 actionType = actionTypeStr != null ? ActionTypeV2.safeValueOf(actionTypeStr) : null;
        final String value = reader.readString($responseFields[2]);
        final String screenNameStr = reader.readString($responseFields[3]);
        final ScreenNameV2 screenName = screenNameStr != null ? ScreenNameV2.safeValueOf(screenNameStr) : null;
        final String analyticsScreenName = reader.readString($responseFields[4]);
        final String transitionStr = reader.readString($responseFields[5]);
        final TransitionV2 transition = transitionStr != null ? TransitionV2.safeValueOf(transitionStr) : null;
        final String additionalInfo = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[6]);
        return new Action1(__typename, actionType, value, screenName, analyticsScreenName, transition, additionalInfo);
      }
    }
  }

  /**
   * A card's media asset. All four fields are required, so there is no null-safe comparison and no
   * guard in marshaller. The asset and source types are enums carried as strings.
   */
  public static class MediaAsset {
    /**
     * Every entry is flagged non-optional (false), which the constructor enforces with four
     * checks.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("assetType", "assetType", null, false, Collections.emptyList()),
            ResponseField.forString("sourceType", "sourceType", null, false, Collections.emptyList()),
            ResponseField.forString("content", "content", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final MediaAssetTypeV2 assetType;

    public final MediaAssetSourceTypeV2 sourceType;

    public final String content;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * A null for any argument throws. This covers an enum the mapper could not produce because its
     * string was missing.
     */
    public MediaAsset(String __typename, MediaAssetTypeV2 assetType,
        MediaAssetSourceTypeV2 sourceType, String content) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.assetType = Utils.checkNotNull(assetType, "assetType == null");
      this.sourceType = Utils.checkNotNull(sourceType, "sourceType == null");
      this.content = Utils.checkNotNull(content, "content == null");
    }

    public MediaAssetTypeV2 assetType() {
      return this.assetType;
    }

    public MediaAssetSourceTypeV2 sourceType() {
      return this.sourceType;
    }

    public String content() {
      return this.content;
    }

    /**
     * Calls name() on both enums without guards, relying on the constructor's non-null guarantee.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], assetType.name());
          writer.writeString($responseFields[2], sourceType.name());
          writer.writeString($responseFields[3], content);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "MediaAsset{"
          + "__typename=" + __typename + ", "
          + "assetType=" + assetType + ", "
          + "sourceType=" + sourceType + ", "
          + "content=" + content
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MediaAsset) {
        MediaAsset that = (MediaAsset) o;
        return this.__typename.equals(that.__typename)
         && this.assetType.equals(that.assetType)
         && this.sourceType.equals(that.sourceType)
         && this.content.equals(that.content);
      }
      return false;
    }

    /**
     * All four fields are required, so each contributes its hash directly, with no zero
     * substitution.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= assetType.hashCode();
        h *= 1000003;
        h ^= sourceType.hashCode();
        h *= 1000003;
        h ^= content.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless mapper with no nested mappers.
     */
    public static final class MediaAssetMapper implements ResponseFieldMapper<MediaAsset> {
      @Override
      public MediaAsset map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String assetTypeStr = reader.readString($responseFields[1]);
        final MediaAssetTypeV2 assetType = assetTypeStr != null ? MediaAssetTypeV2.safeValueOf(assetTypeStr) : null;
        final String sourceTypeStr = reader.readString($responseFields[2]);
        // Both enum strings go through safeValueOf only when non-null; a null becomes a null enum,
        // which the constructor then rejects.
        final MediaAssetSourceTypeV2 sourceType = sourceTypeStr != null ? MediaAssetSourceTypeV2.safeValueOf(sourceTypeStr) : null;
        final String content = reader.readString($responseFields[3]);
        return new MediaAsset(__typename, assetType, sourceType, content);
      }
    }
  }

  /**
   * One element of the fgDevices list: only __typename and an optional last report time. The time
   * is an AWSDATETIME custom scalar kept as a String.
   */
  public static class FgDevice {
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forCustomType("lastSleepDataReportTime", "lastSleepDataReportTime", null, true, CustomType.AWSDATETIME, Collections.emptyList())
    };

    public final String __typename;

    /**
     * Held as the String the custom-type reader produced; no date parsing happens in this class.
     */
    public final String lastSleepDataReportTime;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; a device with no report time is stored with null.
     */
    public FgDevice(String __typename, String lastSleepDataReportTime) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lastSleepDataReportTime = lastSleepDataReportTime;
    }

    public String lastSleepDataReportTime() {
      return this.lastSleepDataReportTime;
    }

    /**
     * writeCustom is used because index 1 was built with forCustomType for AWSDATETIME.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], lastSleepDataReportTime);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FgDevice{"
          + "__typename=" + __typename + ", "
          + "lastSleepDataReportTime=" + lastSleepDataReportTime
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
        return this.__typename.equals(that.__typename)
         && ((this.lastSleepDataReportTime == null) ? (that.lastSleepDataReportTime == null) : this.lastSleepDataReportTime.equals(that.lastSleepDataReportTime));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (lastSleepDataReportTime == null) ? 0 : lastSleepDataReportTime.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * The cast to String assumes the AWSDATETIME adapter returns a String. Any other type throws
     * ClassCastException.
     */
    public static final class FgDeviceMapper implements ResponseFieldMapper<FgDevice> {
      @Override
      public FgDevice map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String lastSleepDataReportTime = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        return new FgDevice(__typename, lastSleepDataReportTime);
      }
    }
  }

  /**
   * The sleepRecords result: a required list of daily Items plus an optional lastEvaluatedKey. The
   * whole object may be null in the wrapper, since its entry there is optional.
   */
  public static class SleepRecords {
    /**
     * Index 2 is an AWSJSON custom scalar, the same type the query declares for
     * $lastEvaluatedSleepRecordKey.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forList("items", "items", null, false, Collections.emptyList()),
            ResponseField.forCustomType("lastEvaluatedKey", "lastEvaluatedKey", null, true, CustomType.AWSJSON, Collections.emptyList())
    };

    public final String __typename;

    public final List<Item> items;

    /**
     * Has the same AWSJSON type as the lastEvaluatedSleepRecordKey variable, so it can be passed
     * as that argument of a later GetDashboardQuery. A null here is stored as null.
     */
    public final String lastEvaluatedKey;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * items must be non-null, though it may be empty. lastEvaluatedKey is stored unchecked.
     */
    public SleepRecords(String __typename, List<Item> items,
        String lastEvaluatedKey) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = Utils.checkNotNull(items, "items == null");
      this.lastEvaluatedKey = lastEvaluatedKey;
    }

    public List<Item> items() {
      return this.items;
    }

    /**
     * Items are written one by one through their own marshaller, then the key through writeCustom.
     * The key is written as null when absent.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Item) item).marshaller());
            }
          });
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], lastEvaluatedKey);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "SleepRecords{"
          + "__typename=" + __typename + ", "
          + "items=" + items + ", "
          + "lastEvaluatedKey=" + lastEvaluatedKey
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof SleepRecords) {
        SleepRecords that = (SleepRecords) o;
        return this.__typename.equals(that.__typename)
         && this.items.equals(that.items)
         && ((this.lastEvaluatedKey == null) ? (that.lastEvaluatedKey == null) : this.lastEvaluatedKey.equals(that.lastEvaluatedKey));
      }
      return false;
    }

    /**
     * A null lastEvaluatedKey contributes 0. The items list hash folds in each Item's memoized
     * hash in list order.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= items.hashCode();
        h *= 1000003;
        h ^= (lastEvaluatedKey == null) ? 0 : lastEvaluatedKey.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds one ItemMapper, reused for every record in the list.
     */
    public static final class SleepRecordsMapper implements ResponseFieldMapper<SleepRecords> {
      public final Item.ItemMapper itemFieldMapper = new Item.ItemMapper();

      @Override
      public SleepRecords map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final List<Item> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item>() {
          @Override
          public Item read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Item>() {
              @Override
              public Item read(ResponseReader reader) {
                return itemFieldMapper.map(reader);
              }
            });
          }
        });
        // The cast to String requires the AWSJSON adapter to yield a String, as for the other
        // AWSJSON fields.
        final String lastEvaluatedKey = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        return new SleepRecords(__typename, items, lastEvaluatedKey);
      }
    }
  }

  /**
   * One sleep record. startDate is an AWSDATE kept as a String. Seven counts and scores are
   * primitive ints that are always present, and ahi and leakPercentile are nullable Doubles.
   */
  public static class Item {
    /**
     * Seven forInt entries are flagged non-optional and map to int fields. The two forDouble
     * entries are optional and map to Double, which is why those two can be null and the ints
     * cannot.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forCustomType("startDate", "startDate", null, false, CustomType.AWSDATE, Collections.emptyList()),
            ResponseField.forInt("totalUsage", "totalUsage", null, false, Collections.emptyList()),
            ResponseField.forInt("sleepScore", "sleepScore", null, false, Collections.emptyList()),
            ResponseField.forInt("usageScore", "usageScore", null, false, Collections.emptyList()),
            ResponseField.forInt("ahiScore", "ahiScore", null, false, Collections.emptyList()),
            ResponseField.forInt("maskScore", "maskScore", null, false, Collections.emptyList()),
            ResponseField.forInt("leakScore", "leakScore", null, false, Collections.emptyList()),
            ResponseField.forDouble("ahi", "ahi", null, true, Collections.emptyList()),
            ResponseField.forInt("maskPairCount", "maskPairCount", null, false, Collections.emptyList()),
            ResponseField.forDouble("leakPercentile", "leakPercentile", null, true, Collections.emptyList())
    };

    public final String __typename;

    /**
     * Stored as the text the AWSDATE adapter produced; no date parsing or range check is done
     * here.
     */
    public final String startDate;

    public final int totalUsage;

    public final int sleepScore;

    public final int usageScore;

    public final int ahiScore;

    public final int maskScore;

    public final int leakScore;

    public final Double ahi;

    public final int maskPairCount;

    public final Double leakPercentile;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Only the two reference-typed required values are checked. The ints cannot be null, and the
     * Doubles are allowed to be.
     */
    public Item(String __typename, String startDate, int totalUsage,
        int sleepScore, int usageScore, int ahiScore, int maskScore, int leakScore,
        Double ahi, int maskPairCount, Double leakPercentile) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.startDate = Utils.checkNotNull(startDate, "startDate == null");
      this.totalUsage = totalUsage;
      this.sleepScore = sleepScore;
      this.usageScore = usageScore;
      this.ahiScore = ahiScore;
      this.maskScore = maskScore;
      this.leakScore = leakScore;
      this.ahi = ahi;
      this.maskPairCount = maskPairCount;
      this.leakPercentile = leakPercentile;
    }

    public String startDate() {
      return this.startDate;
    }

    public int totalUsage() {
      return this.totalUsage;
    }

    public int sleepScore() {
      return this.sleepScore;
    }

    public int usageScore() {
      return this.usageScore;
    }

    public int ahiScore() {
      return this.ahiScore;
    }

    public int maskScore() {
      return this.maskScore;
    }

    public int leakScore() {
      return this.leakScore;
    }

    public Double ahi() {
      return this.ahi;
    }

    public int maskPairCount() {
      return this.maskPairCount;
    }

    public Double leakPercentile() {
      return this.leakPercentile;
    }

    /**
     * The ints are boxed when passed to writeInt. The two Doubles are passed as they are, so a
     * null ahi or leakPercentile is handed to writeDouble as null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], startDate);
          writer.writeInt($responseFields[2], totalUsage);
          writer.writeInt($responseFields[3], sleepScore);
          writer.writeInt($responseFields[4], usageScore);
          writer.writeInt($responseFields[5], ahiScore);
          writer.writeInt($responseFields[6], maskScore);
          writer.writeInt($responseFields[7], leakScore);
          writer.writeDouble($responseFields[8], ahi);
          writer.writeInt($responseFields[9], maskPairCount);
          writer.writeDouble($responseFields[10], leakPercentile);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Item{"
          + "__typename=" + __typename + ", "
          + "startDate=" + startDate + ", "
          + "totalUsage=" + totalUsage + ", "
          + "sleepScore=" + sleepScore + ", "
          + "usageScore=" + usageScore + ", "
          + "ahiScore=" + ahiScore + ", "
          + "maskScore=" + maskScore + ", "
          + "leakScore=" + leakScore + ", "
          + "ahi=" + ahi + ", "
          + "maskPairCount=" + maskPairCount + ", "
          + "leakPercentile=" + leakPercentile
          + "}";
      }
      return $toString;
    }

    /**
     * ints are compared with ==. The Doubles use Double.equals, which treats two NaN values as
     * equal and 0.0 as different from -0.0, unlike == on double.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Item) {
        Item that = (Item) o;
        return this.__typename.equals(that.__typename)
         && this.startDate.equals(that.startDate)
         && this.totalUsage == that.totalUsage
         && this.sleepScore == that.sleepScore
         && this.usageScore == that.usageScore
         && this.ahiScore == that.ahiScore
         && this.maskScore == that.maskScore
         && this.leakScore == that.leakScore
         && ((this.ahi == null) ? (that.ahi == null) : this.ahi.equals(that.ahi))
         && this.maskPairCount == that.maskPairCount
         && ((this.leakPercentile == null) ? (that.leakPercentile == null) : this.leakPercentile.equals(that.leakPercentile));
      }
      return false;
    }

    /**
     * The int fields are XORed in directly instead of through a hash call. For example, if h is
     * the value after startDate, a totalUsage of 5 gives (h * 1000003) ^ 5. The Doubles use
     * Double.hashCode, or 0 when null.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= startDate.hashCode();
        h *= 1000003;
        h ^= totalUsage;
        h *= 1000003;
        h ^= sleepScore;
        h *= 1000003;
        h ^= usageScore;
        h *= 1000003;
        h ^= ahiScore;
        h *= 1000003;
        h ^= maskScore;
        h *= 1000003;
        h ^= leakScore;
        h *= 1000003;
        h ^= (ahi == null) ? 0 : ahi.hashCode();
        h *= 1000003;
        h ^= maskPairCount;
        h *= 1000003;
        h ^= (leakPercentile == null) ? 0 : leakPercentile.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless mapper; it reads the eleven entries in index order.
     */
    public static final class ItemMapper implements ResponseFieldMapper<Item> {
      @Override
      public Item map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String startDate = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        // readInt returns an Integer, and assigning it to an int unboxes it. A null for any of
        // these fields therefore throws NullPointerException here, before the Item constructor
        // runs.
        final int totalUsage = reader.readInt($responseFields[2]);
        final int sleepScore = reader.readInt($responseFields[3]);
        final int usageScore = reader.readInt($responseFields[4]);
        final int ahiScore = reader.readInt($responseFields[5]);
        final int maskScore = reader.readInt($responseFields[6]);
        final int leakScore = reader.readInt($responseFields[7]);
        // Kept as Double, with no unboxing, so a missing ahi passes through as null.
        final Double ahi = reader.readDouble($responseFields[8]);
        final int maskPairCount = reader.readInt($responseFields[9]);
        final Double leakPercentile = reader.readDouble($responseFields[10]);
        return new Item(__typename, startDate, totalUsage, sleepScore, usageScore, ahiScore, maskScore, leakScore, ahi, maskPairCount, leakPercentile);
      }
    }
  }

  /**
   * One element of the notifications list. __typename, id, action, title and both button titles
   * are required. description, url and the nested achievement may be null. action is a
   * NotificationAction enum carried as a string.
   */
  public static class Notification1 {
    /**
     * Index 8 is an optional object built by Achievement1Mapper; the other eight entries are
     * strings, including the enum at index 2.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("id", "id", null, false, Collections.emptyList()),
            ResponseField.forString("action", "action", null, false, Collections.emptyList()),
            ResponseField.forString("title", "title", null, false, Collections.emptyList()),
            ResponseField.forString("description", "description", null, true, Collections.emptyList()),
            ResponseField.forString("positiveButtonTitle", "positiveButtonTitle", null, false, Collections.emptyList()),
            ResponseField.forString("negativeButtonTitle", "negativeButtonTitle", null, false, Collections.emptyList()),
            ResponseField.forString("url", "url", null, true, Collections.emptyList()),
            ResponseField.forObject("achievement", "achievement", null, true, Collections.emptyList())
    };

    public final String __typename;

    public final String id;

    public final NotificationAction action;

    public final String title;

    public final String description;

    public final String positiveButtonTitle;

    public final String negativeButtonTitle;

    public final String url;

    public final Achievement1 achievement;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Six checkNotNull calls match the six non-optional entries of $responseFields; description,
     * url and achievement are stored as given.
     */
    public Notification1(String __typename, String id,
        NotificationAction action, String title, String description,
        String positiveButtonTitle, String negativeButtonTitle,
        String url, Achievement1 achievement) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.action = Utils.checkNotNull(action, "action == null");
      this.title = Utils.checkNotNull(title, "title == null");
      this.description = description;
      this.positiveButtonTitle = Utils.checkNotNull(positiveButtonTitle, "positiveButtonTitle == null");
      this.negativeButtonTitle = Utils.checkNotNull(negativeButtonTitle, "negativeButtonTitle == null");
      this.url = url;
      this.achievement = achievement;
    }

    public String id() {
      return this.id;
    }

    public NotificationAction action() {
      return this.action;
    }

    public String title() {
      return this.title;
    }

    public String description() {
      return this.description;
    }

    public String positiveButtonTitle() {
      return this.positiveButtonTitle;
    }

    public String negativeButtonTitle() {
      return this.negativeButtonTitle;
    }

    public String url() {
      return this.url;
    }

    public Achievement1 achievement() {
      return this.achievement;
    }

    /**
     * action.name() needs no guard because action is required. The optional achievement is guarded
     * and written as null when absent.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], action.name());
          writer.writeString($responseFields[3], title);
          writer.writeString($responseFields[4], description);
          writer.writeString($responseFields[5], positiveButtonTitle);
          writer.writeString($responseFields[6], negativeButtonTitle);
          writer.writeString($responseFields[7], url);
          writer.writeObject($responseFields[8], achievement != null ? achievement.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Notification{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "action=" + action + ", "
          + "title=" + title + ", "
          + "description=" + description + ", "
          + "positiveButtonTitle=" + positiveButtonTitle + ", "
          + "negativeButtonTitle=" + negativeButtonTitle + ", "
          + "url=" + url + ", "
          + "achievement=" + achievement
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Notification1) {
        Notification1 that = (Notification1) o;
        // id is compared like any other field. Two notifications with the same id but different
        // text are therefore not equal.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.action.equals(that.action)
         && this.title.equals(that.title)
         && ((this.description == null) ? (that.description == null) : this.description.equals(that.description))
         && this.positiveButtonTitle.equals(that.positiveButtonTitle)
         && this.negativeButtonTitle.equals(that.negativeButtonTitle)
         && ((this.url == null) ? (that.url == null) : this.url.equals(that.url))
         && ((this.achievement == null) ? (that.achievement == null) : this.achievement.equals(that.achievement));
      }
      return false;
    }

    /**
     * Nine fields in declaration order; description, url and achievement contribute 0 when null.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= action.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= positiveButtonTitle.hashCode();
        h *= 1000003;
        h ^= negativeButtonTitle.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        h *= 1000003;
        h ^= (achievement == null) ? 0 : achievement.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the Achievement1Mapper, reused for every notification that carries an achievement.
     */
    public static final class Notification1Mapper implements ResponseFieldMapper<Notification1> {
      public final Achievement1.Achievement1Mapper achievement1FieldMapper = new Achievement1.Achievement1Mapper();

      @Override
      public Notification1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String actionStr = reader.readString($responseFields[2]);
        // A null action string yields a null enum, which the Notification1 constructor rejects
        // with "action == null".
        final NotificationAction action = actionStr != null ? NotificationAction.safeValueOf(actionStr) : null;
        final String title = reader.readString($responseFields[3]);
        final String description = reader.readString($responseFields[4]);
        final String positiveButtonTitle = reader.readString($responseFields[5]);
        final String negativeButtonTitle = reader.readString($responseFields[6]);
        final String url = reader.readString($responseFields[7]);
        final Achievement1 achievement = reader.readObject($responseFields[8], new ResponseReader.ObjectReader<Achievement1>() {
          @Override
          public Achievement1 read(ResponseReader reader) {
            return achievement1FieldMapper.map(reader);
          }
        });
        return new Notification1(__typename, id, action, title, description, positiveButtonTitle, negativeButtonTitle, url, achievement);
      }
    }
  }

  /**
   * The achievement nested in a notification. It carries the same data as Achievement but takes
   * description before imageUrl in its constructor, while Achievement takes imageUrl first. Both
   * are Strings, so swapped arguments still compile.
   */
  public static class Achievement1 {
    /**
     * Order here is description (3) then imageUrl (4), matching the selection order under
     * notifications.achievement in queryDocument; earnedDate at index 5 is an AWSDATE custom
     * scalar.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("id", "id", null, false, Collections.emptyList()),
            ResponseField.forString("name", "name", null, false, Collections.emptyList()),
            ResponseField.forString("description", "description", null, true, Collections.emptyList()),
            ResponseField.forString("imageUrl", "imageUrl", null, true, Collections.emptyList()),
            ResponseField.forCustomType("earnedDate", "earnedDate", null, true, CustomType.AWSDATE, Collections.emptyList())
    };

    public final String __typename;

    public final String id;

    public final String name;

    public final String description;

    public final String imageUrl;

    public final String earnedDate;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * id and name are required; description, imageUrl and earnedDate may be null.
     */
    public Achievement1(String __typename, String id, String name,
        String description, String imageUrl, String earnedDate) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.description = description;
      this.imageUrl = imageUrl;
      this.earnedDate = earnedDate;
    }

    public String id() {
      return this.id;
    }

    public String name() {
      return this.name;
    }

    public String description() {
      return this.description;
    }

    public String imageUrl() {
      return this.imageUrl;
    }

    public String earnedDate() {
      return this.earnedDate;
    }

    /**
     * Writes in this class's own index order, description before imageUrl. That order differs from
     * Achievement.marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], name);
          writer.writeString($responseFields[3], description);
          writer.writeString($responseFields[4], imageUrl);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], earnedDate);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Achievement1{"
          + "__typename=" + __typename + ", "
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
      if (o instanceof Achievement1) {
        Achievement1 that = (Achievement1) o;
        return this.__typename.equals(that.__typename)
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
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    /**
     * Stateless mapper; the locals are passed to the constructor in this class's argument order.
     */
    public static final class Achievement1Mapper implements ResponseFieldMapper<Achievement1> {
      @Override
      public Achievement1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        final String description = reader.readString($responseFields[3]);
        final String imageUrl = reader.readString($responseFields[4]);
        // Requires the AWSDATE adapter to return a String, or the cast throws ClassCastException.
        final String earnedDate = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        return new Achievement1(__typename, id, name, description, imageUrl, earnedDate);
      }
    }
  }

  /**
   * The merged result of the document's two patient selections: firstName from the first, the
   * achievements list from the second. Both are required, so a reply lacking either one fails when
   * this object is built.
   */
  public static class Patient {
    /**
     * One array covers both selections, so index 1 firstName and index 2 achievements come from
     * the same JSON object.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("firstName", "firstName", null, false, Collections.emptyList()),
            ResponseField.forList("achievements", "achievements", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final String firstName;

    public final List<Achievement> achievements;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Three non-null checks; an empty achievements list is accepted.
     */
    public Patient(String __typename, String firstName,
        List<Achievement> achievements) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.firstName = Utils.checkNotNull(firstName, "firstName == null");
      this.achievements = Utils.checkNotNull(achievements, "achievements == null");
    }

    public String get__typename() {
      return this.__typename;
    }

    public String firstName() {
      return this.firstName;
    }

    public List<Achievement> achievements() {
      return this.achievements;
    }

    /**
     * Writes firstName and each Achievement through its own marshaller; the list cast assumes only
     * Achievement elements.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], firstName);
          writer.writeList($responseFields[2], achievements, new ResponseWriter.ListWriter() {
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
      if ($toString == null) {
        $toString = "Patient{"
          + "__typename=" + __typename + ", "
          + "firstName=" + firstName + ", "
          + "achievements=" + achievements
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Patient) {
        Patient that = (Patient) o;
        return this.__typename.equals(that.__typename)
         && this.firstName.equals(that.firstName)
         && this.achievements.equals(that.achievements);
      }
      return false;
    }

    /**
     * Three required fields, so no zero substitution; the list hash depends on each Achievement's
     * memoized hash and on their order.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= firstName.hashCode();
        h *= 1000003;
        h ^= achievements.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the AchievementMapper, reused for each entry of the achievements list.
     */
    public static final class PatientMapper implements ResponseFieldMapper<Patient> {
      public final Achievement.AchievementMapper achievementFieldMapper = new Achievement.AchievementMapper();

      @Override
      public Patient map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String firstName = reader.readString($responseFields[1]);
        final List<Achievement> achievements = reader.readList($responseFields[2], new ResponseReader.ListReader<Achievement>() {
          @Override
          public Achievement read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Achievement>() {
              @Override
              public Achievement read(ResponseReader reader) {
                return achievementFieldMapper.map(reader);
              }
            });
          }
        });
        return new Patient(__typename, firstName, achievements);
      }
    }
  }

  /**
   * An entry of the patient's achievements list. It has the same values as Achievement1 but a
   * different argument and field order: imageUrl comes before description here.
   */
  public static class Achievement {
    /**
     * Index 3 is imageUrl and index 4 description, following the order of the patient.achievements
     * selection in queryDocument; index 5 is the AWSDATE custom scalar.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
            ResponseField.forString("id", "id", null, false, Collections.emptyList()),
            ResponseField.forString("name", "name", null, false, Collections.emptyList()),
            ResponseField.forString("imageUrl", "imageUrl", null, true, Collections.emptyList()),
            ResponseField.forString("description", "description", null, true, Collections.emptyList()),
            ResponseField.forCustomType("earnedDate", "earnedDate", null, true, CustomType.AWSDATE, Collections.emptyList())
    };

    public final String __typename;

    public final String id;

    public final String name;

    public final String imageUrl;

    public final String description;

    public final String earnedDate;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * id and name are required. The three remaining Strings are optional and easy to swap by
     * mistake, since imageUrl precedes description in this constructor only.
     */
    public Achievement(String __typename, String id, String name,
        String imageUrl, String description, String earnedDate) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.imageUrl = imageUrl;
      this.description = description;
      this.earnedDate = earnedDate;
    }

    /**
     * Writes imageUrl before description, following this class's array rather than Achievement1's.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], name);
          writer.writeString($responseFields[3], imageUrl);
          writer.writeString($responseFields[4], description);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], earnedDate);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Achievement{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "name=" + name + ", "
          + "imageUrl=" + imageUrl + ", "
          + "description=" + description + ", "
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
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.name.equals(that.name)
         && ((this.imageUrl == null) ? (that.imageUrl == null) : this.imageUrl.equals(that.imageUrl))
         && ((this.description == null) ? (that.description == null) : this.description.equals(that.description))
         && ((this.earnedDate == null) ? (that.earnedDate == null) : this.earnedDate.equals(that.earnedDate));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (imageUrl == null) ? 0 : imageUrl.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= (earnedDate == null) ? 0 : earnedDate.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless mapper reading six entries in this class's index order.
     */
    public static final class AchievementMapper implements ResponseFieldMapper<Achievement> {
      @Override
      public Achievement map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        // imageUrl is read before description so the locals line up with the constructor
        // arguments; swapping these two lines alone would still compile but would store each value
        // in the other field.
        final String imageUrl = reader.readString($responseFields[3]);
        final String description = reader.readString($responseFields[4]);
        // The AWSDATE value is cast to String; a different adapter result type throws
        // ClassCastException.
        final String earnedDate = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        return new Achievement(__typename, id, name, imageUrl, description, earnedDate);
      }
    }
  }
}
