package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import type.RemoveMaskInput;

public final class RemoveMaskMutation implements com.apollographql.apollo.api.f<RemoveMaskMutation.Data, RemoveMaskMutation.Data, RemoveMaskMutation.Variables> {
  public static final String OPERATION_ID = "cb45940a07c195d6dbf01111aaf9da130e683b33dcb88f660d65918e48f2a927";

  /**
   * The selection set lists the same five fields as Mask.$responseFields. A field added here
   * without an entry there is never read by MaskMapper.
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

  public static final com.apollographql.apollo.api.h OPERATION_NAME = new com.apollographql.apollo.api.h() {
    @Override
    public String name() {
      // Must equal the operation name declared in OPERATION_DEFINITION.
      return "RemoveMask";
    }
  };

  public final RemoveMaskMutation.Variables variables;

  public RemoveMaskMutation(RemoveMaskInput input) {
    com.apollographql.apollo.api.internal.g.b(input, "input == null");
    variables = new RemoveMaskMutation.Variables(input);
  }

  // operation id
  @Override
  public String c() {
    return OPERATION_ID;
  }

  // query document
  @Override
  public String b() {
    return OPERATION_DEFINITION;
  }

  // variables of this operation
  @Override
  public RemoveMaskMutation.Variables e() {
    return variables;
  }

  // mapper that reads the response
  @Override
  public com.apollographql.apollo.api.m<RemoveMaskMutation.Data> a() {
    return new RemoveMaskMutation.Data.DataMapper();
  }

  // wraps the parsed data
  @Override
  public RemoveMaskMutation.Data d(RemoveMaskMutation.Data data) {
    // Both the parsed type and the returned type are Data, so the value passes through unchanged.
    return data;
  }

  @Override
  public com.apollographql.apollo.api.h name() {
    return OPERATION_NAME;
  }

  @SuppressWarnings("serial")
  public static final class Variables extends com.apollographql.apollo.api.g.b {
    public final RemoveMaskInput input;

    /**
     * Insertion-ordered and transient, so it is left out of Java serialization. b() hands out only
     * a read-only view of it.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public Variables(RemoveMaskInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public static RemoveMaskInput input(Variables variables) {
      return variables.input;
    }

    @Override
    public com.apollographql.apollo.api.c a() {
      return new com.apollographql.apollo.api.c() {
        @Override
        public void a(com.apollographql.apollo.api.d writer) {
          // This calls marshaller() on input, so input must be non-null whenever these variables
          // are written.
          writer.c("input", Variables.input(Variables.this).marshaller());
        }
      };
    }

    @Override
    public Map<String, Object> b() {
      return Collections.unmodifiableMap(valueMap);
    }
  }

  public static class Data implements com.apollographql.apollo.api.g.a {
    /**
     * The argument map binds removeMask's input to the variable named "input". That name must
     * match $input in OPERATION_DEFINITION and the "input" key used in Variables, otherwise the
     * argument no longer refers to the declared variable.
     */
    public static final com.apollographql.apollo.api.l[] $responseFields = {
      com.apollographql.apollo.api.l.h("removeMask", "removeMask", new com.apollographql.apollo.api.internal.f<String, Object>(1)
        .b("input", new com.apollographql.apollo.api.internal.f<String, Object>(2)
          .b("kind", "Variable")
          .b("variableName", "input")
        .a())
      .a(), false, Collections.emptyList())
    };

    public final List<Mask> removeMask;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public Data(List<Mask> removeMask) {
      // The list goes through the same check as each Mask field, in line with its false flag in
      // $responseFields.
      this.removeMask = com.apollographql.apollo.api.internal.g.b(removeMask, "removeMask == null");
    }

    public List<Mask> getRemoveMask() {
      return this.removeMask;
    }

    @Override
    public com.apollographql.apollo.api.n a() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          writer.b(Data.$responseFields[0], removeMask, new com.apollographql.apollo.api.p.b() {
            @Override
            public void a(Object item, com.apollographql.apollo.api.p.a listItemWriter) {
              listItemWriter.a(((Mask) item).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // The string is built once and cached. Two threads may both build it, which only repeats the
      // work. The text reflects the list as it was at that moment.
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
        return this.removeMask.equals(that.removeMask);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: for an empty list, List.hashCode() is 1, so h = 1 * 1000003 = 1000003,
        // then 1000003 ^ 1 = 1000002. The result is cached on first use, so the list must not
        // change after construction.
        int h = 1;
        h *= 1000003;
        h ^= removeMask.hashCode();
        $hashCode = h;
        // The flag is written after $hashCode. Both are volatile, so a thread that reads the flag
        // as true also sees the stored hash. Swapping the two writes could let a caller get 0
        // before the hash is stored.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class DataMapper implements com.apollographql.apollo.api.m<Data> {
      /**
       * MaskMapper keeps no fields, so this one instance maps every item of the list.
       */
      public final RemoveMaskMutation.Mask.MaskMapper maskMapper = new RemoveMaskMutation.Mask.MaskMapper();

      @Override
      public Data a(com.apollographql.apollo.api.o reader) {
        final List<Mask> removeMask = reader.e($responseFields[0], new com.apollographql.apollo.api.o.b<Mask>() {
          @Override
          public Mask a(com.apollographql.apollo.api.o.a reader) {
            return reader.a(new com.apollographql.apollo.api.o.c<Mask>() {
              @Override
              public Mask a(com.apollographql.apollo.api.o reader) {
                return maskMapper.a(reader);
              }
            });
          }
        });
        return new Data(removeMask);
      }
    }
  }

  public static class Mask {
    /**
     * The marshaller and MaskMapper both address these entries by index, so this order decides
     * which value goes with which name. Inserting or reordering an entry means updating both. All
     * five are marked false, matching the constructor, which checks every field.
     */
    public static final com.apollographql.apollo.api.l[] $responseFields = {
      com.apollographql.apollo.api.l.j("__typename", "__typename", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("maskManufacturerName", "maskManufacturerName", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("maskCode", "maskCode", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("localizedName", "localizedName", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("imageUrl", "imageUrl", null, false, Collections.emptyList())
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
      this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
      this.maskManufacturerName = com.apollographql.apollo.api.internal.g.b(maskManufacturerName, "maskManufacturerName == null");
      this.maskCode = com.apollographql.apollo.api.internal.g.b(maskCode, "maskCode == null");
      this.localizedName = com.apollographql.apollo.api.internal.g.b(localizedName, "localizedName == null");
      this.imageUrl = com.apollographql.apollo.api.internal.g.b(imageUrl, "imageUrl == null");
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

    public com.apollographql.apollo.api.n marshaller() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          writer.c($responseFields[0], typename);
          writer.c($responseFields[1], maskManufacturerName);
          writer.c($responseFields[2], maskCode);
          writer.c($responseFields[3], localizedName);
          writer.c($responseFields[4], imageUrl);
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

    public static final class MaskMapper implements com.apollographql.apollo.api.m<Mask> {
      @Override
      public Mask a(com.apollographql.apollo.api.o reader) {
        final String typename = reader.g($responseFields[0]);
        final String maskManufacturerName = reader.g($responseFields[1]);
        final String maskCode = reader.g($responseFields[2]);
        final String localizedName = reader.g($responseFields[3]);
        final String imageUrl = reader.g($responseFields[4]);
        return new Mask(typename, maskManufacturerName, maskCode, localizedName, imageUrl);
      }
    }
  }
}
