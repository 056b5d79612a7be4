/*
 * One fixed integer identifier for a default count resource.
 */
package resourceids;

public final class IntegerIds {
    public static final int defaultCount = 2131361875;
}
