/*
 * The landscape and full-screen Teen Patti variant, built on TeenPattiFragment. It lets the window
 * draw into the display cutout and swaps in its own close button. That button either closes at
 * once or first requests bet info when a bet flag is cached. After the game reports ready, it
 * pushes the user's portrait and nickname into JS. It uses the landscape settings root, and
 * onExitSetting toggles the panel.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.teen_patti.setting.TeenPattiRecordFragment;
import chat.meme.inke.game.cocos_game.teen_patti.setting.TeenPattiSettingRootLandFragment;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;

import holder.BooleanCache;

public class TeenPattiLandFragment extends TeenPattiFragment implements TeenPattiCom {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            // The layoutInDisplayCutoutMode field exists only from API 28 onward.
            if (Build.VERSION.SDK_INT >= 28) {
                localLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.teen_patti_bet_game_close_btn) {
            // Any true flag in BooleanCache counts as an outstanding bet, which routes the close
            // through requestBetInfo(4) instead of closing.
            final boolean hasBet = BooleanCache.getInstance().hasAnyTrue();
            if (!hasBet) {
                closeIfStandalone();
            } else {
                requestBetInfo(4);
            }
        }
    }

    @Override
    public void onGameReady() {
        // The parent hides the loading overlay first; user info is sent to JS only while an
        // activity is attached.
        super.onGameReady();

        if (getActivity() == null) return;
        // callback PlayerInfo after load finish
        final UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        // With no cached user, both calls are skipped.
        if (userInfo != null) {
            callJS("onAppCallbackUpdatePortrait", formatString(userInfo.getPortraitUrl()));
            callJS("onAppCallbackUpdateUserName", formatString(userInfo.getNickName()));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the close button the base class bound, then points closeButton at the landscape
        // one.
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.GONE);
        }
        closeButton = view.findViewById(R.id.teen_patti_bet_game_close_btn);
        if (closeButton != null) {
            // The landscape close button is shown only in full screen and reuses the active
            // settings icon.
            closeButton.setVisibility(isFullScreen() ? View.VISIBLE : View.GONE);
            closeButton.setImageResource(getSettingActiveIcon());
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    protected BetSettingRootFragment createSettingFragment() {
        // Same lazy caching as the parent, but it builds the landscape settings root.
        if (this.settingFragment == null) {
            this.settingFragment = TeenPattiSettingRootLandFragment.newInstance(
                    8,
                    TeenPattiRecordFragment.class.getName(),
                    TeenPattiRecordFragment.createArgs(8, isFullScreen()));
        }
        return this.settingFragment;
    }

    @Override
    protected int getGameId() {
        return 8;
    }

    @Override
    public void onExitSetting() {
        toggleSettingPanel();
    }


}
