/*
 * Operate-area entry that shows an activity icon with optional scrolling text. bind picks the icon
 * from the activity code or room type, shows the optional text background and, when a status url
 * is present, starts loadStatus. loadStatus fetches an ActivityItem on the io scheduler, delivers
 * it on the main thread and feeds its content to showText. At most one status request is live at a
 * time. onRelease cancels it, and onAttachedToWindow retries while no status has arrived. A click
 * either opens the target url through SchemeRouter or goes to the sub-view listener.
 */
package chat.meme.inke.operate_activity.room_view.normal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.activity.ActivityItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import scheme.SchemeRouter;

import rx.Subscription;

import app.util2.DisplayUtil;
import app.config.AppState;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 房间运营区域控件
 * <p>
 * 展示文字和icon
 */

public class RoomNormalOperateView extends BaseRoomOperateView {
    protected String targetUrl;
    protected int roomType;
    /**
     * Stays null until a status response arrives, which lets onAttachedToWindow know whether to
     * reload.
     */
    protected ActivityItem statusInfo;
    /**
     * Holds the only live status request so it can be cancelled on reload or release.
     */
    private Subscription statusSubscription;

    @BindView(R.id.view_icon_view)
    public MeMeDraweeView iconView;
    @BindView(R.id.view_text_view)
    public MarqueeTextView textView;
    @BindView(R.id.view_text_background)
    public MeMeDraweeView textBgView;

    public RoomNormalOperateView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Runs from the constructor, so an override of getLayoutView is called before any subclass
     * field initializers have run.
     */
    protected void initView() {
        View layoutView = getLayoutView();
        if (layoutView == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_operate_normal, this, true);
            ButterKnife.bind(this);
        } else {
            ButterKnife.bind(this, layoutView);
        }
    }

    private void showText(String text) {
        // Empty text hides both the text and its background.
        if (TextUtils.isEmpty(text)) {
            textBgView.setVisibility(GONE);
            textView.setVisibility(GONE);
            // 隐藏文字
        } else {
            // Overflow is judged by CommonUtils.isTextOverflowing with the 7 dp and 30 dp values;
            // overflowing text scrolls as a marquee, other text is set as is.
            boolean isOverflowing = CommonUtils.isTextOverflowing(text, DisplayUtil.dpToPx(7f), DisplayUtil.dpToPx(30f));
            if (isOverflowing) {
                textView.startMarquee(text);
            } else {
                textView.setText(text);
            }
            // 显示文字
            textView.setVisibility(VISIBLE);
            textBgView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRelease() {
        if (statusSubscription != null && !statusSubscription.isUnsubscribed()) {
            statusSubscription.unsubscribe();
        }
    }

    public void loadStatus(String url) {
        // Cancelling the earlier request keeps a slow old response from overwriting the text of a
        // newer one.
        if (statusSubscription != null && !statusSubscription.isUnsubscribed()) {
            statusSubscription.unsubscribe();
        }

        statusSubscription = ConfigClient.getInstance().okLampStatus(NetworkUtils.buildUrl(url))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ActivityItem>() {
                    @Override
                    public void onResponseSucceed(ActivityItem item) {
                        // A null item leaves statusInfo null, so the next attach to a window tries
                        // again.
                        if (item == null) {
                            return;
                        }
                        statusInfo = item;
                        showText(item.activityContent);
                    }
                });
    }

    /**
     * setRoomType must be called before bind for the room-type icon branch to apply.
     */
    public void bind(LiveRoomActBean item) {
        if (item == null) {
            return;
        }

        this.actBean = item;
        targetUrl = item.targetUrl;
        // Built-in icons win for the all-activity and game codes; only other codes look at the
        // room type.
        if (item.activityCode() == LiveRoomJumpType.ALL_ACTIVITY) {
            ImageLoader.with(iconView).loadResource(R.drawable.icon_live_more_other_tools_activity);
        } else if (item.activityCode() == LiveRoomJumpType.GAMESPREAD) {
            ImageLoader.with(iconView).loadResource(R.drawable.icon_live_more_other_tools_game_data);
        } else if (AppState.FlagMatchers.isType2Group(roomType) || AppState.FlagMatchers.isType8(roomType)) {
            // The cast requires the icon to sit in a FrameLayout; in these room types the icon
            // becomes 70 by 60 dp with no margins and loads imageUrl instead of url.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.width = DisplayUtil.dpToPx(70f);
            layoutParams.height = DisplayUtil.dpToPx(60f);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
            ImageLoader.with(iconView).load(item.imageUrl);
        } else {
            ImageLoader.with(iconView).load(item.url);
        }

        textView.setAutoSpeed(true);
        // The text background is only shown here, never hidden, so a reused view keeps it visible
        // from an earlier bind.
        if (!TextUtils.isEmpty(item.smallUrl)) {
            ImageLoader.with(textBgView).load(item.smallUrl);
            textBgView.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(item.statusUrl)) {
            loadStatus(item.statusUrl);
        }

        setVisibility(VISIBLE);
    }

    /**
     * Returns null here, so initView inflates the default layout; an override can supply its own
     * view to bind against instead.
     */
    public View getLayoutView() {
        return null;
    }

    /**
     * Restyles the text as a full-width 16 dp strip with 2 dp margins and a rounded dark
     * background, then shows the fixed progress string, scrolling it when isTextOverflowing says
     * it overflows.
     */
    public void setupTextStyle() {
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        textParams.height = DisplayUtil.dpToPx(16f);
        int margin = DisplayUtil.dpToPx(2f);
        textParams.setMargins(margin, 0, margin, margin);
        textView.setAutoSpeed(true);
        textView.setBackgroundResource(R.drawable.bg_corner_8dp_99000000);
        String text = getContext().getString(R.string.ludo_progress);
        // 文字超长的逻辑
        boolean isOverflowing = CommonUtils.isTextOverflowing(text, DisplayUtil.dpToPx(9f),
                textParams.width);
        if (isOverflowing) {
            textView.startMarquee(text);
        } else {
            textView.setText(text);
        }
        textView.setTextSize(9f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers a view that was detached and released before its status arrived: reattaching
        // fetches it again.
        if (statusInfo == null && this.actBean != null && !TextUtils.isEmpty(this.actBean.statusUrl)) {
            loadStatus(this.actBean.statusUrl);
        }
    }

    @OnClick(R.id.normal_root_view)
    public void onClickView(View view) {
        if (this.actBean == null) {
            return;
        }

        // The open-lamp code opens targetUrl through SchemeRouter on its own; the sub-view
        // listener is not called for it.
        if (this.actBean.activityCode() == LiveRoomJumpType.OKLAMP) {
            SchemeRouter.handleUrlOnMain(getContext(), targetUrl);
        } else {
            if (this.subViewClickListener != null) {
                if (this.actBean != null) {
                    this.subViewClickListener.onItemClick(this.actBean.activityCode(), this.actBean);
                }
            }
        }
    }

    /**
     * Read only by bind, so a later change does not re-pick the icon until bind runs again.
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
