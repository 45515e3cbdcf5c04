package unnamed;

import java.util.Collections;

import type.AnalyticsMode;

/**
 * The query document in b(), the FIELDS arrays of the nested classes and the mappers must stay in
 * step. Every selection in the text has a FIELDS entry, and the marshallers and mappers address
 * those entries by position.
 */
public final class GetUserSettingsQuery implements com.apollographql.apollo.api.i<GetUserSettingsQuery.GetUserSettingsData, GetUserSettingsQuery.GetUserSettingsData, com.apollographql.apollo.api.g.b> {
    public static final com.apollographql.apollo.api.h OPERATION_NAME;
    
    // the query takes no variables
    public final com.apollographql.apollo.api.g.b variables = com.apollographql.apollo.api.g.a_4;
    
    // response field mapper
    @Override
    public com.apollographql.apollo.api.m<GetUserSettingsQuery.GetUserSettingsData> a() {
        return new GetUserSettingsQuery.GetUserSettingsData.GetUserSettingsDataMapper();
    }
    
    // query document
    @Override
    public String b() {
        // Field names here must match the response names in the FIELDS arrays below. A selection
        // added here without a FIELDS entry and mapper code is never read into the model classes.
        return "query GetUserSettings {\n  getPatientWrapper {\n    __typename\n    patient {\n      __typename\n      analyticsMode\n      analyticsId\n      marketingOptIn\n      shareDetailsWithProviderOptIn\n    }\n  }\n}";
    }

    // operation id
    @Override
    public String c() {
        // This is a fixed string, not computed from the text in b(), so editing the document does
        // not change it.
        return "ecff4bfa39e689e3178e525ba4d76ce4a585a280f832ba1a727ac7e282421a9d";
    }

    // variables
    @Override
    public com.apollographql.apollo.api.g.b e() {
        return this.variables;
    }
    
    // wraps the response data
    @Override
    public GetUserSettingsQuery.GetUserSettingsData d(final GetUserSettingsQuery.GetUserSettingsData getUserSettingsData) {
        // Returns the data unchanged, which is why both response type parameters are
        // GetUserSettingsData.
        return getUserSettingsData;
    }

    @Override
    public com.apollographql.apollo.api.h name() {
        return GetUserSettingsQuery.OPERATION_NAME;
    }
    
    static {
        // Created once in the static initializer, so name() returns the same instance on every
        // call.
        OPERATION_NAME = new com.apollographql.apollo.api.h() {
            @Override
            public String name() {
                return "GetUserSettings";
            }
        };
    }
    
    /**
     * Immutable top-level result. Unlike the nested classes, patientWrapper is not passed through
     * a "== null" check, so it may be null.
     */
    public static class GetUserSettingsData implements com.apollographql.apollo.api.g.a {
        public static final com.apollographql.apollo.api.l[] FIELDS;
        public final GetPatientWrapper patientWrapper;
        /**
         * These volatile fields memoize toString and hashCode. Because patientWrapper is final,
         * racing threads compute identical values, so a duplicate computation is harmless.
         */
        public volatile String cachedToString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        public GetUserSettingsData(final GetPatientWrapper patientWrapper) {
            this.patientWrapper = patientWrapper;
        }
        
        // marshaller
        @Override
        public com.apollographql.apollo.api.n a() {
            return new com.apollographql.apollo.api.n() {
                @Override
                public void a(final com.apollographql.apollo.api.p writer) {
                    final com.apollographql.apollo.api.l field = GetUserSettingsData.FIELDS[0];
                    final GetPatientWrapper patientWrapper = GetUserSettingsData.this.patientWrapper;
                    com.apollographql.apollo.api.n marshaller;
                    // A null wrapper hands the writer a null marshaller instead of calling
                    // marshaller() on null.
                    if (patientWrapper != null) {
                        marshaller = patientWrapper.marshaller();
                    }
                    else {
                        marshaller = null;
                    }
                    writer.d(field, marshaller);
                }
            };
        }
        
        public GetPatientWrapper getPatientWrapper() {
            return this.patientWrapper;
        }
        
        @Override
        public String toString() {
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
                // Two instances with null wrappers are equal. A null on only one side falls
                // through to false.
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
                // Seed 1000003 XORed with the field hash. With a null wrapper the result is
                // 1000003 ^ 0 = 1000003.
                this.cachedHashCode = (1000003 ^ ((this.patientWrapper == null) ? 0 : this.patientWrapper.hashCode()));
                // The flag is written after the hash. A thread that reads true through the
                // volatile flag is then guaranteed to see the stored hash, while the reverse order
                // could let it return 0.
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // Index 0 is read by both the marshaller and the mapper. This is the only entry here
            // built with true as its fourth argument, matching the one field the constructor does
            // not check.
            FIELDS = new com.apollographql.apollo.api.l[] { com.apollographql.apollo.api.l.i("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList()) };
        }
        
        public static final class GetUserSettingsDataMapper implements com.apollographql.apollo.api.m<GetUserSettingsData>
        {
            public final GetPatientWrapper.GetPatientWrapperMapper patientWrapperMapper;
            
            public GetUserSettingsDataMapper() {
                this.patientWrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();
            }
            
            @Override
            public GetUserSettingsData a(final com.apollographql.apollo.api.o reader) {
                // The callback delegates to the single GetPatientWrapperMapper created in the
                // constructor, so it is reused for every read.
                return new GetUserSettingsData(reader.a(GetUserSettingsData.FIELDS[0], new com.apollographql.apollo.api.o.c<GetPatientWrapper>() {
                    @Override
                    public GetPatientWrapper a(final com.apollographql.apollo.api.o reader) {
                        return GetUserSettingsDataMapper.this.patientWrapperMapper.a(reader);
                    }
                }));
            }
        }
    }
    
    public static class GetPatientWrapper
    {
        public static final com.apollographql.apollo.api.l[] FIELDS;
        public final String typename;
        public final Patient patient;
        public volatile String cachedString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        public GetPatientWrapper(final String typename, final Patient patient) {
            // Both fields are checked with "== null" messages. equals and hashCode below
            // dereference them without null tests and depend on that.
            this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
            this.patient = com.apollographql.apollo.api.internal.g.b(patient, "patient == null");
        }
        
        public String getTypename() {
            return this.typename;
        }
        
        public com.apollographql.apollo.api.n marshaller() {
            return new com.apollographql.apollo.api.n() {
                @Override
                public void a(final com.apollographql.apollo.api.p writer) {
                    writer.c(GetPatientWrapper.FIELDS[0], GetPatientWrapper.this.typename);
                    writer.d(GetPatientWrapper.FIELDS[1], GetPatientWrapper.this.patient.marshaller());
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
                return this.typename.equals(getPatientWrapper.typename) && this.patient.equals(getPatientWrapper.patient);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // 0xF4243 equals 1000003, so this uses the same seed. The seed is XORed with the
                // typename hash, multiplied by 1000003 and XORed with the patient hash. Int
                // overflow wraps and is part of the result.
                this.cachedHashCode = ((this.typename.hashCode() ^ 0xF4243) * 1000003 ^ this.patient.hashCode());
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // Index 0 is __typename and index 1 is patient. The marshaller and mapper read them in
            // this order.
            FIELDS = new com.apollographql.apollo.api.l[] { com.apollographql.apollo.api.l.j("__typename", "__typename", null, false, Collections.emptyList()), com.apollographql.apollo.api.l.i("patient", "patient", null, false, Collections.emptyList()) };
        }
        
        public static final class GetPatientWrapperMapper implements com.apollographql.apollo.api.m<GetPatientWrapper>
        {
            public final Patient.PatientMapper patientMapper;
            
            public GetPatientWrapperMapper() {
                this.patientMapper = new Patient.PatientMapper();
            }
            
            @Override
            public GetPatientWrapper a(final com.apollographql.apollo.api.o reader) {
                return new GetPatientWrapper(reader.g(GetPatientWrapper.FIELDS[0]), reader.a(GetPatientWrapper.FIELDS[1], new com.apollographql.apollo.api.o.c<Patient>() {
                    @Override
                    public Patient a(final com.apollographql.apollo.api.o reader) {
                        return GetPatientWrapperMapper.this.patientMapper.a(reader);
                    }
                }));
            }
        }
    }
    
    public static class Patient
    {
        public static final com.apollographql.apollo.api.l[] FIELDS;
        public final String typename;
        public final AnalyticsMode analyticsMode;
        public final String analyticsId;
        public final Boolean marketingOptIn;
        public final Boolean shareDetailsWithProviderOptIn;
        public volatile String cachedToString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        /**
         * Only typename is checked. The four setting fields are stored as given and may be null.
         */
        public Patient(final String typename, final AnalyticsMode analyticsMode, final String analyticsId, final Boolean marketingOptIn, final Boolean shareDetailsWithProviderOptIn) {
            this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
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
        
        public com.apollographql.apollo.api.n marshaller() {
            return new com.apollographql.apollo.api.n() {
                @Override
                public void a(final com.apollographql.apollo.api.p writer) {
                    writer.c(Patient.FIELDS[0], Patient.this.typename);
                    final com.apollographql.apollo.api.l field = Patient.FIELDS[1];
                    String name;
                    // The enum is written by its constant name and read back by name in
                    // PatientMapper, so renaming a constant changes what is written and what is
                    // accepted.
                    if (Patient.this.analyticsMode != null) {
                        name = Patient.this.analyticsMode.name();
                    }
                    else {
                        name = null;
                    }
                    writer.c(field, name);
                    writer.c(Patient.FIELDS[2], Patient.this.analyticsId);
                    writer.f(Patient.FIELDS[3], Patient.this.marketingOptIn);
                    writer.f(Patient.FIELDS[4], Patient.this.shareDetailsWithProviderOptIn);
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
                // Each nullable field treats null against null as equal. typename is compared
                // directly because the constructor checks it.
                if (this.typename.equals(patient.typename) && ((this.analyticsMode == null) ? (patient.analyticsMode == null) : this.analyticsMode.equals(patient.analyticsMode)) && ((this.analyticsId == null) ? (patient.analyticsId == null) : this.analyticsId.equals(patient.analyticsId)) && ((this.marketingOptIn == null) ? (patient.marketingOptIn == null) : this.marketingOptIn.equals(patient.marketingOptIn)) && ((this.shareDetailsWithProviderOptIn == null) ? (patient.shareDetailsWithProviderOptIn == null) : this.shareDetailsWithProviderOptIn.equals(patient.shareDetailsWithProviderOptIn))) {
                    return true;
                }
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // Each step multiplies by 1000003 and XORs the next field hash, with a null field
                // contributing 0. With all four nullable fields null this is (typename.hashCode()
                // ^ 1000003) * 1000003^4, wrapped to int. The enum's hashCode is Object's identity
                // hash, so this value can differ between JVM runs.
                this.cachedHashCode = (1000003 * (1000003 * (1000003 * (1000003 * (this.typename.hashCode() ^ 0xF4243) ^ ((this.analyticsMode == null) ? 0 : this.analyticsMode.hashCode())) ^ ((this.analyticsId == null) ? 0 : this.analyticsId.hashCode())) ^ ((this.marketingOptIn == null) ? 0 : this.marketingOptIn.hashCode())) ^ ((this.shareDetailsWithProviderOptIn == null) ? 0 : this.shareDetailsWithProviderOptIn.hashCode()));
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // Positions 0 to 4 are read by index in the marshaller and PatientMapper, so
            // reordering breaks both. Entries 1 to 4 use true as fourth argument, matching the
            // fields the constructor leaves unchecked.
            FIELDS = new com.apollographql.apollo.api.l[] { com.apollographql.apollo.api.l.j("__typename", "__typename", null, false, Collections.emptyList()), com.apollographql.apollo.api.l.j("analyticsMode", "analyticsMode", null, true, Collections.emptyList()), com.apollographql.apollo.api.l.j("analyticsId", "analyticsId", null, true, Collections.emptyList()), com.apollographql.apollo.api.l.d("marketingOptIn", "marketingOptIn", null, true, Collections.emptyList()), com.apollographql.apollo.api.l.d("shareDetailsWithProviderOptIn", "shareDetailsWithProviderOptIn", null, true, Collections.emptyList()) };
        }
        
        public static final class PatientMapper implements com.apollographql.apollo.api.m<Patient>
        {
            @Override
            public Patient a(final com.apollographql.apollo.api.o reader) {
                final String typename = reader.g(Patient.FIELDS[0]);
                // The mode arrives as a string. A missing value stays null and is never passed to
                // safeValueOf.
                final String analyticsModeName = reader.g(Patient.FIELDS[1]);
                AnalyticsMode analyticsMode;
                if (analyticsModeName != null) {
                    analyticsMode = AnalyticsMode.safeValueOf(analyticsModeName);
                }
                else {
                    analyticsMode = null;
                }
                return new Patient(typename, analyticsMode, reader.g(Patient.FIELDS[2]), reader.c(Patient.FIELDS[3]), reader.c(Patient.FIELDS[4]));
            }
        }
    }
}
