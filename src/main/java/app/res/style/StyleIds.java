package app.res.style;

/**
 * Resource id constant.
 */
public final class StyleIds {
	/**
	 * This value must match the generated style resource id.
	 */
	public static final int styleId = 2131886454;
}
