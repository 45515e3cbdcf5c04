/*
 * Holds a mask's manufacturer name and code for a removal mutation and always writes both keys.
 * build rejects a null in either field, so every built instance carries both values.
 */
package type;

import java.io.IOException;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

/**
 * GraphQL input RemoveMaskInput: the mask, by manufacturer and code, to remove from the patient.
 */
public final class RemoveMaskInput implements InputType {
  private final String maskManufacturerName;
  private final String maskCode;

  /**
   * Stores the values as given; the null checks happen only in build.
   */
  RemoveMaskInput(String maskManufacturerName, String maskCode) {
    this.maskManufacturerName = maskManufacturerName;
    this.maskCode = maskCode;
  }

  public String maskManufacturerName() { return maskManufacturerName; }
  public String maskCode() { return maskCode; }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("maskManufacturerName", maskManufacturerName);
        writer.writeString("maskCode", maskCode);
      }
    };
  }

  public static final class Builder {
    private String maskManufacturerName;
    private String maskCode;

    Builder() {
    }

    /**
     * manufacturer fills maskManufacturerName and code fills maskCode. This code setter is named
     * code, unlike the maskCode setter on AddMaskInput.
     */
    public Builder manufacturer(String v) { maskManufacturerName = v; return this; }
    public Builder code(String v) { maskCode = v; return this; }

    public RemoveMaskInput build() {
      Utils.checkNotNull(maskManufacturerName, "maskManufacturerName == null");
      Utils.checkNotNull(maskCode, "maskCode == null");
      return new RemoveMaskInput(maskManufacturerName, maskCode);
    }
  }
}
