/*
 * Defines one GraphQL query operation for the Apollo client: the query text, a single
 * lastEvaluatedKey variable, and a tree of immutable response classes that mirror the selection
 * set. When a response is read, Data.Mapper hands a ResponseReader down through the nested
 * Mappers, from GetPatientWrapper to CoachingHistory and its Item list, and to the SleepLibrary,
 * FgDevice and Mask lists. Each Mapper reads its fields in the order of its own $responseFields
 * array and passes them to its type's constructor. Each marshaller() writes the same fields back
 * through a ResponseWriter in that same array order, so both directions depend on one ordering per
 * type. Every class below Data checks its required fields for null in its constructor, and every
 * response class caches its toString and hashCode results on first use.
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

import type.CustomType;
import type.FgDeviceType;

/**
 * Data is used as both the raw and the wrapped result type, and Variables supplies the one input;
 * the remaining methods hand back fixed values or objects built once.
 */
public final class GetCoachingQuery implements Query<GetCoachingQuery.Data, GetCoachingQuery.Data, GetCoachingQuery.Variables> {
  /**
   * One shared instance for every query object; name() returns this same object rather than
   * building a new one per call.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      // The operation name reported for every instance, whatever the variable value.
      return "GetCoaching";
    }
  };

  /**
   * Set once in the constructor and returned as-is by variables(), so the variable value is fixed
   * for the life of the query object.
   */
  public final Variables variables;

  /**
   * lastEvaluatedKey may be null: it is stored without a check, and the query text declares the
   * variable as AWSJSON without a trailing '!', which makes it optional in GraphQL terms.
   */
  public GetCoachingQuery(String lastEvaluatedKey) {
    this.variables = new Variables(lastEvaluatedKey);
  }

  /**
   * The GraphQL query text that operation executes.
   */
  @Override
  public String queryDocument() {
    // Selects one object with four children: coachingHistory takes the variable as its argument,
    // while sleepLibrary, fgDevices and masks take none. Each name and nesting level here has a
    // matching entry in a $responseFields array below, so adding or removing a selected field
    // means changing that array, the class fields, the constructor, the marshaller and the Mapper
    // together.
    return "query GetCoaching($lastEvaluatedKey: AWSJSON) {\n"
        + "  getPatientWrapper {\n"
        + "    __typename\n"
        + "    coachingHistory(lastEvaluatedKey: $lastEvaluatedKey) {\n"
        + "      __typename\n"
        + "      items {\n"
        + "        __typename\n"
        + "        date\n"
        + "        sleepLibraryId\n"
        + "      }\n"
        + "      lastEvaluatedKey\n"
        + "    }\n"
        + "    sleepLibrary {\n"
        + "      __typename\n"
        + "      sleepLibraryId\n"
        + "      description\n"
        + "      thumbnail\n"
        + "      title\n"
        + "      videoOrHtmlUrl\n"
        + "      type\n"
        + "      section\n"
        + "      analyticsScreenName\n"
        + "      videoId\n"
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
    // Returned unchanged for every instance; the variable value does not affect it.
    return "c225a94303089b1de13bf5f24c73943bbec757df8425d2b0a1bebaaf19c4e602";
  }

  @Override
  public Variables variables() {
    // Returns the object built in the constructor, not a copy.
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // A fresh Data.Mapper per call; its nested GetPatientWrapper.Mapper, and the child mappers
    // under that, are built along with it.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    // Because Data is both the raw and the wrapped type, the raw data is returned as the result
    // with no conversion step.
    return data;
  }

  @Override
  public OperationName name() {
    // Returns the shared OPERATION_NAME constant.
    return OPERATION_NAME;
  }

  /**
   * Pojo class for the {@link GetCoachingQuery} variables.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * The key "lastEvaluatedKey" is spelled the same in the query text, in valueMap, in the writer
     * in marshaller(), and in the "variableName" entry of GetPatientWrapper.$responseFields. All four must
     * change together.
     */
    public final String lastEvaluatedKey;

    /**
     * Insertion-ordered map that holds the one entry added by the constructor; marked transient,
     * so Java serialization skips it while lastEvaluatedKey itself is kept.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public Variables(final String lastEvaluatedKey) {
      this.lastEvaluatedKey = lastEvaluatedKey;
      // The entry is put even when the value is null, so valueMap() still lists the key;
      // LinkedHashMap accepts null values.
      this.valueMap.put("lastEvaluatedKey", lastEvaluatedKey);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Builds a new marshaller per call that reads the final lastEvaluatedKey field, so every
      // call writes the same value.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The AWSJSON variable is written through writeString, so the key text is passed on as a
          // plain string value exactly as it was given to the constructor.
          writer.writeString("lastEvaluatedKey", lastEvaluatedKey);
        }
      };
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the map in a read-only view instead of copying it, so callers cannot add entries
      // through this method but still see the map's current contents.
      return Collections.unmodifiableMap(valueMap);
    }
  }

  /**
   * operation Data
   */
  public static class Data implements Operation.Data {
    /**
     * One optional object field; the marshaller and Mapper read and write it at index 0.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList())
    };

    /**
     * May be null; the constructor stores it without a check.
     */
    public final GetPatientWrapper getPatientWrapper;

    /**
     * Cache slot for toString(); it stays null until the first call fills it.
     */
    public volatile String $toString;

    /**
     * Holds the memoized hash; meaningful only once $hashCodeMemoized is true.
     */
    public volatile int $hashCode;

    /**
     * Written after $hashCode in hashCode(), so a thread that reads true from this volatile flag
     * also sees the stored hash value.
     */
    public volatile boolean $hashCodeMemoized;

    /**
     * No null check here, unlike the nested classes, because the wrapper field is optional.
     */
    public Data(GetPatientWrapper getPatientWrapper) {
      this.getPatientWrapper = getPatientWrapper;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null wrapper is written as a null object instead of calling marshaller() on it.
          writer.writeObject($responseFields[0], getPatientWrapper != null ? getPatientWrapper.marshaller() : null);
        }
      };
    }

    public GetPatientWrapper getPatientWrapper() {
      return this.getPatientWrapper;
    }

    @Override
    public String toString() {
      // Built once and then reused; because the field is final and the nested object caches its
      // own text, later calls return the same string.
      if ($toString == null) {
        $toString = "Data{"
          + "getPatientWrapper=" + getPatientWrapper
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
        // Null-aware comparison, so two Data objects that both hold a null wrapper are equal.
        return ((this.getPatientWrapper == null) ? (that.getPatientWrapper == null) : this.getPatientWrapper.equals(that.getPatientWrapper));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two threads can both enter this block and compute the hash; each stores the same value
      // because the inputs are final fields.
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked number: with a null wrapper, h becomes 1 * 1000003 = 1000003 and the XOR with 0
        // leaves it there, so the hash is 1000003.
        h *= 1000003;
        h ^= (getPatientWrapper == null) ? 0 : getPatientWrapper.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Mapper and reused for every wrapper this Mapper reads; it holds no
       * per-call state.
       */
      public final GetPatientWrapper.Mapper getPatientWrapperFieldMapper = new GetPatientWrapper.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader delegates to the shared GetPatientWrapper.Mapper with a reader scoped
        // to the getPatientWrapper object; whatever readObject returns, null included, goes to the
        // Data constructor, which does not check it.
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
   * Holds the four selections under getPatientWrapper; coachingHistory alone may be null, while
   * __typename and the three lists are required by the constructor.
   */
  public static class GetPatientWrapper {
    /**
     * The marshaller and Mapper address these entries by position (0 __typename, 1
     * coachingHistory, 2 sleepLibrary, 3 fgDevices, 4 masks), so inserting or reordering an entry
     * shifts every later index in both. The coachingHistory argument map names the operation
     * variable instead of carrying a literal value.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forObject("coachingHistory", "coachingHistory", new UnmodifiableMapBuilder<String, Object>(1)
      .put("lastEvaluatedKey", new UnmodifiableMapBuilder<String, Object>(2)
      .put("kind", "Variable")
      .put("variableName", "lastEvaluatedKey")
      .build())
      .build(), true, Collections.emptyList()),
      ResponseField.forList("sleepLibrary", "sleepLibrary", null, false, Collections.emptyList()),
      ResponseField.forList("fgDevices", "fgDevices", null, false, Collections.emptyList()),
      ResponseField.forList("masks", "masks", null, false, Collections.emptyList())
    };

    public final String __typename;

    /**
     * The only reference field here that may be null; equals and hashCode give it a null-aware
     * branch.
     */
    public final CoachingHistory coachingHistory;

    public final List<SleepLibrary> sleepLibrary;

    public final List<FgDevice> fgDevices;

    public final List<Mask> masks;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public GetPatientWrapper(String __typename, CoachingHistory coachingHistory, List<SleepLibrary> sleepLibrary,
                      List<FgDevice> fgDevices, List<Mask> masks) {
      // checkNotNull returns the value it checks, so each line checks and assigns in one step;
      // when several arguments are null, the first check in this order decides which message is
      // reported.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Stored without a check because coachingHistory is declared optional in $responseFields.
      this.coachingHistory = coachingHistory;
      // A response that lacks one of the three lists fails here while the Mapper builds the
      // object, since the reader's null is passed straight to this constructor.
      this.sleepLibrary = Utils.checkNotNull(sleepLibrary, "sleepLibrary == null");
      this.fgDevices = Utils.checkNotNull(fgDevices, "fgDevices == null");
      this.masks = Utils.checkNotNull(masks, "masks == null");
    }

    public CoachingHistory coachingHistory() {
      return this.coachingHistory;
    }

    public List<SleepLibrary> sleepLibrary() {
      return this.sleepLibrary;
    }

    public List<FgDevice> fgDevices() {
      return this.fgDevices;
    }

    public List<Mask> masks() {
      return this.masks;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Fields are written in the same index order the Mapper reads them.
          writer.writeString($responseFields[0], __typename);
          // A null coachingHistory is written as a null object; otherwise its own marshaller
          // writes the nested fields.
          writer.writeObject($responseFields[1], coachingHistory != null ? coachingHistory.marshaller() : null);
          // The ListWriter receives each element as Object and casts it back to SleepLibrary to
          // reach its marshaller; the cast matches the list's element type.
          writer.writeList($responseFields[2], sleepLibrary, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((SleepLibrary) value).marshaller());
            }
          });
          // Same per-element pattern for the device list, casting to FgDevice.
          writer.writeList($responseFields[3], fgDevices, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((FgDevice) value).marshaller());
            }
          });
          // Same per-element pattern for the mask list, casting to Mask.
          writer.writeList($responseFields[4], masks, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Mask) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Cached on first call; the lists are kept as given, so if a caller changes one afterwards,
      // the cached text and the memoized hash no longer match its contents.
      if ($toString == null) {
        $toString = "GetPatientWrapper{"
          + "__typename=" + __typename + ", "
          + "coachingHistory=" + coachingHistory + ", "
          + "sleepLibrary=" + sleepLibrary + ", "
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
        // __typename and the lists are compared directly because the constructor guarantees them
        // non-null. List equality is element by element in order, so the same elements in a
        // different order make two wrappers unequal.
        return this.__typename.equals(that.__typename)
         && ((this.coachingHistory == null) ? (that.coachingHistory == null) : this.coachingHistory.equals(that.coachingHistory))
         && this.sleepLibrary.equals(that.sleepLibrary)
         && this.fgDevices.equals(that.fgDevices)
         && this.masks.equals(that.masks);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each multiply before an XOR spreads the earlier fields' bits. Worked number: if the
        // first XOR term were 0, the second multiply would be 1000003 * 1000003 = 1000006000009,
        // which wraps in int arithmetic to -721379959. A null coachingHistory contributes 0 to its
        // XOR step.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (coachingHistory == null) ? 0 : coachingHistory.hashCode();
        h *= 1000003;
        h ^= sleepLibrary.hashCode();
        h *= 1000003;
        h ^= fgDevices.hashCode();
        h *= 1000003;
        h ^= masks.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * One child Mapper per nested type, created with this Mapper and reused for every object and
     * list element it reads.
     */
    public static final class Mapper implements ResponseFieldMapper<GetPatientWrapper> {
      public final CoachingHistory.Mapper coachingHistoryFieldMapper = new CoachingHistory.Mapper();

      public final SleepLibrary.Mapper sleepLibraryFieldMapper = new SleepLibrary.Mapper();

      public final FgDevice.Mapper fgDeviceFieldMapper = new FgDevice.Mapper();

      public final Mask.Mapper maskFieldMapper = new Mask.Mapper();

      @Override
      public GetPatientWrapper map(ResponseReader reader) {
        // Fields are read in the order of $responseFields; each nested object or list element gets
        // a reader scoped to it and is handed to the matching child Mapper.
        final String __typename = reader.readString($responseFields[0]);
        // The ObjectReader passes the scoped reader to coachingHistoryFieldMapper; its result,
        // null included, goes to the constructor unchecked.
        final CoachingHistory coachingHistory = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<CoachingHistory>() {
          @Override
          public CoachingHistory read(ResponseReader reader) {
            return coachingHistoryFieldMapper.map(reader);
          }
        });
        // readList calls the ListReader once per element, and the element reader's readObject
        // passes that element to sleepLibraryFieldMapper; the same two-step pattern repeats for
        // fgDevices and masks below.
        final List<SleepLibrary> sleepLibrary = reader.readList($responseFields[2], new ResponseReader.ListReader<SleepLibrary>() {
          @Override
          public SleepLibrary read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<SleepLibrary>() {
              @Override
              public SleepLibrary read(ResponseReader reader) {
                return sleepLibraryFieldMapper.map(reader);
              }
            });
          }
        });
        final List<FgDevice> fgDevices = reader.readList($responseFields[3], new ResponseReader.ListReader<FgDevice>() {
          @Override
          public FgDevice read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FgDevice>() {
              @Override
              public FgDevice read(ResponseReader reader) {
                return fgDeviceFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Mask> masks = reader.readList($responseFields[4], new ResponseReader.ListReader<Mask>() {
          @Override
          public Mask read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Mask>() {
              @Override
              public Mask read(ResponseReader reader) {
                return maskFieldMapper.map(reader);
              }
            });
          }
        });
        // A null from the __typename read or from any of the three list reads makes this
        // constructor call fail its null check.
        return new GetPatientWrapper(__typename, coachingHistory, sleepLibrary, fgDevices, masks);
      }
    }
  }

  /**
   * Holds the Item list and the lastEvaluatedKey string returned with it, which has the same
   * AWSJSON type and Java type (String) as the query's variable.
   */
  public static class CoachingHistory {
    /**
     * Position 2 is built with forCustomType and CustomType.AWSJSON. The marshaller and Mapper cast this
     * entry to CustomTypeField, so building it another way, or moving it, fails that cast with
     * ClassCastException.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forList("items", "items", null, false, Collections.emptyList()),
      ResponseField.forCustomType("lastEvaluatedKey", "lastEvaluatedKey", null, true, CustomType.AWSJSON, Collections.emptyList())
    };

    public final String __typename;

    public final List<Item> items;

    public final String lastEvaluatedKey;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * items must be non-null, though it may be empty; lastEvaluatedKey is optional in
     * $responseFields and is stored without a check.
     */
    public CoachingHistory(String __typename, List<Item> items, String lastEvaluatedKey) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = Utils.checkNotNull(items, "items == null");
      this.lastEvaluatedKey = lastEvaluatedKey;
    }

    public List<Item> items() {
      return this.items;
    }

    public String lastEvaluatedKey() {
      return this.lastEvaluatedKey;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Each Item is written through its own marshaller, in list order.
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Item) value).marshaller());
            }
          });
          // Writes lastEvaluatedKey through the AWSJSON custom type entry; a null value is passed
          // on to the writer as is.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], lastEvaluatedKey);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CoachingHistory{"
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
      if (o instanceof CoachingHistory) {
        CoachingHistory that = (CoachingHistory) o;
        // lastEvaluatedKey is the only field compared with a null-aware branch, matching the
        // constructor, which leaves it unchecked.
        return this.__typename.equals(that.__typename)
         && this.items.equals(that.items)
         && ((this.lastEvaluatedKey == null) ? (that.lastEvaluatedKey == null) : this.lastEvaluatedKey.equals(that.lastEvaluatedKey));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked number: with lastEvaluatedKey null, the last step XORs 0, so the result equals
        // the product from the step before it.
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

    public static final class Mapper implements ResponseFieldMapper<CoachingHistory> {
      public final Item.Mapper itemFieldMapper = new Item.Mapper();

      @Override
      public CoachingHistory map(ResponseReader reader) {
        // Reads __typename, then the item list, then the custom scalar, following the index order
        // of $responseFields.
        final String __typename = reader.readString($responseFields[0]);
        // Each list element is read through a scoped reader and passed to the shared
        // itemFieldMapper.
        final List<Item> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item>() {
          @Override
          public Item read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item>() {
              @Override
              public Item read(ResponseReader reader) {
                return itemFieldMapper.map(reader);
              }
            });
          }
        });
        // readCustomType returns an Object produced by the AWSJSON handling; the cast requires
        // that value to be a String, and any other type fails here with ClassCastException.
        final String lastEvaluatedKey = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        return new CoachingHistory(__typename, items, lastEvaluatedKey);
      }
    }
  }

  /**
   * Holds the date and sleepLibraryId of one coaching entry, both as strings.
   */
  public static class Item {
    /**
     * date is an AWSDATE custom scalar at index 1, and the marshaller and Mapper cast that entry
     * to CustomTypeField. All three fields are declared with false and checked in the constructor.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("date", "date", null, false, CustomType.AWSDATE, Collections.emptyList()),
      ResponseField.forString("sleepLibraryId", "sleepLibraryId", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final String date;

    public final String sleepLibraryId;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Each checkNotNull returns its argument, so the check and the assignment happen in one step;
     * with several nulls, the first one in this order decides the message reported.
     */
    public Item(String __typename, String date, String sleepLibraryId) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.date = Utils.checkNotNull(date, "date == null");
      this.sleepLibraryId = Utils.checkNotNull(sleepLibraryId, "sleepLibraryId == null");
    }

    public String date() {
      return this.date;
    }

    public String sleepLibraryId() {
      return this.sleepLibraryId;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The date goes out through the AWSDATE custom type entry instead of writeString,
          // matching how the Mapper reads it.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], date);
          writer.writeString($responseFields[2], sleepLibraryId);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Item{"
          + "__typename=" + __typename + ", "
          + "date=" + date + ", "
          + "sleepLibraryId=" + sleepLibraryId
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Item) {
        Item that = (Item) o;
        // All three fields are non-null by construction, so plain equals calls need no null
        // branches.
        return this.__typename.equals(that.__typename)
         && this.date.equals(that.date)
         && this.sleepLibraryId.equals(that.sleepLibraryId);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Three multiply-XOR rounds, one per field, starting from h = 1; the first round yields
        // 1000003 ^ __typename.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= date.hashCode();
        h *= 1000003;
        h ^= sleepLibraryId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Item> {
      @Override
      public Item map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Same cast as in CoachingHistory.Mapper: the value produced for AWSDATE must be a String,
        // or this line throws ClassCastException.
        final String date = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String sleepLibraryId = reader.readString($responseFields[2]);
        // A null from any of the three reads fails the constructor's checks.
        return new Item(__typename, date, sleepLibraryId);
      }
    }
  }

  /**
   * Holds one library entry as ten strings; videoId is the only one allowed to be null.
   */
  public static class SleepLibrary {
    /**
     * The marshaller and Mapper use indexes 0 to 9 in this order; videoId at index 9 is the one
     * entry declared optional.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("sleepLibraryId", "sleepLibraryId", null, false, Collections.emptyList()),
      ResponseField.forString("description", "description", null, false, Collections.emptyList()),
      ResponseField.forString("thumbnail", "thumbnail", null, false, Collections.emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.emptyList()),
      ResponseField.forString("videoOrHtmlUrl", "videoOrHtmlUrl", null, false, Collections.emptyList()),
      ResponseField.forString("type", "type", null, false, Collections.emptyList()),
      ResponseField.forString("section", "section", null, false, Collections.emptyList()),
      ResponseField.forString("analyticsScreenName", "analyticsScreenName", null, false, Collections.emptyList()),
      ResponseField.forString("videoId", "videoId", null, true, Collections.emptyList())
    };

    public final String __typename;

    public final String sleepLibraryId;

    public final String description;

    public final String thumbnail;

    public final String title;

    public final String videoOrHtmlUrl;

    public final String type;

    public final String section;

    public final String analyticsScreenName;

    public final String videoId;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public SleepLibrary(String __typename, String sleepLibraryId, String description, String thumbnail,
                 String title, String videoOrHtmlUrl, String type, String section, String analyticsScreenName,
                 String videoId) {
      // Nine checks cover every field except videoId, which is stored as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.sleepLibraryId = Utils.checkNotNull(sleepLibraryId, "sleepLibraryId == null");
      this.description = Utils.checkNotNull(description, "description == null");
      this.thumbnail = Utils.checkNotNull(thumbnail, "thumbnail == null");
      this.title = Utils.checkNotNull(title, "title == null");
      this.videoOrHtmlUrl = Utils.checkNotNull(videoOrHtmlUrl, "videoOrHtmlUrl == null");
      this.type = Utils.checkNotNull(type, "type == null");
      this.section = Utils.checkNotNull(section, "section == null");
      this.analyticsScreenName = Utils.checkNotNull(analyticsScreenName, "analyticsScreenName == null");
      this.videoId = videoId;
    }

    public String sleepLibraryId() {
      return this.sleepLibraryId;
    }

    public String description() {
      return this.description;
    }

    public String thumbnail() {
      return this.thumbnail;
    }

    public String title() {
      return this.title;
    }

    public String videoOrHtmlUrl() {
      return this.videoOrHtmlUrl;
    }

    public String type() {
      return this.type;
    }

    public String section() {
      return this.section;
    }

    public String analyticsScreenName() {
      return this.analyticsScreenName;
    }

    public String videoId() {
      return this.videoId;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes all ten fields in array order, which mirrors the Mapper's reads.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], sleepLibraryId);
          writer.writeString($responseFields[2], description);
          writer.writeString($responseFields[3], thumbnail);
          writer.writeString($responseFields[4], title);
          writer.writeString($responseFields[5], videoOrHtmlUrl);
          writer.writeString($responseFields[6], type);
          writer.writeString($responseFields[7], section);
          writer.writeString($responseFields[8], analyticsScreenName);
          // videoId may be null here; it still goes through writeString.
          writer.writeString($responseFields[9], videoId);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "SleepLibrary{"
          + "__typename=" + __typename + ", "
          + "sleepLibraryId=" + sleepLibraryId + ", "
          + "description=" + description + ", "
          + "thumbnail=" + thumbnail + ", "
          + "title=" + title + ", "
          + "videoOrHtmlUrl=" + videoOrHtmlUrl + ", "
          + "type=" + type + ", "
          + "section=" + section + ", "
          + "analyticsScreenName=" + analyticsScreenName + ", "
          + "videoId=" + videoId
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof SleepLibrary) {
        SleepLibrary that = (SleepLibrary) o;
        // videoId alone uses the null-aware branch; the other nine fields are non-null by
        // construction.
        return this.__typename.equals(that.__typename)
         && this.sleepLibraryId.equals(that.sleepLibraryId)
         && this.description.equals(that.description)
         && this.thumbnail.equals(that.thumbnail)
         && this.title.equals(that.title)
         && this.videoOrHtmlUrl.equals(that.videoOrHtmlUrl)
         && this.type.equals(that.type)
         && this.section.equals(that.section)
         && this.analyticsScreenName.equals(that.analyticsScreenName)
         && ((this.videoId == null) ? (that.videoId == null) : this.videoId.equals(that.videoId));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Ten multiply-XOR rounds, one per field in array order; a null videoId contributes 0 in
        // the last round.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= sleepLibraryId.hashCode();
        h *= 1000003;
        h ^= description.hashCode();
        h *= 1000003;
        h ^= thumbnail.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= videoOrHtmlUrl.hashCode();
        h *= 1000003;
        h ^= type.hashCode();
        h *= 1000003;
        h ^= section.hashCode();
        h *= 1000003;
        h ^= analyticsScreenName.hashCode();
        h *= 1000003;
        h ^= (videoId == null) ? 0 : videoId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<SleepLibrary> {
      @Override
      public SleepLibrary map(ResponseReader reader) {
        // All ten strings are read before the object is built, so a null in a required field
        // surfaces in the constructor only after every read has run.
        final String __typename = reader.readString($responseFields[0]);
        final String sleepLibraryId = reader.readString($responseFields[1]);
        final String description = reader.readString($responseFields[2]);
        final String thumbnail = reader.readString($responseFields[3]);
        final String title = reader.readString($responseFields[4]);
        final String videoOrHtmlUrl = reader.readString($responseFields[5]);
        final String type = reader.readString($responseFields[6]);
        final String section = reader.readString($responseFields[7]);
        final String analyticsScreenName = reader.readString($responseFields[8]);
        final String videoId = reader.readString($responseFields[9]);
        return new SleepLibrary(__typename, sleepLibraryId, description, thumbnail, title, videoOrHtmlUrl, type, section, analyticsScreenName, videoId);
      }
    }
  }

  /**
   * Holds one device as five strings plus a typed deviceType.
   */
  public static class FgDevice {
    /**
     * Index 4 is an AWSDATETIME custom scalar and the only field declared with true. The
     * marshaller and Mapper cast this entry to CustomTypeField.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("serialNumber", "serialNumber", null, false, Collections.emptyList()),
      ResponseField.forString("deviceType", "deviceType", null, false, Collections.emptyList()),
      ResponseField.forString("localizedName", "localizedName", null, false, Collections.emptyList()),
      ResponseField.forCustomType("lastSleepDataReportTime", "lastSleepDataReportTime", null, true, CustomType.AWSDATETIME, Collections.emptyList()),
      ResponseField.forString("imageUrl", "imageUrl", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final String serialNumber;

    /**
     * Typed value built in the Mapper from the response string via FgDeviceType.safeValueOf; the
     * marshaller turns it back into a string with name().
     */
    public final FgDeviceType deviceType;

    public final String localizedName;

    public final String lastSleepDataReportTime;

    public final String imageUrl;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * deviceType must be non-null like the other strings; lastSleepDataReportTime is the one value
     * stored without a check.
     */
    public FgDevice(String __typename, String serialNumber, FgDeviceType deviceType, String localizedName,
             String lastSleepDataReportTime, String imageUrl) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.serialNumber = Utils.checkNotNull(serialNumber, "serialNumber == null");
      this.deviceType = Utils.checkNotNull(deviceType, "deviceType == null");
      this.localizedName = Utils.checkNotNull(localizedName, "localizedName == null");
      this.lastSleepDataReportTime = lastSleepDataReportTime;
      this.imageUrl = Utils.checkNotNull(imageUrl, "imageUrl == null");
    }

    public String serialNumber() {
      return this.serialNumber;
    }

    public FgDeviceType deviceType() {
      return this.deviceType;
    }

    public String localizedName() {
      return this.localizedName;
    }

    public String lastSleepDataReportTime() {
      return this.lastSleepDataReportTime;
    }

    public String imageUrl() {
      return this.imageUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], serialNumber);
          // Converts the typed value back to a string with name(); the constructor's check means
          // deviceType is not null here.
          writer.writeString($responseFields[2], deviceType.name());
          writer.writeString($responseFields[3], localizedName);
          // The optional timestamp goes through the AWSDATETIME entry, null included.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], lastSleepDataReportTime);
          writer.writeString($responseFields[5], imageUrl);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FgDevice{"
          + "__typename=" + __typename + ", "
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
        // deviceType is compared by equals on the typed value rather than its string form.
        return this.__typename.equals(that.__typename)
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
        // Six multiply-XOR rounds, one per field; a null lastSleepDataReportTime contributes 0 in
        // the fifth round.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    public static final class Mapper implements ResponseFieldMapper<FgDevice> {
      @Override
      public FgDevice map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String serialNumber = reader.readString($responseFields[1]);
        // The device type arrives as a plain string; a null string skips the conversion and stays
        // null, which the constructor then rejects.
        final String deviceType = reader.readString($responseFields[2]);
        // Conversion goes through FgDeviceType.safeValueOf; whatever it returns for the string is
        // stored, and a null result also fails the constructor check.
        final FgDeviceType deviceTypeSafeEnum = deviceType != null ? FgDeviceType.safeValueOf(deviceType) : null;
        final String localizedName = reader.readString($responseFields[3]);
        // Same String cast as the other custom scalars, here for the AWSDATETIME value.
        final String lastSleepDataReportTime = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]);
        final String imageUrl = reader.readString($responseFields[5]);
        // The converted value, not the raw string, is passed to the constructor.
        return new FgDevice(__typename, serialNumber, deviceTypeSafeEnum, localizedName, lastSleepDataReportTime, imageUrl);
      }
    }
  }

  /**
   * Holds one mask entry as five strings, none of which may be null.
   */
  public static class Mask {
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("maskManufacturerName", "maskManufacturerName", null, false, Collections.emptyList()),
      ResponseField.forString("maskCode", "maskCode", null, false, Collections.emptyList()),
      ResponseField.forString("localizedName", "localizedName", null, false, Collections.emptyList()),
      ResponseField.forString("imageUrl", "imageUrl", null, false, Collections.emptyList())
    };

    public final String __typename;

    public final String maskManufacturerName;

    public final String maskCode;

    public final String localizedName;

    public final String imageUrl;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public Mask(String __typename, String maskManufacturerName, String maskCode, String localizedName,
         String imageUrl) {
      // Every field is checked, so Mask needs no null-aware branch in equals or hashCode.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.maskManufacturerName = Utils.checkNotNull(maskManufacturerName, "maskManufacturerName == null");
      this.maskCode = Utils.checkNotNull(maskCode, "maskCode == null");
      this.localizedName = Utils.checkNotNull(localizedName, "localizedName == null");
      this.imageUrl = Utils.checkNotNull(imageUrl, "imageUrl == null");
    }

    public String maskManufacturerName() {
      return this.maskManufacturerName;
    }

    public String maskCode() {
      return this.maskCode;
    }

    public String localizedName() {
      return this.localizedName;
    }

    public String imageUrl() {
      return this.imageUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Written in array order 0 to 4, mirroring the Mapper's reads.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], maskManufacturerName);
          writer.writeString($responseFields[2], maskCode);
          writer.writeString($responseFields[3], localizedName);
          writer.writeString($responseFields[4], imageUrl);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Mask{"
          + "__typename=" + __typename + ", "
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
        // Plain equals on all five fields, relying on the constructor's checks.
        return this.__typename.equals(that.__typename)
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
        // Five rounds of multiply then XOR, one per field, starting from h = 1.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    public static final class Mapper implements ResponseFieldMapper<Mask> {
      @Override
      public Mask map(ResponseReader reader) {
        // Reads the five strings in array order; a missing one surfaces as the constructor's null
        // check.
        final String __typename = reader.readString($responseFields[0]);
        final String maskManufacturerName = reader.readString($responseFields[1]);
        final String maskCode = reader.readString($responseFields[2]);
        final String localizedName = reader.readString($responseFields[3]);
        final String imageUrl = reader.readString($responseFields[4]);
        return new Mask(__typename, maskManufacturerName, maskCode, localizedName, imageUrl);
      }
    }
  }
}
