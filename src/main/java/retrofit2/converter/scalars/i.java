/*
 * Parses the whole response body as a decimal Short; "40000" is past the short range and throws
 * NumberFormatException.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class i implements Converter<ResponseBody, Short> {
  public static final i a = new i();

  @Override public Short convert(ResponseBody value) throws IOException {
    return Short.valueOf(value.string());
  }
}
