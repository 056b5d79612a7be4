/*
 * Landscape audio settings screen for this game that keeps BetGameAudioSettingFragment's behaviour
 * and only supplies its own layout.
 */
package chat.meme.inke.game.cocos_game.teen_patti.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.game.cocos_game.bet_common.setting.BetGameAudioSettingFragment;

import com.chika.live.R;

public class TeenPattiAudioSettingFragment extends BetGameAudioSettingFragment {

    /**
     * Stores the game id under the game_id key, the same key the other setting fragments here use
     * for it.
     */
    public static Bundle createArguments(int gameId) {
        Bundle args = new Bundle();
        args.putInt("game_id", gameId);
        return args;
    }

    /**
     * Builds the fragment with arguments from createArguments, so the game id survives the
     * fragment being recreated from its arguments.
     */
    public static TeenPattiAudioSettingFragment newInstance2(int gameId) {
        TeenPattiAudioSettingFragment fragment = new TeenPattiAudioSettingFragment();
        fragment.setArguments(createArguments(gameId));
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.game_teen_patti_audio_setting_land, container, false);
    }
}
