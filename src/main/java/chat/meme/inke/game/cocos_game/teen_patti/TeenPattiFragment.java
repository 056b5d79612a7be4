/*
 * The Teen Patti fragment that hosts the Cocos web game with a native loading overlay, a bet bar
 * and a broadcast marquee. Its constructor creates a TeenPattiPresenter with itself as the view.
 * Load progress comes from TeenPattiJSBridge through onLoadProgress and is moved to the UI thread
 * before updateProgress. onGameReady hides the overlay. Round results come back through
 * onAppCallbackBattle, are forwarded to JS with callJS, and may start a one-shot marquee. The
 * remaining overrides supply the game id, resources, settings fragment and custody dialog that the
 * base fragment asks for.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DisplayUtil;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameFragment;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetJsListener;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;
import chat.meme.inke.game.cocos_game.bet_common.IBaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiInitial;
import chat.meme.inke.game.cocos_game.teen_patti.setting.TeenPattiRecordFragment;
import chat.meme.inke.game.cocos_game.teen_patti.setting.TeenPattiSettingRootFragment;
import chat.meme.inke.game.custody.CustodyAlertDialog;
import chat.meme.inke.game.custody.model.GameInfoModel;

import com.chika.live.R;

import java.util.List;

public class TeenPattiFragment extends BaseBetGameFragment<BaseBetJsListener, TeenPattiInitial> implements ITeenPattiContract.IView, TeenPattiJsListener {
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * The loading overlay. showLoadingView and hideLoading toggle it, and outside full screen it
     * is sized to webHeight.
     */
    private View loadingView2;

    private ImageView closeButton2;
    private View broadcastLayout;
    private MarqueeTextView marqueeTextView;

    /**
     * Created in the constructor, so getPresenter returns the same instance from the start.
     */
    private final IBaseBetPresenter presenter;

    public TeenPattiFragment() {
        presenter = new TeenPattiPresenter(this);
    }

    @Override
    public void onLoadProgress(String decompress, String download) {
        // On a first download the overlay is already fixed at 100% in onViewCreated, so live
        // updates are ignored.
        if (firstDownload) return;
        if (getActivity() == null) return;
        // JavascriptInterface calls run off the UI thread, so the view update is posted to it.
        getActivity().runOnUiThread(() -> updateProgress(decompress, download));

    }

    @Override
    public void onGameReady() {
        super.onGameReady();
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> hideLoading());
    }

    private void updateProgress(String decompress, String download) {
        try {
            // Progress is the first value divided by the second: "30" and "120" give 0.25, shown
            // as 25. A non-numeric string throws, and the catch leaves the previous value on
            // screen.
            final float process = (float) Integer.parseInt(decompress) / (float) Integer.parseInt(download);
            int value = (int) (100 * process);
            if (progressBar != null) progressBar.setProgress(value);
            if (progressText != null) progressText.setText(value + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        if (loadingView2 != null) {
            loadingView2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showLoadingView() {
        if (this.loadingView2 != null) {
            this.loadingView2.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void toggleSettingPanel() {
        super.toggleSettingPanel();
        // In full screen only the base toggle applies; otherwise the settings and close buttons
        // are swapped.
        if (isFullScreen()) return;
        if (this.settingBtn == null || this.closeButton2 == null) return;
        // Visibility is read after the base toggle. VISIBLE means the panel is now open, so the
        // settings button is hidden and the close button is shown.
        final boolean isClose = this.settingContainer.getVisibility() == View.VISIBLE;
        this.settingBtn.setVisibility(isClose ? View.GONE : View.VISIBLE);
        this.closeButton2.setVisibility(isClose ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initBetBar(View batBarLayout, TextView nickView, TextView betView, View iconView) {
        batBarLayout.setBackgroundResource(R.drawable.bg_corner_16dp_b330a5c3);
        nickView.setMaxWidth(DisplayUtil.dpToPx(210.0F));
        nickView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((MarqueeTextView) nickView).setMarqueeListener(new MarqueeTextView.MarqueeListener() {
            @Override
            public void startMarqueeShow() {
            }

            @Override
            public void finish() {
                if (topBarRoot == null || isDetached()) return;
                topBarRoot.setVisibility(View.GONE);
            }
        });
        // The bet amount and icon are hidden for this game.
        betView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
    }

    @Override
    public void onAppCallbackBattle(String red, String draw, String blue, boolean showWinOption, String winOption, boolean showText, String content) {
        // cancel fade animation
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // The content string is not sent to JS; only winOption is quoted through formatString.
        callJS("onAppCallbackBattle", red, draw, blue, showWinOption, formatString(winOption), showText);

        // The gift button breathes only outside full screen, and only when a win option is shown.
        if (!isFullScreen()) {
            if (showWinOption) {
                startGiftButtonBreath();
            }
        }

        // show runnable text
        if (broadcastLayout == null) return;
        if (isDetached() || TextUtils.isEmpty(content)) return;
        if (marqueeTextView == null) return;
        if (broadcastLayout == null) return;
        // Plays the marquee once; its finish listener hides the broadcast bar afterwards.
        marqueeTextView.setMarqueeTextTimes(1);
        marqueeTextView.setMarqueeListener(new MarqueeTextView.MarqueeListener() {
            @Override
            public void startMarqueeShow() {
            }

            @Override
            public void finish() {
                broadcastLayout.setVisibility(View.GONE);
            }
        });
        marqueeTextView.setMarqueeTextTimes(1);
        // The text is parsed as HTML because the presenter wraps award amounts in font tags.
        // Scrolling starts after 500 ms, while the bar becomes visible at once.
        marqueeTextView.startMarqueeWithDelay(Html.fromHtml(content), MarqueeTextView.MarqueeMode.Always_Marquee_Times, 500L);
        broadcastLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles its own ids first; this close button toggles the settings panel.
        if (v.getId() == R.id.teen_patti_close_btn) {
            toggleSettingPanel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up after the base setup has run.
        super.onViewCreated(view, savedInstanceState);
        loadingView2 = view.findViewById(R.id.teen_patti_loading);
        progressBar = view.findViewById(R.id.teen_patti_progress);
        progressText = view.findViewById(R.id.teen_patti_progress_tv);
        View progressRemark = view.findViewById(R.id.teen_patti_loading_tv);

        // Without a first download the bar starts at 0 with its text hidden, waiting for JS
        // progress. With one, it shows 100%, because onLoadProgress skips updates in that case.
        if (!firstDownload) {
            progressText.setVisibility(View.GONE);
            progressRemark.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressText.setText("0%");
        } else {
            progressBar.setProgress(100);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText("100%");
            progressRemark.setVisibility(View.VISIBLE);
        }

        closeButton2 = view.findViewById(R.id.teen_patti_close_btn);
        if (closeButton2 != null) {
            closeButton2.setOnClickListener(this);
            // The close button uses the same icon as the active settings state.
            closeButton2.setImageResource(getSettingActiveIcon());

        }

        broadcastLayout = view.findViewById(R.id.teen_patti_broadcast_ll);
        marqueeTextView = view.findViewById(R.id.teen_patti_marquee_tv);

        if (!isFullScreen()) {
            // Outside full screen the overlay's height matches the web area's height.
            loadingView2.getLayoutParams().height = webHeight;
        }
    }

    @Override
    protected void onNoTextViewReady(TextView noTextView) {
        if (noTextView != null) {
            noTextView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty override, so calls to this hook do nothing here.
     */
    @Override
    protected void hideWebViewDelayed() {

    }

    @Override
    protected int getGameId() {
        // The same 8 is passed by TeenPattiPresenter and in the record fragment arguments.
        return 8;
    }

    @Override
    protected BetSettingRootFragment createSettingFragment() {
        // Created on the first call and cached in settingFragment; later calls return the same
        // instance.
        if (this.settingFragment == null) {
            this.settingFragment = TeenPattiSettingRootFragment.newInstance(
                    8,
                    TeenPattiRecordFragment.class.getName(),
                    TeenPattiRecordFragment.createArgs(8, isFullScreen()));
        }
        return this.settingFragment;
    }

    @Override
    protected int getSettingActiveIcon() {
        return isFullScreen() ? R.drawable.patti_icon_close : R.drawable.game_more_record_back;
    }

    @Override
    protected int getCancelDepositBackground() {
        return isFullScreen() ? R.drawable.patti_but_trusteeship_bg : R.drawable.patti_but_trusteeship_bg_portrait;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cocos_teen_patti;
    }

    @Override
    protected int getSettingIcon() {
        return R.drawable.patti_icon_more;
    }

    @Override
    protected IBaseBetPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected CustodyAlertDialog createCustodyDialog(List<BaseBetUserInfo> betTotal, GameInfoModel gameInfo) {
        // Uses the Teen Patti styled custody dialog with the same bet totals and game info.
        return new TeenPattiLandCustodyAlertDialog(betTotal, gameInfo);
    }

    @Override
    protected int getDepositIcon() {
        return R.drawable.patti_icon_trusteeship;
    }

    @Override
    public void updateGameNo(String gameNo) {
        // A gameNo of "123" is sent to JS as the quoted string for "No.123".
        String number = String.format("No.%s", gameNo);
        callJS("onAppCallbackUpdateGameNumber", formatString(number));
    }

    @Override
    protected BaseBetJsListener getJsListener() {
        // The fragment itself is the JS listener, so TeenPattiJSBridge's onLoadProgress reaches
        // it.
        return this;
    }

    @Override
    protected int getBackgroundColor() {
        // An opaque ARGB color.
        return 0xff173f7a;
    }

    @Override
    public void onClearBetInfoMessage() {

    }

    @Override
    public void onCurrentBetInfoUpdate(List<BaseBetUserInfo> betTotal, int selectedIndex) {

    }
}
