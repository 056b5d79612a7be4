/*
 * Binds one hot-feed item into a small grid cell. bindData keeps the item's StreamFeed in `feed`,
 * then sets the cover, nickname, audience count, labels, guests, red-pack icon and border. It
 * stops early for paid streams and for items without a stream feed. Clicks and long clicks read
 * the stored feed and position, so they reflect the last bindData call. enablePreview,
 * getStreamUrl, attachSurfaceView and onVisibilityChanged let the LiveRoomHolder preview logic
 * place a stream surface into mPreviewRoot and animate the cover's alpha as the preview's
 * visibility changes.
 */
package chat.meme.inke.feedhot.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import banner.FeedViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.OnAdapterListener;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.holder.LiveRoomHolder;
import chat.meme.inke.cynedor.ui.OnStreamFeedLongClickListener;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.live.stream.RtcMultiChannelPlayer;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserSettingsHelper;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view3.ViewUtils;

import app.util2.PreferenceStore2;

public class SmallHotFeedViewHolder extends LiveRoomHolder implements View.OnLongClickListener {
    @BindView(R.id.audience_num)
    TextView mAudienceNumView;

    @BindView(R.id.audience_layout)
    View mAudienceView;

    @BindView(R.id.tv_group_radio_room_name)
    @Deprecated
    TextView mGroupRadioRoomName;

    @BindView(R.id.iv_red_pack_tag)
    MeMeDraweeView mRedPackIconView;

    @BindView(R.id.item_hot_label_iv)
    MeMeDraweeView mLabelView;

    @BindView(R.id.bottom_mask_view)
    View mMaskView;

    @BindView(R.id.feed_item_preview_root)
    PreviewFrameLayout mPreviewRoot;

    @BindView(R.id.bg_border_view)
    MeMeDraweeView borderVIew;

    @BindView(R.id.border_nickname_view)
    TextView borderNickView;

    private String defaultNickname = null;
    private final OnStreamFeedLongClickListener longClickListener;
    private String source;
    private OnAdapterListener adapterListener;
    /**
     * Adapter position from the last bindData, passed to the long-click listener.
     */
    private int position;
    private StreamFeed feed;
    private Context context;
    /**
     * Taken from item.isDynamicPicOn(); in enablePreview it lets a plain room preview without the
     * other checks.
     */
    private boolean showVipBorder;

    /**
     * ButterKnife.bind must run before mPreviewRoot is used, because the bound fields are null
     * until then; the holder registers itself as the preview root's visibility listener.
     */
    public SmallHotFeedViewHolder(View itemView, String source, OnAdapterListener adapterListener, OnStreamFeedLongClickListener longClickListener) {
        super(itemView);
        this.longClickListener = longClickListener;
        ButterKnife.bind(this, itemView);
        if (defaultNickname == null) {
            defaultNickname = itemView.getContext().getString(R.string.mars);
        }
        this.source = source;
        this.adapterListener = adapterListener;
        mPreviewRoot.setOnVisibilityChangeListener(this);
        mPreviewRoot.setResizeMode(4);

        // If the cover leaves the window while its animation runs, the animation is cancelled and
        // alpha reset to 1 so the cover is not left part-faded.
        coverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (animation != null && animation.isRunning()) {
                    animation.cancel();
                    coverView.setAlpha(1f);
                }
            }
        });
        itemView.setOnLongClickListener(this);
    }

    /**
     * All three must hold: an adapter listener exists, it reports this adapter position as a
     * pre-small item, and the cache manager's extra flag is set.
     */
    private boolean canShowPreview() {
        return adapterListener != null
                && adapterListener.isPreSmallItem(getAdapterPosition())
                && FeedCacheManager.getInstance().isExtraFlag();
    }

    /**
     * Logs the click with the position as both text and number. The newcomer event fires at most
     * once while the flag stays at -1, because -1 fails the > 0 check. The stream then opens
     * through reportItemClick.
     */
    private void onCoverClick(int position, View view) {
        if (feed != null) {
            final long uid = feed.getUid();
            final long streamId = feed.getStreamId();
            AnalyticsTracker.trackBasicEvent("activity_click", uid, streamId, "" + position, "", position, "hot");
            // 新人打点
            if (UserSettingsHelper.getInstance().isCurrentUserEnabled() && PreferenceStore2.getInstance().getInt("TEMP_BI_RECOMMEND_FLAG") > 0) {
                AnalyticsTracker.trackBasicEvent("newcomer_guide_live", feed.getUid(), feed.getStreamId(), "" + position, "", position, "hot");
                PreferenceStore2.getInstance().putInt("TEMP_BI_RECOMMEND_FLAG", -1);
            }
        }
        reportItemClick();
    }

    /**
     * A non-empty item name overwrites the feed's nickname before the view shows
     * getTitleOrNickName; the group radio room name is always hidden.
     */
    private void bindNickname(HotFeedBean.HotFeedItem item) {
        if (!TextUtils.isEmpty(item.name) && feed != null) {
            feed.setNickname(item.name);
        }
        if (feed != null && nicknameView != null) {
            nicknameView.setText(feed.getTitleOrNickName());
        }
        ViewUtils.setVisibilityAll(View.GONE, mGroupRadioRoomName);
    }

    /**
     * Only used when the item has no stream feed; an empty URL shows the local ic_home_live
     * drawable, otherwise that drawable is the placeholder and failure image.
     */
    private void loadCoverImage(String url) {
        ImageLoader imageLoader = ImageLoader.with(coverView);
        if (!TextUtils.isEmpty(url)) {
            imageLoader.placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.CENTER_CROP)
                    .failureImage(R.drawable.ic_home_live)
                    .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .load(url);
        } else {
            imageLoader.placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.CENTER_CROP)
                    .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .loadResource(R.drawable.ic_home_live);
        }
    }

    /**
     * A null item returns after storing only the context, so feed and position keep their values
     * from the previous bind.
     */
    public void bindData(Context context, int position, HotFeedBean.HotFeedItem item) {
        this.context = context;
        if (item == null) return;
        this.position = position;
        feed = item.ext;

        if (feed == null) {
            loadCoverImage(item.coverUrl);
        } else {
            // Guest pictures are copied onto the feed before super.bindFeed, so the base class
            // binds a feed that already carries them.
            if (feed.isPartyVideoChat()) {
                feed.guestPics = item.guestPics;
            }
            super.bindFeed(feed);
        }

        showVipBorder = item.isDynamicPicOn();


        final int offsetPosition = position;
        itemView.setOnClickListener(view -> onCoverClick(offsetPosition, view));

        mLabelView.setVisibility(View.GONE);

        // Paid streams show only the background panel and paid logo and return here, skipping
        // guests, labels, border and preview cleanup.
        if (FeedViewUtils.isPaidStreamFeed(feed)) {
            ViewUtils.setVisibilityAll(View.VISIBLE, paidLogoView);
            FeedViewUtils.hideOtherChildren((ViewGroup) itemView, R.id.item_hot_bg_iv_panel, R.id.paid_cover_logo);
            return;
        } else {
            // 非收费直播间，隐藏badge， logo
            ViewUtils.setVisibilityAll(View.GONE, paidLogoView, mMedalView);
            mMaskView.setVisibility(View.VISIBLE);

            if (feed == null) {
                if( nicknameView != null ) {
                    nicknameView.setText(item.name);
                }

                ViewUtils.setVisibilityAll(View.GONE, mAudienceView, mGroupRadioRoomName);
            } else {
                mAudienceView.setVisibility(View.VISIBLE);
                mAudienceNumView.setText(CommonUtils.formatCompactCount(feed.score));
                bindNickname(item);
            }
        }

        // Guests are cleared first so a reused cell does not keep the previous item's guests; they
        // are bound again only for group chat items.
        hideAllGuests();
        final boolean isGroupChatItem = isGroupChatItem(item);
        if (isGroupChatItem) {
            bindGuests(item);
        }

        // The hot label is skipped only for group chat items whose iconPosition is 3.
        if (!(isGroupChatItem && item.iconPosition == 3)) {
            bindHotLabel(item);
        }

        if (feed == null) {
            return;
        }
        boolean shouldShowHolidayView = showHolidayView(feed.holidayIconPosition, feed.holidayIconUrl);
        if (!shouldShowHolidayView) {
            hideHolidayView();
        }

        ViewUtils.setRoomLabel(roomTypeView, feed, item);

        if (feed.isRedPack()) {
            mRedPackIconView.setVisibility(View.VISIBLE);
            ImageLoader.with(mRedPackIconView).loadResource(R.drawable.icon_red_pack_home);
        } else {
            mRedPackIconView.setVisibility(View.GONE);
        }

        // The result decides the branch below: no effect title loads the index border, an effect
        // title repositions the border nickname.
        boolean hasEffectTitle = bindEffectTitle(feed, borderVIew, borderNickView, true);

        // Listeners are removed before cancel, so cancel does not trigger their cancel or end
        // callbacks from the old animation.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (!hasEffectTitle) {
            loadBorder(feed.indexBorderId, borderVIew, true);
        } else {

            // Posted so it runs after layout, when the measured height is known; a height of 0
            // skips it. For example, a 410 px item gives a top margin of (int)(410 × 0.12195122) =
            // 50.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    // 按条目高度调整边框昵称的位置
                    if (itemView.getMeasuredHeight() != 0) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) borderNickView.getLayoutParams();

                        layoutParams.topMargin = (int) (itemView.getMeasuredHeight() * 0.12195122f);
                        borderNickView.setLayoutParams(layoutParams);

                    }
                }
            });

            if (isAvatarAnime(feed) ) {
                playAvatarAnime(coverView);
            }
        }

        // Views left in the preview root from an earlier bind are removed so the new item does not
        // show an old stream surface.
        if( mPreviewRoot.getChildCount() > 0 ) {
            mPreviewRoot.removeAllViews();
        }

        cancelAnimation();
        roomTypeView.setAlpha(1f);
    }

    /**
     * Records the stream id as the pre-starting channel before opening the stream; does nothing
     * without a feed.
     */
    public void reportItemClick() {
        if (feed != null) {
            RtcMultiChannelPlayer.setPreStartingChannelId(String.valueOf(feed.getStreamId()));
            CommonUtils.openStreamFeed(context, feed, "hot", 0, source);
        }
    }

    /**
     * A plain room with showVipBorder returns true. Otherwise, only a plain room without a VIP
     * border continues to canShowPreview. For example, a plain room with isVipBorder() true and
     * showVipBorder false returns false.
     */
    @Override
    public boolean enablePreview() {
        if (feed != null) {
            boolean plainRoom = isPlainRoom(feed);
            if (plainRoom && showVipBorder) {
                return true;
            }
            if (!(plainRoom & !feed.isVipBorder())) {
                return false;
            }
            return canShowPreview();
        }
        return false;
    }

    @Override
    public String getStreamUrl() {
        if (feed == null) {
            return null;
        }
        return feed.getStreamUrl();
    }

    /**
     * Returns true even without a listener, so a long press is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onStreamFeedLongClick(this, feed, position, null);
        }
        return true;
    }

    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {
        placeSurfaceView(mPreviewRoot, surfaceView);
    }

    @Override
    public boolean isAttachSurfaceView(SurfaceView sv) {
        return isChildOf(mPreviewRoot, sv);
    }

    /**
     * Casts the item's root view, so the layout root must be a ConstraintLayout or this throws
     * ClassCastException.
     */
    @Override
    public ConstraintLayout getConstraintLayout() {
        return (ConstraintLayout) itemView;
    }

    @Override
    public StreamFeed getStreamFeed() {
        return feed;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
            setAlphaAnimated(coverView, visibility == View.VISIBLE);
    }
}
