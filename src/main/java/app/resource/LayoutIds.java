/*
 * Final class exposing one compile-time int constant named layoutId, which callers inline.
 */
package app.resource;

public final class LayoutIds {

    public static final int layoutId = 2130969021;

}
