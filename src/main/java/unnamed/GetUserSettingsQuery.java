/*
 * Describes a GraphQL query with no variables that fetches a patient's analytics mode, analytics
 * id and two opt-in flags, and turns the response into immutable value objects. Reading runs down
 * a chain: responseFieldMapper() returns GetUserSettingsDataMapper, which reads getPatientWrapper
 * and hands that object to GetPatientWrapperMapper, which in turn hands patient to PatientMapper.
 * Each mapper reads only its own class's FIELDS entries from the ResponseReader it is given. The
 * marshallers walk the same chain to write the objects back through a ResponseWriter. Every value
 * class fills its toString and hashCode caches lazily in volatile fields, which works because all
 * its data fields are final.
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

import type.AnalyticsMode;

/**
 * The query document in queryDocument(), the FIELDS arrays of the nested classes and the mappers must stay in
 * step. Every selection in the text has a FIELDS entry, and the marshallers and mappers address
 * those entries by position.
 */
public final class GetUserSettingsQuery implements Query<GetUserSettingsQuery.GetUserSettingsData, GetUserSettingsQuery.GetUserSettingsData, Operation.Variables> {
    /**
     * Assigned once in the static block below; name() returns this one shared object for every
     * instance.
     */
    public static final OperationName OPERATION_NAME;
    
    // the query takes no variables
    public final Operation.Variables variables = Operation.EMPTY_VARIABLES;
    
    // response field mapper
    @Override
    public ResponseFieldMapper<GetUserSettingsQuery.GetUserSettingsData> responseFieldMapper() {
        // A fresh mapper is built on each call; it holds only its nested mapper instances and
        // keeps no state between map calls.
        return new GetUserSettingsQuery.GetUserSettingsData.GetUserSettingsDataMapper();
    }
    
    // query document
    @Override
    public String queryDocument() {
        // Adding or removing a selection here needs a matching ResponseField in the right FIELDS
        // array and a constructor argument; without them the mapper never reads the new field.
        return "query GetUserSettings {\n  getPatientWrapper {\n    __typename\n    patient {\n      __typename\n      analyticsMode\n      analyticsId\n      marketingOptIn\n      shareDetailsWithProviderOptIn\n    }\n  }\n}";
    }

    // operation id
    @Override
    public String operationId() {
        // This is a fixed string, not computed from the text in queryDocument(), so editing the document does
        // not change it.
        return "ecff4bfa39e689e3178e525ba4d76ce4a585a280f832ba1a727ac7e282421a9d";
    }

    // variables
    @Override
    public Operation.Variables variables() {
        return this.variables;
    }
    
    // wraps the response data
    @Override
    public GetUserSettingsQuery.GetUserSettingsData wrapData(final GetUserSettingsQuery.GetUserSettingsData getUserSettingsData) {
        // The data type and the wrapped type are the same class, so the response data is returned
        // unchanged.
        return getUserSettingsData;
    }

    @Override
    public OperationName name() {
        return GetUserSettingsQuery.OPERATION_NAME;
    }
    
    static {
        OPERATION_NAME = new OperationName() {
            @Override
            public String name() {
                return "GetUserSettings";
            }
        };
    }
    
    /**
     * Root of the response; its single field is declared optional in FIELDS, so patientWrapper may
     * be null here, unlike the nested objects.
     */
    public static class GetUserSettingsData implements Operation.Data {
        public static final ResponseField[] FIELDS;
        public final GetPatientWrapper patientWrapper;
        public volatile String cachedToString;
        public volatile int cachedHashCode;
        /**
         * A separate flag is used because 0 can be a real hash value and so cannot mark "not yet
         * computed".
         */
        public volatile boolean hashCodeComputed;
        
        public GetUserSettingsData(final GetPatientWrapper patientWrapper) {
            this.patientWrapper = patientWrapper;
        }
        
        // marshaller
        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    // FIELDS holds a single entry, so index 0 is the getPatientWrapper field.
                    final ResponseField field = GetUserSettingsData.FIELDS[0];
                    final GetPatientWrapper patientWrapper = GetUserSettingsData.this.patientWrapper;
                    ResponseFieldMarshaller marshaller;
                    // An absent wrapper is written as a null marshaller, which the optional field
                    // definition allows.
                    if (patientWrapper != null) {
                        marshaller = patientWrapper.marshaller();
                    }
                    else {
                        marshaller = null;
                    }
                    writer.writeObject(field, marshaller);
                }
            };
        }
        
        public GetPatientWrapper getPatientWrapper() {
            return this.patientWrapper;
        }
        
        @Override
        public String toString() {
            // Concurrent first calls may each build the string; since the fields are final, every
            // build yields the same text.
            if (this.cachedToString == null) {
                this.cachedToString = "Data{getPatientWrapper=" + this.patientWrapper + "}";
            }
            return this.cachedToString;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof GetUserSettingsData) {
                final GetUserSettingsData getUserSettingsData = (GetUserSettingsData)o;
                // Null-aware comparison: two instances are equal when both wrappers are null or
                // when the wrappers are equal.
                if (this.patientWrapper == null) {
                    if (getUserSettingsData.patientWrapper == null) {
                        return true;
                    }
                }
                else if (this.patientWrapper.equals(getUserSettingsData.patientWrapper)) {
                    return true;
                }
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // Worked example: with a null wrapper the hash is 1000003 ^ 0 = 1000003.
                this.cachedHashCode = (1000003 ^ ((this.patientWrapper == null) ? 0 : this.patientWrapper.hashCode()));
                // The flag is written after the value, so a thread that reads true from the
                // volatile flag also sees the stored hash.
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // Arguments are response name, field name, no field arguments, optional = true and no
            // conditions.
            FIELDS = new ResponseField[] { ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList()) };
        }
        
        public static final class GetUserSettingsDataMapper implements ResponseFieldMapper<GetUserSettingsData>
        {
            public final GetPatientWrapper.GetPatientWrapperMapper patientWrapperMapper;
            
            public GetUserSettingsDataMapper() {
                this.patientWrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();
            }
            
            @Override
            public GetUserSettingsData map(final ResponseReader reader) {
                // The ObjectReader receives a reader positioned inside the getPatientWrapper
                // object and delegates to the nested mapper.
                return new GetUserSettingsData(reader.readObject(GetUserSettingsData.FIELDS[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
                    @Override
                    public GetPatientWrapper read(final ResponseReader reader) {
                        return GetUserSettingsDataMapper.this.patientWrapperMapper.map(reader);
                    }
                }));
            }
        }
    }
    
    /**
     * Both fields are required; the constructor rejects null for either one.
     */
    public static class GetPatientWrapper
    {
        public static final ResponseField[] FIELDS;
        public final String typename;
        public final Patient patient;
        public volatile String cachedString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        public GetPatientWrapper(final String typename, final Patient patient) {
            // A response missing __typename or patient makes mapping fail here with the given
            // message.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.patient = Utils.checkNotNull(patient, "patient == null");
        }
        
        public String getTypename() {
            return this.typename;
        }
        
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    writer.writeString(GetPatientWrapper.FIELDS[0], GetPatientWrapper.this.typename);
                    // patient is guaranteed non-null by the constructor, so its marshaller is
                    // called without a null check.
                    writer.writeObject(GetPatientWrapper.FIELDS[1], GetPatientWrapper.this.patient.marshaller());
                }
            };
        }
        
        public Patient getPatient() {
            return this.patient;
        }
        
        @Override
        public String toString() {
            if (this.cachedString == null) {
                this.cachedString = "GetPatientWrapper{__typename=" + this.typename + ", patient=" + this.patient + "}";
            }
            return this.cachedString;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof GetPatientWrapper) {
                final GetPatientWrapper getPatientWrapper = (GetPatientWrapper)o;
                // No null checks are needed because the constructor forbids null in both fields.
                return this.typename.equals(getPatientWrapper.typename) && this.patient.equals(getPatientWrapper.patient);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // Fold order is typename then patient: seed with typename's hash XOR 0xF4243
                // (which equals 1000003), multiply by 1000003, then XOR patient's hash; int
                // overflow simply wraps.
                this.cachedHashCode = ((this.typename.hashCode() ^ 0xF4243) * 1000003 ^ this.patient.hashCode());
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // Index 0 is __typename and index 1 is patient; both are declared required (optional =
            // false), matching the constructor checks.
            FIELDS = new ResponseField[] { ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forObject("patient", "patient", null, false, Collections.emptyList()) };
        }
        
        public static final class GetPatientWrapperMapper implements ResponseFieldMapper<GetPatientWrapper>
        {
            public final Patient.PatientMapper patientMapper;
            
            public GetPatientWrapperMapper() {
                this.patientMapper = new Patient.PatientMapper();
            }
            
            @Override
            public GetPatientWrapper map(final ResponseReader reader) {
                // __typename is read before patient, in the same order as the constructor
                // parameters.
                return new GetPatientWrapper(reader.readString(GetPatientWrapper.FIELDS[0]), reader.readObject(GetPatientWrapper.FIELDS[1], new ResponseReader.ObjectReader<Patient>() {
                    @Override
                    public Patient read(final ResponseReader reader) {
                        return GetPatientWrapperMapper.this.patientMapper.map(reader);
                    }
                }));
            }
        }
    }
    
    /**
     * Only typename is required; the other four fields may be null, matching their optional FIELDS
     * entries.
     */
    public static class Patient
    {
        public static final ResponseField[] FIELDS;
        public final String typename;
        /**
         * Held as an enum but carried in the response as a string.
         */
        public final AnalyticsMode analyticsMode;
        public final String analyticsId;
        /**
         * Boolean rather than boolean, so an absent value stays null instead of turning into
         * false.
         */
        public final Boolean marketingOptIn;
        public final Boolean shareDetailsWithProviderOptIn;
        public volatile String cachedToString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        public Patient(final String typename, final AnalyticsMode analyticsMode, final String analyticsId, final Boolean marketingOptIn, final Boolean shareDetailsWithProviderOptIn) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.analyticsMode = analyticsMode;
            this.analyticsId = analyticsId;
            this.marketingOptIn = marketingOptIn;
            this.shareDetailsWithProviderOptIn = shareDetailsWithProviderOptIn;
        }
        
        public String getTypename() {
            return this.typename;
        }
        
        public String getAnalyticsId() {
            return this.analyticsId;
        }
        
        public AnalyticsMode getAnalyticsMode() {
            return this.analyticsMode;
        }
        
        public Boolean getMarketingOptIn() {
            return this.marketingOptIn;
        }
        
        public Boolean getShareDetailsWithProviderOptIn() {
            return this.shareDetailsWithProviderOptIn;
        }
        
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    writer.writeString(Patient.FIELDS[0], Patient.this.typename);
                    final ResponseField field = Patient.FIELDS[1];
                    String name;
                    // The enum is written by its constant name; a null mode is written as a null
                    // string.
                    if (Patient.this.analyticsMode != null) {
                        name = Patient.this.analyticsMode.name();
                    }
                    else {
                        name = null;
                    }
                    writer.writeString(field, name);
                    writer.writeString(Patient.FIELDS[2], Patient.this.analyticsId);
                    writer.writeBoolean(Patient.FIELDS[3], Patient.this.marketingOptIn);
                    writer.writeBoolean(Patient.FIELDS[4], Patient.this.shareDetailsWithProviderOptIn);
                }
            };
        }
        
        @Override
        public String toString() {
            if (this.cachedToString == null) {
                this.cachedToString = "Patient{__typename=" + this.typename + ", analyticsMode=" + this.analyticsMode + ", analyticsId=" + this.analyticsId + ", marketingOptIn=" + this.marketingOptIn + ", shareDetailsWithProviderOptIn=" + this.shareDetailsWithProviderOptIn + "}";
            }
            return this.cachedToString;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Patient) {
                final Patient patient = (Patient)o;
                // Each nullable field is compared null-safely: both null counts as equal,
                // otherwise equals() decides.
                if (this.typename.equals(patient.typename) && ((this.analyticsMode == null) ? (patient.analyticsMode == null) : this.analyticsMode.equals(patient.analyticsMode)) && ((this.analyticsId == null) ? (patient.analyticsId == null) : this.analyticsId.equals(patient.analyticsId)) && ((this.marketingOptIn == null) ? (patient.marketingOptIn == null) : this.marketingOptIn.equals(patient.marketingOptIn)) && ((this.shareDetailsWithProviderOptIn == null) ? (patient.shareDetailsWithProviderOptIn == null) : this.shareDetailsWithProviderOptIn.equals(patient.shareDetailsWithProviderOptIn))) {
                    return true;
                }
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // Fold order is typename, analyticsMode, analyticsId, marketingOptIn,
                // shareDetailsWithProviderOptIn; each step multiplies by 1000003 and XORs in the
                // next hash, with 0 for a null field. Example: with all four nullable fields null,
                // the result is (typename.hashCode() ^ 1000003) multiplied by 1000003 four times.
                this.cachedHashCode = (1000003 * (1000003 * (1000003 * (1000003 * (this.typename.hashCode() ^ 0xF4243) ^ ((this.analyticsMode == null) ? 0 : this.analyticsMode.hashCode())) ^ ((this.analyticsId == null) ? 0 : this.analyticsId.hashCode())) ^ ((this.marketingOptIn == null) ? 0 : this.marketingOptIn.hashCode())) ^ ((this.shareDetailsWithProviderOptIn == null) ? 0 : this.shareDetailsWithProviderOptIn.hashCode()));
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // Indexes 0 to 4 are used positionally by the marshaller and mapper; analyticsMode is
            // declared forString because the enum travels as text.
            FIELDS = new ResponseField[] { ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("analyticsMode", "analyticsMode", null, true, Collections.emptyList()), ResponseField.forString("analyticsId", "analyticsId", null, true, Collections.emptyList()), ResponseField.forBoolean("marketingOptIn", "marketingOptIn", null, true, Collections.emptyList()), ResponseField.forBoolean("shareDetailsWithProviderOptIn", "shareDetailsWithProviderOptIn", null, true, Collections.emptyList()) };
        }
        
        public static final class PatientMapper implements ResponseFieldMapper<Patient>
        {
            @Override
            public Patient map(final ResponseReader reader) {
                final String typename = reader.readString(Patient.FIELDS[0]);
                // The mode is read as a raw string first and only then converted to the enum.
                final String analyticsModeName = reader.readString(Patient.FIELDS[1]);
                AnalyticsMode analyticsMode;
                if (analyticsModeName != null) {
                    // The name is passed to AnalyticsMode.safeValueOf and the result is stored as
                    // returned.
                    analyticsMode = AnalyticsMode.safeValueOf(analyticsModeName);
                }
                else {
                    analyticsMode = null;
                }
                // Java evaluates arguments left to right, so indexes 2, 3 and 4 are read in FIELDS
                // order, matching the constructor parameters.
                return new Patient(typename, analyticsMode, reader.readString(Patient.FIELDS[2]), reader.readBoolean(Patient.FIELDS[3]), reader.readBoolean(Patient.FIELDS[4]));
            }
        }
    }
}
