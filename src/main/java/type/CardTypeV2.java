package type;

/**
 * Enumeration used to determine the types of cards in the component.
 */
public enum CardTypeV2 {
  contentOverGradient,
  contentOverMedia,
  goal,
  mediaWithContent,
  score,
  textWithLeftIcon,
  textWithRightIcon,

  /**
   * Fallback value for unsupported enum values.
   */
  unknown
  ;

  /**
   * Constant names must match raw values exactly, so renaming a constant makes that value parse as
   * unknown.
   */
  public static CardTypeV2 safeValueOf(String rawValue) {
    try {
      return valueOf(rawValue);
    } catch (Exception e) {
      return unknown;
    }
  }
}
