/*
 * Changeable row model: `type` picks the dialog behaviour (1 to 6), the resource ids give the
 * row's content, and `enabled`/`selected` hold its state.
 */
package chat.meme.inke.live.choose.setting;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class CastSettingItem {

    public int type;
    @DrawableRes
    int iconRes;
    @StringRes
    int titleRes;
    @StringRes
    int descRes;

    public boolean enabled;
    public boolean selected;
}
