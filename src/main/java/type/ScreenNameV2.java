package type;

/**
 * This enum represents the possible screen names that can be displayed within the app.
 */
public enum ScreenNameV2 {
  scoreDetails,
  myAchievements,
  goalDetails,
  coaching,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * A raw value must equal a constant name exactly; anything else, including null, returns
   * unknown.
   */
  public static ScreenNameV2 safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
