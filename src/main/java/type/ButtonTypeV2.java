package type;

/**
 * Enumeration used to determine the type of a buton on the component.
 */
public enum ButtonTypeV2 {
  round,
  text,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * A null or unlisted raw value falls back to unknown.
   */
  public static ButtonTypeV2 safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
