/*
 * Landscape variant of the Teen Patti settings root. It adds an outside-touch area that closes the
 * settings through a parent TeenPattiCom, and it provides the landscape audio fragment via
 * createAudioFragment.
 */
package chat.meme.inke.game.cocos_game.teen_patti.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.game.cocos_game.bet_common.setting.BetGameAudioSettingFragment;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiCom;

import com.chika.live.R;

public class TeenPattiSettingRootLandFragment extends TeenPattiSettingRootFragment {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.teen_patti_setting_out_touch) {
            // Only a parent that is a TeenPattiCom is told to exit; with any other parent the tap
            // does nothing.
            if (getParentFragment() instanceof TeenPattiCom) {
                ((TeenPattiCom) getParentFragment()).onExitSetting();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps on the outside area come to this class's onClick, which first lets the parent
        // classes handle the click.
        view.findViewById(R.id.teen_patti_setting_out_touch).setOnClickListener(this);
    }

    /**
     * Uses the same argument keys as the parent's newInstance, but creates the land subclass so
     * these overrides take effect.
     */
    public static BetSettingRootFragment newInstance(int gameId, String recordFragmentClass,
            Bundle recordArgs) {
        TeenPattiSettingRootLandFragment fragment = new TeenPattiSettingRootLandFragment();
        Bundle args = new Bundle();
        args.putInt("game_id", gameId);
        args.putString("record_class", recordFragmentClass);
        args.putBundle("record_args", recordArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BetGameAudioSettingFragment createAudioFragment() {
        // Passes the game id from getGameId into the audio fragment's game_id argument.
        return TeenPattiAudioSettingFragment.newInstance2(getGameId());
    }

}
