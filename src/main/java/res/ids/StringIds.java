/*
 * Holds a single string resource id as a compile-time constant.
 */
package res.ids;

public final class StringIds {

    public static final int STRING_ID = 2131301584;
}
