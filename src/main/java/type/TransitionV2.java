package type;

/**
 * Enumeration used to determine which destination transition to play.
 */
public enum TransitionV2 {
  push,
  modal,
  expand,
  fullScreenModal,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * Any exception from valueOf, including one caused by null, yields unknown.
   */
  public static TransitionV2 safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
