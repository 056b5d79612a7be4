/*
 * Holds a single layout resource id as a compile-time constant.
 */
package res.ids;

public final class LayoutIds {

    public static final int LAYOUT_ID = 2131494237;
}
