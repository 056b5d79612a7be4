/*
 * Holds one compile-time int constant, fragmentContainerId, which is inlined wherever it is used.
 */
package app.viewmodel;

public final class ResIds {

	public static final int fragmentContainerId = 2131302429;
}
