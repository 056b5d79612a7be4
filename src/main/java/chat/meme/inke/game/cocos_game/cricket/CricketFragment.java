/*
 * Implements the cricket betting game screen on top of BaseBetGameFragment, supplying game id 4,
 * icons, a background colour, the settings fragment and the presenter. The fragment is also its
 * own JS listener. The CricketPresenter created with this fragment as its view sends battle
 * results back through onAppCallbackBattle. That method passes the winning option to the script
 * and, in portrait, scrolls the winners' HTML once across the top bar. onBetDisableToast arrives
 * from the JS bridge and is moved onto the UI thread before a toast is shown.
 */
package chat.meme.inke.game.cocos_game.cricket;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameFragment;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;
import chat.meme.inke.game.cocos_game.bet_common.IBaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.setting.BaseBetRecordFragment;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.cricket.model.CricketInitial;
import chat.meme.inke.game.cocos_game.cricket.setting.CricketRecordFragment;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.List;

import toast.ToastUtils;

/**
 * Cricket 游戏界面 Fragment
 * 继承自 BaseBetGameFragment，实现 CricketJsListener 和 ICricketContract.IView 接口
 */
public class CricketFragment extends BaseBetGameFragment<CricketJsListener, CricketInitial> implements ICricketContract.IView, CricketJsListener {

    /**
     * Created while the field is initialised, with this fragment as its view, so it exists for the
     * fragment's whole lifetime.
     */
    private final IBaseBetPresenter presenter = new CricketPresenter(this);
    /**
     * Cached so that every call to createSettingFragment returns the same instance.
     */
    private BetSettingRootFragment settingFragment2;

    /**
     * 初始化投注条 UI
     * 设置背景、最大宽度、跑马灯效果等
     */
    @Override
    protected void initBetBar(View barRoot, TextView betInfo, TextView awardView, View pathView) {
        // betInfo is cast to MarqueeTextView below, so the bar layout must supply that view type
        // or a ClassCastException follows.
        barRoot.setBackgroundResource(R.drawable.bg_corner_16dp_980f6be8);

        // 设置最大宽度为 210dp
        betInfo.setMaxWidth(DisplayUtil.dpToPx(210.0F));
        // 启用跑马灯效果
        betInfo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((MarqueeTextView) betInfo).setMarqueeListener(new MarqueeTextView.MarqueeListener() {
            // Hides the top bar once the marquee finishes; the null and detached check covers
            // callbacks that arrive after the fragment has left.
            @Override
            public void finish() {
                // 跑马灯结束后隐藏顶部栏
                if (topBarRoot == null || isDetached()) {
                    return;
                }
                topBarRoot.setVisibility(View.GONE);
            }

            @Override
            public void startMarqueeShow() {
            }
        });

        // 隐藏另外两个视图
        awardView.setVisibility(View.GONE);
        pathView.setVisibility(View.GONE);
    }

    /**
     * App 端回调 - 战斗结果通知
     *
     * @param html 中奖用户信息（HTML 格式）
     */
    @Override
    public void onAppCallbackBattle(String winInfo, boolean isFinal, boolean finalRound, String html) {
        // Every pending callback and message on the handler is cleared first, even when the game
        // is in landscape. The field is read once into a local.
        Handler callbackHandler = handler;
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }
        // The script gets the winning option in every orientation; the html argument is only used
        // for the native marquee.
        callJS("onAppCallbackBattle", formatString(winInfo), isFinal, finalRound);
        // In landscape, only the handler clearing and the call above still run.
        if (isLandscape()) {
            return;
        }

        if (isFinal) {
            // Only a final result starts the gift button breathing effect.
            startGiftButtonBreath();
        }
        // 显示中奖用户信息
        if (isDetached() || topBarRoot == null || nicknameTv == null) {
            return;
        }
        // The html is null when CricketPresenter had no winners to list or the init data turned
        // winner display off, and then the top bar is left unchanged.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // The text scrolls one time, starting after a 500 ms delay.
        topBarRoot.setVisibility(View.VISIBLE);
        ((MarqueeTextView) nicknameTv).setMarqueeTextTimes(1);
        ((MarqueeTextView) nicknameTv).startMarqueeWithDelay(
                Html.fromHtml(html), MarqueeTextView.MarqueeMode.Marquee_Times, 500L);
    }

    /**
     * 投注被禁用的 Toast 提示
     */
    @Override
    public void onBetDisableToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        // Methods called from JavaScript run off the UI thread, so the toast is posted to the
        // activity's UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is checked again because the fragment may detach between posting
                // and running; a fixed string resource is shown and msg is not used.
                if (getActivity() != null) {
                    ToastUtils.makeText(getActivity(), R.string.ice_fire_2_sides_toast).show();
                }
            }
        });
    }

    @Override
    protected BetSettingRootFragment createSettingFragment() {
        if (settingFragment2 == null) {
            // Game id 4 matches getGameId and CricketPresenter; the record tab is a
            // CricketRecordFragment built with arguments from createArguments(4).
            settingFragment2 = BetSettingRootFragment.newInstance(4, CricketRecordFragment.class.getName(), BaseBetRecordFragment.createArguments(4));
        }
        return settingFragment2;
    }

    @Override
    protected CricketJsListener getJsListener() {
        return this;
    }

    @Override
    protected int getGameId() {
        return 4;
    }

    @Override
    protected int getSettingIcon() {
        return R.drawable.cricket_btn_more;
    }

    @Override
    protected int getSettingActiveIcon() {
        return R.drawable.cricket_btn_more_back;
    }

    @Override
    protected int getDepositIcon() {
        return R.drawable.cricket_ic_deposit_nor;
    }

    @Override
    protected int getCancelDepositBackground() {
        return R.drawable.cricket_btn_deposit_cancel;
    }

    /**
     * 获取游戏界面背景颜色
     *
     * @return 背景颜色（ARGB 格式）
     */
    @Override
    protected int getBackgroundColor() {
        // Opaque ARGB purple, with the alpha byte set to FF.
        return 0xFF441D90;
    }

    /**
     * Intentionally empty: cricket keeps no bet info message to clear.
     */
    @Override
    public void onClearBetInfoMessage() {
    }

    @Override
    protected IBaseBetPresenter getPresenter() {
        return presenter;
    }

    /**
     * 更新投注用户信息，此方法为空实现
     */
    @Override
    public void onCurrentBetInfoUpdate(List<BaseBetUserInfo> infos, int total) {

    }
}
