/*
 * Returns the only char of the whole response body, and throws IOException when the text length is
 * not exactly one, e.g. empty text (0) or "ab" (2).
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class d implements Converter<ResponseBody, Character> {
  public static final d a = new d();

  @Override public Character convert(ResponseBody value) throws IOException {
    String body = value.string();
    if (body.length() != 1) {
      throw new IOException("Expected body of length 1 for Character conversion but was "
          + body.length());
    }
    return body.charAt(0);
  }
}
