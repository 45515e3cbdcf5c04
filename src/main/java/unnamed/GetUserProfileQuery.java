/*
 * Describes the GetUserProfile GraphQL query and converts its response into immutable nested
 * objects, and converts those objects back. The query object supplies the query text, a fixed
 * operation id, empty variables and a root mapper. Reading runs from DataMapper through
 * GetPatientWrapperMapper and PatientMapper down to AchievementMapper, each looking up fields by
 * position in its own class's FIELDS array. The marshallers walk the same chain in reverse,
 * writing through the same FIELDS entries, and each model class caches its hashCode and toString
 * in volatile fields after the first call.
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
 * Generated model for the GetUserProfile operation. The nested classes mirror the selection set in
 * queryDocument() level by level, so a field added to or removed from that text needs a matching change in the
 * FIELDS array, constructor, marshaller, mapper, equals, hashCode and toString of the class for
 * that level.
 */
public final class GetUserProfileQuery implements Query<GetUserProfileQuery.Data, GetUserProfileQuery.Data, Operation.Variables> {
    /**
     * Shared by all instances; assigned once in the static block further down, which runs before
     * any instance can call name().
     */
    public static final OperationName operationName;
    /**
     * Set once in the constructor and returned unchanged by variables().
     */
    public final Operation.Variables variables;
    
    public GetUserProfileQuery() {
        // The query text in queryDocument() declares no variables, so every instance shares the same variables
        // value.
        this.variables = Operation.EMPTY_VARIABLES;
    }
    
    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // Builds a fresh mapper for every call. Its constructor creates the nested mappers for
        // each level, whose only state is those final mapper fields, so one instance can map
        // several responses.
        return new Data.DataMapper();
    }
    
    @Override
    public String queryDocument() {
        // The response must have this shape. Each object level selects __typename first, and
        // FIELDS[0] of the matching nested class reads it as a required string.
        return "query GetUserProfile {\n  getPatientWrapper {\n    __typename\n    patient {\n      __typename\n      firstName\n      lastName\n      furiganaGivenName\n      furiganaFamilyName\n      aboutMeProgress\n      myEquipmentProgress\n      myHealthProgress\n      overallProgress\n      achievements {\n        __typename\n        id\n        name\n        description\n        imageUrl\n        earnedDate\n      }\n    }\n  }\n}";
    }
    
    @Override
    public String operationId() {
        // The same constant is returned for every instance. Nothing here derives it from
        // queryDocument(), so editing the query text leaves this value as it is.
        return "a5ed2c07f81dfd824f9e968023e3bc523f4b6447d485d6413f8063e9d8bd6bdc";
    }
    
    @Override
    public Operation.Variables variables() {
        return this.variables;
    }
    
    @Override
    public Data wrapData(final Data data) {
        // Returns the argument unchanged, because the query's raw data type and wrapped data type
        // are both Data.
        return data;
    }
    
    @Override
    public OperationName name() {
        return GetUserProfileQuery.operationName;
    }
    
    static {
        // The name returned here must stay equal to the operation name written after "query" in
        // queryDocument().
        operationName = new OperationName() {
            @Override
            public String name() {
                return "GetUserProfile";
            }
        };
    }
    
    /**
     * One element of Patient.achievements. __typename, id and name are required; description,
     * imageUrl and earnedDate may be null, which matches the boolean flags in FIELDS.
     */
    public static class Achievement {
        public static final ResponseField[] FIELDS;
        public final String typename;
        public final String id;
        public final String name;
        public final String description;
        public final String imageUrl;
        public final String earnedDate;
        /**
         * Filled lazily by toString(). The string never goes stale because every field it prints
         * is final.
         */
        public volatile String $toString;
        /**
         * Valid only once $hashCodeMemoized is true. hashCode() writes this field before it sets
         * the flag.
         */
        public volatile int $hashCode;
        public volatile boolean $hashCodeMemoized;
        
        /**
         * The mapper passes reader values straight in, so a response lacking id, name or
         * __typename fails here instead of producing a partial object.
         */
        public Achievement(final String typename, final String id, final String name, final String description, final String imageUrl, final String earnedDate) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.name = Utils.checkNotNull(name, "name == null");
            this.description = description;
            this.imageUrl = imageUrl;
            this.earnedDate = earnedDate;
        }
        
        /**
         * Writes the fields in FIELDS order. Nullable fields may be passed as null; earnedDate
         * goes through writeCustom so that the adapter registered for CustomType.AWSDATE formats
         * it.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    writer.writeString(Achievement.FIELDS[0], Achievement.this.typename);
                    writer.writeString(Achievement.FIELDS[1], Achievement.this.id);
                    writer.writeString(Achievement.FIELDS[2], Achievement.this.name);
                    writer.writeString(Achievement.FIELDS[3], Achievement.this.description);
                    writer.writeString(Achievement.FIELDS[4], Achievement.this.imageUrl);
                    // The cast holds because FIELDS[5] is built with forCustomType in the static
                    // block. If that entry is changed to another factory, this cast fails at
                    // runtime.
                    writer.writeCustom((ResponseField.CustomTypeField)Achievement.FIELDS[5], Achievement.this.earnedDate);
                }
            };
        }
        
        /**
         * Required fields are compared with a plain equals because the constructor made them
         * non-null. Each nullable field counts two nulls as equal. For example, two achievements
         * that differ only in having description null on both sides are equal.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Achievement) {
                final Achievement achievement = (Achievement)o;
                if (this.typename.equals(achievement.typename) && this.id.equals(achievement.id) && this.name.equals(achievement.name)) {
                    if (this.description == null) {
                        if (achievement.description != null) {
                            return false;
                        }
                    }
                    else if (!this.description.equals(achievement.description)) {
                        return false;
                    }
                    if (this.imageUrl == null) {
                        if (achievement.imageUrl != null) {
                            return false;
                        }
                    }
                    else if (!this.imageUrl.equals(achievement.imageUrl)) {
                        return false;
                    }
                    // The last nullable field decides the result directly: matching nulls or equal
                    // values return true, and anything else falls through to false.
                    if (this.earnedDate == null) {
                        if (achievement.earnedDate == null) {
                            return true;
                        }
                    }
                    else if (this.earnedDate.equals(achievement.earnedDate)) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            // Computed once and cached
            if (!this.$hashCodeMemoized) {
                // Starts from the seed constant XOR the typename hash, then for each later field
                // multiplies the running value by 1000003 and XORs in that field's hash, with a
                // null field adding 0. Overflow wraps silently. The fields used are exactly those
                // compared in equals(), so equal objects get equal hashes.
                this.$hashCode = (((((this.typename.hashCode() ^ 0xF4243) * 1000003 ^ this.id.hashCode()) * 1000003 ^ this.name.hashCode()) * 1000003 ^ ((this.description == null) ? 0 : this.description.hashCode())) * 1000003 ^ ((this.imageUrl == null) ? 0 : this.imageUrl.hashCode())) * 1000003 ^ ((this.earnedDate == null) ? 0 : this.earnedDate.hashCode());
                // Because the flag is set only after $hashCode is stored and both are volatile, a
                // thread that sees the flag reads the finished value. A race can only make two
                // threads compute the same number.
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }
        
        @Override
        public String toString() {
            // Two threads may both build the string at the same time, but they produce identical
            // text, so either write is fine.
            if (this.$toString == null) {
                this.$toString = "Achievement{__typename=" + this.typename + ", id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", imageUrl=" + this.imageUrl + ", earnedDate=" + this.earnedDate + "}";
            }
            return this.$toString;
        }
        
        static {
            // The position in this array is the index used by the marshaller and the mapper.
            // Moving an entry shifts every FIELDS[n] reference. The boolean argument is true for
            // exactly the three fields the constructor lets be null.
            FIELDS = new ResponseField[] { ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("id", "id", null, false, Collections.emptyList()), ResponseField.forString("name", "name", null, false, Collections.emptyList()), ResponseField.forString("description", "description", null, true, Collections.emptyList()), ResponseField.forString("imageUrl", "imageUrl", null, true, Collections.emptyList()), ResponseField.forCustomType("earnedDate", "earnedDate", null, true, CustomType.AWSDATE, Collections.emptyList()) };
        }
        
        public static final class AchievementMapper implements ResponseFieldMapper<Achievement>
        {
            @Override
            public Achievement map(final ResponseReader reader) {
                // Arguments follow the constructor's parameter order, which matches FIELDS order.
                // earnedDate is cast to String, so the adapter for AWSDATE must produce a String,
                // or this line throws ClassCastException.
                return new Achievement(reader.readString(Achievement.FIELDS[0]), reader.readString(Achievement.FIELDS[1]), reader.readString(Achievement.FIELDS[2]), reader.readString(Achievement.FIELDS[3]), reader.readString(Achievement.FIELDS[4]), (String)reader.readCustomType((ResponseField.CustomTypeField)Achievement.FIELDS[5]));
            }
        }
    }
    
    /**
     * Root of the response. Its single field is the only level in this query whose object may be
     * absent.
     */
    public static class Data implements Operation.Data
    {
        public static final ResponseField[] FIELDS;
        public final GetPatientWrapper patientWrapper;
        public volatile String $toString;
        public volatile int $hashCode;
        public volatile boolean $hashCodeMemoized;
        
        public Data(final GetPatientWrapper patientWrapper) {
            // Unlike the nested classes, there is no null check here, because FIELDS[0] marks
            // getPatientWrapper as optional.
            this.patientWrapper = patientWrapper;
        }
        
        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    // A missing wrapper is written as a null object; otherwise the wrapper's own
                    // marshaller writes its nested fields.
                    writer.writeObject(Data.FIELDS[0], (Data.this.patientWrapper != null) ? Data.this.patientWrapper.marshaller() : null);
                }
            };
        }
        
        public GetPatientWrapper getPatientWrapper() {
            return this.patientWrapper;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                final Data data = (Data)o;
                // Null-safe comparison: two Data objects that both lack a wrapper are equal.
                if (this.patientWrapper == null) {
                    if (data.patientWrapper != null) {
                        return false;
                    }
                }
                else if (!this.patientWrapper.equals(data.patientWrapper)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // With a null wrapper the wrapper term is 0, so the hash is just the seed constant
                // 0xF4243. Otherwise the constant is XORed with the wrapper's own cached hash.
                this.$hashCode = 0xF4243 ^ ((this.patientWrapper == null) ? 0 : this.patientWrapper.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }
        
        @Override
        public String toString() {
            if (this.$toString == null) {
                // Embeds the wrapper's toString, which in turn embeds the patient and each
                // achievement. Building it the first time walks the whole tree.
                this.$toString = "Data{getPatientWrapper=" + this.patientWrapper + "}";
            }
            return this.$toString;
        }
        
        static {
            // The boolean true marks getPatientWrapper as optional, which is why Data accepts null
            // for it.
            FIELDS = new ResponseField[] { ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList()) };
        }
        
        public static final class DataMapper implements ResponseFieldMapper<Data>
        {
            /**
             * Created once per DataMapper and reused for every map() call on it.
             */
            public final GetPatientWrapper.GetPatientWrapperMapper patientWrapperMapper;
            
            public DataMapper() {
                this.patientWrapperMapper = new GetPatientWrapper.GetPatientWrapperMapper();
            }
            
            @Override
            public Data map(final ResponseReader reader) {
                // readObject decides when to call the ObjectReader. Whatever it returns, including
                // null, is passed straight to the Data constructor, which accepts null.
                return new Data(reader.readObject(Data.FIELDS[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
                    @Override
                    public GetPatientWrapper read(final ResponseReader objectReader) {
                        return DataMapper.this.patientWrapperMapper.map(objectReader);
                    }
                }));
            }
        }
    }
    
    /**
     * Middle level holding the patient. Both of its fields are required, so equals and hashCode
     * can call methods on them without null checks.
     */
    public static class GetPatientWrapper
    {
        public static final ResponseField[] FIELDS;
        public final String typename;
        public final Patient patient;
        public volatile String $toString;
        public volatile int $hashCode;
        public volatile boolean $hashCodeMemoized;
        
        public GetPatientWrapper(final String typename, final Patient patient) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // A response whose wrapper object lacks patient fails here, even though the wrapper
            // itself is optional at the Data level.
            this.patient = Utils.checkNotNull(patient, "patient == null");
        }
        
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    writer.writeString(GetPatientWrapper.FIELDS[0], GetPatientWrapper.this.typename);
                    // No null check is needed, because the constructor guarantees patient is
                    // non-null.
                    writer.writeObject(GetPatientWrapper.FIELDS[1], GetPatientWrapper.this.patient.marshaller());
                }
            };
        }
        
        public Patient getPatient() {
            return this.patient;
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
            if (!this.$hashCodeMemoized) {
                // Mixes only two fields: the seed XOR the typename hash, times 1000003, XOR the
                // patient's cached hash. The patient hash already covers the names, the progress
                // values and the achievements.
                this.$hashCode = (1000003 * (0xF4243 ^ this.typename.hashCode()) ^ this.patient.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }
        
        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "GetPatientWrapper{__typename=" + this.typename + ", patient=" + this.patient + "}";
            }
            return this.$toString;
        }
        
        static {
            // Both booleans are false, so both fields are required, matching the two checkNotNull
            // calls in the constructor.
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
                // The wrapper's typename and its patient object are read through the same FIELDS
                // indices the marshaller writes.
                return new GetPatientWrapper(reader.readString(GetPatientWrapper.FIELDS[0]), reader.readObject(GetPatientWrapper.FIELDS[1], new ResponseReader.ObjectReader<Patient>() {
                    @Override
                    public Patient read(final ResponseReader objectReader) {
                        // Delegates to a single PatientMapper created with this wrapper mapper, so
                        // the patient level is mapped the same way on every call.
                        return GetPatientWrapperMapper.this.patientMapper.map(objectReader);
                    }
                }));
            }
        }
    }
    
    /**
     * Person data with four progress values and a list of achievements. The progress values are
     * Integer rather than int, so an absent value stays null instead of becoming 0.
     */
    public static class Patient
    {
        public static final ResponseField[] FIELDS;
        public final String typename;
        public final String firstName;
        public final String lastName;
        public final String furiganaGivenName;
        public final String furiganaFamilyName;
        public final Integer aboutMeProgress;
        public final Integer myEquipmentProgress;
        public final Integer myHealthProgress;
        public final Integer overallProgress;
        public final List<Achievement> achievements;
        public volatile String $toString;
        public volatile int $hashCode;
        public volatile boolean $hashCodeMemoized;
        
        /**
         * The last parameter is stored as achievements. The constructor keeps the reference it is
         * given rather than building its own list.
         */
        public Patient(final String typename, final String firstName, final String lastName, final String furiganaGivenName, final String furiganaFamilyName, final Integer aboutMeProgress, final Integer myEquipmentProgress, final Integer myHealthProgress, final Integer overallProgress, final List<Achievement> list) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.firstName = Utils.checkNotNull(firstName, "firstName == null");
            this.lastName = Utils.checkNotNull(lastName, "lastName == null");
            this.furiganaGivenName = furiganaGivenName;
            this.furiganaFamilyName = furiganaFamilyName;
            this.aboutMeProgress = aboutMeProgress;
            this.myEquipmentProgress = myEquipmentProgress;
            this.myHealthProgress = myHealthProgress;
            this.overallProgress = overallProgress;
            // The list must be non-null, though it may be empty. Its elements are not checked
            // here.
            this.achievements = Utils.checkNotNull(list, "achievements == null");
        }
        
        public Integer getAboutMeProgress() {
            return this.aboutMeProgress;
        }
        
        public List<Achievement> getAchievements() {
            return this.achievements;
        }
        
        public String getFirstName() {
            return this.firstName;
        }
        
        public String getLastName() {
            return this.lastName;
        }
        
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    writer.writeString(Patient.FIELDS[0], Patient.this.typename);
                    writer.writeString(Patient.FIELDS[1], Patient.this.firstName);
                    writer.writeString(Patient.FIELDS[2], Patient.this.lastName);
                    writer.writeString(Patient.FIELDS[3], Patient.this.furiganaGivenName);
                    writer.writeString(Patient.FIELDS[4], Patient.this.furiganaFamilyName);
                    writer.writeInt(Patient.FIELDS[5], Patient.this.aboutMeProgress);
                    writer.writeInt(Patient.FIELDS[6], Patient.this.myEquipmentProgress);
                    writer.writeInt(Patient.FIELDS[7], Patient.this.myHealthProgress);
                    writer.writeInt(Patient.FIELDS[8], Patient.this.overallProgress);
                    // Each list item is cast to Achievement. The field's declared type makes the
                    // cast hold, and each item is written with its own marshaller.
                    writer.writeList(Patient.FIELDS[9], Patient.this.achievements, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(final Object item, final ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((Achievement)item).marshaller());
                        }
                    });
                }
            };
        }
        
        public Integer getMyEquipmentProgress() {
            return this.myEquipmentProgress;
        }
        
        public Integer getMyHealthProgress() {
            return this.myHealthProgress;
        }
        
        public Integer getOverallProgress() {
            return this.overallProgress;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Patient) {
                final Patient patient = (Patient)o;
                // Required strings are compared directly. The six nullable fields after them each
                // treat two nulls as equal and stop at the first mismatch.
                if (this.typename.equals(patient.typename) && this.firstName.equals(patient.firstName) && this.lastName.equals(patient.lastName)) {
                    if (this.furiganaGivenName == null) {
                        if (patient.furiganaGivenName != null) {
                            return false;
                        }
                    }
                    else if (!this.furiganaGivenName.equals(patient.furiganaGivenName)) {
                        return false;
                    }
                    if (this.furiganaFamilyName == null) {
                        if (patient.furiganaFamilyName != null) {
                            return false;
                        }
                    }
                    else if (!this.furiganaFamilyName.equals(patient.furiganaFamilyName)) {
                        return false;
                    }
                    if (this.aboutMeProgress == null) {
                        if (patient.aboutMeProgress != null) {
                            return false;
                        }
                    }
                    else if (!this.aboutMeProgress.equals(patient.aboutMeProgress)) {
                        return false;
                    }
                    if (this.myEquipmentProgress == null) {
                        if (patient.myEquipmentProgress != null) {
                            return false;
                        }
                    }
                    else if (!this.myEquipmentProgress.equals(patient.myEquipmentProgress)) {
                        return false;
                    }
                    if (this.myHealthProgress == null) {
                        if (patient.myHealthProgress != null) {
                            return false;
                        }
                    }
                    else if (!this.myHealthProgress.equals(patient.myHealthProgress)) {
                        return false;
                    }
                    if (this.overallProgress == null) {
                        if (patient.overallProgress != null) {
                            return false;
                        }
                    }
                    else if (!this.overallProgress.equals(patient.overallProgress)) {
                        return false;
                    }
                    // List.equals compares element by element in order. Two empty lists are equal,
                    // and the same achievements in a different order are not.
                    if (this.achievements.equals(patient.achievements)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // Same multiply-and-XOR chain as Achievement, over all ten fields in constructor
                // order. The last term calls the list's hashCode, which uses each Achievement's
                // cached hash, and any null nullable field contributes 0.
                this.$hashCode = (((((((((this.typename.hashCode() ^ 0xF4243) * 1000003 ^ this.firstName.hashCode()) * 1000003 ^ this.lastName.hashCode()) * 1000003 ^ ((this.furiganaGivenName == null) ? 0 : this.furiganaGivenName.hashCode())) * 1000003 ^ ((this.furiganaFamilyName == null) ? 0 : this.furiganaFamilyName.hashCode())) * 1000003 ^ ((this.aboutMeProgress == null) ? 0 : this.aboutMeProgress.hashCode())) * 1000003 ^ ((this.myEquipmentProgress == null) ? 0 : this.myEquipmentProgress.hashCode())) * 1000003 ^ ((this.myHealthProgress == null) ? 0 : this.myHealthProgress.hashCode())) * 1000003 ^ ((this.overallProgress == null) ? 0 : this.overallProgress.hashCode())) * 1000003 ^ this.achievements.hashCode();
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }
        
        @Override
        public String toString() {
            if (this.$toString == null) {
                // Null fields print as "null", and the achievements part uses the list's toString,
                // which calls each Achievement's cached toString.
                this.$toString = "Patient{__typename=" + this.typename + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", furiganaGivenName=" + this.furiganaGivenName + ", furiganaFamilyName=" + this.furiganaFamilyName + ", aboutMeProgress=" + this.aboutMeProgress + ", myEquipmentProgress=" + this.myEquipmentProgress + ", myHealthProgress=" + this.myHealthProgress + ", overallProgress=" + this.overallProgress + ", achievements=" + this.achievements + "}";
            }
            return this.$toString;
        }
        
        static {
            // Indices 0 to 9 follow the constructor's parameter order. The four progress fields
            // use forInt and the achievements field uses forList, so changing a field's type means
            // changing the factory, the reader call and the writer call together.
            FIELDS = new ResponseField[] { ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("firstName", "firstName", null, false, Collections.emptyList()), ResponseField.forString("lastName", "lastName", null, false, Collections.emptyList()), ResponseField.forString("furiganaGivenName", "furiganaGivenName", null, true, Collections.emptyList()), ResponseField.forString("furiganaFamilyName", "furiganaFamilyName", null, true, Collections.emptyList()), ResponseField.forInt("aboutMeProgress", "aboutMeProgress", null, true, Collections.emptyList()), ResponseField.forInt("myEquipmentProgress", "myEquipmentProgress", null, true, Collections.emptyList()), ResponseField.forInt("myHealthProgress", "myHealthProgress", null, true, Collections.emptyList()), ResponseField.forInt("overallProgress", "overallProgress", null, true, Collections.emptyList()), ResponseField.forList("achievements", "achievements", null, false, Collections.emptyList()) };
        }
        
        public static final class PatientMapper implements ResponseFieldMapper<Patient>
        {
            public final Achievement.AchievementMapper achievementMapper;
            
            public PatientMapper() {
                // The achievement mapper is created once here and shared by every element read in
                // map().
                this.achievementMapper = new Achievement.AchievementMapper();
            }
            
            @Override
            public Patient map(final ResponseReader reader) {
                // The ten reader calls follow FIELDS order. For the list, each item is read as an
                // object and handed to the shared AchievementMapper, so every element goes through
                // the Achievement constructor's null checks.
                return new Patient(reader.readString(Patient.FIELDS[0]), reader.readString(Patient.FIELDS[1]), reader.readString(Patient.FIELDS[2]), reader.readString(Patient.FIELDS[3]), reader.readString(Patient.FIELDS[4]), reader.readInt(Patient.FIELDS[5]), reader.readInt(Patient.FIELDS[6]), reader.readInt(Patient.FIELDS[7]), reader.readInt(Patient.FIELDS[8]), reader.readList(Patient.FIELDS[9], new ResponseReader.ListReader<Achievement>() {
                    @Override
                    public Achievement read(final ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<Achievement>() {
                            @Override
                            public Achievement read(final ResponseReader objectReader) {
                                return PatientMapper.this.achievementMapper.map(objectReader);
                            }
                        });
                    }
                }));
            }
        }
    }
}
