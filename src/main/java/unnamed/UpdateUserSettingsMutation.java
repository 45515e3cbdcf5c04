/*
 * Describes one GraphQL mutation that sends an update input and reads back the resulting settings
 * fields for an Apollo client to run. The constructor rejects a null input and wraps it in
 * Variables, which exposes it both as a name-to-value map and as a marshaller that writes it under
 * the "input" key used by the query text. A response is parsed by Data.Mapper, which hands the
 * nested object to UpdatePatient.Mapper, giving immutable value objects. Each marshaller writes
 * those values back out in the same field order. The static $responseFields arrays are shared by
 * the mappers and marshallers by index, so reads, writes and array entries must stay in the same
 * order.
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

import type.AnalyticsMode;
import type.UpdateUserInput;

public final class UpdateUserSettingsMutation implements Mutation<UpdateUserSettingsMutation.Data, UpdateUserSettingsMutation.Data, UpdateUserSettingsMutation.Variables> {
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "UpdateUserSettings";
        }
    };
    public final Variables variables;

    /**
     * A null input fails here, before Variables is built, so Variables itself can assume a
     * non-null input when its marshaller dereferences it.
     */
    public UpdateUserSettingsMutation(UpdateUserInput updateUserInput) {
        Utils.checkNotNull(updateUserInput, "input == null");
        this.variables = new Variables(updateUserInput);
    }

    @Override
    public String operationId() {
        return "8d5fe340833bd788fa482a895d5fb9fec738d3a631afe88ed8e0a54fd01e9a4a";
    }

    @Override
    public String queryDocument() {
        return "mutation UpdateUserSettings($input: UpdatePatientInput!) {\n  updatePatient(input: $input) {\n    __typename\n    analyticsMode\n    analyticsId\n    marketingOptIn\n    shareDetailsWithProviderOptIn\n  }\n}";
    }

    @Override
    public Variables variables() {
        return this.variables;
    }

    /**
     * The parsed and returned data types are the same class, so the parsed Data is returned as is.
     */
    @Override
    public Data wrapData(Data data) {
        return data;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        return new Data.Mapper();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Holds the single mutation variable; the map key and the marshaller key are both "input",
     * matching the $input name in queryDocument, and a rename must change all three together.
     */
    public static final class Variables extends Operation.Variables {
        public final UpdateUserInput input;
        /**
         * LinkedHashMap keeps variables in insertion order. valueMap() hands out a read-only view, so
         * callers cannot alter the stored input.
         */
        public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        public Variables(UpdateUserInput updateUserInput) {
            this.input = updateUserInput;
            this.valueMap.put("input", updateUserInput);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            // The input object serialises itself through its own marshaller, nested under the
            // "input" key.
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeObject("input", Variables.this.input.marshaller());
                }
            };
        }

        @Override
        public Map<String, Object> valueMap() {
            return Collections.unmodifiableMap(this.valueMap);
        }
    }

    public static class Data implements Operation.Data {
        /**
         * The one field, updatePatient, takes an argument named "input" whose kind is Variable
         * with variableName "input", so it is bound to the mutation variable rather than a
         * literal; the true flag marks the field nullable.
         */
        public static final ResponseField[] $responseFields = {ResponseField.forObject("updatePatient", "updatePatient", new UnmodifiableMapBuilder(1).put("input", new UnmodifiableMapBuilder(2).put("kind", "Variable").put("variableName", "input").build()).build(), true, Collections.emptyList())};
        /**
         * These volatile caches are filled lazily by toString and hashCode; that is sound because
         * updatePatient is final and never changes.
         */
        public volatile String $toString;
        public volatile int $hashCode;
        public volatile boolean $hashCodeMemoized;
        public final UpdatePatient updatePatient;

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * One nested mapper is created per Data.Mapper and reused for every read through the
             * callback below.
             */
            public final UpdatePatient.Mapper updatePatientFieldMapper = new UpdatePatient.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // readObject looks up the field through $responseFields[0] and calls the reader
                // below for the nested object; the field is nullable, so Data may end up holding a
                // null updatePatient, which marshaller, equals and hashCode all allow for.
                return new Data(reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdatePatient>() {
                    @Override
                    public UpdatePatient read(ResponseReader reader) {
                        return Mapper.this.updatePatientFieldMapper.map(reader);
                    }
                }));
            }
        }

        public Data(UpdatePatient updatePatient) {
            this.updatePatient = updatePatient;
        }

        public UpdatePatient updatePatient() {
            return this.updatePatient;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null updatePatient is written as a null object rather than calling
                    // marshaller() on it.
                    writer.writeObject(Data.$responseFields[0], Data.this.updatePatient != null ? Data.this.updatePatient.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Data{updatePatient=" + this.updatePatient + "}";
            }
            return this.$toString;
        }

        /**
         * The comparison is null-safe: two Data objects are equal when both hold null or their
         * updatePatient values are equal.
         */
        public boolean equals(Object obj) {
            boolean result = true;
            if (obj == this) {
                return true;
            }
            if (obj instanceof Data) {
                Data data = (Data) obj;
                if (this.updatePatient == null) {
                    if (data.updatePatient != null) {
                        result = false;
                    }
                } else if (!this.updatePatient.equals(data.updatePatient)) {
                    result = false;
                }
                return result;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // For example, a null updatePatient gives 0 ^ 1000003 = 1000003. The hash is
                // stored before the flag is set, so a thread that sees the volatile flag as true
                // also sees the stored hash.
                this.$hashCode = (this.updatePatient == null ? 0 : this.updatePatient.hashCode()) ^ 1000003;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }
    }

    public static class UpdatePatient {
        /**
         * The indexes 0 to 4 are read by Mapper and written by marshaller in this order; only
         * __typename is non-nullable, and analyticsMode travels as a string.
         */
        public static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("analyticsMode", "analyticsMode", null, true, Collections.emptyList()), ResponseField.forString("analyticsId", "analyticsId", null, true, Collections.emptyList()), ResponseField.forBoolean("marketingOptIn", "marketingOptIn", null, true, Collections.emptyList()), ResponseField.forBoolean("shareDetailsWithProviderOptIn", "shareDetailsWithProviderOptIn", null, true, Collections.emptyList())};
        public final String __typename;
        public final AnalyticsMode analyticsMode;
        public final String analyticsId;
        public final Boolean marketingOptIn;
        public final Boolean shareDetailsWithProviderOptIn;
        public volatile String $toString;
        public volatile int $hashCode;
        public volatile boolean $hashCodeMemoized;

        public static final class Mapper implements ResponseFieldMapper<UpdatePatient> {
            @Override
            public UpdatePatient map(ResponseReader reader) {
                String __typename = reader.readString($responseFields[0]);
                String analyticsModeValue = reader.readString($responseFields[1]);
                // A missing analyticsMode stays null rather than being passed to safeValueOf; the
                // marshaller turns the enum back into a string with name(), so values round-trip
                // as strings.
                AnalyticsMode analyticsMode = analyticsModeValue != null ? AnalyticsMode.safeValueOf(analyticsModeValue) : null;
                String analyticsId = reader.readString($responseFields[2]);
                Boolean marketingOptIn = reader.readBoolean($responseFields[3]);
                Boolean shareDetailsWithProviderOptIn = reader.readBoolean($responseFields[4]);
                return new UpdatePatient(__typename, analyticsMode, analyticsId, marketingOptIn, shareDetailsWithProviderOptIn);
            }
        }

        public UpdatePatient(String __typename, AnalyticsMode analyticsMode, String analyticsId, Boolean marketingOptIn, Boolean shareDetailsWithProviderOptIn) {
            // __typename is required, and equals and hashCode call methods on it without a null
            // check because of this guard; the other four fields may be null.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.analyticsMode = analyticsMode;
            this.analyticsId = analyticsId;
            this.marketingOptIn = marketingOptIn;
            this.shareDetailsWithProviderOptIn = shareDetailsWithProviderOptIn;
        }

        public AnalyticsMode analyticsMode() {
            return this.analyticsMode;
        }

        public String analyticsId() {
            return this.analyticsId;
        }

        public Boolean marketingOptIn() {
            return this.marketingOptIn;
        }

        public Boolean shareDetailsWithProviderOptIn() {
            return this.shareDetailsWithProviderOptIn;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], UpdatePatient.this.__typename);
                    // Mirrors the mapper: null is written for a missing mode, otherwise the enum
                    // constant's name.
                    writer.writeString($responseFields[1], UpdatePatient.this.analyticsMode != null ? UpdatePatient.this.analyticsMode.name() : null);
                    writer.writeString($responseFields[2], UpdatePatient.this.analyticsId);
                    writer.writeBoolean($responseFields[3], UpdatePatient.this.marketingOptIn);
                    writer.writeBoolean($responseFields[4], UpdatePatient.this.shareDetailsWithProviderOptIn);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "UpdatePatient{__typename=" + this.__typename + ", analyticsMode=" + this.analyticsMode + ", analyticsId=" + this.analyticsId + ", marketingOptIn=" + this.marketingOptIn + ", shareDetailsWithProviderOptIn=" + this.shareDetailsWithProviderOptIn + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object obj) {
            boolean result = true;
            if (obj == this) {
                return true;
            }
            if (obj instanceof UpdatePatient) {
                UpdatePatient updatePatient = (UpdatePatient) obj;
                // __typename is compared directly, and each nullable field is equal only when both
                // are null or equals holds; the last field is checked separately below.
                if (this.__typename.equals(updatePatient.__typename) && (this.analyticsMode == null ? updatePatient.analyticsMode == null : this.analyticsMode.equals(updatePatient.analyticsMode)) && (this.analyticsId == null ? updatePatient.analyticsId == null : this.analyticsId.equals(updatePatient.analyticsId)) && (this.marketingOptIn == null ? updatePatient.marketingOptIn == null : this.marketingOptIn.equals(updatePatient.marketingOptIn))) {
                    if (this.shareDetailsWithProviderOptIn == null) {
                        if (updatePatient.shareDetailsWithProviderOptIn != null) {
                            result = false;
                        }
                    } else if (!this.shareDetailsWithProviderOptIn.equals(updatePatient.shareDetailsWithProviderOptIn)) {
                        result = false;
                    }
                    return result;
                }
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // Each step XORs in one field's hash (0 for null) and multiplies by 1000003, with
                // int overflow wrapping; the last field is XORed in without a final multiply. With
                // all four optional fields null, the result is the __typename hash XOR 1000003,
                // multiplied by 1000003 four times.
                int hash = (this.__typename.hashCode() ^ 1000003) * 1000003;
                hash = (hash ^ (this.analyticsMode == null ? 0 : this.analyticsMode.hashCode())) * 1000003;
                hash = (hash ^ (this.analyticsId == null ? 0 : this.analyticsId.hashCode())) * 1000003;
                hash = (hash ^ (this.marketingOptIn == null ? 0 : this.marketingOptIn.hashCode())) * 1000003;
                // As in Data, the hash is stored before the flag, so a caller that sees the flag
                // set reads the finished value.
                this.$hashCode = hash ^ (this.shareDetailsWithProviderOptIn == null ? 0 : this.shareDetailsWithProviderOptIn.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }
    }
}
