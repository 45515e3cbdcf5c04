/*
 * Defines a GraphQL query with no variables that fetches the patient wrapper's patient fields
 * startTherapyGroup, userEnteredAhi and sleepTestType, and maps the response into immutable
 * objects. The client sends QUERY_DOCUMENT with empty variables, then uses the DataMapper from
 * responseFieldMapper, which passes nested objects down through GetPatientWrapperMapper to
 * PatientMapper. PatientMapper reads the two enum-valued fields as strings and converts them to
 * StartTherapyGroup and SleepTestType; the marshaller writes them back using name(). The top-level
 * getPatientWrapper may be null, but once present its patient is required.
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

import type.SleepTestType;
import type.StartTherapyGroup;

public final class GetMyHealthProfileQuery implements Query<GetMyHealthProfileQuery.Data, GetMyHealthProfileQuery.Data, Operation.Variables> {
    /**
     * The same fixed identifier is returned by operationId() for every instance.
     */
    public static final String OPERATION_ID = "bdf8283edda86c978b5f37ccb697c1fdbace3b47395e2babdd2b4923f4c76e0b";

    /**
     * The query declares no variables, so variables() can return the shared empty set.
     */
    public static final String QUERY_DOCUMENT = "query GetMyHealthProfile {\n"
            + "  getPatientWrapper {\n"
            + "    __typename\n"
            + "    patient {\n"
            + "      __typename\n"
            + "      startTherapyGroup\n"
            + "      userEnteredAhi\n"
            + "      sleepTestType\n"
            + "    }\n"
            + "  }\n"
            + "}";

    public static final OperationName operationName = new OperationName() {
        @Override
        public String name() {
            return "GetMyHealthProfile";
        }
    };

    /**
     * The library's shared empty variables object; no constructor arguments are needed.
     */
    private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    /**
     * The response type and wrapped type are both Data, so the result is returned unchanged.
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
    public Operation.Variables variables() {
        return variables;
    }

    public static class Data implements Operation.Data {
        /**
         * getPatientWrapper is optional, so Data accepts and holds null.
         */
        static final ResponseField[] FIELDS = {
	          ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.<ResponseField.Condition>emptyList())
	        };

        final GetPatientWrapper getPatientWrapper;

        private volatile String cachedString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public Data(GetPatientWrapper getPatientWrapper) {
          this.getPatientWrapper = getPatientWrapper;
        }

        public GetPatientWrapper getGetPatientWrapper() {
            return this.getPatientWrapper;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                // A null wrapper is written as a null object rather than omitted.
                writer.writeObject(FIELDS[0], getPatientWrapper != null ? getPatientWrapper.marshaller() : null);
              }
            };
        }

        @Override
        public String toString() {
            if (cachedString == null) {
                cachedString = "Data{"
	              + "getPatientWrapper=" + getPatientWrapper
	              + "}";
            }
              
            return cachedString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data that = (Data) o;
                // Two Data objects that both have a null wrapper compare equal.
                return ((this.getPatientWrapper == null) ? (that.getPatientWrapper == null) : this.getPatientWrapper.equals(that.getPatientWrapper));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The hash is computed once as 1 * 1000003 XOR the wrapper's hash; a null wrapper
            // gives 1000003.
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= (getPatientWrapper == null) ? 0 : getPatientWrapper.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class DataMapper implements ResponseFieldMapper<Data> {
            final GetPatientWrapper.GetPatientWrapperMapper getPatientWrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();

            @Override
            public Data map(ResponseReader reader) {
                // The nested reader for the getPatientWrapper object is handed to the shared
                // mapper; the result may be null because the field is optional.
                final GetPatientWrapper getPatientWrapper = reader.readObject(FIELDS[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
                    @Override
                    public GetPatientWrapper read(ResponseReader reader) {
                        return getPatientWrapperMapper.map(reader);
                    }
                });
                return new Data(getPatientWrapper);
            }
        }
    }

    public static class GetPatientWrapper {
        /**
         * Unlike in the history query, the nested object here is marked non-optional (false), so
         * the constructor rejects a null patient.
         */
        static final ResponseField[] FIELDS = {
	          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forObject("patient", "patient", null, false, Collections.<ResponseField.Condition>emptyList())
	        };

        final String typename;

        final Patient patient;

        private volatile String cachedString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public GetPatientWrapper(String typename, Patient patient) {
          this.typename = Utils.checkNotNull(typename, "__typename == null");
          // A response with a null patient makes checkNotNull throw NullPointerException during
          // mapping.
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
                // No null guard is needed here, because the constructor guarantees that patient is
                // present.
                writer.writeObject(FIELDS[1], patient.marshaller());
              }
            };
        }

        @Override
        public String toString() {
            if (cachedString == null) {
                cachedString = "GetPatientWrapper{"
	              + "__typename=" + typename + ", "
	              + "patient=" + patient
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
                // Both fields are compared directly, since the constructor forbids null for
                // either.
                return this.typename.equals(that.typename)
                 && this.patient.equals(that.patient);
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
                h ^= patient.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class GetPatientWrapperMapper implements ResponseFieldMapper<GetPatientWrapper> {
            final Patient.PatientMapper patientMapper = new Patient.PatientMapper();

            @Override
            public GetPatientWrapper map(ResponseReader reader) {
                final String typename = reader.readString(FIELDS[0]);
                final Patient patient = reader.readObject(FIELDS[1], new ResponseReader.ObjectReader<Patient>() {
                    @Override
                    public Patient read(ResponseReader reader) {
                        return patientMapper.map(reader);
                    }
                });
                return new GetPatientWrapper(typename, patient);
            }
        }
    }

    public static class Patient {
        /**
         * startTherapyGroup and sleepTestType travel as plain strings in the response and are
         * turned into enums in PatientMapper. The three data fields are all optional, so each may
         * be null.
         */
        static final ResponseField[] FIELDS = {
	          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forString("startTherapyGroup", "startTherapyGroup", null, true, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forDouble("userEnteredAhi", "userEnteredAhi", null, true, Collections.<ResponseField.Condition>emptyList()),
	          ResponseField.forString("sleepTestType", "sleepTestType", null, true, Collections.<ResponseField.Condition>emptyList())
	        };

        final String typename;

        /**
         * Null when the response value was null.
         */
        final StartTherapyGroup startTherapyGroup;

        final Double userEnteredAhi;

        final SleepTestType sleepTestType;

        private volatile String cachedString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public Patient(String typename, StartTherapyGroup startTherapyGroup, Double userEnteredAhi, SleepTestType sleepTestType) {
          this.typename = Utils.checkNotNull(typename, "__typename == null");
          this.startTherapyGroup = startTherapyGroup;
          this.userEnteredAhi = userEnteredAhi;
          this.sleepTestType = sleepTestType;
        }

        public String getTypename() {
            return this.typename;
        }

        public StartTherapyGroup getStartTherapyGroup() {
            return this.startTherapyGroup;
        }

        public Double getUserEnteredAhi() {
            return this.userEnteredAhi;
        }

        public SleepTestType getSleepTestType() {
            return this.sleepTestType;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                writer.writeString(FIELDS[0], typename);
                // Each enum is written as its constant name(), or as null when absent.
                writer.writeString(FIELDS[1], startTherapyGroup != null ? startTherapyGroup.name() : null);
                writer.writeDouble(FIELDS[2], userEnteredAhi);
                writer.writeString(FIELDS[3], sleepTestType != null ? sleepTestType.name() : null);
              }
            };
        }

        @Override
        public String toString() {
            if (cachedString == null) {
                cachedString = "Patient{"
	              + "__typename=" + typename + ", "
	              + "startTherapyGroup=" + startTherapyGroup + ", "
	              + "userEnteredAhi=" + userEnteredAhi + ", "
	              + "sleepTestType=" + sleepTestType
	              + "}";
            }
              
            return cachedString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Patient) {
                Patient that = (Patient) o;
                // The optional fields use a null-safe comparison; for the enum fields, equals is
                // identity.
                return this.typename.equals(that.typename)
                 && ((this.startTherapyGroup == null) ? (that.startTherapyGroup == null) : this.startTherapyGroup.equals(that.startTherapyGroup))
                 && ((this.userEnteredAhi == null) ? (that.userEnteredAhi == null) : this.userEnteredAhi.equals(that.userEnteredAhi))
                 && ((this.sleepTestType == null) ? (that.sleepTestType == null) : this.sleepTestType.equals(that.sleepTestType));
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
                // Enum hashCode is identity-based, so the cached hash of a Patient holding an enum
                // can differ between JVM runs, although it stays stable within one run.
                h ^= (startTherapyGroup == null) ? 0 : startTherapyGroup.hashCode();
                h *= 1000003;
                h ^= (userEnteredAhi == null) ? 0 : userEnteredAhi.hashCode();
                h *= 1000003;
                h ^= (sleepTestType == null) ? 0 : sleepTestType.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class PatientMapper implements ResponseFieldMapper<Patient> {
            @Override
            public Patient map(ResponseReader reader) {
                // A null typename here makes the Patient constructor throw.
                final String typename = reader.readString(FIELDS[0]);
                final StartTherapyGroup startTherapyGroup;
                final String startTherapyGroupString = reader.readString(FIELDS[1]);
                // safeValueOf is called only for a non-null string; a null response value stays
                // null without any conversion.
                startTherapyGroup = startTherapyGroupString != null ? StartTherapyGroup.safeValueOf(startTherapyGroupString) : null;
                final Double userEnteredAhi = reader.readDouble(FIELDS[2]);
                final SleepTestType sleepTestType;
                final String sleepTestTypeString = reader.readString(FIELDS[3]);
                // The same null handling applies as for startTherapyGroup above.
                sleepTestType = sleepTestTypeString != null ? SleepTestType.safeValueOf(sleepTestTypeString) : null;
                return new Patient(typename, startTherapyGroup, userEnteredAhi, sleepTestType);
            }
        }
    }
}
