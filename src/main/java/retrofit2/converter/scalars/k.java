package retrofit2.converter.scalars;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/** Supports converting primitive types to and from strings. */
public final class k extends Converter.Factory {
  /** Create an instance. */
  public static k f() {
    return new k();
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // The Type is matched by identity, so only these seventeen exact class objects qualify, a
    // parameterized type never does, and every match gets the same converter.
    if (type == String.class || type == boolean.class || type == Boolean.class || type == byte.class
        || type == Byte.class || type == char.class || type == Character.class
        || type == double.class || type == Double.class || type == float.class
        || type == Float.class || type == int.class || type == Integer.class
        || type == long.class || type == Long.class || type == short.class
        || type == Short.class) {
      return a.a;
    }
    // Returning null lets Retrofit ask the next registered factory for this type.
    return null;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
    // Each primitive and its boxed class share one converter singleton, so a primitive return type
    // still gets a boxed value from it.
    if (type == String.class) {
      return j.a;
    }
    if (type == Boolean.class || type == boolean.class) {
      return b.a;
    }
    if (type == Byte.class || type == byte.class) {
      return c.a;
    }
    if (type == Character.class || type == char.class) {
      return d.a;
    }
    if (type == Double.class || type == double.class) {
      return e.a;
    }
    if (type == Float.class || type == float.class) {
      return f.a;
    }
    if (type == Integer.class || type == int.class) {
      return g.a;
    }
    if (type == Long.class || type == long.class) {
      return h.a;
    }
    if (type == Short.class || type == short.class) {
      return i.a;
    }
    // Any other type, including Object, is declined with null.
    return null;
  }
}
