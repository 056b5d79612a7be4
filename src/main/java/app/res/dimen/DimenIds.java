/*
 * Declares two compile-time int constants whose values differ by one.
 */
package app.res.dimen;

/**
 * Resource id constants.
 */
public final class DimenIds {
	public static final int firstId = 2131165297;
	
	public static final int secondId = 2131165298;
}
