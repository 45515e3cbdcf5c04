package type;

/**
 * Represents how long ago a user started therapy.
 */
public enum StartTherapyGroup {
  justStarting,
  threeToTwelveMonthsAgo,
  moreThanOneYearAgo,
  moreThanFiveYearsAgo,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * The constant names are the raw values; a null or unmatched raw value returns unknown.
   */
  public static StartTherapyGroup safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
