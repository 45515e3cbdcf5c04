/*
 * Carries the fields of a device-add mutation and writes them through Apollo's input marshalling.
 * Instances come only from the builder, whose build requires serialNumber and deviceType, while
 * deviceNumber and btConnected may stay null. The marshaller writes all four keys every time, with
 * the device type as its enum constant name.
 */
package type;

import java.io.IOException;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

/**
 * GraphQL input AddFlowGeneratorInput: the flow generator to add to the patient.
 */
public final class AddDeviceInput implements InputType {
  private final String serialNumber;
  private final String deviceNumber;
  private final Boolean btConnected;
  private final FgDeviceType deviceType;

  /**
   * Package-private, so code outside this package must go through builder().
   */
  AddDeviceInput(String serialNumber, String deviceNumber, Boolean btConnected, FgDeviceType deviceType) {
    this.serialNumber = serialNumber;
    this.deviceNumber = deviceNumber;
    this.btConnected = btConnected;
    this.deviceType = deviceType;
  }

  public String serialNumber() { return serialNumber; }
  public String deviceNumber() { return deviceNumber; }
  public Boolean btConnected() { return btConnected; }
  public FgDeviceType deviceType() { return deviceType; }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Optional fields that were never set are still written, as null values.
        writer.writeString("serialNumber", serialNumber);
        writer.writeString("deviceNumber", deviceNumber);
        writer.writeBoolean("btConnected", btConnected);
        // deviceType is never null here because build rejects a null, so name() cannot fail.
        writer.writeString("deviceType", deviceType.name());
      }
    };
  }

  public static final class Builder {
    private String serialNumber;
    private String deviceNumber;
    private Boolean btConnected;
    private FgDeviceType deviceType;

    Builder() {
    }

    public Builder serialNumber(String v) { serialNumber = v; return this; }
    public Builder deviceNumber(String v) { deviceNumber = v; return this; }
    public Builder btConnected(Boolean v) { btConnected = v; return this; }
    public Builder deviceType(FgDeviceType v) { deviceType = v; return this; }

    /**
     * checkNotNull throws with the given message when a required field is missing.
     */
    public AddDeviceInput build() {
      Utils.checkNotNull(serialNumber, "serialNumber == null");
      Utils.checkNotNull(deviceType, "deviceType == null");
      return new AddDeviceInput(serialNumber, deviceNumber, btConnected, deviceType);
    }
  }
}
