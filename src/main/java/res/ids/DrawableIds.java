/*
 * Holds a single drawable resource id as an int constant.
 */
package res.ids;

public final class DrawableIds {

    public static final int DRAWABLE_ID = 2131232994;
}
