/*
 * Parses the whole response body as a decimal Long; non-numeric or out-of-range text throws
 * NumberFormatException.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class h implements Converter<ResponseBody, Long> {
  public static final h a = new h();

  @Override public Long convert(ResponseBody value) throws IOException {
    return Long.valueOf(value.string());
  }
}
