package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Brightcove Player SDK's Catalog (the SDK is served only from Brightcove's own
 * repository, not Maven Central): looks a video up in the Playback API of an account, with the
 * account's policy key, and tells the listener on the main thread.
 */
public class Catalog {
  private final String account;
  private final String policy;
  private final String baseURL;

  private Catalog(Builder builder) {
    this.account = builder.account;
    this.policy = builder.policy;
    this.baseURL = builder.baseURL;
  }

  /** Builds a Catalog for one account; the emitter is the player's (this stand-in sends it nothing). */
  public static class Builder {
    private final EventEmitter eventEmitter;
    private final String account;
    private String policy;
    private String baseURL = "https://edge.api.brightcove.com/playback/v1";

    public Builder(EventEmitter eventEmitter, String account) {
      this.eventEmitter = eventEmitter;
      this.account = account;
    }

    public Builder setBaseURL(String baseURL) {
      this.baseURL = baseURL;
      return this;
    }

    public Builder setPolicy(String policy) {
      this.policy = policy;
      return this;
    }

    public Catalog build() {
      return new Catalog(this);
    }
  }

  /**
   * GETs baseURL/accounts/{account}/videos/{videoId} on a thread of its own. A 2xx answer becomes
   * the Video (id, name, the src of each source); any other answer becomes the errors the API
   * returned (error_code, message), and a failed request one error without a code.
   */
  public void findVideoByID(final String videoId, final VideoListener listener) {
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          URL url = new URL(baseURL + "/accounts/" + URLEncoder.encode(account, "UTF-8")
              + "/videos/" + URLEncoder.encode(videoId, "UTF-8"));
          HttpURLConnection connection = (HttpURLConnection) url.openConnection();
          connection.setRequestProperty("Accept", "application/json;pk=" + policy);
          int code = connection.getResponseCode();
          boolean ok = code >= 200 && code < 300;
          String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
          connection.disconnect();
          if (ok) {
            final Video video = parseVideo(new JSONObject(body));
            main.post(new Runnable() {
              @Override
              public void run() {
                listener.onVideo(video);
              }
            });
          } else {
            postErrors(main, listener, parseErrors(body, code));
          }
        } catch (IOException | JSONException e) {
          postErrors(main, listener,
              Collections.singletonList(new CatalogError(null, String.valueOf(e.getMessage()))));
        }
      }
    }, "Catalog").start();
  }

  private static void postErrors(Handler main, final VideoListener listener, final List<CatalogError> errors) {
    main.post(new Runnable() {
      @Override
      public void run() {
        listener.onError(new ArrayList<>(errors));
      }
    });
  }

  private static Video parseVideo(JSONObject json) {
    List<String> sources = new ArrayList<>();
    JSONArray array = json.optJSONArray("sources");
    for (int i = 0; array != null && i < array.length(); i++) {
      JSONObject source = array.optJSONObject(i);
      String src = source == null ? null : source.optString("src", null);
      if (src != null && !src.isEmpty()) {
        sources.add(src);
      }
    }
    return new Video(json.optString("id", null), json.optString("name", null), sources);
  }

  /** The API answers errors as an array of {error_code, message}; anything else keeps the HTTP code. */
  private static List<CatalogError> parseErrors(String body, int httpCode) {
    List<CatalogError> errors = new ArrayList<>();
    try {
      Object json = body.trim().startsWith("[") ? new JSONArray(body) : new JSONObject(body);
      JSONArray array = json instanceof JSONArray ? (JSONArray) json : new JSONArray().put(json);
      for (int i = 0; i < array.length(); i++) {
        JSONObject error = array.getJSONObject(i);
        errors.add(new CatalogError(error.optString("error_code", null), error.optString("message", "")));
      }
    } catch (JSONException e) {
      errors.add(new CatalogError(null, "HTTP " + httpCode + ": " + body));
    }
    return errors;
  }

  private static String read(InputStream stream) throws IOException {
    if (stream == null) {
      return "";
    }
    try (InputStream in = stream) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
  }
}
