/*
 * Fixed integer identifiers for the item, header and footer layout resources.
 */
package resourceids;

public final class LayoutIds {
    public static final int itemLayout = 2131494162;
    public static final int headerLayout = 2131494163;
    public static final int footerLayout = 2131494171;
}
