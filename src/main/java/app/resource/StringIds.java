/*
 * Final class exposing one compile-time int constant named stringId; the compiler inlines its
 * value into callers.
 */
package app.resource;

public final class StringIds {

    public static final int stringId = 2131952915;

}
