/*
 * Defines one GraphQL query that fetches sleep records for a month range and turns the response
 * into immutable Java objects. A caller builds GetHistoryQuery with two non-null month strings,
 * which are held in a Variables object; the client sends QUERY_DOCUMENT with those variables, then
 * calls responseFieldMapper to get a DataMapper. DataMapper, GetPatientWrapperMapper,
 * SleepRecordsMapper and ItemMapper each read the fields listed in their own class's FIELDS array
 * and pass nested objects to the next mapper, building Data, then GetPatientWrapper, then
 * SleepRecords, then a list of Item. Each class's marshaller walks the same FIELDS array in the
 * same order to write the objects back out.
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

public final class GetHistoryQuery implements Query<GetHistoryQuery.Data, GetHistoryQuery.Data, GetHistoryQuery.Variables> {
    /**
     * The same fixed identifier is returned by operationId() for every instance, whatever the
     * month values.
     */
    public static final String OPERATION_ID = "eb6522c85f2eb3ded6f7f6e217ac7eb6ce23088c4f9b795d1e2982eb3993fe84";

    /**
     * Both variables are declared AWSDate! (non-null), which matches the null checks in the
     * constructor. Every selection level requests __typename, which is why each nested class below
     * stores a typename. The fields selected here are the ones each class's FIELDS array reads.
     */
    public static final String QUERY_DOCUMENT = "query GetHistory($startMonth: AWSDate!, $endMonth: AWSDate!) {\n"
            + "  getPatientWrapper {\n"
            + "    __typename\n"
            + "    sleepRecords(startMonth: $startMonth, endMonth: $endMonth) {\n"
            + "      __typename\n"
            + "      items {\n"
            + "        __typename\n"
            + "        startDate\n"
            + "        totalUsage\n"
            + "        leakPercentile\n"
            + "        ahi\n"
            + "        maskPairCount\n"
            + "        sleepScore\n"
            + "      }\n"
            + "    }\n"
            + "  }\n"
            + "}";

    /**
     * A single static object shared by all instances; name() returns it unchanged.
     */
    public static final OperationName operationName = new OperationName() {
        @Override
        public String name() {
            return "GetHistory";
        }
    };

    private final Variables variables;

    /**
     * Both months must be non-null, because checkNotNull throws before Variables is built, so a
     * query never holds a missing variable. The strings are passed through as given; their date
     * format is not checked here.
     */
    public GetHistoryQuery(String startMonth, String endMonth) {
        Utils.checkNotNull(startMonth, "startMonth == null");
        Utils.checkNotNull(endMonth, "endMonth == null");
        variables = new Variables(startMonth, endMonth);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    /**
     * The query's response type and wrapped type are both Data, so the parsed result is returned
     * unchanged.
     */
    @Override
    public Data wrapData(Data data) {
        return data;
    }

    @Override
    public OperationName name() {
        return operationName;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        return new Data.DataMapper();
    }

    @Override
    public Variables variables() {
        return variables;
    }

    /**
     * Holds the two months in two forms: as fields that the marshaller writes into the request,
     * and in valueMap for lookup by variable name. Both are filled only in the constructor and not
     * changed afterwards.
     */
    public static final class Variables extends Operation.Variables {
        private final String startMonth;

        private final String endMonth;

        /**
         * LinkedHashMap keeps insertion order, so iteration yields startMonth before endMonth, the
         * same order as the query's variable declarations. It is transient, so Java serialization
         * skips it.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(String startMonth, String endMonth) {
            this.startMonth = startMonth;
            this.endMonth = endMonth;
            this.valueMap.put("startMonth", startMonth);
            this.valueMap.put("endMonth", endMonth);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            // Writes both values as strings under the same names as the $ variables in
            // QUERY_DOCUMENT, startMonth first.
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeString("startMonth", Variables.this.startMonth);
                    writer.writeString("endMonth", Variables.this.endMonth);
                }
            };
        }

        @Override
        public Map<String, Object> valueMap() {
            // Returns a read-only view over the live map rather than a copy, so callers cannot add
            // or replace variables.
            return Collections.unmodifiableMap(valueMap);
        }
    }

    /**
     * Root of the parsed response, wrapping the optional getPatientWrapper object.
     */
    public static class Data implements Operation.Data {
        /**
         * The fourth argument marks the field optional. In this file that flag is true exactly for
         * the fields whose constructor parameter is not null-checked, so a null wrapper is
         * accepted here.
         */
        static final ResponseField[] FIELDS = {
	          ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.<ResponseField.Condition>emptyList())
	        };

        final GetPatientWrapper patientWrapper;

        /**
         * Built on the first toString call and reused afterwards. This is safe to reuse because
         * every field it prints is final.
         */
        private volatile String cachedString;

        private volatile int cachedHashCode;

        /**
         * Set only after cachedHashCode is stored. Because both fields are volatile, a thread that
         * reads true also sees the stored hash. Two threads racing may both compute it, but they
         * get the same value.
         */
        private volatile boolean hashCodeComputed;

        public Data(GetPatientWrapper patientWrapper) {
          this.patientWrapper = patientWrapper;
        }

        public GetPatientWrapper getGetPatientWrapper() {
            return this.patientWrapper;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                // A null wrapper gives writeObject a null marshaller, so the field is written as
                // null rather than left out.
                writer.writeObject(FIELDS[0], patientWrapper != null ? patientWrapper.marshaller() : null);
              }
            };
        }

        @Override
        public String toString() {
            if (cachedString == null) {
                cachedString = "Data{"
	              + "getPatientWrapper=" + patientWrapper
	              + "}";
            }
              
            return cachedString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // Null-safe comparison: two Data objects that both have a null wrapper are equal.
            if (o instanceof Data) {
                Data that = (Data) o;
                return ((this.patientWrapper == null) ? (that.patientWrapper == null) : this.patientWrapper.equals(that.patientWrapper));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashing starts at 1, multiplies by 1000003 and XORs in each field's hash. With a
            // null wrapper this gives 1 * 1000003 ^ 0 = 1000003.
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= (patientWrapper == null) ? 0 : patientWrapper.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        /**
         * One GetPatientWrapperMapper is created per DataMapper and reused for every map call.
         */
        public static final class DataMapper implements ResponseFieldMapper<Data> {
            final GetPatientWrapper.GetPatientWrapperMapper getPatientWrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();

            @Override
            public Data map(ResponseReader reader) {
                // readObject positions a nested reader on the getPatientWrapper object, and the
                // anonymous ObjectReader forwards it to the shared mapper. The result can be null
                // because FIELDS[0] is optional.
                final GetPatientWrapper patientWrapper = reader.readObject(FIELDS[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
                    @Override
                    public GetPatientWrapper read(ResponseReader reader) {
                        return getPatientWrapperMapper.map(reader);
                    }
                });
                return new Data(patientWrapper);
            }
        }
    }

    /**
     * Middle level of the response: a required typename plus the optional sleepRecords object.
     */
    public static class GetPatientWrapper {
        /**
         * The sleepRecords arguments are described as references to the operation variables
         * startMonth and endMonth ("kind" "Variable") instead of literal values. The library
         * therefore resolves them from this query's Variables whenever it needs the field's
         * arguments.
         */
        static final ResponseField[] FIELDS = {
	          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forObject("sleepRecords", "sleepRecords", new UnmodifiableMapBuilder<String, Object>(2)
	            .put("startMonth", new UnmodifiableMapBuilder<String, Object>(2)
	              .put("kind", "Variable")
	              .put("variableName", "startMonth")
	              .build())
	            .put("endMonth", new UnmodifiableMapBuilder<String, Object>(2)
	              .put("kind", "Variable")
	              .put("variableName", "endMonth")
	              .build())
	            .build(), true, Collections.<ResponseField.Condition>emptyList())
	        };

        final String typename;

        final SleepRecords sleepRecords;

        private volatile String cachedString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public GetPatientWrapper(String typename, SleepRecords sleepRecords) {
          // typename is mandatory and throws if null; sleepRecords may be null, matching its
          // optional flag in FIELDS.
          this.typename = Utils.checkNotNull(typename, "__typename == null");
          this.sleepRecords = sleepRecords;
        }

        public SleepRecords getSleepRecords() {
            return this.sleepRecords;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                writer.writeString(FIELDS[0], typename);
                // A null sleepRecords is written as a null object rather than skipped.
                writer.writeObject(FIELDS[1], sleepRecords != null ? sleepRecords.marshaller() : null);
              }
            };
        }

        @Override
        public String toString() {
            if (cachedString == null) {
                cachedString = "GetPatientWrapper{"
	              + "__typename=" + typename + ", "
	              + "sleepRecords=" + sleepRecords
	              + "}";
            }
              
            return cachedString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof GetPatientWrapper) {
                GetPatientWrapper that = (GetPatientWrapper) o;
                // typename is compared directly, without a null guard, because the constructor
                // guarantees it is non-null.
                return this.typename.equals(that.typename)
                 && ((this.sleepRecords == null) ? (that.sleepRecords == null) : this.sleepRecords.equals(that.sleepRecords));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                // Fields are folded in declaration order: h becomes (1000003 ^ typenameHash) *
                // 1000003 ^ sleepRecordsHash. Swapping the order of the steps would change every
                // hash value.
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= (sleepRecords == null) ? 0 : sleepRecords.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class GetPatientWrapperMapper implements ResponseFieldMapper<GetPatientWrapper> {
            final SleepRecords.SleepRecordsMapper sleepRecordsMapper = new SleepRecords.SleepRecordsMapper();

            @Override
            public GetPatientWrapper map(ResponseReader reader) {
                // If the response lacks __typename, the null read here makes the constructor's
                // checkNotNull throw NullPointerException.
                final String typename = reader.readString(FIELDS[0]);
                final SleepRecords sleepRecords = reader.readObject(FIELDS[1], new ResponseReader.ObjectReader<SleepRecords>() {
                    @Override
                    public SleepRecords read(ResponseReader reader) {
                        return sleepRecordsMapper.map(reader);
                    }
                });
                return new GetPatientWrapper(typename, sleepRecords);
            }
        }
    }

    /**
     * Holds the required list of sleep items; an empty list is valid, but a null list is not.
     */
    public static class SleepRecords {
        static final ResponseField[] FIELDS = {
	          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forList("items", "items", null, false, Collections.<ResponseField.Condition>emptyList())
	        };

        final String typename;

        final List<Item> items;

        private volatile String cachedString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public SleepRecords(String typename, List<Item> items) {
          this.typename = Utils.checkNotNull(typename, "__typename == null");
          // The list is stored exactly as passed, since checkNotNull returns its argument, so
          // later changes to that list show through getItems.
          this.items = Utils.checkNotNull(items, "items == null");
        }

        public List<Item> getItems() {
            return this.items;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                writer.writeString(FIELDS[0], typename);
                // writeList calls this ListWriter once per element. Each element is cast back to
                // Item and written as a nested object through its own marshaller.
                writer.writeList(FIELDS[1], items, new ResponseWriter.ListWriter() {
                    @Override
                    public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                      listItemWriter.writeObject(((Item) item).marshaller());
                    }
                  });
              }
            };
        }

        @Override
        public String toString() {
            if (cachedString == null) {
                // Printing items uses List.toString, which calls each Item's toString, so a long
                // list yields a long string that is then cached.
                cachedString = "SleepRecords{"
	              + "__typename=" + typename + ", "
	              + "items=" + items
	              + "}";
            }
              
            return cachedString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof SleepRecords) {
                SleepRecords that = (SleepRecords) o;
                return this.typename.equals(that.typename)
                 && this.items.equals(that.items);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The hash is computed once. items.hashCode reflects the list contents at the first
            // call only.
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= items.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        /**
         * A single ItemMapper is shared across all elements of the list.
         */
        public static final class SleepRecordsMapper implements ResponseFieldMapper<SleepRecords> {
            final Item.ItemMapper itemMapper = new Item.ItemMapper();

            @Override
            public SleepRecords map(ResponseReader reader) {
                final String typename = reader.readString(FIELDS[0]);
                // readList calls the ListReader once per array element in response order. Each
                // element is read as a nested object and parsed by itemMapper, so the resulting
                // list keeps the server's order.
                final List<Item> items = reader.readList(FIELDS[1], new ResponseReader.ListReader<Item>() {
                    @Override
                    public Item read(ResponseReader.ListItemReader listItemReader) {
                      return listItemReader.readObject(new ResponseReader.ObjectReader<Item>() {
                          @Override
                          public Item read(ResponseReader reader) {
                            return itemMapper.map(reader);
                          }
                        });
                    }
                  });
                return new SleepRecords(typename, items);
            }
        }
    }

    /**
     * One sleep record. Fields that are optional in FIELDS are boxed Double; the required numeric
     * fields are primitive int.
     */
    public static class Item {
        /**
         * The marshaller and mapper address these entries by position 0 to 6, so any reordering
         * must be matched in both. startDate is declared with the AWSDATE custom type but held as
         * a String.
         */
        static final ResponseField[] FIELDS = {
	          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forCustomType("startDate", "startDate", null, false, CustomType.AWSDATE, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forInt("totalUsage", "totalUsage", null, false, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forDouble("leakPercentile", "leakPercentile", null, true, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forDouble("ahi", "ahi", null, true, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forInt("maskPairCount", "maskPairCount", null, false, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forInt("sleepScore", "sleepScore", null, false, Collections.<ResponseField.Condition>emptyList())
	        };

        final String typename;

        /**
         * Holds the value exactly as readCustomType returned it; this class does no date parsing.
         */
        final String startDate;

        final int totalUsage;

        final Double leakPercentile;

        final Double ahi;

        final int maskPairCount;

        final int sleepScore;

        private volatile String cachedString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public Item(String typename, String startDate, int totalUsage, Double leakPercentile, Double ahi, int maskPairCount, int sleepScore) {
          this.typename = Utils.checkNotNull(typename, "__typename == null");
          this.startDate = Utils.checkNotNull(startDate, "startDate == null");
          this.totalUsage = totalUsage;
          this.leakPercentile = leakPercentile;
          this.ahi = ahi;
          this.maskPairCount = maskPairCount;
          this.sleepScore = sleepScore;
        }

        public String getStartDate() {
            return this.startDate;
        }

        public int getTotalUsage() {
            return this.totalUsage;
        }

        public Double getLeakPercentile() {
            return this.leakPercentile;
        }

        public Double getAhi() {
            return this.ahi;
        }

        public int getMaskPairCount() {
            return this.maskPairCount;
        }

        public int getSleepScore() {
            return this.sleepScore;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                writer.writeString(FIELDS[0], typename);
                // The cast holds because FIELDS[1] was created with forCustomType.
                writer.writeCustom((ResponseField.CustomTypeField) FIELDS[1], startDate);
                writer.writeInt(FIELDS[2], totalUsage);
                // writeDouble takes the boxed Double, so a null leakPercentile or ahi is written
                // as null.
                writer.writeDouble(FIELDS[3], leakPercentile);
                writer.writeDouble(FIELDS[4], ahi);
                writer.writeInt(FIELDS[5], maskPairCount);
                writer.writeInt(FIELDS[6], sleepScore);
              }
            };
        }

        @Override
        public String toString() {
            if (cachedString == null) {
                cachedString = "Item{"
	              + "__typename=" + typename + ", "
	              + "startDate=" + startDate + ", "
	              + "totalUsage=" + totalUsage + ", "
	              + "leakPercentile=" + leakPercentile + ", "
	              + "ahi=" + ahi + ", "
	              + "maskPairCount=" + maskPairCount + ", "
	              + "sleepScore=" + sleepScore
	              + "}";
            }
              
            return cachedString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Item) {
                Item that = (Item) o;
                // Double.equals compares bit patterns, so NaN equals NaN, while 0.0 and -0.0
                // differ.
                return this.typename.equals(that.typename)
                 && this.startDate.equals(that.startDate)
                 && this.totalUsage == that.totalUsage
                 && ((this.leakPercentile == null) ? (that.leakPercentile == null) : this.leakPercentile.equals(that.leakPercentile))
                 && ((this.ahi == null) ? (that.ahi == null) : this.ahi.equals(that.ahi))
                 && this.maskPairCount == that.maskPairCount
                 && this.sleepScore == that.sleepScore;
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= startDate.hashCode();
                h *= 1000003;
                // int fields are XORed in directly as their own values; with totalUsage 0, this
                // step leaves h unchanged.
                h ^= totalUsage;
                h *= 1000003;
                h ^= (leakPercentile == null) ? 0 : leakPercentile.hashCode();
                h *= 1000003;
                h ^= (ahi == null) ? 0 : ahi.hashCode();
                h *= 1000003;
                h ^= maskPairCount;
                h *= 1000003;
                h ^= sleepScore;
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class ItemMapper implements ResponseFieldMapper<Item> {
            @Override
            public Item map(ResponseReader reader) {
                final String typename = reader.readString(FIELDS[0]);
                // The custom-typed startDate is read as a String, matching the field type.
                final String startDate = reader.readCustomType((ResponseField.CustomTypeField) FIELDS[1]);
                final int totalUsage = reader.readInt(FIELDS[2]);
                final Double leakPercentile = reader.readDouble(FIELDS[3]);
                final Double ahi = reader.readDouble(FIELDS[4]);
                final int maskPairCount = reader.readInt(FIELDS[5]);
                final int sleepScore = reader.readInt(FIELDS[6]);
                return new Item(typename, startDate, totalUsage, leakPercentile, ahi, maskPairCount, sleepScore);
            }
        }
    }
}
