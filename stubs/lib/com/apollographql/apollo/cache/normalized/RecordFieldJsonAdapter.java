package com.apollographql.apollo.cache.normalized;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Map;

/**
 * Stand-in for the AppSync SDK's RecordFieldJsonAdapter: turns a record's fields into the JSON
 * text a cache stores, and back. Nulls are kept, so a stored null reads back as null.
 */
public final class RecordFieldJsonAdapter {
  private final Gson gson = new GsonBuilder().serializeNulls().create();

  public String toJson(Map<String, Object> fields) {
    return gson.toJson(fields);
  }

  @SuppressWarnings("unchecked")
  public Map<String, Object> from(String json) {
    return gson.fromJson(json, Map.class);
  }
}
