/*
 * Parses the whole response body with Double.valueOf; text that is not a valid double literal
 * throws NumberFormatException.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class e implements Converter<ResponseBody, Double> {
  public static final e a = new e();

  @Override public Double convert(ResponseBody value) throws IOException {
    return Double.valueOf(value.string());
  }
}
