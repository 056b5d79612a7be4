/*
 * Gathers display settings for a view as public mutable fields: drawable resource ids, texts,
 * sizes, padding and show or hide switches. Resource ids that are not assigned stay 0, and texts
 * stay null. By default the title, hint and button are shown, while the subtitle, icon and divider
 * are hidden. Title and subtitle sizes both start at 12.
 */
package app.theme;

import androidx.annotation.DrawableRes;

public class ViewStyleConfig {
    @DrawableRes
    public int arrowRes;
    public String buttonText;
    @DrawableRes
    public int colorRes;
    @DrawableRes
    public int dividerRes;
    @DrawableRes
    public int emptyRes;
    public String emptyText;
    @DrawableRes
    public int errorRes;
    public String hintText;
    @DrawableRes
    public int iconRes;
    public String subtitleText;
    public boolean showButton = true;
    public boolean showHint = true;
    public boolean showDivider = false;
    public boolean showIcon = false;
    public int titleSize = 12;
    public int subtitleSize = 12;
    public int paddingDp = 4;
    public boolean showTitle = true;
    public boolean showSubtitle = false;
    @DrawableRes
    public int loadingRes = 0;
    @DrawableRes
    public int retryRes = 0;
    @DrawableRes
    public int textRes = 0;
    public String titleText = null;
}
