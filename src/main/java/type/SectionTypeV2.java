package type;

/**
 * This type represents a section type.
 */
public enum SectionTypeV2 {
  grid,
  horizontalFlow,
  verticalFlow,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * A null or unlisted raw value falls back to unknown.
   */
  public static SectionTypeV2 safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
