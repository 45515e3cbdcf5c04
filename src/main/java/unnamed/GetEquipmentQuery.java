package unnamed;

import java.util.Collections;
import java.util.List;

import type.CustomType;
import type.FgDeviceType;

public final class GetEquipmentQuery implements com.apollographql.apollo.api.i<GetEquipmentQuery.Data, GetEquipmentQuery.Data, com.apollographql.apollo.api.g.b> {
  /**
   * The field selections here must stay aligned with the FIELDS arrays of the nested classes,
   * which read and write exactly these names.
   */
  public static final String OPERATION_DEFINITION = "query GetEquipment {\n  getPatientWrapper {\n    __typename\n    fgDevices {\n      __typename\n      serialNumber\n      deviceType\n      localizedName\n      lastSleepDataReportTime\n      imageUrl\n    }\n    masks {\n      __typename\n      maskManufacturerName\n      maskCode\n      localizedName\n      imageUrl\n    }\n  }\n}";

  public static final String OPERATION_ID = "90217c797652d1f39371c53cd6c88f2358f49117d0db23b73564fe5534d6a6e5";

  public static final com.apollographql.apollo.api.h OPERATION_NAME = new com.apollographql.apollo.api.h() {
    @Override
    public String name() {
      return "GetEquipment";
    }
  };

  /**
   * The query text declares no variables, so the one value in this static constant serves every
   * call.
   */
  public final com.apollographql.apollo.api.g.b variables = com.apollographql.apollo.api.g.a_4;

  @Override
  public String b() {
    return OPERATION_DEFINITION;
  }

  @Override
  public String c() {
    return OPERATION_ID;
  }

  @Override
  public com.apollographql.apollo.api.h name() {
    return OPERATION_NAME;
  }

  @Override
  public com.apollographql.apollo.api.g.b e() {
    return variables;
  }

  @Override
  public com.apollographql.apollo.api.m<Data> a() {
    return new Data.Mapper();
  }

  /**
   * Data is both the parsed type and the returned type, so the value passes through unchanged.
   */
  @Override
  public Data d(Data data) {
    return data;
  }

  public static class Data implements com.apollographql.apollo.api.g.a {
    public static final com.apollographql.apollo.api.l[] FIELDS = new com.apollographql.apollo.api.l[] {
      com.apollographql.apollo.api.l.i("getPatientWrapper", "getPatientWrapper", null, true, Collections.emptyList())
    };

    public final GetPatientWrapper getPatientWrapper;

    /**
     * These caches are filled on first use. They stay valid because the fields they are built from
     * are final.
     */
    public volatile String cachedToString;

    public volatile int cachedHashCode;

    public volatile boolean hashCodeComputed;

    public Data(GetPatientWrapper getPatientWrapper) {
      this.getPatientWrapper = getPatientWrapper;
    }

    public GetPatientWrapper getPatientWrapper() {
      return this.getPatientWrapper;
    }

    @Override
    public com.apollographql.apollo.api.n a() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          // A missing wrapper is written as null, which matches the true flag on FIELDS[0] and the
          // null-aware equals and hashCode.
          writer.d(FIELDS[0], getPatientWrapper != null ? getPatientWrapper.marshaller() : null);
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
        // The wrapper is the only nullable field, so two Data objects with no wrapper compare
        // equal.
        return ((this.getPatientWrapper == null) ? (that.getPatientWrapper == null) : this.getPatientWrapper.equals(that.getPatientWrapper));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCodeComputed) {
        // With no wrapper, the result is 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getPatientWrapper == null) ? 0 : getPatientWrapper.hashCode();
        cachedHashCode = h;
        // The flag is written after the hash, and both are volatile, so a thread that sees the
        // flag set also sees the stored hash. Two threads may both compute it, but they get the
        // same value because the field is final.
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements com.apollographql.apollo.api.m<Data> {
      public final GetPatientWrapper.Mapper patientWrapperMapper = new GetPatientWrapper.Mapper();

      @Override
      public Data a(com.apollographql.apollo.api.o reader) {
        // The nested object is mapped with the one GetPatientWrapper.Mapper held by this mapper,
        // not a new one per read.
        final GetPatientWrapper getPatientWrapper = reader.a(FIELDS[0], new com.apollographql.apollo.api.o.c<GetPatientWrapper>() {
          @Override
          public GetPatientWrapper a(com.apollographql.apollo.api.o reader) {
            return patientWrapperMapper.a(reader);
          }
        });
        return new Data(getPatientWrapper);
      }
    }
  }

  public static class GetPatientWrapper {
    /**
     * The mapper reads these entries in this order, and the marshaller writes them in this order.
     * Index n must stay the same field in both.
     */
    public static final com.apollographql.apollo.api.l[] FIELDS = new com.apollographql.apollo.api.l[] {
      com.apollographql.apollo.api.l.j("__typename", "__typename", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.h("fgDevices", "fgDevices", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.h("masks", "masks", null, false, Collections.emptyList())
    };

    public final String typename;

    public final List<FgDevice> fgDevices;

    public final List<Mask> masks;

    public volatile String cachedToString;

    public volatile int cachedHashCode;

    public volatile boolean hashCodeComputed;

    public GetPatientWrapper(String typename, List<FgDevice> fgDevices, List<Mask> masks) {
      // Every field except none is required here. The messages name the GraphQL field, including
      // __typename, rather than the Java name.
      this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
      this.fgDevices = com.apollographql.apollo.api.internal.g.b(fgDevices, "fgDevices == null");
      this.masks = com.apollographql.apollo.api.internal.g.b(masks, "masks == null");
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

    public com.apollographql.apollo.api.n marshaller() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          writer.c(FIELDS[0], typename);
          writer.b(FIELDS[1], fgDevices, new com.apollographql.apollo.api.p.b() {
            @Override
            public void a(Object value, com.apollographql.apollo.api.p.a listItemWriter) {
              // Every element must be an FgDevice. A null element fails here on the marshaller
              // call.
              listItemWriter.a(((FgDevice) value).marshaller());
            }
          });
          writer.b(FIELDS[2], masks, new com.apollographql.apollo.api.p.b() {
            @Override
            public void a(Object value, com.apollographql.apollo.api.p.a listItemWriter) {
              // Every element must be a Mask. A null element fails here on the marshaller call.
              listItemWriter.a(((Mask) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // The string is built once from the lists as they stand at the first call. Changes made to
      // those lists later are not picked up here, and neither are they in the cached hash.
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
        return this.typename.equals(that.typename)
         && this.fgDevices.equals(that.fgDevices)
         && this.masks.equals(that.masks);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCodeComputed) {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash. Int
        // overflow wraps silently. Keep the same fields and order as equals so that equal objects
        // hash alike.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fgDevices.hashCode();
        h *= 1000003;
        h ^= masks.hashCode();
        // Store the hash before setting the flag. Reversing the order would let another thread
        // read the flag as set while cachedHashCode still holds 0.
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements com.apollographql.apollo.api.m<GetPatientWrapper> {
      public final FgDevice.Mapper fgDeviceMapper = new FgDevice.Mapper();

      public final Mask.Mapper maskMapper = new Mask.Mapper();

      @Override
      public GetPatientWrapper a(com.apollographql.apollo.api.o reader) {
        // Each field is read through its FIELDS entry. The constructor then applies the "== null"
        // checks to all three values.
        final String typename = reader.g(FIELDS[0]);
        // Each list item is read as a nested object and handed to the single shared FgDevice
        // mapper.
        final List<FgDevice> fgDevices = reader.e(FIELDS[1], new com.apollographql.apollo.api.o.b<FgDevice>() {
          @Override
          public FgDevice a(com.apollographql.apollo.api.o.a listItemReader) {
            return listItemReader.a(new com.apollographql.apollo.api.o.c<FgDevice>() {
              @Override
              public FgDevice a(com.apollographql.apollo.api.o reader) {
                return fgDeviceMapper.a(reader);
              }
            });
          }
        });
        // Mask items are read through the shared Mask mapper, so both lists are built the same
        // way.
        final List<Mask> masks = reader.e(FIELDS[2], new com.apollographql.apollo.api.o.b<Mask>() {
          @Override
          public Mask a(com.apollographql.apollo.api.o.a listItemReader) {
            return listItemReader.a(new com.apollographql.apollo.api.o.c<Mask>() {
              @Override
              public Mask a(com.apollographql.apollo.api.o reader) {
                return maskMapper.a(reader);
              }
            });
          }
        });
        return new GetPatientWrapper(typename, fgDevices, masks);
      }
    }
  }

  public static class FgDevice {
    /**
     * The mapper and the marshaller address these entries by index. Reordering, adding or removing
     * an entry means updating every FIELDS[n] in this class.
     */
    public static final com.apollographql.apollo.api.l[] FIELDS = new com.apollographql.apollo.api.l[] {
      com.apollographql.apollo.api.l.j("__typename", "__typename", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("serialNumber", "serialNumber", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("deviceType", "deviceType", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("localizedName", "localizedName", null, false, Collections.emptyList()),
      com.apollographql.apollo.api.l.e("lastSleepDataReportTime", "lastSleepDataReportTime", null, true, CustomType.AWSDATETIME, Collections.emptyList()),
      com.apollographql.apollo.api.l.j("imageUrl", "imageUrl", null, false, Collections.emptyList())
    };

    public final String typename;

    public final String serialNumber;

    public final FgDeviceType deviceType;

    public final String localizedName;

    public final String lastSleepDataReportTime;

    public final String imageUrl;

    public volatile String cachedToString;

    public volatile int cachedHashCode;

    public volatile boolean hashCodeComputed;

    public FgDevice(String typename, String serialNumber, FgDeviceType deviceType,
        String localizedName, String lastSleepDataReportTime, String imageUrl) {
      this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
      // Each required device field carries its own "== null" message, which names the field.
      this.serialNumber = com.apollographql.apollo.api.internal.g.b(serialNumber, "serialNumber == null");
      this.deviceType = com.apollographql.apollo.api.internal.g.b(deviceType, "deviceType == null");
      this.localizedName = com.apollographql.apollo.api.internal.g.b(localizedName, "localizedName == null");
      // This is the only device field that is not passed through the "== null" check. It matches
      // the true flag on its FIELDS entry and the null-aware branches in equals and hashCode.
      this.lastSleepDataReportTime = lastSleepDataReportTime;
      this.imageUrl = com.apollographql.apollo.api.internal.g.b(imageUrl, "imageUrl == null");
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

    public com.apollographql.apollo.api.n marshaller() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          writer.c(FIELDS[0], typename);
          writer.c(FIELDS[1], serialNumber);
          // The enum constant's name is written, so the mapper's safeValueOf reads it back from
          // the same text.
          writer.c(FIELDS[2], deviceType.name());
          writer.c(FIELDS[3], localizedName);
          writer.a((com.apollographql.apollo.api.l.c) FIELDS[4], lastSleepDataReportTime);
          writer.c(FIELDS[5], imageUrl);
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
        // The fields compared here are the same ones, in the same order, that hashCode folds in.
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
        // A null report time contributes 0 to the hash, which matches equals treating two nulls as
        // equal.
        h ^= (lastSleepDataReportTime == null) ? 0 : lastSleepDataReportTime.hashCode();
        h *= 1000003;
        h ^= imageUrl.hashCode();
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements com.apollographql.apollo.api.m<FgDevice> {
      @Override
      public FgDevice a(com.apollographql.apollo.api.o reader) {
        final String typename = reader.g(FIELDS[0]);
        final String serialNumber = reader.g(FIELDS[1]);
        final FgDeviceType deviceType;
        // A missing deviceType string passes null to the constructor instead of calling
        // safeValueOf on null.
        String deviceTypeStr = reader.g(FIELDS[2]); deviceType = deviceTypeStr != null ? FgDeviceType.safeValueOf(deviceTypeStr) : null;
        final String localizedName = reader.g(FIELDS[3]);
        // This cast and the matching one in the marshaller depend on index 4 staying the entry
        // built with CustomType.AWSDATETIME.
        final String lastSleepDataReportTime = (String) reader.d((com.apollographql.apollo.api.l.c) FIELDS[4]);
        final String imageUrl = reader.g(FIELDS[5]);
        return new FgDevice(typename, serialNumber, deviceType, localizedName, lastSleepDataReportTime, imageUrl);
      }
    }
  }

  public static class Mask {
    /**
     * The entry order must match the FIELDS indices used by the mapper and the marshaller below.
     */
    public static final com.apollographql.apollo.api.l[] FIELDS = new com.apollographql.apollo.api.l[] {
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

    public volatile String cachedToString;

    public volatile int cachedHashCode;

    public volatile boolean hashCodeComputed;

    public Mask(String typename, String maskManufacturerName, String maskCode,
        String localizedName, String imageUrl) {
      // All five mask fields are required, and each has its own "== null" message.
      this.typename = com.apollographql.apollo.api.internal.g.b(typename, "__typename == null");
      this.maskManufacturerName = com.apollographql.apollo.api.internal.g.b(maskManufacturerName, "maskManufacturerName == null");
      this.maskCode = com.apollographql.apollo.api.internal.g.b(maskCode, "maskCode == null");
      this.localizedName = com.apollographql.apollo.api.internal.g.b(localizedName, "localizedName == null");
      this.imageUrl = com.apollographql.apollo.api.internal.g.b(imageUrl, "imageUrl == null");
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

    public com.apollographql.apollo.api.n marshaller() {
      return new com.apollographql.apollo.api.n() {
        @Override
        public void a(com.apollographql.apollo.api.p writer) {
          writer.c(FIELDS[0], typename);
          writer.c(FIELDS[1], maskManufacturerName);
          writer.c(FIELDS[2], maskCode);
          writer.c(FIELDS[3], localizedName);
          writer.c(FIELDS[4], imageUrl);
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
        // All fields are required, so they are compared directly with no null branches.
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
        int h = 1;
        h *= 1000003;
        // The same multiply-and-XOR fold is used as elsewhere, over the same fields that equals
        // compares.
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

    public static final class Mapper implements com.apollographql.apollo.api.m<Mask> {
      @Override
      public Mask a(com.apollographql.apollo.api.o reader) {
        // Fields are read in FIELDS order, and all five pass through the constructor's "== null"
        // checks.
        final String typename = reader.g(FIELDS[0]);
        final String maskManufacturerName = reader.g(FIELDS[1]);
        final String maskCode = reader.g(FIELDS[2]);
        final String localizedName = reader.g(FIELDS[3]);
        final String imageUrl = reader.g(FIELDS[4]);
        return new Mask(typename, maskManufacturerName, maskCode, localizedName, imageUrl);
      }
    }
  }
}
