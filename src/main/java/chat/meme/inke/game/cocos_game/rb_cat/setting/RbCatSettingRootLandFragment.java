/*
 * Landscape settings root that reuses the portrait root's tabs and close button. A touch on the
 * area outside the panel also exits settings through the parent's onExitSetting. The audio tab is
 * built by TeenPattiAudioSettingFragment for this root's game id.
 */
package chat.meme.inke.game.cocos_game.rb_cat.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.game.cocos_game.bet_common.setting.BetGameAudioSettingFragment;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.rb_cat.RbCatFragment;
import chat.meme.inke.game.cocos_game.teen_patti.setting.TeenPattiAudioSettingFragment;

import com.chika.live.R;

public class RbCatSettingRootLandFragment extends RbCatSettingRootFragment {

    /**
     * Needed because the parent's static newInstance would create the portrait class.
     */
    public static BetSettingRootFragment newInstance(int gameId, String recordFragment, Bundle recodArgs) {
        Fragment fragment = new RbCatSettingRootLandFragment();
        Bundle args = new Bundle();
        args.putInt("game_id", gameId);
        args.putString("record_class", recordFragment);
        args.putBundle("record_args", recodArgs);
        fragment.setArguments(args);
        return (BetSettingRootFragment) fragment;
    }

    @Override
    public void onClick(View view) {
        // The parent's click handling runs first; the outside-touch check only adds to it.
        super.onClick(view);
        int vId = view.getId();

        if (vId == R.id.rb_cat_setting_out_touch) {
            if (getParentFragment() instanceof RbCatFragment) {
                ((RbCatFragment) getParentFragment()).onExitSetting();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No null check, so the layout must contain rb_cat_setting_out_touch or this call throws.
        view.findViewById(R.id.rb_cat_setting_out_touch).setOnClickListener(this);
    }

    @Override
    protected BetGameAudioSettingFragment createAudioFragment() {
        return TeenPattiAudioSettingFragment.newInstance2(getGameId());
    }

}
