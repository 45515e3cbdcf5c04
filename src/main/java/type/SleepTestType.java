package type;

/**
 * Represents the type of sleep test for a patient.
 */
public enum SleepTestType {
  notKnown,
  home,
  lab,
  both,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * notKnown is a listed value; unknown is only the fallback for unmatched input.
   */
  public static SleepTestType safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
