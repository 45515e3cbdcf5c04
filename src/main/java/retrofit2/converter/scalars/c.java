/*
 * Parses the whole response body as a decimal Byte; non-numeric or out-of-range text such as "300"
 * throws NumberFormatException.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class c implements Converter<ResponseBody, Byte> {
  public static final c a = new c();

  @Override public Byte convert(ResponseBody value) throws IOException {
    return Byte.valueOf(value.string());
  }
}
