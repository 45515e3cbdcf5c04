/*
 * Describes one GraphQL mutation for the Apollo client: the request text, its single required
 * input variable, and how the reply is read into immutable value objects and written back out. A
 * caller builds it from a RemoveMaskInput, and the client then takes variables(), whose marshaller
 * writes that input under the name "input", together with queryDocument() or operationId(). The
 * reply goes through responseFieldMapper(): DataMapper reads the removeMask list and hands each
 * element to MaskMapper, which reads five strings in the order of Mask.$responseFields. Readers,
 * writers and the query text all depend on those arrays, so field names and order must agree
 * across them.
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

import type.RemoveMaskInput;

public final class RemoveMaskMutation implements Mutation<RemoveMaskMutation.Data, RemoveMaskMutation.Data, RemoveMaskMutation.Variables> {
  /**
   * Returned unchanged by operationId(), so every instance reports the same identifier.
   */
  public static final String OPERATION_ID = "cb45940a07c195d6dbf01111aaf9da130e683b33dcb88f660d65918e48f2a927";

  /**
   * Text returned by queryDocument(); the fields it selects are the ones listed in
   * Mask.$responseFields, and its $input variable is filled from Variables under the key "input".
   */
  public static final String OPERATION_DEFINITION = "mutation RemoveMask($input: RemoveMaskInput!) {\n"
      + "  removeMask(input: $input) {\n"
      + "    __typename\n"
      + "    maskManufacturerName\n"
      + "    maskCode\n"
      + "    localizedName\n"
      + "    imageUrl\n"
      + "  }\n"
      + "}";

  /**
   * One shared name object; name() on every instance returns this same reference.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "RemoveMask";
    }
  };

  /**
   * Built once in the constructor and handed out unchanged by variables().
   */
  public final RemoveMaskMutation.Variables variables;

  /**
   * Null input is rejected here before it is wrapped; the Variables constructor does no check of
   * its own.
   */
  public RemoveMaskMutation(RemoveMaskInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new RemoveMaskMutation.Variables(input);
  }

  // operation id
  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  // query document
  @Override
  public String queryDocument() {
    return OPERATION_DEFINITION;
  }

  // variables of this operation
  @Override
  public RemoveMaskMutation.Variables variables() {
    return variables;
  }

  // mapper that reads the response
  @Override
  public ResponseFieldMapper<RemoveMaskMutation.Data> responseFieldMapper() {
    // A new mapper per call, and each one creates its own MaskMapper, so no mapper is shared
    // between responses.
    return new RemoveMaskMutation.Data.DataMapper();
  }

  // wraps the parsed data
  @Override
  public RemoveMaskMutation.Data wrapData(RemoveMaskMutation.Data data) {
    // Data and wrapped data are the same type here, so the parsed object passes through as-is.
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Holds the one operation variable in two forms: as a field for marshaller(), and in valueMap
   * keyed by "input", the name the query text declares.
   */
  @SuppressWarnings("serial")
  public static final class Variables extends Operation.Variables {
    public final RemoveMaskInput input;

    /**
     * Insertion-ordered and transient, so it is left out of Java serialization. valueMap() hands out only
     * a read-only view of it.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * The key "input" must match the $input variable in OPERATION_DEFINITION and the name
     * marshaller() writes.
     */
    public Variables(RemoveMaskInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    /**
     * Static accessor that the anonymous marshaller below uses to reach the enclosing instance's
     * input.
     */
    public static RemoveMaskInput input(Variables variables) {
      return variables.input;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Nests the input object's own marshaller output under the key "input".
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeObject("input", Variables.input(Variables.this).marshaller());
        }
      };
    }

    @Override
    public Map<String, Object> valueMap() {
      // A view of the live map, not a copy.
      return Collections.unmodifiableMap(valueMap);
    }
  }

  /**
   * Root of the reply: the removeMask list, which must be present.
   */
  public static class Data implements Operation.Data {
    /**
     * One entry describing removeMask as a non-optional list whose "input" argument is bound to
     * the operation variable of that name; DataMapper reads with it and marshaller() writes with
     * it.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forList("removeMask", "removeMask", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), false, Collections.emptyList())
    };

    public final List<Mask> removeMask;

    /**
     * Caches the toString() text; built on first call and reused, which stays correct because
     * every field is final.
     */
    public volatile String $toString;

    public volatile int $hashCode;

    /**
     * Set only after $hashCode is written, and both are volatile, so a thread that sees true also
     * sees the stored hash; two threads racing may both compute it, with the same result.
     */
    public volatile boolean $hashCodeMemoized;

    public Data(List<Mask> removeMask) {
      // A null list is rejected here, which lets equals() and hashCode() use removeMask without
      // null checks.
      this.removeMask = Utils.checkNotNull(removeMask, "removeMask == null");
    }

    public List<Mask> getRemoveMask() {
      return this.removeMask;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element is cast to Mask and written as a nested object through its own
          // marshaller, in list order.
          writer.writeList(Data.$responseFields[0], removeMask, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Mask) item).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "removeMask=" + removeMask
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
        // Delegates to List.equals, so two Data are equal when their lists hold equal Mask objects
        // in the same order.
        return this.removeMask.equals(that.removeMask);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Example: an empty list has hashCode 1, so h becomes 1 * 1000003 = 1000003, then 1000003
        // ^ 1 = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= removeMask.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class DataMapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per DataMapper and reused for every element of the list.
       */
      public final RemoveMaskMutation.Mask.MaskMapper maskMapper = new RemoveMaskMutation.Mask.MaskMapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList invokes the inner reader once per element; each element is read as a nested
        // object and built into a Mask by maskMapper.
        final List<Mask> removeMask = reader.readList($responseFields[0], new ResponseReader.ListReader<Mask>() {
          @Override
          public Mask read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Mask>() {
              @Override
              public Mask read(ResponseReader reader) {
                return maskMapper.map(reader);
              }
            });
          }
        });
        // If readList yields null, the constructor rejects it instead of producing a Data with no
        // list.
        return new Data(removeMask);
      }
    }
  }

  /**
   * One element of the returned list: five required strings, the server-reported __typename among
   * them.
   */
  public static class Mask {
    /**
     * Order is fixed: MaskMapper reads and marshaller() writes by indices 0 to 4, so adding or
     * reordering an entry means updating both.
     */
    public static final ResponseField[] $responseFields = {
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

    public Mask(String typename, String maskManufacturerName, String maskCode,
        String localizedName, String imageUrl) {
      // All five values are required; a null from the reply stops construction with a message
      // naming the field.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.maskManufacturerName = Utils.checkNotNull(maskManufacturerName, "maskManufacturerName == null");
      this.maskCode = Utils.checkNotNull(maskCode, "maskCode == null");
      this.localizedName = Utils.checkNotNull(localizedName, "localizedName == null");
      this.imageUrl = Utils.checkNotNull(imageUrl, "imageUrl == null");
    }

    public String getMaskManufacturerName() {
      return this.maskManufacturerName;
    }

    public String getMaskCode() {
      return this.maskCode;
    }

    public String getLocalizedName() {
      return this.localizedName;
    }

    public String getImageUrl() {
      return this.imageUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Written in the same index order that MaskMapper reads.
          writer.writeString($responseFields[0], typename);
          writer.writeString($responseFields[1], maskManufacturerName);
          writer.writeString($responseFields[2], maskCode);
          writer.writeString($responseFields[3], localizedName);
          writer.writeString($responseFields[4], imageUrl);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "RemoveMask{"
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
      if (o instanceof Mask) {
        Mask that = (Mask) o;
        // All five fields, typename included, take part; none can be null, so plain equals calls
        // are enough.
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
      if (!$hashCodeMemoized) {
        // Each step multiplies by 1000003 and XORs in the next field's hash; int overflow simply
        // wraps, and because order matters, swapping two field values generally changes the
        // result.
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

    public static final class MaskMapper implements ResponseFieldMapper<Mask> {
      @Override
      public Mask map(ResponseReader reader) {
        // Read in array order; a null for any of them makes the constructor below throw.
        final String typename = reader.readString($responseFields[0]);
        final String maskManufacturerName = reader.readString($responseFields[1]);
        final String maskCode = reader.readString($responseFields[2]);
        final String localizedName = reader.readString($responseFields[3]);
        final String imageUrl = reader.readString($responseFields[4]);
        return new Mask(typename, maskManufacturerName, maskCode, localizedName, imageUrl);
      }
    }
  }
}
