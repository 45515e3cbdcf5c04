/*
 * Defines the AddFgDevice GraphQL mutation for the Apollo runtime: it carries the fixed query
 * text, its identifier and one required input variable, and maps the response back into typed
 * objects. The constructor checks the input and wraps it in Variables, which exposes it both as a
 * value map and through a marshaller that writes it under "input". Parsing runs from
 * responseFieldMapper through DataMapper, which reads the addFlowGenerator list and hands each
 * element to AddFlowGenerator.Mapper, where the deviceType string becomes an FgDeviceType. Data
 * and AddFlowGenerator cache their toString and hashCode in volatile fields.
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

import type.AddDeviceInput;
import type.FgDeviceType;

/**
 * Mutation that adds a flow generator device.
 */
public final class AddFgDeviceMutation implements Mutation<AddFgDeviceMutation.Data, AddFgDeviceMutation.Data, AddFgDeviceMutation.Variables> {
  /**
   * Returned as-is by operationId(); nothing here derives it from QUERY_DOCUMENT, so changing one
   * does not update the other.
   */
  public static final String OPERATION_ID = "970998241ca1a37a73cb87f8a8081c199fe982fd1ab3830b26755555e41fe515";
  
  /**
   * Selects __typename, serialNumber and deviceType, the same three fields that
   * AddFlowGenerator.FIELDS lists in that order, so the selection and those descriptors must
   * change together.
   */
  public static final String QUERY_DOCUMENT = "mutation AddFgDevice($input: AddFlowGeneratorInput!) {\n  addFlowGenerator(input: $input) {\n    __typename\n    serialNumber\n    deviceType\n  }\n}";

  /**
   * One anonymous instance is shared by every AddFgDeviceMutation; its name matches the operation
   * name inside QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "AddFgDevice";
    }
  };

  public final Variables variables;

  public AddFgDeviceMutation(AddDeviceInput input) {
    // Fails fast on a null input, so Variables built by this constructor always hold a non-null
    // value.
    Utils.checkNotNull(input, "input == null");
    variables = new Variables(input);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Data is used as both the raw and the wrapped result type, so no conversion is needed.
   */
  @Override
  public Data wrapData(Data data) {
    return data;
  }

  @Override
  public Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.DataMapper();
  }

  public static final class Variables extends Operation.Variables {
    public final AddDeviceInput input;

    /**
     * Kept in insertion order and marked transient so Java serialization skips it; valueMap()
     * hands out a read-only view of it.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public Variables(AddDeviceInput input) {
      this.input = input;
      // The key "input" must match $input in QUERY_DOCUMENT and the variableName bound in
      // Data.FIELDS.
      this.valueMap.put("input", input);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Delegates the nested fields to the input object's own marshaller, written under the
          // same "input" name.
          writer.writeObject("input", input.marshaller());
        }
      };
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single top-level field, read here as a list, whose input argument is bound to
     * the operation variable named input; DataMapper and the marshaller both address it as
     * FIELDS[0].
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forList("addFlowGenerator", "addFlowGenerator", new UnmodifiableMapBuilder<String, Object>(1)
      .put("input", new UnmodifiableMapBuilder<String, Object>(2)
        .put("kind", "Variable")
        .put("variableName", "input")
      .build())
      .build(), false, Collections.emptyList())
    };

    public final List<AddFlowGenerator> addFlowGenerator;

    public volatile String $toString;

    public volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash may be 0, the same as the unset default.
     */
    public volatile boolean $hashCodeMemoized;

    public Data(List<AddFlowGenerator> addFlowGenerator) {
      // Null is rejected, while an empty list is accepted.
      this.addFlowGenerator = Utils.checkNotNull(addFlowGenerator, "addFlowGenerator == null");
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each list element is cast back to AddFlowGenerator and written through its own
          // marshaller, so the list must hold only that type.
          writer.writeList(FIELDS[0], addFlowGenerator, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((AddFlowGenerator) value).marshaller());
            }
          });
        }
      };
    }

    public List<AddFlowGenerator> addFlowGenerator() {
      return this.addFlowGenerator;
    }

    @Override
    public String toString() {
      // Built on the first call and reused afterwards; two racing threads may both build it, and
      // the later write wins.
      if ($toString == null) {
        $toString = "Data{"
          + "addFlowGenerator=" + addFlowGenerator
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
        // Equality depends only on the list contents, so two responses with equal elements in the
        // same order are equal.
        return this.addFlowGenerator.equals(that.addFlowGenerator);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: for an empty list, whose hashCode is 1, h becomes 1 * 1000003 = 1000003 and then
      // 1000003 ^ 1 = 1000002.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= addFlowGenerator.hashCode();
        $hashCode = h;
        // Set after $hashCode is written; because both fields are volatile, a thread that sees
        // true also sees the stored hash.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class DataMapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per DataMapper and reused for every element of the list.
       */
      public final AddFlowGenerator.Mapper addFlowGeneratorFieldMapper = new AddFlowGenerator.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final List<AddFlowGenerator> addFlowGenerator = reader.readList(FIELDS[0], new ResponseReader.ListReader<AddFlowGenerator>() {
          @Override
          public AddFlowGenerator read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<AddFlowGenerator>() {
              @Override
              public AddFlowGenerator read(ResponseReader reader) {
                return addFlowGeneratorFieldMapper.map(reader);
              }
            });
          }
        });
        // If the reader gives a null list, this constructor throws rather than building Data with
        // a null field.
        return new Data(addFlowGenerator);
      }
    }
  }

  public static class AddFlowGenerator {
    /**
     * Positions 0 to 2 are used by index in marshaller() and Mapper, so reordering this array
     * means editing both.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("serialNumber", "serialNumber", null, false, Collections.emptyList()),
      ResponseField.forString("deviceType", "deviceType", null, false, Collections.emptyList())
    };

    public final String typename;

    public final String serialNumber;

    public final FgDeviceType deviceType;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * All three values are required; a response that lacks any of them fails here.
     */
    public AddFlowGenerator(String typename, String serialNumber, FgDeviceType deviceType) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.serialNumber = Utils.checkNotNull(serialNumber, "serialNumber == null");
      this.deviceType = Utils.checkNotNull(deviceType, "deviceType == null");
    }

    public String serialNumber() {
      return this.serialNumber;
    }

    public FgDeviceType deviceType() {
      return this.deviceType;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(FIELDS[0], typename);
          writer.writeString(FIELDS[1], serialNumber);
          // Writes the enum name: AS10 becomes "AS10", and an unrecognized type read earlier is
          // written back as "unknown".
          writer.writeString(FIELDS[2], deviceType.name());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AddFlowGenerator{"
          + "__typename=" + typename + ", "
          + "serialNumber=" + serialNumber + ", "
          + "deviceType=" + deviceType
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof AddFlowGenerator) {
        AddFlowGenerator that = (AddFlowGenerator) o;
        return this.typename.equals(that.typename)
         && this.serialNumber.equals(that.serialNumber)
         && this.deviceType.equals(that.deviceType);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme as Data.hashCode(): multiply by 1000003, then XOR in each field in declaration
      // order.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= serialNumber.hashCode();
        h *= 1000003;
        h ^= deviceType.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddFlowGenerator> {
      @Override
      public AddFlowGenerator map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        final String serialNumber = reader.readString(FIELDS[1]);
        final FgDeviceType deviceType;
                    final String deviceTypeString = reader.readString(FIELDS[2]);
                    // A missing string stays null and is rejected by the constructor; an
                    // unrecognized one such as "AS12" becomes FgDeviceType.unknown instead of
                    // failing.
                    deviceType = deviceTypeString != null ? FgDeviceType.safeValueOf(deviceTypeString) : null;
        return new AddFlowGenerator(typename, serialNumber, deviceType);
      }
    }
  }
}
