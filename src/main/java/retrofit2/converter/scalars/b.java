/*
 * Turns a whole response body into a Boolean: text equal to "true", ignoring case, gives true, and
 * any other text gives false.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class b implements Converter<ResponseBody, Boolean> {
  public static final b a = new b();

  @Override public Boolean convert(ResponseBody value) throws IOException {
    return Boolean.valueOf(value.string());
  }
}
