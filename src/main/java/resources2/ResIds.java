/*
 * Fixed integer identifiers for a dialog's title and message.
 */
package resources2;

public final class ResIds {

  public static final int dialogTitle = 2131298899;

  public static final int dialogMessage = 2131300701;
}
