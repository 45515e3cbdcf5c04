/*
 * Defines a GraphQL query with no variables that fetches one patient wrapper holding two lists,
 * devices and masks, and maps the response into immutable value objects. The Apollo runtime calls
 * queryDocument, operationId and variables to send the request, then responseFieldMapper to get a
 * Data.Mapper, which descends through GetPatientWrapper.Mapper into an FgDevice.Mapper and a
 * Mask.Mapper for each list element. Each value class has a FIELDS array that both its Mapper and
 * its marshaller index by position. Each value class also caches toString and hashCode lazily in
 * volatile fields.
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
import type.FgDeviceType;

/**
 * Raw data and wrapped data are the same Data type, so wrapData has nothing to convert and returns
 * its argument.
 */
public final class GetEquipmentQuery implements Query<GetEquipmentQuery.Data, GetEquipmentQuery.Data, Operation.Variables> {
  /**
   * Query text; each field selected here has a matching ResponseField entry in the FIELDS array of
   * the class that receives it, so adding or removing a field means changing both places.
   */
  public static final String OPERATION_DEFINITION = "query GetEquipment {\n  getPatientWrapper {\n    __typename\n    fgDevices {\n      __typename\n      serialNumber\n      deviceType\n      localizedName\n      lastSleepDataReportTime\n      imageUrl\n    }\n    masks {\n      __typename\n      maskManufacturerName\n      maskCode\n      localizedName\n      imageUrl\n    }\n  }\n}";

  /**
   * Constant returned by operationId; nothing in this class derives it from OPERATION_DEFINITION,
   * so editing the query text leaves it as it is.
   */
  public static final String OPERATION_ID = "90217c797652d1f39371c53cd6c88f2358f49117d0db23b73564fe5534d6a6e5";

  /**
   * A single shared anonymous instance whose name() always returns the operation name used in the
   * query text.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetEquipment";
    }
  };

  /**
   * The query declares no variables, so the shared empty instance is stored once and variables()
   * returns it.
   */
  public final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String queryDocument() {
    return OPERATION_DEFINITION;
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Gives a new Data.Mapper on each call; that mapper builds its nested mapper once and reuses
    // it for the whole response.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    return data;
  }

  /**
   * Root of the response; holds the one top-level object and is what the runtime hands back to
   * callers.
   */
  public static class Data implements Operation.Data {
    /**
     * The fourth argument true marks getPatientWrapper as nullable, which is why this class,
     * unlike the nested ones, lets it be null in the constructor, marshaller, equals and hashCode.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forObject("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList())
    };

    public final GetPatientWrapper getPatientWrapper;

    /**
     * Filled on the first toString call; since every field is final, the cached string never goes
     * stale.
     */
    public volatile String cachedToString;

    public volatile int cachedHashCode;

    /**
     * Set only after cachedHashCode is written, so a reader that sees true also sees the stored
     * hash; threads racing on the first call each compute and store the same value.
     */
    public volatile boolean hashCodeComputed;

    public Data(GetPatientWrapper getPatientWrapper) {
      this.getPatientWrapper = getPatientWrapper;
    }

    public GetPatientWrapper getPatientWrapper() {
      return this.getPatientWrapper;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null wrapper is written as a null object rather than skipped, matching the nullable
          // field declaration.
          writer.writeObject(FIELDS[0], getPatientWrapper != null ? getPatientWrapper.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if (cachedToString == null) {
        cachedToString = "Data{"
          + "getPatientWrapper=" + getPatientWrapper
          + "}";
      }
      return cachedToString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.getPatientWrapper == null) ? (that.getPatientWrapper == null) : this.getPatientWrapper.equals(that.getPatientWrapper));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCodeComputed) {
        // Same multiply-then-XOR scheme as the nested classes; with a null wrapper the result is 1
        // * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getPatientWrapper == null) ? 0 : getPatientWrapper.hashCode();
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final GetPatientWrapper.Mapper patientWrapperMapper = new GetPatientWrapper.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader hands the nested reader to the shared patientWrapperMapper,
        // so one mapper instance serves every map call on this Mapper.
        final GetPatientWrapper getPatientWrapper = reader.readObject(FIELDS[0], new ResponseReader.ObjectReader<GetPatientWrapper>() {
          @Override
          public GetPatientWrapper read(ResponseReader reader) {
            return patientWrapperMapper.map(reader);
          }
        });
        return new Data(getPatientWrapper);
      }
    }
  }

  public static class GetPatientWrapper {
    /**
     * Three required fields in this order; the marshaller and Mapper refer to them as indexes 0 to
     * 2, so reordering the array means updating those indexes too.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forList("fgDevices", "fgDevices", null, false, Collections.emptyList()),
      ResponseField.forList("masks", "masks", null, false, Collections.emptyList())
    };

    public final String typename;

    public final List<FgDevice> fgDevices;

    public final List<Mask> masks;

    public volatile String cachedToString;

    public volatile int cachedHashCode;

    public volatile boolean hashCodeComputed;

    public GetPatientWrapper(String typename, List<FgDevice> fgDevices, List<Mask> masks) {
      // Every field is required; a null coming from the Mapper, such as an absent list, fails here
      // with the given message instead of yielding a partly filled object.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fgDevices = Utils.checkNotNull(fgDevices, "fgDevices == null");
      this.masks = Utils.checkNotNull(masks, "masks == null");
    }

    public String getTypename() {
      return typename;
    }

    public List<FgDevice> getFgDevices() {
      return fgDevices;
    }

    public List<Mask> getMasks() {
      return masks;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(FIELDS[0], typename);
          // Each element is cast to FgDevice and written through its own marshaller, so the list
          // must hold only FgDevice instances.
          writer.writeList(FIELDS[1], fgDevices, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((FgDevice) value).marshaller());
            }
          });
          writer.writeList(FIELDS[2], masks, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Mask) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if (cachedToString == null) {
        cachedToString = "GetPatientWrapper{"
          + "__typename=" + typename + ", "
          + "fgDevices=" + fgDevices + ", "
          + "masks=" + masks
          + "}";
      }
      return cachedToString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetPatientWrapper) {
        GetPatientWrapper that = (GetPatientWrapper) o;
        // Value equality over all three fields; List.equals compares the lists element by element
        // through FgDevice.equals and Mask.equals.
        return this.typename.equals(that.typename)
         && this.fgDevices.equals(that.fgDevices)
         && this.masks.equals(that.masks);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCodeComputed) {
        // Each step multiplies by 1000003 and then XORs in the next field's hash, wrapping on int
        // overflow; after the first step h is 1000003 ^ typename.hashCode(), and the list hashes
        // fold in each element's cached hash.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fgDevices.hashCode();
        h *= 1000003;
        h ^= masks.hashCode();
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetPatientWrapper> {
      public final FgDevice.Mapper fgDeviceMapper = new FgDevice.Mapper();

      public final Mask.Mapper maskMapper = new Mask.Mapper();

      @Override
      public GetPatientWrapper map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        // readList runs the ListReader once per element; each element is read as a nested object
        // and mapped by the fgDeviceMapper created with this Mapper.
        final List<FgDevice> fgDevices = reader.readList(FIELDS[1], new ResponseReader.ListReader<FgDevice>() {
          @Override
          public FgDevice read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FgDevice>() {
              @Override
              public FgDevice read(ResponseReader reader) {
                return fgDeviceMapper.map(reader);
              }
            });
          }
        });
        final List<Mask> masks = reader.readList(FIELDS[2], new ResponseReader.ListReader<Mask>() {
          @Override
          public Mask read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Mask>() {
              @Override
              public Mask read(ResponseReader reader) {
                return maskMapper.map(reader);
              }
            });
          }
        });
        // The constructor rejects a null typename or list, so a response missing any of them fails
        // here.
        return new GetPatientWrapper(typename, fgDevices, masks);
      }
    }
  }

  public static class FgDevice {
    /**
     * lastSleepDataReportTime is the only nullable field and the only custom scalar; the rest are
     * required strings, with deviceType later converted to an enum.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("serialNumber", "serialNumber", null, false, Collections.emptyList()),
      ResponseField.forString("deviceType", "deviceType", null, false, Collections.emptyList()),
      ResponseField.forString("localizedName", "localizedName", null, false, Collections.emptyList()),
      ResponseField.forCustomType("lastSleepDataReportTime", "lastSleepDataReportTime", null, true, CustomType.AWSDATETIME, Collections.emptyList()),
      ResponseField.forString("imageUrl", "imageUrl", null, false, Collections.emptyList())
    };

    public final String typename;

    public final String serialNumber;

    public final FgDeviceType deviceType;

    public final String localizedName;

    /**
     * The one field the constructor leaves unchecked, so it may be null; it holds the String read
     * through the custom type field.
     */
    public final String lastSleepDataReportTime;

    public final String imageUrl;

    public volatile String cachedToString;

    public volatile int cachedHashCode;

    public volatile boolean hashCodeComputed;

    public FgDevice(String typename, String serialNumber, FgDeviceType deviceType,
        String localizedName, String lastSleepDataReportTime, String imageUrl) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.serialNumber = Utils.checkNotNull(serialNumber, "serialNumber == null");
      this.deviceType = Utils.checkNotNull(deviceType, "deviceType == null");
      this.localizedName = Utils.checkNotNull(localizedName, "localizedName == null");
      this.lastSleepDataReportTime = lastSleepDataReportTime;
      this.imageUrl = Utils.checkNotNull(imageUrl, "imageUrl == null");
    }

    public String getSerialNumber() {
      return serialNumber;
    }

    public FgDeviceType getDeviceType() {
      return deviceType;
    }

    public String getLocalizedName() {
      return localizedName;
    }

    public String getLastSleepDataReportTime() {
      return lastSleepDataReportTime;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(FIELDS[0], typename);
          writer.writeString(FIELDS[1], serialNumber);
          // The enum is written back as its constant name, the form the Mapper reads and passes to
          // FgDeviceType.safeValueOf.
          writer.writeString(FIELDS[2], deviceType.name());
          writer.writeString(FIELDS[3], localizedName);
          // The cast holds because FIELDS[4] was built with forCustomType.
          writer.writeCustom((ResponseField.CustomTypeField) FIELDS[4], lastSleepDataReportTime);
          writer.writeString(FIELDS[5], imageUrl);
        }
      };
    }

    @Override
    public String toString() {
      if (cachedToString == null) {
        cachedToString = "FgDevice{"
          + "__typename=" + typename + ", "
          + "serialNumber=" + serialNumber + ", "
          + "deviceType=" + deviceType + ", "
          + "localizedName=" + localizedName + ", "
          + "lastSleepDataReportTime=" + lastSleepDataReportTime + ", "
          + "imageUrl=" + imageUrl
          + "}";
      }
      return cachedToString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof FgDevice) {
        FgDevice that = (FgDevice) o;
        // Only lastSleepDataReportTime needs a null-aware comparison; the constructor guarantees
        // the other final fields are non-null, so their plain equals calls cannot throw.
        return this.typename.equals(that.typename)
         && this.serialNumber.equals(that.serialNumber)
         && this.deviceType.equals(that.deviceType)
         && this.localizedName.equals(that.localizedName)
         && ((this.lastSleepDataReportTime == null) ? (that.lastSleepDataReportTime == null) : this.lastSleepDataReportTime.equals(that.lastSleepDataReportTime))
         && this.imageUrl.equals(that.imageUrl);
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
        h ^= serialNumber.hashCode();
        h *= 1000003;
        h ^= deviceType.hashCode();
        h *= 1000003;
        h ^= localizedName.hashCode();
        h *= 1000003;
        // A null report time contributes 0, so a null and a string whose hash is 0 produce the
        // same hash here while equals still tells them apart.
        h ^= (lastSleepDataReportTime == null) ? 0 : lastSleepDataReportTime.hashCode();
        h *= 1000003;
        h ^= imageUrl.hashCode();
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<FgDevice> {
      @Override
      public FgDevice map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        final String serialNumber = reader.readString(FIELDS[1]);
        final FgDeviceType deviceType;
        // A missing deviceType string becomes null, which the constructor's checkNotNull then
        // rejects; a present string is converted through FgDeviceType.safeValueOf.
        String deviceTypeStr = reader.readString(FIELDS[2]); deviceType = deviceTypeStr != null ? FgDeviceType.safeValueOf(deviceTypeStr) : null;
        final String localizedName = reader.readString(FIELDS[3]);
        // readCustomType returns Object, and the cast relies on the custom type being read as a
        // String.
        final String lastSleepDataReportTime = (String) reader.readCustomType((ResponseField.CustomTypeField) FIELDS[4]);
        final String imageUrl = reader.readString(FIELDS[5]);
        return new FgDevice(typename, serialNumber, deviceType, localizedName, lastSleepDataReportTime, imageUrl);
      }
    }
  }

  public static class Mask {
    /**
     * All five fields are required strings, so Mask needs no null handling in equals or hashCode.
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

    public volatile String cachedToString;

    public volatile int cachedHashCode;

    public volatile boolean hashCodeComputed;

    public Mask(String typename, String maskManufacturerName, String maskCode,
        String localizedName, String imageUrl) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.maskManufacturerName = Utils.checkNotNull(maskManufacturerName, "maskManufacturerName == null");
      this.maskCode = Utils.checkNotNull(maskCode, "maskCode == null");
      this.localizedName = Utils.checkNotNull(localizedName, "localizedName == null");
      this.imageUrl = Utils.checkNotNull(imageUrl, "imageUrl == null");
    }

    public String getMaskManufacturerName() {
      return maskManufacturerName;
    }

    public String getMaskCode() {
      return maskCode;
    }

    public String getLocalizedName() {
      return localizedName;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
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
      if (cachedToString == null) {
        cachedToString = "Mask{"
          + "__typename=" + typename + ", "
          + "maskManufacturerName=" + maskManufacturerName + ", "
          + "maskCode=" + maskCode + ", "
          + "localizedName=" + localizedName + ", "
          + "imageUrl=" + imageUrl
          + "}";
      }
      return cachedToString;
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
      if (!hashCodeComputed) {
        // Same scheme as the other classes over five fields; for example, the first two steps give
        // h = ((1000003 ^ typename.hashCode()) * 1000003) ^ maskManufacturerName.hashCode(), with
        // int overflow wrapping.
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
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Mask> {
      @Override
      public Mask map(ResponseReader reader) {
        // Reads each field by its index in FIELDS, the same indexes the marshaller writes, then
        // leaves it to the constructor to reject any null.
        final String typename = reader.readString(FIELDS[0]);
        final String maskManufacturerName = reader.readString(FIELDS[1]);
        final String maskCode = reader.readString(FIELDS[2]);
        final String localizedName = reader.readString(FIELDS[3]);
        final String imageUrl = reader.readString(FIELDS[4]);
        return new Mask(typename, maskManufacturerName, maskCode, localizedName, imageUrl);
      }
    }
  }
}
