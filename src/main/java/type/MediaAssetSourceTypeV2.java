package type;

/**
 * This type represents a media asset source type.
 */
public enum MediaAssetSourceTypeV2 {
  local,
  remote,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * A null or unlisted raw value falls back to unknown.
   */
  public static MediaAssetSourceTypeV2 safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
