/*
 * Immutable description of one beauty setting: a type code, a display name given as a string or a
 * string resource, normal and selected icon resources, and a default and maximum value.
 */
package chat.meme.inke.beauty.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BeautyConfig {

    /**
     * Marker annotation with no members that is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigType {
    }

    public final int type;
    @StringRes
    public final int nameRes;
    @Nullable
    public final String name;
    public final String subtitle;
    @DrawableRes
    public final int iconRes;
    @DrawableRes
    public final int selectedIconRes;
    public final int defaultValue;
    public final int maxValue;

    public BeautyConfig(int type,
                        @Nullable String name, @StringRes int textRes,
                        @DrawableRes int iconRes, @DrawableRes int selectedIconRes,
                        int defaultValue, int maxValue) {
        this.type = type;
        this.name = name;
        // The textRes parameter is stored as nameRes.
        this.nameRes = textRes;
        // This constructor takes no subtitle, so it is always null here.
        this.subtitle = null;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.defaultValue = defaultValue;
        this.maxValue = maxValue;
    }
}
