/*
 * Shows two toggles, one for background music and one for sound effects, loaded from preferences
 * under keys that each subclass supplies. Flipping a toggle stores the new value. It then posts an
 * event on the default EventBus, a ToggleFlag for music and a ToggleState for effects, so
 * listeners elsewhere can react at once.
 */
package chat.meme.inke.game.cocos_game.bet_common.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.game.cocos_game.bet_common.ToggleFlag;
import chat.meme.inke.game.cocos_game.bet_common.ToggleState;
import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import app.util2.PreferenceStore2;

public abstract class BaseAudioSettingFragment extends Fragment {
    public abstract String getBgmKey();
    public abstract String getAudioEffectKey();

    /**
     * With no stored value, music starts off and effects start on; subclasses may override either
     * default.
     */
    protected boolean isBgmDefaultOn() {
        return false;
    }

    protected boolean isAudioEffectDefaultOn() {
        return true;
    }

    private void saveBgmEnabled(boolean yes) {
        PreferenceStore2.getInstance().putBoolean(getBgmKey(), yes);
        EventBus.getDefault().post(new ToggleFlag(yes));
    }

    private void saveAudioEffectEnabled(boolean yes) {
        PreferenceStore2.getInstance().putBoolean(getAudioEffectKey(), yes);
        EventBus.getDefault().post(new ToggleState(yes));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout must contain both toggle ids, because neither lookup is
        // null-checked.
        CustomToggleView bgmToggle = view.findViewById(R.id.cocos_game_bgm_toggle);
        CustomToggleView audioEffectToggle = view.findViewById(R.id.cocos_game_audio_effect_toggle);
        boolean isBgmEnable = PreferenceStore2.getInstance().getBoolean(getBgmKey(), isBgmDefaultOn());
        boolean isAudioEffectEnable =
                PreferenceStore2.getInstance().getBoolean(getAudioEffectKey(), isAudioEffectDefaultOn());
        // State is set before the listeners are attached, so showing the stored values neither
        // saves them again nor posts an event.
        bgmToggle.setToggleOn(isBgmEnable);
        audioEffectToggle.setToggleOn(isAudioEffectEnable);
        bgmToggle.setOnToggleChanged(this::saveBgmEnabled);
        audioEffectToggle.setOnToggleChanged(this::saveAudioEffectEnabled);
    }
}
