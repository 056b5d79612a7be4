/*
 * Binds one card of the hot feed list to a StreamFeed and routes taps and the live preview for it.
 * bind() takes the first item of the section at the given position and resets the card. A paid
 * room gets only its cover and paid logo. Any other room gets cover, portrait, level, audience
 * count, location, title, tags, holiday icon and border through bindFeed2 and the base-class
 * helpers. The feed, position and user id kept by bind are what the click, long-click and
 * header-tap handlers later act on. The preview hooks place a SurfaceView inside mPreviewRoot and
 * fade the thumbnail when that root's visibility changes.
 */
package chat.meme.inke.cynedor.holder;

import imaging.ImageRequestOptions;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import banner.FeedViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.ui.OnStreamFeedLongClickListener;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.live.stream.RtcMultiChannelPlayer;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserSettingsHelper;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.util.List;

import app.view3.ViewUtils;

public class HotFeedViewHolder extends LiveRoomHolder
        implements View.OnLongClickListener {

    @BindView(R.id.audience_num)
    TextView mAudienceNumView;
    @BindView(R.id.thumbnail)
    MeMeDraweeView mThumbnailView;
    @BindView(R.id.header_icon)
    MeMeDraweeView mProtraitView;
    @BindView(R.id.channel_owner)
    TextView mFeedOwnerView;
    @BindView(R.id.owner_local)
    TextView mFeedLocalView;
    @BindView(R.id.highlight_title)
    TextView mHightTitleView;
    @BindView(R.id.head_medal_view)
    MeMeDraweeView mMedalView;
    @BindView(R.id.streamer_level_panel)
    LevelView mCastLevelView;
    @BindView(R.id.iv_pk_tag)
    ImageView iv_pk_tag;
    @BindView(R.id.feed_item_preview_root)
    PreviewFrameLayout mPreviewRoot; // preview 模式下的容器，把 surfaceview 放到这个 view 下
    @BindView(R.id.bg_border_view)
    MeMeDraweeView mBorderView;
    @BindView(R.id.border_nickname_view)
    TextView borderNickView;
    @BindView(R.id.iv_lock_tag)
    View mLockIv;
    @BindView(R.id.item_hot_bg_iv_panel)
    View bgPanel;
    @BindView(R.id.feed_bottom_mask_view)
    View mFeedMask;
    @BindView(R.id.info_panel)
    View mInfoPanel;
    @BindView(R.id.local_container_view)
    View mLocationRoot;
    @BindView(R.id.ad_container)
    View mAdContainer;
    @BindView(R.id.audience_layout)
    View mAudienceLayout;
    @BindView(R.id.audience_layout_bg)
    View mAudienceLayoutBg;
    @BindView(R.id.paid_cover_logo)
    View paidLogo;
    @BindView(R.id.iv_red_pack_tag)
    MeMeDraweeView redPackView;
    @BindView(R.id.constraint_root)
    ConstraintLayout constraintLayout;


    /**
     * Set only on the non-paid path of bind; onSeeDetailInfo opens this user's profile.
     */
    private long userId;
    private String source;
    private StreamFeed feed;
    /**
     * Taken from the item's isDynamicPicOn(); lets a plain room preview without checking the cache
     * flag in enablePreview.
     */
    private boolean previewEnabled;
    private final OnStreamFeedLongClickListener longClickListener;
    /**
     * Filled from R.string.mars in the constructor and shown whenever the feed has an empty
     * location.
     */
    private String defaultLocation = null;
    /**
     * Position of the last bind, passed on to the long-click listener.
     */
    private int position;

    /**
     * ButterKnife.bind must run first, because mPreviewRoot and mThumbnailView are only set by it.
     */
    public HotFeedViewHolder(View itemView, String source, OnStreamFeedLongClickListener longClickListener) {
        super(itemView);
        this.longClickListener = longClickListener;
        ButterKnife.bind(this, itemView);
        if (defaultLocation == null) {
            defaultLocation = itemView.getContext().getString(R.string.mars);
        }
        this.source = source;
        mPreviewRoot.setOnVisibilityChangeListener(this);
        mPreviewRoot.setResizeMode(4);
        // On detach, a running thumbnail animation is cancelled and alpha is forced back to 1, so
        // a recycled card is not left half faded.
        mThumbnailView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (HotFeedViewHolder.this.animation != null) {
                    if (HotFeedViewHolder.this.animation.isRunning()) {
                        HotFeedViewHolder.this.animation.cancel();
                        mThumbnailView.setAlpha(1f);
                    }
                }
            }
        });
        // The holder's onLongClick handles long presses on the whole card.
        itemView.setOnLongClickListener(this);
    }

    /**
     * Sends the click analytics when a feed is bound, then calls openRoom, which itself does
     * nothing without a feed.
     */
    private void reportClick(int position, View v) {
        if (feed != null) {
            long hostId = feed.getUid();
            long liveId = feed.getStreamId();
            AnalyticsTracker.trackBasicEvent("activity_click", hostId, liveId,
                    position + "", "", position, "hot");
            // The newcomer event fires only while the stored TEMP_BI_RECOMMEND_FLAG is above 0;
            // writing -1 afterwards means it is sent at most once until something sets the flag
            // again.
            if (UserSettingsHelper.getInstance().isCurrentUserEnabled()) {
                if (PreferenceStore2.getInstance().getInt("TEMP_BI_RECOMMEND_FLAG") > 0) {
                    AnalyticsTracker.trackBasicEvent("newcomer_guide_live", feed.getUid(),
                            feed.getStreamId(), "" + position, "", position, "hot");
                    PreferenceStore2.getInstance().putInt("TEMP_BI_RECOMMEND_FLAG", -1);
                }
            }
        }
        openRoom();
    }

    /**
     * Removes any preview view left from the previous feed and stops its animation. It reads feed,
     * so bind calls it only after the null check.
     */
    private void resetViews() {
        if (mPreviewRoot.getChildCount() > 0) {
            mPreviewRoot.removeAllViews();
        }
        cancelAnimation();
        mThumbnailView.setAlpha(1f);
        mLockIv.setVisibility(feed.isNeedPwd() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills every field shown for a non-paid room; bind calls it only after the paid branch has
     * returned.
     */
    private void bindFeed2(StreamFeed feed) {
        if (feed == null) {
            return;
        }
        bindCover(feed);
        // With no portrait URL, the default_head drawable is loaded as the image itself, not just
        // as a placeholder.
        if (TextUtils.isEmpty(feed.getPortraitUrl())) {
            ImageLoader.with(mProtraitView).useCircleCrop().resizeToView()
                    .options(new ImageRequestOptions().setRoundAsCircle(true))
                    .placeholder(R.drawable.default_head).loadResource(R.drawable.default_head);
        } else {
            ImageLoader.with(mProtraitView).useCircleCrop().resizeToView()
                    .options(new ImageRequestOptions().setRoundAsCircle(true))
                    .placeholder(R.drawable.default_head).load(feed.getPortraitUrl());
        }
        // The level view shows only when the feed allows it and performerLv is above 0.
        if (feed.showBroadcasterLevelUI()) {
            if (feed.performerLv <= 0) {
                mCastLevelView.setVisibility(View.GONE);
            } else {
                mCastLevelView.setVisibility(View.VISIBLE);
                mCastLevelView.setStreamerLevel(feed.performerLv);
            }
        } else {
            mCastLevelView.setVisibility(View.GONE);
        }


        // Below 1000 the raw count is shown; for example, 999 goes through formatLong. The other
        // branches depend on locale. Outside Chinese or Japanese locales, 5000 becomes
        // formatThousands(3, 5000) plus noble_wan, and 2,500,000 becomes formatWan(4, 25000) plus
        // numberbillion. In Chinese or Japanese locales, values below 10000 stay plain, values up
        // to 99,999,999 use formatWan(4, score) plus noble_wan, and larger values are divided by
        // 10000.
        long score = feed.score;
        if (score < 10000) {
            if (score < 1000) {
                mAudienceNumView.setText(CommonUtils.formatLong(score));
            } else {
                if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                    mAudienceNumView.setText(CommonUtils.formatLong(feed.score));
                } else {
                    mAudienceNumView.setText(CommonUtils.formatThousands(3, feed.score)
                            + BaseApplication.getAppContext().getString(R.string.noble_wan));
                }
            }
        } else {
            if (!LocaleHelper.isChineseLocale() && !LocaleHelper.isJapaneseLocale()) {
                if (feed.score >= 1000000) {
                    mAudienceNumView.setText(CommonUtils.formatWan(4, feed.score / 100)
                            + BaseApplication.getAppContext().getString(R.string.numberbillion));
                } else {
                    mAudienceNumView.setText(CommonUtils.formatThousands(3, feed.score)
                            + BaseApplication.getAppContext().getString(R.string.noble_wan));
                }
            } else {
                if (feed.score >= 100000000) {
                    mAudienceNumView.setText(CommonUtils.formatWan(4, feed.score / 10000)
                            + BaseApplication.getAppContext().getString(R.string.numberbillion));
                } else {
                    mAudienceNumView.setText(CommonUtils.formatWan(4, feed.score)
                            + BaseApplication.getAppContext().getString(R.string.noble_wan));
                }
            }
        }

        // An empty location falls back to defaultLocation.
        if (!TextUtils.isEmpty(feed.getLocation())) {
            mFeedLocalView.setText(feed.getLocation());
        } else {
            mFeedLocalView.setText(defaultLocation);
        }

        mFeedOwnerView.setText(feed.getNickname());
        if (TextUtils.isEmpty(feed.getTitle())) {
            mHightTitleView.setVisibility(View.GONE);
        } else {
            mHightTitleView.setVisibility(View.VISIBLE);
            mHightTitleView.setText(feed.getTitle());
        }

        // Hidden again when off, so a recycled card does not keep the icon from an earlier feed.
        if (feed.isRedPack()) {
            redPackView.setVisibility(View.VISIBLE);
            ImageLoader.with(redPackView).loadResource(R.drawable.icon_red_pack_home);
        } else {
            redPackView.setVisibility(View.GONE);
        }
    }

    /**
     * Without a cover URL, ic_home_live is loaded directly. Otherwise it serves as both
     * placeholder and failure image while the URL loads center-cropped.
     */
    private void bindCover(StreamFeed feed) {
        ImageLoader loader = ImageLoader.with(mThumbnailView);

        if (TextUtils.isEmpty(feed.getCoverUrl())) {
            loader.placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                    .loadResource(R.drawable.ic_home_live);
        } else {
            loader.resizeToView().failureImage(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                    .placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                    .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .load(feed.getCoverUrl());
        }

    }

    /**
     * Returns early if the list is empty, or the section or its item list is null or empty, or the
     * first item is null. position must be a valid index into sectionList.
     */
    public void bind(int position, List<HotFeedBean.FeedSection> sectionList) {
        this.position = position;
        if (sectionList == null || sectionList.isEmpty() ||
                sectionList.get(position) == null || sectionList.get(position).list == null || sectionList.get(position).list.isEmpty()) {
            return;
        }
        List<HotFeedBean.HotFeedItem> itemList = sectionList.get(position).list;
        HotFeedBean.HotFeedItem item = itemList.get(0);
        if (item == null) {
            return;
        }
        // previewEnabled is updated before the feed null check, so it follows the item even when
        // the feed is absent.
        this.feed = sectionList.get(position).list.get(0).ext;
        previewEnabled = item.isDynamicPicOn();
        if (feed == null) {
            return;
        }
        // The listener captures this bind's position, so each rebind replaces it.
        itemView.setOnClickListener(v -> reportClick(position, v));
        resetViews();
        // Shows only the cover, paid logo and background panel, hiding the other children, and
        // skips everything below.
        if (FeedViewUtils.isPaidStreamFeed(feed)) { // 付費直播間
            bindCover(feed);
            paidLogo.setVisibility(View.VISIBLE);
            FeedViewUtils.hideOtherChildren((ViewGroup) itemView, R.id.paid_cover_logo, R.id.item_hot_bg_iv_panel);
            return;
        }
        // The non-paid path turns back on the containers a paid bind may have hidden on this
        // recycled card.
        paidLogo.setVisibility(View.GONE);
        bgPanel.setVisibility(View.VISIBLE);
        mFeedMask.setVisibility(View.VISIBLE);
        mAudienceLayoutBg.setVisibility(View.VISIBLE);
        mAudienceLayout.setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.VISIBLE);
        mLocationRoot.setVisibility(View.VISIBLE);
        mInfoPanel.setVisibility(View.VISIBLE);
        userId = feed.getUid();
        bindFeed2(feed);
        // The medal view is hidden when the helper reports no image for the medal id.
        if (!PreLoadImageHelper.showPrettyImageWithSize(feed.getMedalId(), mMedalView, DisplayUtil.dpToPx(20.0F))) {
            mMedalView.setVisibility(View.GONE);
        }
        ViewUtils.setLiveLabelIcon(iv_pk_tag, feed.newLiveRoomType);
        // A non-empty YouTube title in vodInfo replaces the room-type label with the YouTube label
        // and forces it visible.
        if (feed.vodInfo != null && !TextUtils.isEmpty(feed.vodInfo.youToBeTitle)) {
            iv_pk_tag.setImageResource(R.drawable.live_label_youtube_small);
            iv_pk_tag.setVisibility(View.VISIBLE);
        }
        // The holiday icon shows only for icon position 1 or 2 with a non-empty URL, and never on
        // a password room.
        if (feed.holidayIconPosition > 0 && !TextUtils.isEmpty(feed.holidayIconUrl)
                && feed.holidayIconPosition > 0 && feed.holidayIconPosition <= 2 && !feed.isNeedPwd()) {
            showHolidayView(feed.holidayIconPosition, feed.holidayIconUrl);
        } else {
            hideHolidayView();
        }

        // Listeners are removed before cancel, so cancelling the previous card's animation does
        // not run its end callbacks.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        // If no effect title is loaded, the plain border from indexBorderId is used. Otherwise the
        // nickname is placed after layout.
        boolean isLabelLoaded = bindEffectTitle(feed, mBorderView, borderNickView, false);
        if (!isLabelLoaded) {
            loadBorder(feed.indexBorderId, mBorderView, false);
        } else {
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped while the card is unmeasured. For a 420 px card the top margin
                    // becomes (int)(420 × 0.13095239) = 55 px.
                    if (itemView.getMeasuredHeight() != 0) {
                        ((ConstraintLayout.LayoutParams) borderNickView.getLayoutParams()).topMargin = (int) (itemView.getMeasuredHeight() * 0.13095239F);
                        borderNickView.requestLayout();
                    }
                }
            });
            // The avatar animation is only considered on the effect-title path.
            if (isAvatarAnime(feed)) {
                playAvatarAnime(mThumbnailView);
            }
        }
        mLockIv.setVisibility(feed.isNeedPwd() ? View.VISIBLE : View.GONE);

    }


    /**
     * Records the stream id as the pre-starting channel before opening the room with the "hot"
     * tag.
     */
    public void openRoom() {
        if (feed != null) {
            RtcMultiChannelPlayer.setPreStartingChannelId(String.valueOf(feed.getStreamId()));
            CommonUtils.openStreamFeed(itemView.getContext(), feed, "hot", 0, source);
        }
    }

    /**
     * A plain room with dynamic pictures on always previews. A non-plain room never does, and
     * neither does a plain room with a VIP border. A plain room with neither setting depends on
     * the global cache flag. With no feed it returns false.
     */
    @Override
    public boolean enablePreview() {
        if (feed != null) {
            boolean plain = isPlainRoom(feed);
            if (plain && previewEnabled) {
                return true;
            }
            if (!(plain & !feed.isVipBorder())) { // vip border 的房间不走 preview
                return false;
            }
            return isPreviewCacheReady();
        }
        return false;
    }

    @Override
    public String getStreamUrl() {
        return (feed == null) ? null : feed.getStreamUrl();
    }

    /**
     * Always returns true to consume the long press, so the card's click does not also fire. feed
     * may still be null here.
     */
    @Override
    public boolean onLongClick(View v) {

        if (this.longClickListener != null) {
            this.longClickListener.onStreamFeedLongClick(this, feed, position, null);
        }
        return true;
    }

    /**
     * Reads a single flag on the FeedCacheManager singleton, shared by every holder.
     */
    private boolean isPreviewCacheReady() {
        return FeedCacheManager.getInstance().isExtraFlag();
    }


    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {
        placeSurfaceView(mPreviewRoot, surfaceView);
    }

    @Override
    public boolean isAttachSurfaceView(SurfaceView surfaceView) {
        return isChildOf(mPreviewRoot, surfaceView);
    }


    /**
     * Assumes the item layout's root is a ConstraintLayout; any other root fails the cast.
     */
    @Override
    public ConstraintLayout getConstraintLayout() {
        return (ConstraintLayout)itemView;
    }

    @Override
    public StreamFeed getStreamFeed() {
        return feed;
    }

    /**
     * Uses userId from the last non-paid bind, or 0 if none has run.
     */
    @NonNull
    @OnClick(R.id.header_layout)
    public void onSeeDetailInfo() {
        GeneralUserInfoActivity.start(itemView.getContext(), userId);
    }

    /**
     * Passes whether mPreviewRoot became visible to the thumbnail's alpha animation.
     */
    @Override
    public void onVisibilityChanged(int visibility) {
        setAlphaAnimated(mThumbnailView, visibility == View.VISIBLE);
    }
}
