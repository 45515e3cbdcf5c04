/*
 * Carries a mask's manufacturer name and code for an add mutation and always writes both keys.
 * build requires both, so a null in either throws before any request exists. Empty strings pass.
 */
package type;

import java.io.IOException;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

/**
 * GraphQL input AddMaskInput: the mask, by manufacturer and code, to add to the patient.
 */
public final class AddMaskInput implements InputType {
  private final String maskManufacturerName;
  private final String maskCode;

  /**
   * Stores the values as given; the null checks happen only in build.
   */
  AddMaskInput(String maskManufacturerName, String maskCode) {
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
     * The setter is named manufacturer but fills maskManufacturerName, which is the key the
     * marshaller writes.
     */
    public Builder manufacturer(String v) { maskManufacturerName = v; return this; }
    public Builder maskCode(String v) { maskCode = v; return this; }

    public AddMaskInput build() {
      Utils.checkNotNull(maskManufacturerName, "maskManufacturerName == null");
      Utils.checkNotNull(maskCode, "maskCode == null");
      return new AddMaskInput(maskManufacturerName, maskCode);
    }
  }
}
