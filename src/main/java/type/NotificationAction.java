/*
 * Lists notification actions; safeValueOf maps null or unrecognized names such as "Survey" to
 * unknown instead of throwing.
 */
package type;

public enum NotificationAction {
  survey,
  virtualCoach,
  achievementEarned,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  public static NotificationAction safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
