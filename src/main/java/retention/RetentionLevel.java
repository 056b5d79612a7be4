package retention;

/**
 * Retention levels. There are three choices
 *
 * <ol>
 * <li>{@linkplain #SOURCE}</li>
 * <li>{@linkplain #BINARY}</li>
 * <li>{@linkplain #RUNTIME}</li>
 * </ol>
 */
public enum RetentionLevel {

  /**
   * Constant order sets ordinal(), so reordering changes ordinal values.
   */
  SOURCE,

  BINARY,

  RUNTIME
}
