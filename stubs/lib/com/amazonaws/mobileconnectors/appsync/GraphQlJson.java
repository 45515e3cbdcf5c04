package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.ScalarType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the AppSync client stand-in: moves an operation's variables and data between the
 * generated classes and JSON. Variables are written through their InputFieldMarshaller, replies
 * are read through the operation's ResponseFieldMapper, and data goes to the cache through its
 * ResponseFieldMarshaller.
 */
final class GraphQlJson {
  static final Gson GSON = new GsonBuilder().serializeNulls().create();

  private GraphQlJson() {
  }

  static Map<String, Object> inputFields(InputFieldMarshaller marshaller) throws IOException {
    InputMap writer = new InputMap();
    marshaller.marshal(writer);
    return writer.map;
  }

  static Map<String, Object> responseFields(ResponseFieldMarshaller marshaller) {
    ResponseMap writer = new ResponseMap();
    marshaller.marshal(writer);
    return writer.map;
  }

  /** Custom scalars (AWSJSON may come as an object) are handed on as their text. */
  private static Object scalarText(Object value) {
    if (value == null || value instanceof String) {
      return value;
    }
    if (value instanceof Map || value instanceof List) {
      return GSON.toJson(value);
    }
    return String.valueOf(value);
  }

  private static final class InputMap implements InputFieldWriter {
    final Map<String, Object> map = new LinkedHashMap<>();

    @Override public void writeString(String name, String value) { map.put(name, value); }
    @Override public void writeInt(String name, Integer value) { map.put(name, value); }
    @Override public void writeLong(String name, Long value) { map.put(name, value); }
    @Override public void writeDouble(String name, Double value) { map.put(name, value); }
    @Override public void writeBoolean(String name, Boolean value) { map.put(name, value); }
    @Override public void writeCustom(String name, ScalarType type, Object value) { map.put(name, value); }

    @Override
    public void writeObject(String name, InputFieldMarshaller marshaller) throws IOException {
      map.put(name, marshaller == null ? null : inputFields(marshaller));
    }

    @Override
    public void writeList(String name, ListWriter listWriter) throws IOException {
      if (listWriter == null) {
        map.put(name, null);
        return;
      }
      final List<Object> items = new ArrayList<>();
      listWriter.write(new ListItemWriter() {
        @Override public void writeString(String value) { items.add(value); }
        @Override public void writeInt(Integer value) { items.add(value); }
        @Override public void writeLong(Long value) { items.add(value); }
        @Override public void writeDouble(Double value) { items.add(value); }
        @Override public void writeBoolean(Boolean value) { items.add(value); }
        @Override public void writeCustom(ScalarType type, Object value) { items.add(value); }

        @Override
        public void writeObject(InputFieldMarshaller marshaller) throws IOException {
          items.add(marshaller == null ? null : inputFields(marshaller));
        }
      });
      map.put(name, items);
    }
  }

  private static final class ResponseMap implements ResponseWriter {
    final Map<String, Object> map = new LinkedHashMap<>();

    @Override public void writeString(ResponseField field, String value) { map.put(field.responseName(), value); }
    @Override public void writeInt(ResponseField field, Integer value) { map.put(field.responseName(), value); }
    @Override public void writeLong(ResponseField field, Long value) { map.put(field.responseName(), value); }
    @Override public void writeDouble(ResponseField field, Double value) { map.put(field.responseName(), value); }
    @Override public void writeBoolean(ResponseField field, Boolean value) { map.put(field.responseName(), value); }
    @Override public void writeCustom(ResponseField.CustomTypeField field, Object value) { map.put(field.responseName(), value); }

    @Override
    public void writeObject(ResponseField field, ResponseFieldMarshaller marshaller) {
      map.put(field.responseName(), marshaller == null ? null : responseFields(marshaller));
    }

    @Override
    public void writeList(ResponseField field, List values, ListWriter listWriter) {
      if (values == null) {
        map.put(field.responseName(), null);
        return;
      }
      final List<Object> items = new ArrayList<>();
      for (Object value : values) {
        listWriter.write(value, new ListItemWriter() {
          @Override public void writeString(Object v) { items.add(v); }
          @Override public void writeInt(Object v) { items.add(v); }
          @Override public void writeLong(Object v) { items.add(v); }
          @Override public void writeDouble(Object v) { items.add(v); }
          @Override public void writeBoolean(Object v) { items.add(v); }
          @Override public void writeCustom(ScalarType type, Object v) { items.add(v); }

          @Override
          public void writeObject(ResponseFieldMarshaller marshaller) {
            items.add(marshaller == null ? null : responseFields(marshaller));
          }
        });
      }
      map.put(field.responseName(), items);
    }
  }

  /** Reads one JSON object of the reply; numbers come from the parser as doubles. */
  static final class MapReader implements ResponseReader {
    private final Map<String, Object> map;

    MapReader(Map<String, Object> map) {
      this.map = map;
    }

    private Object value(ResponseField field) {
      return map.get(field.responseName());
    }

    @Override
    public String readString(ResponseField field) {
      Object v = value(field);
      // Any value is turned into text. A JSON number read as a string therefore comes out in
      // Gson's double form, for example "7.0" for 7, where Apollo's reader casts the value
      // instead.
      return v == null ? null : String.valueOf(v);
    }

    @Override
    public Integer readInt(ResponseField field) {
      Object v = value(field);
      return v == null ? null : ((Number) v).intValue();
    }

    @Override
    public Long readLong(ResponseField field) {
      Object v = value(field);
      return v == null ? null : ((Number) v).longValue();
    }

    @Override
    public Double readDouble(ResponseField field) {
      Object v = value(field);
      return v == null ? null : ((Number) v).doubleValue();
    }

    @Override
    public Boolean readBoolean(ResponseField field) {
      return (Boolean) value(field);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T readObject(ResponseField field, ObjectReader<T> objectReader) {
      Object v = value(field);
      return v == null ? null : objectReader.read(new MapReader((Map<String, Object>) v));
    }

    @Override
    public <T> List<T> readList(ResponseField field, ListReader<T> listReader) {
      Object v = value(field);
      return v == null ? null : ItemReader.readAll((List<?>) v, listReader);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T readCustomType(ResponseField.CustomTypeField field) {
      // Custom scalars come back as their JSON text, with objects and lists re-serialized by Gson.
      // Apollo's reader instead decodes them through the scalar type adapter registered for the
      // type, so a custom scalar mapped to any class other than String will not get that class
      // here.
      return (T) scalarText(value(field));
    }

    @Override
    public <T> T readConditional(ResponseField field, ConditionalTypeReader<T> conditionalTypeReader) {
      Object v = value(field);
      return v == null ? null : conditionalTypeReader.read(String.valueOf(v), this);
    }
  }

  private static final class ItemReader implements ResponseReader.ListItemReader {
    private final Object item;

    ItemReader(Object item) {
      this.item = item;
    }

    static <T> List<T> readAll(List<?> values, ResponseReader.ListReader<T> listReader) {
      List<T> result = new ArrayList<>(values.size());
      for (Object value : values) {
        result.add(value == null ? null : listReader.read(new ItemReader(value)));
      }
      return result;
    }

    @Override public String readString() { return String.valueOf(item); }
    @Override public Integer readInt() { return ((Number) item).intValue(); }
    @Override public Long readLong() { return ((Number) item).longValue(); }
    @Override public Double readDouble() { return ((Number) item).doubleValue(); }
    @Override public Boolean readBoolean() { return (Boolean) item; }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T readCustomType(ScalarType scalarType) {
      return (T) scalarText(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T readObject(ResponseReader.ObjectReader<T> objectReader) {
      return objectReader.read(new MapReader((Map<String, Object>) item));
    }

    @Override
    public <T> List<T> readList(ResponseReader.ListReader<T> listReader) {
      return readAll((List<?>) item, listReader);
    }
  }
}
