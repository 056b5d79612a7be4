/*
 * Landscape variant of the RB cat betting screen, built on RbCatFragment. After the view is
 * created, it rebinds closeButton to this layout's close button, whose clicks reach onClick. When
 * the game is ready, it pushes the user's portrait and nickname to the script side and shows the
 * close button only in full screen. Settings open in a cached landscape settings root, which calls
 * back onExitSetting to toggle the panel.
 */
package chat.meme.inke.game.cocos_game.rb_cat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.rb_cat.setting.RbCatRecordFragment;
import chat.meme.inke.game.cocos_game.rb_cat.setting.RbCatSettingRootLandFragment;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;

import holder.BooleanCache;

public class RbCatLandFragment extends RbCatFragment {

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            // The cutout mode field exists only from API 28, hence the version check; it asks that
            // content may lay out into a short-edge display cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();

        if (vId == R.id.rb_cat_bet_game_close_btn) {
            // When any flag in the shared BooleanCache is true, closing goes through
            // requestBetInfo(4) instead of closing at once.
            if (BooleanCache.getInstance().hasAnyTrue()) {
                requestBetInfo(4);
            } else {
                closeIfStandalone();
            }
            return;
        }
    }

    @Override
    public void onGameReady() {
        super.onGameReady();
        if (getActivity() == null) return;
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            callJS("onAppCallbackUpdatePortrait", formatString(userInfo.getPortraitUrl()));
            callJS("onAppCallbackUpdateUserName", formatString(userInfo.getNickName()));
        }
        // Posted to the button's queue so the change runs on the UI thread; the button is visible
        // in full screen and gone otherwise.
        closeButton.post(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(isFullScreen() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // close btn
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        closeButton = view.findViewById(R.id.rb_cat_bet_game_close_btn);
        if (closeButton != null) {
            closeButton.setImageResource(getSettingActiveIcon());
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    protected BetSettingRootFragment createSettingFragment() {
        // Built once and cached, so the full-screen flag in the record args is the one seen at
        // first creation and is not refreshed later.
        if (settingRootFragment == null) {
            settingRootFragment =
                    RbCatSettingRootLandFragment.newInstance(1, RbCatRecordFragment.class.getName(),
                            RbCatRecordFragment.createArgs(1, isFullScreen()));
        }
        return settingRootFragment;
    }

    @Override
    public void updateGameNo(String gameNo) { 
    
    }

    @Override
    protected void onNoTextViewReady(TextView textView) {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getGameId() {
        // Matches the game id 1 passed to the settings root and record args above.
        return 1;
    }

    @Override
    public void onExitSetting() {
        toggleSettingPanel();
    }


}
