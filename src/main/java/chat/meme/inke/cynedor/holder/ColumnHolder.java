/*
 * Grid cell holder for a single HotFeedItem that can also host a live preview. bindFeed records
 * the item, position and column, clears any old preview and binds the cover. It stops early for
 * paid items and otherwise fills the title, audience count, guests, labels, top-right tags,
 * holiday icons and either an effect title or a border. The preview framework relies on
 * canShowPreview and enablePreview to decide whether a stream plays. attachSurfaceView places the
 * surface in mPreviewRoot, and onVisibilityChanged fades the cover out while the preview shows. A
 * long click passes the stored item, position and column to the listener.
 */
package chat.meme.inke.cynedor.holder;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import banner.FeedViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.ui.OnStreamFeedLongClickListener;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.view3.ViewUtils;

public class ColumnHolder extends LiveRoomHolder implements View.OnLongClickListener {

    @BindView(R.id.item_hot_preview_root)
    PreviewFrameLayout mPreviewRoot;

    @BindView(R.id.item_hot_bg_iv)
    MeMeDraweeView mBgView;

    @BindView(R.id.item_hot_content_tv)
    TextView mContentView;

    @BindView(R.id.item_hot_mask)
    View mFeedMask;

    @BindView(R.id.tv_group_radio_room_name)
    TextView mGroupRadioRoomName;

    @BindView(R.id.iv_red_pack_tag)
    MeMeDraweeView mRedPackIconView;

    @BindView(R.id.audience_num)
    TextView mAudienceNumView;

    @BindView(R.id.audience_layout)
    View mAudienceLayout;

    @BindView(R.id.iv_pk_tag)
    ImageView topRightTagIv;

    @BindView(R.id.bg_border_view)
    MeMeDraweeView borderVIew;
    @BindView(R.id.border_nickname_view)
    TextView borderNickView;


    @BindView(R.id.paid_cover_logo)
    View paidLogo;

    /**
     * The item from the last bindFeed, null before the first bind. The preview and long-click
     * callbacks read it, so they always see the current item.
     */
    private HotFeedBean.HotFeedItem feedItem;

    private final OnStreamFeedLongClickListener longClickListener;
    private int position;
    private int column;

    public ColumnHolder(View itemView, OnStreamFeedLongClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.longClickListener = listener;
        // The whole cell handles long presses, not just one child view.
        itemView.setOnLongClickListener(this);

        if (mPreviewRoot != null) {
            mPreviewRoot.setOnVisibilityChangeListener(this);
            mPreviewRoot.setResizeMode(4);
        }
        if (mBgView != null){
            mBgView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stops the cover's fade spring when the cover leaves the window.
                    cancelAnimation();
                    if (animation != null && animation.isRunning()) {
                        animation.cancel();
                        mBgView.setAlpha(1f);
                    }
                }
            });
        }
    }

    /**
     * 是否需要密码
     */
    private boolean needPassword(HotFeedBean.HotFeedItem feedItem) {
        StreamFeed streamFeed = feedItem != null ? feedItem.ext : null;
        return streamFeed != null && streamFeed.isNeedPwd();
    }

    /**
     * A recycled cell may still hold the previous item's surface or a faded cover. Clearing both
     * before binding stops the old stream or a blank cover from showing.
     */
    private void resetPreview() {
        if (mPreviewRoot.getChildCount() > 0) {
            mPreviewRoot.removeAllViews();
        }
        cancelAnimation();
        mBgView.setAlpha(1f);
    }

    private void bindBackground(HotFeedBean.HotFeedItem item) {
        StreamFeed streamFeed = item.ext;
        // For party video chats where ViewUtils.loadHotFeedPictures returns true, the image
        // drawable is cleared. Other items clear the background and load coverUrl with a
        // placeholder and failure image, or load the default drawable when coverUrl is empty.
        if (streamFeed != null && streamFeed.isPartyVideoChat() && ViewUtils.loadHotFeedPictures(mBgView, streamFeed, item)) {
            mBgView.setImageDrawable(null);
        } else {
            mBgView.setBackground(null);


            ImageLoader util = ImageLoader.with(mBgView);

            if (!TextUtils.isEmpty(item.coverUrl)) {
                util.placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.CENTER_CROP)
                        .failureImage(R.drawable.ic_home_live)
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .load(item.coverUrl);
            } else {
                util.placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.CENTER_CROP)
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .loadResource(R.drawable.ic_home_live);
            }
        }
    }

    /**
     * Position 1 shows the left icon and 2 shows the right one. Position 0 passes the guard and
     * hides both without loading. Negative values or values above 2 return with both views
     * unchanged.
     */
    public static void showHolidayPic(int position, String url, MeMeDraweeView mHolidayView, MeMeDraweeView mRightHolidayView) {
        if (position < 0 || position > 2) {
            return;
        }
        mHolidayView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

        mRightHolidayView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);

        if (position == 1) {
            ImageLoader.with(mHolidayView).load(url);
        } else if (position == 2) {
            ImageLoader.with(mRightHolidayView).load(url);
        }
    }

    /**
     * 在右上角添加特效，
     */
    private void bindTopRightTag(HotFeedBean.HotFeedItem item) {
        // The room label is set first and the red-pack icon after it. The holiday logic in
        // bindFeed runs later and may hide topRightTagIv again.
        ViewUtils.setRoomLabel(topRightTagIv, null, item);
        if (item.ext != null && item.ext.isRedPack()) {
            ImageLoader.with(mRedPackIconView).loadResource(R.drawable.icon_red_pack_home);
            mRedPackIconView.setVisibility(View.VISIBLE);
        } else {
            mRedPackIconView.setVisibility(View.GONE);
        }
    }


    /**
     * A null item leaves the cell untouched, including any content from the previous binding.
     */
    public void bindFeed(HotFeedBean.HotFeedItem feedItem, float itemWidth, int position, int column) {
        if (feedItem == null) {
            return;
        }
        this.feedItem = feedItem;
        this.position = position;
        this.column = column;
        resetPreview();
        bindBackground(feedItem);

        // Paid items show only the paid logo and the background panel. The early return skips
        // every later step, including resetting the audience, guest and holiday views.
        if (FeedViewUtils.isPaidHotFeed(feedItem)){
            hideCastLevel();
            paidLogo.setVisibility(View.VISIBLE);
            FeedViewUtils.hideOtherChildren((ViewGroup) itemView,R.id.paid_cover_logo, R.id.item_hot_bg_iv_panel);
            return;
        } else {

            paidLogo.setVisibility(View.GONE);
        }

        mFeedMask.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        // Uses the stream's title or nickname when ext exists, and otherwise the item name.
        mContentView.setText(feedItem.ext != null ? feedItem.ext.getTitleOrNickName() : feedItem.name);
        mGroupRadioRoomName.setVisibility(View.GONE);
        // The audience count shows only for "businessLiveRoom" items that have ext, formatted from
        // ext.score in compact form.
        if (TextUtils.equals(feedItem.type, "businessLiveRoom")) {
            if (feedItem.ext != null) {
                mAudienceLayout.setVisibility(View.VISIBLE);
                mAudienceNumView.setText(CommonUtils.formatCompactCount(feedItem.ext.score));
            } else {
                mAudienceLayout.setVisibility(View.GONE);
            }
        } else {
            mAudienceLayout.setVisibility(View.GONE);
        }

        // Guests, medal and label are cleared before rebinding, so nothing from a recycled item
        // stays visible.
        hideAllGuests();
        if (mMedalView != null)
            mMedalView.setVisibility(View.GONE);

        if (mLabelView != null)
            mLabelView.setVisibility(View.GONE);

        //判断是否群聊标签
        boolean isGroup = isGroupChatItem(feedItem);
        if (isGroup) {
            bindGuests(feedItem);
        } else {
            ViewUtils.setVisibilityAll(View.GONE, sofaView);
        }

        // Group items with iconPosition 3 skip the hot label, and every other item binds it.
        if (isGroup && feedItem.iconPosition == 3) {
            // 群聊不支持热聊
        } else {
            bindHotLabel(feedItem);
        }

        //统一，右上角显示
        bindTopRightTag(feedItem);

        //节日样式
        if (feedItem.ext != null && feedItem.ext.holidayIconPosition > 0 && !TextUtils.isEmpty(feedItem.ext.holidayIconUrl)) {
            // The outer check ensures the position is above 0. The inner one allows only 1 or 2,
            // so for example 3 hides the holiday views. For position 2, a password-protected room
            // hides the right holiday icon, and any other room hides the top-right tag instead.
            int holidayIconPosition = feedItem.ext.holidayIconPosition;
            if (holidayIconPosition > 0 && holidayIconPosition <= 2) {
                showHolidayView(holidayIconPosition, feedItem.ext.holidayIconUrl);
            } else {
                hideHolidayView();
            }
            if (holidayIconPosition == 2) {
                //有密码，隐藏mRightHolidayView ,显示logo
                if (needPassword(feedItem)) {
                    if (mRightHolidayView != null) {
                        mRightHolidayView.setVisibility(View.GONE);
                    }
                } else {
                    //没有密码，显示mRightHolidayView ,隐藏logo
                    topRightTagIv.setVisibility(View.GONE);
                }
            }
        } else {
            hideHolidayView();
        }

        // Stops the previous item's avatar loop. Listeners go first, so cancel does not trigger a
        // restart.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        if (feedItem.ext != null) {
            // An effect title takes priority over the border image. When itemWidth is known, the
            // nickname's top margin scales with it; for example a width of 100 gives (int) 12.195,
            // which is 12.
            if (bindEffectTitle(feedItem.ext, borderVIew, borderNickView, true)) {
                if (itemWidth != 0) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) borderNickView.getLayoutParams();
                    layoutParams.topMargin = (int) (itemWidth * 0.12195122F);
                }

                if (isAvatarAnime(feedItem.ext)) {
                    playAvatarAnime(mBgView);
                }
            } else {
                bindBorder(feedItem.ext.indexBorderId, borderVIew);
            }
        } else {
            borderVIew.setVisibility(View.GONE);
            borderNickView.setVisibility(View.GONE);
        }
    }

    /**
     * 按边框 id 加载边框图
     */
    public void bindBorder(int indexBorderId, MeMeDraweeView bgView) {
        // Loads pic1 only when the id is positive and the border config has an entry for it, and
        // hides the view otherwise.
        if(indexBorderId > 0){
            LiveRoomResourceHelper.BorderConfigResponse.BorderInfo bean = LiveRoomResourceHelper.getInstance().getBorderInfo(indexBorderId);
            if (bean != null){
                ImageLoader.with(bgView).load(bean.pic1);
                bgView.setVisibility(View.VISIBLE);
            }else {
                bgView.setVisibility(View.GONE);
            }
        }else {
            bgView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canShowPreview(StreamFeed streamFeed) {
        // A null streamFeed means "check my own ext". Otherwise its stream id must match the bound
        // item. A plain room with the dynamic picture on returns true. A non-plain room returns
        // false. A plain room with a VIP border returns false. Any other plain room defers to
        // FeedCacheManager's extra flag.
        if (feedItem != null && feedItem.ext != null && (streamFeed == null || feedItem.ext.getStreamId() == streamFeed.getStreamId())) {
            boolean chatRoom = LiveRoomHolder.isPlainRoom(streamFeed == null ? feedItem.ext : streamFeed);

            if (chatRoom && feedItem.isDynamicPicOn()) {
                return true;
            }

            if (!chatRoom) {
                return false;
            }

            if (feedItem.hasVipBorder()) {
                return false;
            }

            //是否播放直播预览
            return FeedCacheManager.getInstance().isExtraFlag();
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null && feedItem != null) {
            longClickListener.onStreamFeedLongClick(this, feedItem.ext, position, column);
        }
        // Returns true even with no listener or item, so the long press is always consumed.
        return true;
    }

    public ViewGroup getPreviewRoot() {
        return mPreviewRoot;
    }

    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {
        placeSurfaceView(getPreviewRoot(), surfaceView);
    }

    @Override
    public boolean enablePreview() {
        return canShowPreview(null);
    }

    @Override
    public String getStreamUrl() {
        if (feedItem != null) {
            if (feedItem.ext != null) {
                return feedItem.ext.getStreamUrl();
            }
        }
        return null;
    }

    @Override
    public boolean isAttachSurfaceView(SurfaceView surfaceView) {
        return isChildOf(getPreviewRoot(), surfaceView);
    }

    @Override
    public ConstraintLayout getConstraintLayout() {
        // Assumes the root of the item layout is a ConstraintLayout, and the cast throws
        // otherwise.
        return (ConstraintLayout) itemView;
    }

    @Override
    public StreamFeed getStreamFeed() {
        return feedItem != null ? feedItem.ext : null;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // A visible preview fades the cover out, and any other visibility snaps it back to full
        // opacity.
        boolean alphaAnime = visibility == View.VISIBLE;
        setAlphaAnimated(mBgView, alphaAnime);
    }
}
