package com.brightcove.player.edge;

/**
 * Stand-in for the Brightcove Player SDK's CatalogError (the SDK is not on Maven Central): one
 * error of a Playback API request, with the API's error_code (null when the request itself failed)
 * and its message.
 */
public class CatalogError {
  private final String catalogErrorCode;
  private final String message;

  public CatalogError(String catalogErrorCode, String message) {
    this.catalogErrorCode = catalogErrorCode;
    this.message = message;
  }

  public String getCatalogErrorCode() {
    return catalogErrorCode;
  }

  @Override
  public String toString() {
    return "CatalogError{code=" + catalogErrorCode + ", message=" + message + "}";
  }
}
