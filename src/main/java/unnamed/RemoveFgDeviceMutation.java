package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import type.FgDeviceType;

/**
 * Mutation with one required variable, $input, held in Variables.
 */
public final class RemoveFgDeviceMutation implements com.apollographql.apollo.api.f<RemoveFgDeviceMutation.RemoveFgDeviceData, RemoveFgDeviceMutation.RemoveFgDeviceData, RemoveFgDeviceMutation.Variables>
{
    public static final com.apollographql.apollo.api.h OPERATION_NAME;
    
    public final Variables variables;
    
    public RemoveFgDeviceMutation(final type.RemoveFgDeviceInput input) {
        // The return value is discarded. The call runs only for its "input == null" check before
        // Variables is built.
        com.apollographql.apollo.api.internal.g.b(input, "input == null");
        this.variables = new Variables(input);
    }
    
    // response field mapper
    @Override
    public com.apollographql.apollo.api.m<RemoveFgDeviceMutation.RemoveFgDeviceData> a() {
        return new RemoveFgDeviceData.RemoveFgDeviceDataMapper();
    }
    
    // query document
    @Override
    public String b() {
        // $input must match the key stored in valueMap, the name written by the Variables
        // marshaller and the variableName in RemoveFgDeviceData.FIELDS.
        return "mutation RemoveFgDevice($input: RemoveFgDeviceInput!) {\n  removeFgDevice(input: $input) {\n    __typename\n    serialNumber\n    deviceType\n  }\n}";
    }

    // operation id
    @Override
    public String c() {
        return "143b241c51f46816a908a32868b0cc27842ee326552654d2c00399d147d8262b";
    }

    // variables
    @Override
    public Variables e() {
        return this.variables;
    }
    
    // wraps the response data
    @Override
    public RemoveFgDeviceMutation.RemoveFgDeviceData d(final RemoveFgDeviceMutation.RemoveFgDeviceData removeFgDeviceData) {
        return removeFgDeviceData;
    }

    @Override
    public com.apollographql.apollo.api.h name() {
        return RemoveFgDeviceMutation.OPERATION_NAME;
    }
    
    static {
        OPERATION_NAME = new com.apollographql.apollo.api.h() {
            @Override
            public String name() {
                return "RemoveFgDevice";
            }
        };
    }
    
    public static final class Variables extends com.apollographql.apollo.api.g.b
    {
        /**
         * transient keeps the map out of Java serialization. input stays a regular field.
         */
        public final transient Map<String, Object> valueMap;
        public final type.RemoveFgDeviceInput input;
        
        public Variables(final type.RemoveFgDeviceInput input) {
            // A LinkedHashMap keeps insertion order. Here it holds exactly one entry, "input".
            this.valueMap = new LinkedHashMap<String, Object>();
            this.input = input;
            this.valueMap.put("input", input);
        }
        
        // marshaller
        @Override
        public com.apollographql.apollo.api.c a() {
            return new com.apollographql.apollo.api.c() {
                @Override
                public void a(final com.apollographql.apollo.api.d writer) {
                    // input is dereferenced without a null test, so Variables requires a non-null
                    // input. The mutation constructor checks this, but a direct constructor call
                    // does not.
                    writer.c("input", Variables.this.input.marshaller());
                }
            };
        }
        
        // value map
        @Override
        public Map<String, Object> b() {
            // Callers get a read-only view. Modifying it throws UnsupportedOperationException, yet
            // it still reflects the backing map.
            return Collections.unmodifiableMap(this.valueMap);
        }
    }
    
    public static class RemoveFgDeviceData implements com.apollographql.apollo.api.g.a
    {
        public static final com.apollographql.apollo.api.l[] FIELDS;
        /**
         * Required list. toString labels it removeFgDevice, the response name, not the Java field
         * name.
         */
        public final List<RemoveFgDevice> removeFgDevices;
        public volatile String cachedToString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        public RemoveFgDeviceData(final List<RemoveFgDevice> list) {
            this.removeFgDevices = com.apollographql.apollo.api.internal.g.b(list, "removeFgDevice == null");
        }
        
        // marshaller
        @Override
        public com.apollographql.apollo.api.n a() {
            return new com.apollographql.apollo.api.n() {
                @Override
                public void a(final com.apollographql.apollo.api.p writer) {
                    // Each element is cast to RemoveFgDevice, so the list must contain only that
                    // type.
                    writer.b(RemoveFgDeviceData.FIELDS[0], RemoveFgDeviceData.this.removeFgDevices, new com.apollographql.apollo.api.p.b() {
                        @Override
                        public void a(final Object o, final com.apollographql.apollo.api.p.a listItemWriter) {
                            listItemWriter.a(((RemoveFgDevice)o).marshaller());
                        }
                    });
                }
            };
        }
        
        public List<RemoveFgDevice> getRemoveFgDevices() {
            return this.removeFgDevices;
        }
        
        @Override
        public String toString() {
            if (this.cachedToString == null) {
                this.cachedToString = "Data{removeFgDevice=" + this.removeFgDevices + "}";
            }
            return this.cachedToString;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof RemoveFgDeviceData) {
                final RemoveFgDeviceData removeFgDeviceData = (RemoveFgDeviceData)o;
                return this.removeFgDevices.equals(removeFgDeviceData.removeFgDevices);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // For an empty list, List.hashCode is 1, giving 1000003 ^ 1 = 1000002.
                this.cachedHashCode = (1000003 ^ this.removeFgDevices.hashCode());
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // The nested map binds the field's input argument to the operation variable named
            // "input". Renaming the variable means changing this map, the query text and Variables
            // together.
            FIELDS = new com.apollographql.apollo.api.l[] { com.apollographql.apollo.api.l.h("removeFgDevice", "removeFgDevice", new com.apollographql.apollo.api.internal.f<String, Object>(1).b("input", new com.apollographql.apollo.api.internal.f<String, Object>(2).b("kind", "Variable").b("variableName", "input").a()).a(), false, Collections.emptyList()) };
        }
        
        public static final class RemoveFgDeviceDataMapper implements com.apollographql.apollo.api.m<RemoveFgDeviceData>
        {
            public final RemoveFgDevice.RemoveFgDeviceMapper removeFgDeviceMapper;
            
            public RemoveFgDeviceDataMapper() {
                this.removeFgDeviceMapper = new RemoveFgDevice.RemoveFgDeviceMapper();
            }
            
            @Override
            public RemoveFgDeviceData a(final com.apollographql.apollo.api.o reader) {
                // Each list item is read through a nested object reader and the single
                // RemoveFgDeviceMapper held by this mapper.
                return new RemoveFgDeviceData(reader.e(RemoveFgDeviceData.FIELDS[0], new com.apollographql.apollo.api.o.b<RemoveFgDevice>() {
                    @Override
                    public RemoveFgDevice a(final com.apollographql.apollo.api.o.a listItemReader) {
                        return listItemReader.a(new com.apollographql.apollo.api.o.c<RemoveFgDevice>() {
                            @Override
                            public RemoveFgDevice a(final com.apollographql.apollo.api.o reader) {
                                return RemoveFgDeviceDataMapper.this.removeFgDeviceMapper.a(reader);
                            }
                        });
                    }
                }));
            }
        }
    }
    
    public static class RemoveFgDevice
    {
        public static final com.apollographql.apollo.api.l[] FIELDS;
        public final String typename;
        public final String serialNumber;
        public final FgDeviceType deviceType;
        public volatile String cachedToString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        /**
         * All three fields are checked with "== null" messages. equals, hashCode and the
         * marshaller dereference them without null tests.
         */
        public RemoveFgDevice(final String typename, final String serialNumber, final FgDeviceType fgDeviceType) {
            this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
            this.serialNumber = com.apollographql.apollo.api.internal.g.b(serialNumber, "serialNumber == null");
            this.deviceType = com.apollographql.apollo.api.internal.g.b(fgDeviceType, "deviceType == null");
        }
        
        public com.apollographql.apollo.api.n marshaller() {
            return new com.apollographql.apollo.api.n() {
                @Override
                public void a(final com.apollographql.apollo.api.p writer) {
                    writer.c(RemoveFgDevice.FIELDS[0], RemoveFgDevice.this.typename);
                    writer.c(RemoveFgDevice.FIELDS[1], RemoveFgDevice.this.serialNumber);
                    // Written by the enum constant name, so renaming a FgDeviceType constant
                    // changes the value sent.
                    writer.c(RemoveFgDevice.FIELDS[2], RemoveFgDevice.this.deviceType.name());
                }
            };
        }
        
        public String getSerialNumber() {
            return this.serialNumber;
        }
        
        public FgDeviceType getDeviceType() {
            return this.deviceType;
        }
        
        @Override
        public String toString() {
            if (this.cachedToString == null) {
                this.cachedToString = "RemoveFgDevice{__typename=" + this.typename + ", serialNumber=" + this.serialNumber + ", deviceType=" + this.deviceType + "}";
            }
            return this.cachedToString;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof RemoveFgDevice) {
                final RemoveFgDevice removeFgDevice = (RemoveFgDevice)o;
                return this.typename.equals(removeFgDevice.typename) && this.serialNumber.equals(removeFgDevice.serialNumber) && this.deviceType.equals(removeFgDevice.deviceType);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // (typename hash ^ 1000003) * 1000003 ^ serialNumber hash, then * 1000003 ^
                // deviceType hash, with int overflow wrapping. The enum hash is identity-based, so
                // the result can differ between JVM runs.
                this.cachedHashCode = ((this.typename.hashCode() ^ 0xF4243) * 1000003 ^ this.serialNumber.hashCode()) * 1000003 ^ this.deviceType.hashCode();
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            FIELDS = new com.apollographql.apollo.api.l[] { com.apollographql.apollo.api.l.j("__typename", "__typename", null, false, Collections.emptyList()), com.apollographql.apollo.api.l.j("serialNumber", "serialNumber", null, false, Collections.emptyList()), com.apollographql.apollo.api.l.j("deviceType", "deviceType", null, false, Collections.emptyList()) };
        }
        
        public static final class RemoveFgDeviceMapper implements com.apollographql.apollo.api.m<RemoveFgDevice>
        {
            @Override
            public RemoveFgDevice a(final com.apollographql.apollo.api.o reader) {
                final String typename = reader.g(RemoveFgDevice.FIELDS[0]);
                final String serialNumber = reader.g(RemoveFgDevice.FIELDS[1]);
                final String deviceTypeName = reader.g(RemoveFgDevice.FIELDS[2]);
                FgDeviceType deviceType;
                // A missing device type becomes null and then reaches the constructor's
                // "deviceType == null" check. No default is substituted.
                if (deviceTypeName != null) {
                    deviceType = FgDeviceType.safeValueOf(deviceTypeName);
                }
                else {
                    deviceType = null;
                }
                return new RemoveFgDevice(typename, serialNumber, deviceType);
            }
        }
    }
}
