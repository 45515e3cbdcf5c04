/*
 * Defines a GraphQL query that reads one patient's notification settings, and the immutable
 * response model that Apollo builds from the server's reply. Apollo sends the text from
 * queryDocument() with no variables, then calls DataMapper, which hands the nested object to
 * GetPatientWrapperMapper, which in turn calls PatientMapper. Each of the three model classes
 * keeps a FIELDS array whose order matches its marshaller and its mapper, so entries are used by
 * index. Each class also caches its toString and hashCode results in volatile fields, computed on
 * first use.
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

import type.CustomType;

/**
 * Data is both the raw and the wrapped result type, which is why wrapData can return its argument
 * as it is.
 */
public final class GetNotificationsQuery implements Query<GetNotificationsQuery.Data, GetNotificationsQuery.Data, Operation.Variables> {
    /**
     * Shared by every instance; name() returns this single object rather than building a new one
     * per call.
     */
    public static final OperationName operationName = new OperationName() {
        @Override
        public String name() {
            return "GetNotifications";
        }
    };
    /**
     * The query text declares no variables, so the library's empty variables object is used.
     */
    public final Operation.Variables variables = Operation.EMPTY_VARIABLES;

    @Override
    public OperationName name() {
        return operationName;
    }

    @Override
    public String queryDocument() {
        // Each selection here must keep the same names as the FIELDS entries below, or the mappers
        // will look for response keys the server was never asked for.
        return "query GetNotifications {\n"
                + "  getPatientWrapper {\n"
                + "    __typename\n"
                + "    patient {\n"
                + "      __typename\n"
                + "      coachingPushEnabled\n"
                + "      coachingSmsEnabled\n"
                + "      coachingEmailEnabled\n"
                + "      cleaningPushEnabled\n"
                + "      cleaningSmsEnabled\n"
                + "      cleaningEmailEnabled\n"
                + "      phoneNumber\n"
                + "      pushToken\n"
                + "    }\n"
                + "  }\n"
                + "}";
    }

    @Override
    public String operationId() {
        // A fixed identifier string kept beside the query text; it changes nothing in how
        // responses are read here.
        return "94c12afdb272eef7f8de877a3543359676f36120a2fe99d7f36a7493699b0499";
    }

    @Override
    public Operation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // A fresh mapper per call; that mapper builds its nested mappers once and then reuses them
        // for every object it reads.
        return new Data.DataMapper();
    }

    @Override
    public Data wrapData(Data data) {
        // Identity works because Data is both type arguments of Query.
        return data;
    }

    /**
     * Root of the response; its only field may be null, because the FIELDS entry marks it optional
     * and neither the constructor nor the mapper checks it.
     */
    public static class Data implements Operation.Data {
        /**
         * The fourth argument of forObject is the optional flag, set to true here, unlike the
         * nested classes where it is false.
         */
        public static final ResponseField[] FIELDS = new ResponseField[]{
                ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList())
        };

        public final GetPatientWrapper patientWrapper;

        /**
         * Stays null until toString first runs; if two threads race, both build the same string,
         * so whichever write lands last gives the same result.
         */
        public volatile String cachedToString;

        public volatile int cachedHashCode;

        /**
         * A separate flag is needed because a computed hash of 0 could not be told apart from "not
         * yet computed"; it is written after cachedHashCode so a reader that sees true also sees
         * the hash.
         */
        public volatile boolean hashCodeComputed;

        public Data(GetPatientWrapper patientWrapper) {
            this.patientWrapper = patientWrapper;
        }

        public GetPatientWrapper getPatientWrapper() {
            return this.patientWrapper;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null wrapper is written as a null object instead of calling marshaller()
                    // on it.
                    writer.writeObject(FIELDS[0], patientWrapper != null ? patientWrapper.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            // Built once, because every field is final; later calls return the same String
            // instance.
            if (cachedToString == null) {
                cachedToString = "Data{"
                        + "getPatientWrapper=" + patientWrapper
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data that = (Data) o;
                // Two Data objects whose wrappers are both null count as equal.
                return ((this.patientWrapper == null) ? (that.patientWrapper == null) : this.patientWrapper.equals(that.patientWrapper));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                // Seed of 1 times the prime 1000003, then XOR with the field hash; with a null
                // wrapper the result is 1000003 ^ 0 = 1000003.
                int h = 1;
                h *= 1000003;
                h ^= (patientWrapper == null) ? 0 : patientWrapper.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class DataMapper implements ResponseFieldMapper<Data> {
            /**
             * Created once per DataMapper and reused for each nested object it reads.
             */
            public final GetPatientWrapper.GetPatientWrapperMapper patientWrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();

            @Override
            public Data map(ResponseReader reader) {
                // readObject gives the nested reader to this callback, which hands it to the
                // wrapper mapper.
                final GetPatientWrapper patientWrapper = reader.readObject(FIELDS[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
                    @Override
                    public GetPatientWrapper read(ResponseReader reader) {
                        return patientWrapperMapper.map(reader);
                    }
                });

                // patientWrapper may be null here, and the Data constructor accepts that.
                return new Data(patientWrapper);
            }
        }
    }

    /**
     * Middle level of the response; unlike Data, it requires both of its fields to be present.
     */
    public static class GetPatientWrapper {
        /**
         * Index 0 and index 1 are used by position in the marshaller and the mapper, so reordering
         * this array also means changing those indexes.
         */
        public static final ResponseField[] FIELDS = new ResponseField[]{
                ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
                ResponseField.forObject("patient", "patient", null, false, Collections.emptyList())
        };

        public final String typename;

        public final Patient patient;

        public volatile String cachedToString;

        public volatile int cachedHashCode;

        public volatile boolean hashCodeComputed;

        public GetPatientWrapper(String typename, Patient patient) {
            // Fails with the given message if the reader returned null for a field that FIELDS
            // marks as non-optional.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.patient = Utils.checkNotNull(patient, "patient == null");
        }

        public String getTypename() {
            return this.typename;
        }

        public Patient getPatient() {
            return this.patient;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(FIELDS[0], typename);
                    // patient is guaranteed non-null by the constructor, so marshaller() is called
                    // on it without a check.
                    writer.writeObject(FIELDS[1], patient.marshaller());
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                cachedToString = "GetPatientWrapper{"
                        + "__typename=" + typename + ", "
                        + "patient=" + patient
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof GetPatientWrapper) {
                GetPatientWrapper that = (GetPatientWrapper) o;
                // No null handling is needed, because the constructor rejects null for both
                // fields.
                return this.typename.equals(that.typename)
                        && this.patient.equals(that.patient);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                // Same scheme as Data, folded over two fields: (1*1000003 ^ typename hash) *
                // 1000003 ^ patient hash, with int overflow wrapping silently.
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= patient.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class GetPatientWrapperMapper implements ResponseFieldMapper<GetPatientWrapper> {
            /**
             * PatientMapper holds no state, so a single instance per wrapper mapper is enough.
             */
            public final Patient.PatientMapper patientMapper = new Patient.PatientMapper();

            @Override
            public GetPatientWrapper map(ResponseReader reader) {
                // Read in FIELDS order, the typename first and the nested object second.
                final String typename = reader.readString(FIELDS[0]);
                final Patient patient = reader.readObject(FIELDS[1], new ResponseReader.ObjectReader<Patient>() {
                    @Override
                    public Patient read(ResponseReader reader) {
                        return patientMapper.map(reader);
                    }
                });
                // The constructor's null checks run here, so an incomplete response fails during
                // mapping rather than later.
                return new GetPatientWrapper(typename, patient);
            }
        }
    }

    /**
     * Innermost level; only the typename is required, and every other value may be null.
     */
    public static class Patient {
        /**
         * Entry 7 is built with forCustomType so the marshaller and the mapper can cast it to
         * CustomTypeField; any other builder there would make that cast fail.
         */
        public static final ResponseField[] FIELDS = new ResponseField[]{
                ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
                ResponseField.forBoolean("coachingPushEnabled", "coachingPushEnabled", null, true, Collections.emptyList()),
                ResponseField.forBoolean("coachingSmsEnabled", "coachingSmsEnabled", null, true, Collections.emptyList()),
                ResponseField.forBoolean("coachingEmailEnabled", "coachingEmailEnabled", null, true, Collections.emptyList()),
                ResponseField.forBoolean("cleaningPushEnabled", "cleaningPushEnabled", null, true, Collections.emptyList()),
                ResponseField.forBoolean("cleaningSmsEnabled", "cleaningSmsEnabled", null, true, Collections.emptyList()),
                ResponseField.forBoolean("cleaningEmailEnabled", "cleaningEmailEnabled", null, true, Collections.emptyList()),
                ResponseField.forCustomType("phoneNumber", "phoneNumber", null, true, CustomType.AWSPHONE, Collections.emptyList()),
                ResponseField.forString("pushToken", "pushToken", null, true, Collections.emptyList())
        };

        public final String typename;

        /**
         * A Boolean, not a boolean, so that a missing value stays null instead of reading as
         * false.
         */
        public final Boolean coachingPushEnabled;

        public final Boolean coachingSmsEnabled;

        public final Boolean coachingEmailEnabled;

        public final Boolean cleaningPushEnabled;

        public final Boolean cleaningSmsEnabled;

        public final Boolean cleaningEmailEnabled;

        /**
         * Read through the custom type registered under CustomType.AWSPHONE but kept as a String.
         */
        public final String phoneNumber;

        public final String pushToken;

        public volatile String cachedToString;

        public volatile int cachedHashCode;

        public volatile boolean hashCodeComputed;

        public Patient(String typename, Boolean coachingPushEnabled, Boolean coachingSmsEnabled, Boolean coachingEmailEnabled, Boolean cleaningPushEnabled, Boolean cleaningSmsEnabled, Boolean cleaningEmailEnabled, String phoneNumber, String pushToken) {
            // The only checked argument; the eight other values are stored as given, including
            // null.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.coachingPushEnabled = coachingPushEnabled;
            this.coachingSmsEnabled = coachingSmsEnabled;
            this.coachingEmailEnabled = coachingEmailEnabled;
            this.cleaningPushEnabled = cleaningPushEnabled;
            this.cleaningSmsEnabled = cleaningSmsEnabled;
            this.cleaningEmailEnabled = cleaningEmailEnabled;
            this.phoneNumber = phoneNumber;
            this.pushToken = pushToken;
        }

        public String getTypename() {
            return this.typename;
        }

        public Boolean getCoachingPushEnabled() {
            return this.coachingPushEnabled;
        }

        public Boolean getCoachingSmsEnabled() {
            return this.coachingSmsEnabled;
        }

        public Boolean getCoachingEmailEnabled() {
            return this.coachingEmailEnabled;
        }

        public Boolean getCleaningPushEnabled() {
            return this.cleaningPushEnabled;
        }

        public Boolean getCleaningSmsEnabled() {
            return this.cleaningSmsEnabled;
        }

        public Boolean getCleaningEmailEnabled() {
            return this.cleaningEmailEnabled;
        }

        public String getPhoneNumber() {
            return this.phoneNumber;
        }

        public String getPushToken() {
            return this.pushToken;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(FIELDS[0], typename);
                    writer.writeBoolean(FIELDS[1], coachingPushEnabled);
                    writer.writeBoolean(FIELDS[2], coachingSmsEnabled);
                    writer.writeBoolean(FIELDS[3], coachingEmailEnabled);
                    writer.writeBoolean(FIELDS[4], cleaningPushEnabled);
                    writer.writeBoolean(FIELDS[5], cleaningSmsEnabled);
                    writer.writeBoolean(FIELDS[6], cleaningEmailEnabled);
                    // The cast relies on FIELDS[7] having been built with forCustomType.
                    writer.writeCustom((ResponseField.CustomTypeField) FIELDS[7], phoneNumber);
                    writer.writeString(FIELDS[8], pushToken);
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // Every value, including null ones, is printed, so a missing flag shows as "null".
                cachedToString = "Patient{"
                        + "__typename=" + typename + ", "
                        + "coachingPushEnabled=" + coachingPushEnabled + ", "
                        + "coachingSmsEnabled=" + coachingSmsEnabled + ", "
                        + "coachingEmailEnabled=" + coachingEmailEnabled + ", "
                        + "cleaningPushEnabled=" + cleaningPushEnabled + ", "
                        + "cleaningSmsEnabled=" + cleaningSmsEnabled + ", "
                        + "cleaningEmailEnabled=" + cleaningEmailEnabled + ", "
                        + "phoneNumber=" + phoneNumber + ", "
                        + "pushToken=" + pushToken
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Patient) {
                Patient that = (Patient) o;
                // typename is compared directly because it is never null; every other field treats
                // two nulls as equal and one null as unequal.
                return this.typename.equals(that.typename)
                        && ((this.coachingPushEnabled == null) ? (that.coachingPushEnabled == null) : this.coachingPushEnabled.equals(that.coachingPushEnabled))
                        && ((this.coachingSmsEnabled == null) ? (that.coachingSmsEnabled == null) : this.coachingSmsEnabled.equals(that.coachingSmsEnabled))
                        && ((this.coachingEmailEnabled == null) ? (that.coachingEmailEnabled == null) : this.coachingEmailEnabled.equals(that.coachingEmailEnabled))
                        && ((this.cleaningPushEnabled == null) ? (that.cleaningPushEnabled == null) : this.cleaningPushEnabled.equals(that.cleaningPushEnabled))
                        && ((this.cleaningSmsEnabled == null) ? (that.cleaningSmsEnabled == null) : this.cleaningSmsEnabled.equals(that.cleaningSmsEnabled))
                        && ((this.cleaningEmailEnabled == null) ? (that.cleaningEmailEnabled == null) : this.cleaningEmailEnabled.equals(that.cleaningEmailEnabled))
                        && ((this.phoneNumber == null) ? (that.phoneNumber == null) : this.phoneNumber.equals(that.phoneNumber))
                        && ((this.pushToken == null) ? (that.pushToken == null) : this.pushToken.equals(that.pushToken));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                // Nine rounds of multiply by 1000003 then XOR, one per field, where a null field
                // contributes 0; changing the field order changes the resulting hash.
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= (coachingPushEnabled == null) ? 0 : coachingPushEnabled.hashCode();
                h *= 1000003;
                h ^= (coachingSmsEnabled == null) ? 0 : coachingSmsEnabled.hashCode();
                h *= 1000003;
                h ^= (coachingEmailEnabled == null) ? 0 : coachingEmailEnabled.hashCode();
                h *= 1000003;
                h ^= (cleaningPushEnabled == null) ? 0 : cleaningPushEnabled.hashCode();
                h *= 1000003;
                h ^= (cleaningSmsEnabled == null) ? 0 : cleaningSmsEnabled.hashCode();
                h *= 1000003;
                h ^= (cleaningEmailEnabled == null) ? 0 : cleaningEmailEnabled.hashCode();
                h *= 1000003;
                h ^= (phoneNumber == null) ? 0 : phoneNumber.hashCode();
                h *= 1000003;
                h ^= (pushToken == null) ? 0 : pushToken.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class PatientMapper implements ResponseFieldMapper<Patient> {
            @Override
            public Patient map(ResponseReader reader) {
                // These reads follow FIELDS index order one for one, which must match the
                // marshaller's write order.
                final String typename = reader.readString(FIELDS[0]);
                final Boolean coachingPushEnabled = reader.readBoolean(FIELDS[1]);
                final Boolean coachingSmsEnabled = reader.readBoolean(FIELDS[2]);
                final Boolean coachingEmailEnabled = reader.readBoolean(FIELDS[3]);
                final Boolean cleaningPushEnabled = reader.readBoolean(FIELDS[4]);
                final Boolean cleaningSmsEnabled = reader.readBoolean(FIELDS[5]);
                final Boolean cleaningEmailEnabled = reader.readBoolean(FIELDS[6]);
                // The same cast as in the marshaller, with the value returned as a String.
                final String phoneNumber = reader.readCustomType((ResponseField.CustomTypeField) FIELDS[7]);
                final String pushToken = reader.readString(FIELDS[8]);
                // Arguments follow the constructor's order; adjacent Boolean parameters would
                // compile even if swapped, so their order has to be kept by hand.
                return new Patient(typename, coachingPushEnabled, coachingSmsEnabled, coachingEmailEnabled, cleaningPushEnabled, cleaningSmsEnabled, cleaningEmailEnabled, phoneNumber, pushToken);
            }
        }
    }
}
