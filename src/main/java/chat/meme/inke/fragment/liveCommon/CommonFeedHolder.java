/*
 * Binds one stream feed into a grid cell and hosts that cell's live preview surface. The cell
 * shows an audience count or distance, titles, a medal or cast level, a holiday icon, and a border
 * or effect title. bindFeed(feed, position) stores the feed and resets previewAllowed. A paid feed
 * gets only the paid cover; any other feed goes through audience, titles, room label, guests,
 * medal, cast level and border, and the last step clears any leftover preview. The base holder
 * uses enablePreview, getStreamUrl, attachSurfaceView and isAttachSurfaceView to decide whether,
 * and into which view, a SurfaceView goes, and onVisibilityChanged fades the cover. Clicks reach
 * the adapter's listener through reportItemClick.
 */
package chat.meme.inke.fragment.liveCommon;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.view3.ViewUtils;

import banner.FeedViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.OnAdapterListener;
import chat.meme.inke.cynedor.holder.LiveRoomHolder;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.live.stream.RtcMultiChannelPlayer;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonFeedHolder extends LiveRoomHolder {

    @BindView(R.id.constraint_root)
    ConstraintLayout constraintLayout;

    @BindView(R.id.audience_num)
    TextView mAudienceNumView;

    @BindView(R.id.fire_anim)
    ImageView audienceIconView;

    @BindView(R.id.feed_item_preview_root)
    PreviewFrameLayout mPreviewRoot;

    @BindView(R.id.item_hot_content_tv)
    @Nullable
    TextView mLargeTv;

    @BindView(R.id.tv_group_radio_room_name)
    TextView mSmallTv;

    @BindView(R.id.head_medal_view)
    MeMeDraweeView mMedalView;

    @BindView(R.id.bg_border_view)
    MeMeDraweeView borderVIew;

    @BindView(R.id.border_nickname_view)
    TextView borderNickView;

    /**
     * Replaced on every bindFeed, null included; the methods that read it return early, false or
     * null while it is null.
     */
    private StreamFeed streamFeed;
    /**
     * Set through setFeedType; in this class only shouldShowNickname reads it.
     */
    private int feedType;

    private String placeholderText = null;
    private OnAdapterListener adapterListener;
    /**
     * Reset to false on each bind, so a recycled holder does not carry preview permission over
     * from its previous feed.
     */
    private boolean previewAllowed;
    /**
     * Fixed at construction: when true the medal and cast level are hidden and the small title may
     * show.
     */
    private final boolean compactMode;

    public CommonFeedHolder(View itemView, boolean compactMode, OnAdapterListener adapterListener) {
        super(itemView);
        this.compactMode = compactMode;
        // Binding has to happen before initListeners, which calls methods on mPreviewRoot.
        ButterKnife.bind(this, itemView);
        this.adapterListener = adapterListener;
        initPlaceholderText(itemView);
        initListeners();
    }

    /**
     * Listeners are removed before cancel so that end or cancel callbacks from the old animation
     * do not run against the newly bound feed.
     */
    private void cancelAnimator() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    /**
     * The position check comes first, so position 1010 shows the distance text even when hide is
     * 1. Otherwise hide 1 hides both the icon and the count. Any other case shows the icon and the
     * compacted score from CommonUtils.formatCompactCount.
     */
    private void updateAudienceNum(int position, int hide) {
        if (position == 1010) {
            audienceIconView.setVisibility(View.GONE);
            mAudienceNumView.setText(streamFeed.distance);
            mAudienceNumView.setVisibility(View.VISIBLE);
        } else if (hide == 1) {
            audienceIconView.setVisibility(View.GONE);
            mAudienceNumView.setVisibility(View.GONE);
        } else {
            audienceIconView.setVisibility(View.VISIBLE);
            mAudienceNumView.setVisibility(View.VISIBLE);
            mAudienceNumView.setText(CommonUtils.formatCompactCount(streamFeed.getScore()));
        }
    }

    private void initPlaceholderText(View itemView) {
        // The null check means the string resource is read at most once per holder.
        if (placeholderText == null)
            placeholderText = itemView.getContext().getString(R.string.mars);
    }

    private void initListeners() {
        mPreviewRoot.setOnVisibilityChangeListener(this);
        mPreviewRoot.setResizeMode(4);
        coverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // If the cover leaves the window in the middle of a fade, the fade is cancelled
                // and alpha is forced back to 1. Without this, a reattached cover could stay
                // partly transparent.
                if (animation != null && animation.isRunning()) {
                    animation.cancel();
                    coverView.setAlpha(1f);
                }
            }
        });
    }

    private void bindTitles() {
        boolean hasTitle = !TextUtils.isEmpty(streamFeed.getTitle());
        boolean hasNickname = !TextUtils.isEmpty(streamFeed.getNickname());

        // The small title needs a non-null view, a title, a nickname and compact mode all at once.
        // With compactMode false it is always hidden.
        if (mSmallTv != null && hasNickname && hasTitle && compactMode) {
            ViewUtils.setVisibilityAll(View.VISIBLE, mSmallTv);
            mSmallTv.setText(streamFeed.getTitle());
        } else {
            ViewUtils.setVisibilityAll(View.GONE, mSmallTv);
        }

        if (mLargeTv != null) {
            ViewUtils.setVisibilityAll(View.VISIBLE, mLargeTv);
            // Shows the nickname when there is one; otherwise it falls back to getTitleOrNickName.
            mLargeTv.setText(hasNickname ? streamFeed.getNickname() : streamFeed.getTitleOrNickName());
        }
    }

    private boolean shouldPreviewSmall() {
        // All three checks must pass. The adapter position comes from getAdapterPosition at call
        // time, not from the position given to bindFeed.
        return adapterListener != null &&
                adapterListener.isPreSmallItem(getAdapterPosition()) &&
                FeedCacheManager.getInstance().isExtraFlag();
    }

    /**
     * Removes a surface left from a previous feed, stops the cover fade and makes the cover fully
     * opaque, so a recycled cell shows its cover until a new preview is attached.
     */
    private void resetPreview() {
        if (mPreviewRoot.getChildCount() > 0) {
            mPreviewRoot.removeAllViews();
        }
        cancelAnimation();
        coverView.setAlpha(1f);
    }

    public void bindFeed(StreamFeed streamFeed, int position) {
        this.streamFeed = streamFeed;
        previewAllowed = false;
        // A null feed clears the stored feed and returns before any view is touched, so the views
        // keep what they showed before.
        if (streamFeed == null) {
            return;
        }
        super.bindFeed(streamFeed);

        itemView.setOnClickListener(view -> onItemClicked(view));

        // Handle paid stream feed
        if (FeedViewUtils.isPaidStreamFeed(this.streamFeed)) {
            ViewUtils.setVisibilityAll(View.VISIBLE, paidLogoView);
            FeedViewUtils.hideOtherChildren((ViewGroup) itemView, R.id.paid_cover_logo, R.id.item_hot_bg_iv_panel);
            // Paid feeds stop here, which skips the audience, title, border and preview-reset
            // steps below.
            return;
        }

        ViewUtils.setVisibilityAll(View.GONE, paidLogoView);
        updateAudienceNum(position, streamFeed.hideScore);
        bindTitles();
        ViewUtils.setRoomLabel(roomTypeView, this.streamFeed, null);
        // Guests are hidden first so a recycled cell drops the previous feed's guest pictures when
        // the new feed has none.
        hideAllGuests();

        if (hasGuestPics(this.streamFeed)) {
            bindGuestPics(this.streamFeed);
        }

        boolean hasMedal = false;
        if (!compactMode) {
            hasMedal = loadMedalIcon(this.streamFeed.getMedalId(), mMedalView);
        } else {
            ViewUtils.setVisibilityAll(View.GONE, mMedalView);
        }

        // The cast level shows only when not compact and no medal loaded, so bindCastLevel is only
        // ever reached with hasMedal false.
        if (compactMode || hasMedal) {
            hideCastLevel();
        } else {
            bindCastLevel(this.streamFeed, hasMedal);
        }

        showHolidayView(this.streamFeed.holidayIconPosition, this.streamFeed.holidayIconUrl);

        cancelAnimator();

        // When bindEffectTitle returns false, the plain index border is loaded. When it returns
        // true, the nickname margin is adjusted and the avatar animation may play.
        if (!bindEffectTitle(this.streamFeed, borderVIew, borderNickView, true)) {
            loadBorder(this.streamFeed.indexBorderId, borderVIew, true);
        } else {
            adjustBorderMargin();
            if (isAvatarAnime(this.streamFeed)) {
                playAvatarAnime(coverView);
            }
        }

        // Resetting last makes every non-null, non-paid bind end with no preview surface and an
        // opaque cover.
        resetPreview();
    }

    public void reportItemClick() {
        if (this.streamFeed == null || adapterListener == null) {
            return;
        }
        // The stream id is recorded as a string for RtcMultiChannelPlayer before the adapter's
        // callback opens the feed.
        RtcMultiChannelPlayer.setPreStartingChannelId(String.valueOf(streamFeed.getStreamId()));
        adapterListener.onFeedItemClickCallback(streamFeed);
    }

    @Override
    public boolean enablePreview() {
        if (streamFeed != null) {
            boolean isPlainLive = LiveRoomHolder.isPlainRoom(streamFeed);
            if (isPlainLive && previewAllowed) {
                return true;
            }
            if (!(isPlainLive & !streamFeed.isVipBorder())) {
                return false;
            }
            return shouldPreviewSmall();
        }
        return false;
    }


    @Override
    public boolean isAvatarAnime(StreamFeed streamFeed1) {
        if (streamFeed1 == null) {
            return false;
        } else if (streamFeed1.effectType == 1
                && !TextUtils.isEmpty(streamFeed1.effectExtension)) {
            try {
                JSONObject jsonObject = new JSONObject(streamFeed1.effectExtension);
                if (jsonObject.optInt("isAvatarAnime") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public String getStreamUrl() {
        return streamFeed == null ? null : streamFeed.getStreamUrl();
    }

    private void onItemClicked(View v) {
        reportItemClick();
    }

    private void adjustBorderMargin() {
        // Posting defers the read until after layout. A height of 0 skips the change; for example,
        // a 410 px tall cell gives a 50 px top margin for the nickname.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (itemView.getMeasuredHeight() != 0) {
                    ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) borderNickView.getLayoutParams());
                    params.topMargin = (int) (itemView.getMeasuredHeight() * 0.12195122f);
                    borderNickView.setLayoutParams(params);
                }
            }
        });
    }

    // The room type is read from the bound feed, the guest pictures from the given one
    protected boolean hasGuestPics(StreamFeed feed) {
        if (this.streamFeed.isGroupChatRoom()) {
            List<String> guestPics = feed.guestPics;
            return guestPics != null && !guestPics.isEmpty();
        }
        return false;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }


    /**
     * Delegates with position 0, so the 1010 distance case never applies through this entry point.
     */
    @Override
    public void bindFeed(StreamFeed feed) {
        bindFeed(feed, 0);
    }

    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {
        placeSurfaceView(mPreviewRoot, surfaceView);
    }

    @Override
    public boolean shouldShowNickname() {
        return feedType == 1006 || feedType == 1007;
    }

    @Override
    public boolean isAttachSurfaceView(SurfaceView surfaceView) {
        return isChildOf(mPreviewRoot, surfaceView);
    }

    @Override
    public ConstraintLayout getConstraintLayout() {
        // Requires the item layout's root view to be a ConstraintLayout; any other root throws
        // ClassCastException.
        return (ConstraintLayout) itemView;
    }

    @Override
    public StreamFeed getStreamFeed() {
        return streamFeed;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Passes whether the preview root became visible to setAlphaAnimated for the cover image.
        setAlphaAnimated(coverView, visibility == View.VISIBLE);
    }
}
