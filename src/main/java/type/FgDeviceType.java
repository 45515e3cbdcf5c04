package type;

/**
 * Flow generator device types.
 */
public enum FgDeviceType {
  AS10,
  AS11,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * A null or unlisted device type returns unknown instead of throwing.
   */
  public static FgDeviceType safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
