/*
 * Maps a game type id to layout and drawable resource ids and to sound name strings, through one
 * shared instance. The constructor fills five ArrayMaps for ids 1, 2, 4, 7 and 8. Each getter
 * reads one map by id, and id 0 always gives 0 or null without a lookup. Callers reach the maps
 * only through getInstance().
 */
package app.game.resources;

import android.util.ArrayMap;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.chika.live.R;

public class GameResources {
    /**
     * Built by the first getInstance() call and then returned by every later call.
     */
    private static GameResources instance;

    // All maps are keyed by game type id.
    private final ArrayMap<Integer, Integer> audioSettingLayouts = new ArrayMap<>();
    private final ArrayMap<Integer, Integer> rootLayouts;
    private final ArrayMap<Integer, Integer> backgroundDrawables;
    private final ArrayMap<Integer, String> bgmNames;
    private final ArrayMap<Integer, String> audioEffectNames;

    /**
     * Every map gets ids 1, 2, 4, 7 and 8 except backgroundDrawables, which has no entry for 8. A
     * new game type must be added to each map it needs.
     */
    private GameResources() {
        audioSettingLayouts.put(1, R.layout.game_rb_cat_audio_setting_land);
        audioSettingLayouts.put(2, R.layout.game_dt_audio_setting);
        audioSettingLayouts.put(7, R.layout.game_number_guess_audio_setting);
        audioSettingLayouts.put(8, R.layout.game_teen_patti_audio_setting_land);
        audioSettingLayouts.put(4, R.layout.game_cricket_audio_setting);


        rootLayouts = new ArrayMap<Integer, Integer>();
        rootLayouts.put(1, R.layout.game_rb_cat_setting_root_land);
        rootLayouts.put(2, R.layout.game_dt_setting_root);
        rootLayouts.put(7, R.layout.game_ng_setting_root);
        rootLayouts.put(8, R.layout.game_teen_patti_setting_root_land);
        rootLayouts.put(4, R.layout.game_cricket_setting_root);

        //背景颜色
        backgroundDrawables = new ArrayMap<Integer, Integer>();
        backgroundDrawables.put(1, R.drawable.bg_corner_6dp_be6944);
        backgroundDrawables.put(2, R.drawable.bg_corner_2dp_3b4873);
        backgroundDrawables.put(7, R.drawable.dice_nav_bg_in);

        backgroundDrawables.put(4, R.drawable.bg_corner_6dp_d3494f);

        bgmNames = new ArrayMap<Integer, String>();
        bgmNames.put(1, "rb_cat_bgm");
        bgmNames.put(2, "dt_game_bgm");
        bgmNames.put(7, "number_guess_game_bgm");
        bgmNames.put(8, "teen_patti_game_bgm");
        bgmNames.put(4, "cricket_game_bgm");

        audioEffectNames = new ArrayMap<Integer, String>();
        audioEffectNames.put(1, "rb_cat_audio_effect");
        audioEffectNames.put(2, "dt_game_audio_effect");
        audioEffectNames.put(7, "number_guess_game_audio_effect");
        audioEffectNames.put(8, "teen_patti_audio_effect");
        audioEffectNames.put(4, "cricket_audio_effect");
    }

    public static GameResources getInstance() {
        if (instance == null) {
            instance = new GameResources();
        }

        return instance;
    }

    @LayoutRes
    public int getAudioSettingLayout(int gameType) {
        // Id 0 gives 0. Any other id is looked up and the Integer is unboxed into the returned
        // int.
        return (audioSettingLayouts == null || gameType == 0) ? 0 : audioSettingLayouts.get(gameType);
    }

    public String getBgmName(int gameType) {
        // Both id 0 and an id with no entry give null, so callers must handle a null name.
        return (bgmNames == null || gameType == 0) ? null : bgmNames.get(gameType);
    }

    public String getAudioEffectName(int gameType) {
        return (audioEffectNames == null || gameType == 0) ? null : audioEffectNames.get(gameType);
    }

    @LayoutRes
    public int getRootLayout(int gameType) {
        return (rootLayouts == null || gameType == 0) ? 0 : rootLayouts.get(gameType);
    }

    @DrawableRes
    public int getBackgroundDrawable(int gameType) {
        // The containsKey check makes an id with no entry return 0. For example, id 8 has a layout
        // but no background, so this returns 0 for it.
        return (backgroundDrawables == null || gameType == 0 || !backgroundDrawables.containsKey(gameType))
                ? 0 : backgroundDrawables.get(gameType);
    }

}
