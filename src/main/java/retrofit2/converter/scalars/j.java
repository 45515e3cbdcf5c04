/*
 * Returns the whole response body as text with no parsing or checks, so an empty body gives an
 * empty string.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class j implements Converter<ResponseBody, String> {
  public static final j a = new j();

  @Override public String convert(ResponseBody value) throws IOException {
    return value.string();
  }
}
