/*
 * Holds four attribute resource ids as int constants that the compiler inlines wherever they are
 * used.
 */
package res.ids;

public final class AttrIds {
    public static final int ATTR_FOUR = 2130970391;
    public static final int ATTR_ONE = 2130969781;

    public static final int ATTR_THREE = 2130970389;

    public static final int ATTR_TWO = 2130969981;
}
