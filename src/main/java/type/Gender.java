package type;

public enum Gender {
  preferNotToSay,
  female,
  male,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * A null or unlisted raw value falls back to unknown.
   */
  public static Gender safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
