/*
 * Parses the whole response body as a decimal Integer; "2147483648" is past the int range and
 * throws NumberFormatException.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class g implements Converter<ResponseBody, Integer> {
  public static final g a = new g();

  @Override public Integer convert(ResponseBody value) throws IOException {
    return Integer.valueOf(value.string());
  }
}
