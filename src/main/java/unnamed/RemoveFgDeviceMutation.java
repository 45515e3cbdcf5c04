/*
 * Describes a GraphQL mutation that sends one required input object and reads back a list of
 * devices, each with a typename, serial number and device type. The constructor wraps the input in
 * Variables, whose marshaller writes it under the name "input" and whose value map exposes it
 * read-only. On the response side, RemoveFgDeviceDataMapper reads the removeFgDevice list and
 * hands each item to RemoveFgDeviceMapper; the marshallers write the same structure back out.
 * Every response field is required, so a missing value fails a constructor null check during
 * mapping.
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
import java.util.List;
import java.util.Map;

import type.FgDeviceType;

public final class RemoveFgDeviceMutation implements Mutation<RemoveFgDeviceMutation.RemoveFgDeviceData, RemoveFgDeviceMutation.RemoveFgDeviceData, RemoveFgDeviceMutation.Variables>
{
    /**
     * Created once in the static block and shared by every instance through name().
     */
    public static final OperationName OPERATION_NAME;
    
    public final Variables variables;
    
    public RemoveFgDeviceMutation(final type.RemoveFgDeviceInput input) {
        // Rejecting null here means Variables.input is never null, which the input marshaller
        // relies on.
        Utils.checkNotNull(input, "input == null");
        this.variables = new Variables(input);
    }
    
    // response field mapper
    @Override
    public ResponseFieldMapper<RemoveFgDeviceMutation.RemoveFgDeviceData> responseFieldMapper() {
        return new RemoveFgDeviceData.RemoveFgDeviceDataMapper();
    }
    
    // query document
    @Override
    public String queryDocument() {
        // The variable name $input must match the "input" key used in Variables and in the FIELDS
        // argument map.
        return "mutation RemoveFgDevice($input: RemoveFgDeviceInput!) {\n  removeFgDevice(input: $input) {\n    __typename\n    serialNumber\n    deviceType\n  }\n}";
    }

    // operation id
    @Override
    public String operationId() {
        // A fixed identifier string returned as is for every instance.
        return "143b241c51f46816a908a32868b0cc27842ee326552654d2c00399d147d8262b";
    }

    // variables
    @Override
    public Variables variables() {
        return this.variables;
    }
    
    // wraps the response data
    @Override
    public RemoveFgDeviceMutation.RemoveFgDeviceData wrapData(final RemoveFgDeviceMutation.RemoveFgDeviceData removeFgDeviceData) {
        return removeFgDeviceData;
    }

    @Override
    public OperationName name() {
        return RemoveFgDeviceMutation.OPERATION_NAME;
    }
    
    static {
        OPERATION_NAME = new OperationName() {
            @Override
            public String name() {
                return "RemoveFgDevice";
            }
        };
    }
    
    /**
     * Carries the single input variable in two forms: a name-to-value map and a marshaller that
     * serializes it.
     */
    public static final class Variables extends Operation.Variables
    {
        /**
         * Marked transient, so Java serialization skips this map while the input field is still
         * serialized.
         */
        public final transient Map<String, Object> valueMap;
        public final type.RemoveFgDeviceInput input;
        
        public Variables(final type.RemoveFgDeviceInput input) {
            // LinkedHashMap keeps insertion order; it holds exactly one entry, "input".
            this.valueMap = new LinkedHashMap<String, Object>();
            this.input = input;
            this.valueMap.put("input", input);
        }
        
        // marshaller
        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(final InputFieldWriter writer) throws IOException {
                    // The nested input object is serialized through its own marshaller under the
                    // key "input".
                    writer.writeObject("input", Variables.this.input.marshaller());
                }
            };
        }
        
        // value map
        @Override
        public Map<String, Object> valueMap() {
            // Each call returns an unmodifiable view; callers cannot change it, but it reflects
            // the internal map.
            return Collections.unmodifiableMap(this.valueMap);
        }
    }
    
    public static class RemoveFgDeviceData implements Operation.Data
    {
        public static final ResponseField[] FIELDS;
        /**
         * The list itself is required and checked for null in the constructor.
         */
        public final List<RemoveFgDevice> removeFgDevices;
        public volatile String cachedToString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        public RemoveFgDeviceData(final List<RemoveFgDevice> list) {
            this.removeFgDevices = Utils.checkNotNull(list, "removeFgDevice == null");
        }
        
        // marshaller
        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    // Each list element is cast to RemoveFgDevice and written as a nested object
                    // with that device's own marshaller.
                    writer.writeList(RemoveFgDeviceData.FIELDS[0], RemoveFgDeviceData.this.removeFgDevices, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(final Object o, final ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((RemoveFgDevice)o).marshaller());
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
                // List equality is element by element, so the same devices in a different order
                // are not equal.
                return this.removeFgDevices.equals(removeFgDeviceData.removeFgDevices);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // Worked example: an empty list has hashCode 1, giving 1000003 ^ 1 = 1000002.
                this.cachedHashCode = (1000003 ^ this.removeFgDevices.hashCode());
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // The argument map {input: {kind: Variable, variableName: input}} ties the field's
            // input argument to the operation variable named input; the field is required.
            FIELDS = new ResponseField[] { ResponseField.forList("removeFgDevice", "removeFgDevice", new UnmodifiableMapBuilder<String, Object>(1).put("input", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "input").build()).build(), false, Collections.emptyList()) };
        }
        
        public static final class RemoveFgDeviceDataMapper implements ResponseFieldMapper<RemoveFgDeviceData>
        {
            public final RemoveFgDevice.RemoveFgDeviceMapper removeFgDeviceMapper;
            
            public RemoveFgDeviceDataMapper() {
                this.removeFgDeviceMapper = new RemoveFgDevice.RemoveFgDeviceMapper();
            }
            
            @Override
            public RemoveFgDeviceData map(final ResponseReader reader) {
                // Each list item is read as an object and mapped by the single shared
                // RemoveFgDeviceMapper.
                return new RemoveFgDeviceData(reader.readList(RemoveFgDeviceData.FIELDS[0], new ResponseReader.ListReader<RemoveFgDevice>() {
                    @Override
                    public RemoveFgDevice read(final ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<RemoveFgDevice>() {
                            @Override
                            public RemoveFgDevice read(final ResponseReader reader) {
                                return RemoveFgDeviceDataMapper.this.removeFgDeviceMapper.map(reader);
                            }
                        });
                    }
                }));
            }
        }
    }
    
    public static class RemoveFgDevice
    {
        public static final ResponseField[] FIELDS;
        public final String typename;
        public final String serialNumber;
        public final FgDeviceType deviceType;
        public volatile String cachedToString;
        public volatile int cachedHashCode;
        public volatile boolean hashCodeComputed;
        
        /**
         * All three fields are required; a null in any one of them fails with the matching
         * message.
         */
        public RemoveFgDevice(final String typename, final String serialNumber, final FgDeviceType fgDeviceType) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.serialNumber = Utils.checkNotNull(serialNumber, "serialNumber == null");
            this.deviceType = Utils.checkNotNull(fgDeviceType, "deviceType == null");
        }
        
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(final ResponseWriter writer) {
                    writer.writeString(RemoveFgDevice.FIELDS[0], RemoveFgDevice.this.typename);
                    writer.writeString(RemoveFgDevice.FIELDS[1], RemoveFgDevice.this.serialNumber);
                    // The enum is written by its constant name; deviceType is non-null by
                    // construction.
                    writer.writeString(RemoveFgDevice.FIELDS[2], RemoveFgDevice.this.deviceType.name());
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
                // Plain equals on all three fields, with no null checks, because the constructor
                // forbids nulls.
                return this.typename.equals(removeFgDevice.typename) && this.serialNumber.equals(removeFgDevice.serialNumber) && this.deviceType.equals(removeFgDevice.deviceType);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            if (!this.hashCodeComputed) {
                // Fold order is typename, serialNumber, deviceType: seed with typename's hash XOR
                // 0xF4243 (equal to 1000003), then multiply by 1000003 and XOR in the next hash at
                // each step.
                this.cachedHashCode = ((this.typename.hashCode() ^ 0xF4243) * 1000003 ^ this.serialNumber.hashCode()) * 1000003 ^ this.deviceType.hashCode();
                this.hashCodeComputed = true;
            }
            return this.cachedHashCode;
        }
        
        static {
            // Indexes 0, 1 and 2 are used positionally by the marshaller and mapper; deviceType is
            // declared forString because the enum travels as text.
            FIELDS = new ResponseField[] { ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("serialNumber", "serialNumber", null, false, Collections.emptyList()), ResponseField.forString("deviceType", "deviceType", null, false, Collections.emptyList()) };
        }
        
        public static final class RemoveFgDeviceMapper implements ResponseFieldMapper<RemoveFgDevice>
        {
            @Override
            public RemoveFgDevice map(final ResponseReader reader) {
                final String typename = reader.readString(RemoveFgDevice.FIELDS[0]);
                final String serialNumber = reader.readString(RemoveFgDevice.FIELDS[1]);
                final String deviceTypeName = reader.readString(RemoveFgDevice.FIELDS[2]);
                FgDeviceType deviceType;
                // A null name yields a null deviceType, which the constructor then rejects with
                // "deviceType == null".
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
