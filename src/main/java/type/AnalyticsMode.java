package type;

/**
 * Modes of analytics data processing.
 */
public enum AnalyticsMode {
  identified,
  anonymous,
  untracked,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * A null, unlisted or differently cased name returns unknown instead of throwing.
   */
  public static AnalyticsMode safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
