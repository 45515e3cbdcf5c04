package type;

/**
 * This type represents a media asset type.
 */
public enum MediaAssetTypeV2 {
  image,
  video,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * Case matters: "Image" returns unknown, not image.
   */
  public static MediaAssetTypeV2 safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
