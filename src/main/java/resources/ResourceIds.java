/*
 * Holds a single int resource id as a static final constant for code that needs it by number.
 */
package resources;

public final class ResourceIds {
   public static final int resourceId = 2131302426;
}
