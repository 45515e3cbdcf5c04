/*
 * Holds the serial number for a device-removal mutation and writes it as the single serialNumber
 * key. The only way to create one is builder().serialNumber(...).build(), and build throws when
 * the serial number is null.
 */
package type;

import java.io.IOException;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

/**
 * GraphQL input RemoveFgDeviceInput: the flow generator, by serial number, to remove.
 */
public final class RemoveFgDeviceInput implements InputType {
  private final String serialNumber;

  /**
   * Package-private, because this constructor does no null check of its own; only build does.
   */
  RemoveFgDeviceInput(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String serialNumber() { return serialNumber; }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("serialNumber", serialNumber);
      }
    };
  }

  public static final class Builder {
    private String serialNumber;

    Builder() {
    }

    public Builder serialNumber(String v) { serialNumber = v; return this; }

    public RemoveFgDeviceInput build() {
      Utils.checkNotNull(serialNumber, "serialNumber == null");
      return new RemoveFgDeviceInput(serialNumber);
    }
  }
}
