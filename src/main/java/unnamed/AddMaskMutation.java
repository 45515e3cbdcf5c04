/*
 * Wraps the AddMask GraphQL mutation for the Apollo runtime, pairing its fixed query text and
 * identifier with one required input variable and turning the response into typed objects. The
 * constructor checks the input and stores it in Variables, which supplies both a value map and a
 * marshaller that serializes it under "input". Response parsing goes from responseFieldMapper to
 * DataMapper, which reads the addMask list and builds each element with AddMask.Mapper from five
 * required strings. Both result classes compute toString and hashCode once and keep them in
 * volatile fields.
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

import type.AddMaskInput;

/**
 * Mutation that adds a mask.
 */
public final class AddMaskMutation implements Mutation<AddMaskMutation.Data, AddMaskMutation.Data, AddMaskMutation.Variables> {
  /**
   * Handed back unchanged by operationId(); it is not computed from QUERY_DOCUMENT here, so edits
   * to the document leave it as it is.
   */
  public static final String OPERATION_ID = "f0ec51a40faecb27886198291dd696d03478a7a449504ac0e70fd542b6fc1dd3";
  
  /**
   * Requests five fields in the order AddMask.FIELDS declares them; adding or removing one here
   * also means editing FIELDS, the constructor, Mapper, marshaller(), equals and hashCode.
   */
  public static final String QUERY_DOCUMENT = "mutation AddMask($input: AddMaskInput!) {\n  addMask(input: $input) {\n    __typename\n    maskManufacturerName\n    maskCode\n    localizedName\n    imageUrl\n  }\n}";

  /**
   * Shared by all instances; the returned name equals the operation name written in
   * QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "AddMask";
    }
  };

  public final Variables variables;

  public AddMaskMutation(AddMaskInput input) {
    // Null input is refused before Variables exists, so a mutation built this way never carries a
    // null variable.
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
   * Identity wrap: the operation's data type and result type are both Data.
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
    public final AddMaskInput input;

    /**
     * Insertion-ordered and transient, so Java serialization leaves it out; valueMap() wraps it in
     * an unmodifiable view.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public Variables(AddMaskInput input) {
      this.input = input;
      // Stored under "input", the name that QUERY_DOCUMENT declares and that Data.FIELDS binds as
      // variableName.
      this.valueMap.put("input", input);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The input object serializes its own fields through its marshaller under the "input"
          // key.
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
     * FIELDS[0] is the addMask field, read as a list, with its input argument taken from the
     * operation variable input rather than from a literal value.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forList("addMask", "addMask", new UnmodifiableMapBuilder<String, Object>(1)
      .put("input", new UnmodifiableMapBuilder<String, Object>(2)
        .put("kind", "Variable")
        .put("variableName", "input")
      .build())
      .build(), false, Collections.emptyList())
    };

    public final List<AddMask> addMask;

    public volatile String $toString;

    public volatile int $hashCode;

    /**
     * Tracks whether $hashCode is set, because 0 is both the default and a possible real hash.
     */
    public volatile boolean $hashCodeMemoized;

    public Data(List<AddMask> addMask) {
      // An empty list is allowed; only null fails.
      this.addMask = Utils.checkNotNull(addMask, "addMask == null");
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Elements are cast to AddMask when written, so any other element type would fail with
          // ClassCastException.
          writer.writeList(FIELDS[0], addMask, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((AddMask) value).marshaller());
            }
          });
        }
      };
    }

    public List<AddMask> addMask() {
      return this.addMask;
    }

    @Override
    public String toString() {
      // Computed once on first use; later calls return the cached string.
      if ($toString == null) {
        $toString = "Data{"
          + "addMask=" + addMask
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
        // Compares the list contents in order; the memo fields play no part.
        return this.addMask.equals(that.addMask);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Example: a list hashCode of 31 gives 1 * 1000003 = 1000003, then 1000003 ^ 31 = 1000028.
        int h = 1;
        h *= 1000003;
        h ^= addMask.hashCode();
        $hashCode = h;
        // The flag is written last, so a reader that sees it set also sees the finished hash.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class DataMapper implements ResponseFieldMapper<Data> {
      /**
       * One element mapper per DataMapper, reused for every item in the list.
       */
      public final AddMask.Mapper addMaskFieldMapper = new AddMask.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final List<AddMask> addMask = reader.readList(FIELDS[0], new ResponseReader.ListReader<AddMask>() {
          @Override
          public AddMask read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<AddMask>() {
              @Override
              public AddMask read(ResponseReader reader) {
                return addMaskFieldMapper.map(reader);
              }
            });
          }
        });
        // A null list from the reader is rejected by the Data constructor.
        return new Data(addMask);
      }
    }
  }

  public static class AddMask {
    /**
     * Marshaller and Mapper address these entries by index 0 to 4, so the order here must stay
     * fixed.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("maskManufacturerName", "maskManufacturerName", null, false, Collections.emptyList()),
      ResponseField.forString("maskCode", "maskCode", null, false, Collections.emptyList()),
      ResponseField.forString("localizedName", "localizedName", null, false, Collections.emptyList()),
      ResponseField.forString("imageUrl", "imageUrl", null, false, Collections.emptyList())
    };

    public final String typename;

    public final String maskManufacturerName;

    public final String maskCode;

    public final String localizedName;

    public final String imageUrl;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    /**
     * Every field is required; a null for any of the five throws with a message naming that field.
     */
    public AddMask(String typename, String maskManufacturerName, String maskCode,
        String localizedName, String imageUrl) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.maskManufacturerName = Utils.checkNotNull(maskManufacturerName, "maskManufacturerName == null");
      this.maskCode = Utils.checkNotNull(maskCode, "maskCode == null");
      this.localizedName = Utils.checkNotNull(localizedName, "localizedName == null");
      this.imageUrl = Utils.checkNotNull(imageUrl, "imageUrl == null");
    }

    public String maskManufacturerName() {
      return this.maskManufacturerName;
    }

    public String maskCode() {
      return this.maskCode;
    }

    public String localizedName() {
      return this.localizedName;
    }

    public String imageUrl() {
      return this.imageUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Strings are written in FIELDS order, the same order Mapper reads them in.
          writer.writeString(FIELDS[0], typename);
          writer.writeString(FIELDS[1], maskManufacturerName);
          writer.writeString(FIELDS[2], maskCode);
          writer.writeString(FIELDS[3], localizedName);
          writer.writeString(FIELDS[4], imageUrl);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AddMask{"
          + "__typename=" + typename + ", "
          + "maskManufacturerName=" + maskManufacturerName + ", "
          + "maskCode=" + maskCode + ", "
          + "localizedName=" + localizedName + ", "
          + "imageUrl=" + imageUrl
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof AddMask) {
        AddMask that = (AddMask) o;
        // Compares all five fields; any difference makes the objects unequal.
        return this.typename.equals(that.typename)
         && this.maskManufacturerName.equals(that.maskManufacturerName)
         && this.maskCode.equals(that.maskCode)
         && this.localizedName.equals(that.localizedName)
         && this.imageUrl.equals(that.imageUrl);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Five rounds of multiply-by-1000003 then XOR, one per field in declaration order.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= maskManufacturerName.hashCode();
        h *= 1000003;
        h ^= maskCode.hashCode();
        h *= 1000003;
        h ^= localizedName.hashCode();
        h *= 1000003;
        h ^= imageUrl.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddMask> {
      @Override
      public AddMask map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        final String maskManufacturerName = reader.readString(FIELDS[1]);
        final String maskCode = reader.readString(FIELDS[2]);
        final String localizedName = reader.readString(FIELDS[3]);
        final String imageUrl = reader.readString(FIELDS[4]);
        // Any of the five strings read as null makes this constructor throw, so a partial mask is
        // never built.
        return new AddMask(typename, maskManufacturerName, maskCode, localizedName, imageUrl);
      }
    }
  }
}
