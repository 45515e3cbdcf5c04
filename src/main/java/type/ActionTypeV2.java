package type;

/**
 * This type represents the different actions.
 */
public enum ActionTypeV2 {
  dialog,
  dismiss,
  file,
  local,
  remote,
  webview,
  brightcoveVideo,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * Names are matched case-sensitively. A null or unlisted name returns unknown instead of
   * throwing.
   */
  public static ActionTypeV2 safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
