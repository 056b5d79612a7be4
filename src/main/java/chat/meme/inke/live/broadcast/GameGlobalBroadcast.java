/*
 * Shows a game-win banner for one broadcast item. The ViewStub is inflated lazily on the first
 * onDataPeek. A styled message is then built and scrolled in a marquee, and a delayed task hides
 * the banner and notifies the callback ten seconds later. The running flag is set when an item is
 * shown and cleared by that task or by reset, which also cancels the pending hide. isRunning
 * reports whether a banner is currently on screen.
 */
package chat.meme.inke.live.broadcast;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.GameBroadcastActData;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

public class GameGlobalBroadcast implements BroadcastViewInterface<GameBroadcastActData.GameCastData> {

    @BindView(R.id.marquee_textview)
    MarqueeTextView marqueeTextView;
    @BindView(R.id.game_broadcast_iv)
    SimpleDraweeView userPortraitIv;

    private View view;
    private BroadcastCallback callback;
    /**
     * Volatile so isRunning reads the latest value from any thread.
     */
    private volatile boolean running;
    private ViewStub viewStub;

    public GameGlobalBroadcast(ViewStub viewStub) {
        this.viewStub = viewStub;
    }


    /**
     * Ends a display by clearing running, hiding the view and telling the callback the banner
     * finished.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.onBroadcastFinish();
            }
        }
    };

    private void inflateView() {
        // Inflates at most once: the stub must still be attached and have a layout, and clearing
        // it afterwards turns later calls into no-ops.
        if (view == null && viewStub != null &&
                viewStub.getParent() != null &&
                viewStub.getLayoutResource() != 0) {
            view = viewStub.inflate();
            viewStub = null;

            ButterKnife.bind(this, view);
            marqueeTextView.setMaxWidth(DisplayUtil.dpToPx(240.0F));
            marqueeTextView.setDivider(DisplayUtil.dpToPx(20.0F));
            marqueeTextView.setSpeed(5);
            marqueeTextView.setStartFromRight(true);
        }
    }

    /**
     * Returns null before inflation, because resources come from the inflated view.
     */
    private String getGameString(@StringRes int id) {
        if (view == null) {
            return null;
        }
        return getResources().getString(id);
    }

    @Override
    public void onDataPeek(GameBroadcastActData.GameCastData t) {
        inflateView();

        // Nothing is shown if the stub could not be inflated.
        if (view == null) {
            return;
        }
        running = true;
        view.setVisibility(View.VISIBLE);
        SpanBuilder spanBuilder = new SpanBuilder();
        String gameName = "";
        // With no grab message, the text is built from the game name, the player and the award;
        // otherwise the grab message is shown as is, with the default head image.
        if (TextUtils.isEmpty(t.getGrabMessage())) {
            // Known game ids map to localized names; other ids use the item's own name, falling
            // back to a generic game label.
            if (t.getGameId() == 1) {
                gameName = getGameString(R.string.RB_cat);
            } else if (t.getGameId() == 2) {
                gameName = getGameString(R.string.ice_fire);
            }else if (t.getGameId() == 7) {
                gameName = getGameString(R.string.number_guess);
            }else if (t.getGameId() == 8) {
                gameName = getGameString(R.string.teenPatti);
            }else if (t.getGameId() == 4) {
                gameName = getGameString(R.string.Crecket_PK);
            } else {
                gameName = t.getGameName();
                if (TextUtils.isEmpty(gameName)) {
                    gameName = getGameString(R.string.game_tab);
                }
            }
            // Level-one invisibility hides the player: a placeholder avatar and hidden-nickname
            // text replace the portrait and nick.
            if (NobilityUtil.isLevelOne(t.getIsInvisible())) {
                ImageLoader.with(userPortraitIv).loadResource(NobilityUtil.getInvisibleAvatarResId());
                int color = NobilityUtil.getNicknameColor(BaseApplication.getAppContext());
                spanBuilder.openSpan(new ForegroundColorSpan(color)).appendString(getResources().getString(R.string.noble_hidesetting_nickname)).appendString(" ").closeSpan();
                String msg = getResources().getString(R.string.RB_new1, " ",  gameName);
                spanBuilder.openSpan(new ForegroundColorSpan(0xCCFFFFFF)).appendString(msg).closeSpan();
            } else {
                ImageLoader.with(userPortraitIv).load(t.getPortraitUrl());
                String msg = getResources().getString(R.string.RB_new1,  t.getNick() + " ", gameName);
                spanBuilder.openSpan(new ForegroundColorSpan(0xCCFFFFFF)).appendString(msg).closeSpan();
            }
            // The award count, formatted by CommonUtils, is appended in yellow after the message.
            spanBuilder.openSpan(new ForegroundColorSpan(0xFFFFFF00)).appendString(" ").appendString(getResources().getString(R.string.RB_new2, CommonUtils.formatInt(t.getAwardCount()))).closeSpan();
        } else {
            spanBuilder.appendText(t.getGrabMessage());
            ImageLoader.with(userPortraitIv).loadResource(R.drawable.ic_broadcast_head);
        }
        marqueeTextView.setVisibility(View.VISIBLE);
        // Scrolling starts after a 100 ms delay.
        marqueeTextView.startMarqueeWithDelay(spanBuilder.build(), MarqueeTextView.MarqueeMode.Always_Marquee, 100L);
        // 固定10s
        marqueeTextView.postDelayed(hideRunnable, 10000L);
    }

    @Override
    public void reset() {
        running = false;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (marqueeTextView != null) {
            marqueeTextView.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Only valid after inflation; every caller reaches it with view non-null.
     */
    private Resources getResources() {
        return view.getResources();
    }

    @Override
    public void initCallback(BroadcastCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

}
