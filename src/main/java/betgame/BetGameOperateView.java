package betgame;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

/**
 * Bottom-panel entry of a bet game: the game's icon, a dimming mark and a progress view that the
 * adapter shows while the game's package downloads. A click is handed to the sub-view listener.
 */
public class BetGameOperateView extends BaseRoomOperateView {
    private final MeMeDraweeView iconView;
    private final ImageView gameMarkView;
    private final GameDownloadLoadingView progressView;

    public BetGameOperateView(@NonNull Context context) {
        super(context);
        iconView = new MeMeDraweeView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gameMarkView = new ImageView(context);
        gameMarkView.setBackgroundColor(0x99000000);
        gameMarkView.setVisibility(GONE);
        addView(gameMarkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new GameDownloadLoadingView(context, null);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (subViewClickListener != null && actBean != null) {
                subViewClickListener.onItemClick(actBean.activityCode(), actBean);
            }
        });
    }

    /**
     * Shows the item's icon, or the game's cover when the item has none.
     */
    public void bindGame(LiveRoomActBean bean, InteractionListInfo info) {
        if (bean == null) {
            return;
        }
        actBean = bean;
        String icon = bean.url;
        if (TextUtils.isEmpty(icon) && info != null) {
            icon = info.coverUrl;
        }
        ImageLoader.with(iconView).load(icon);
        setVisibility(VISIBLE);
    }

    public GameDownloadLoadingView getProgressView() {
        return progressView;
    }

    public View getGameMarkView() {
        return gameMarkView;
    }

    @Override
    public void onRelease() {
    }
}
