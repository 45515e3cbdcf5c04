/*
 * Parses the whole response body with Float.valueOf; malformed text throws NumberFormatException
 * rather than IOException.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class f implements Converter<ResponseBody, Float> {
  public static final f a = new f();

  @Override public Float convert(ResponseBody value) throws IOException {
    return Float.valueOf(value.string());
  }
}
