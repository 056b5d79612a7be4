/*
 * Binds the shared parts of a live-room feed cell: the performer level badge, a medal icon, a
 * positioned hot label, holiday corner tags, a room border, voice-guest avatars with a sofa
 * placeholder, and moving a preview SurfaceView into a container. Every view field may be null, so
 * each helper checks it before touching it. In bindHotLabel, the medal is hidden first and then
 * the label is placed. showMedalView2's result tells bindRoomBadges whether a medal took the slot,
 * and that decides whether the cast level is shown or hidden. Pixel sizes are worked out on first
 * use and cached in instance fields.
 */
package chat.meme.inke.cynedor.holder;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.Optional;

import app.util2.DisplayUtil;
import app.view3.ViewUtils;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.ui.OnVisibilityChangeListener;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.view.HomeLevelView;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import cynedor.VisibilityUtils;
import pretty.PrettyPreloadManager;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Subclasses must report and perform surface attachment, while the preview accessors below default
 * to no preview.
 */
public abstract class LiveRoomHolder extends BaseLiveRoomHolder implements OnVisibilityChangeListener {

    /**
     * All view fields are bound optionally, so a subclass layout may omit any of them and that
     * field then stays null.
     */
    @Nullable
    @BindView(R.id.homeCastLevelView)
    HomeLevelView castLevelView;

    @Nullable
    @BindView(R.id.iv_holiday_left_tag)
    MeMeDraweeView mLeftHolidayView;
    @Nullable
    @BindView(R.id.iv_holiday_right_tag)
    MeMeDraweeView mRightHolidayView;

    @Nullable
    @BindView(R.id.iconSofaView)
    protected View sofaView;

    @Nullable
    @BindView(R.id.guest_1_view)
    protected MeMeDraweeView voiceGuest1View;

    @Nullable
    @BindView(R.id.guest_2_view)
    protected MeMeDraweeView voiceGuest2View;

    @Nullable
    @BindView(R.id.guest_3_view)
    protected MeMeDraweeView voiceGuest3View;

    @Nullable
    @BindView(R.id.constraint_root)
    ConstraintLayout constraintLayout;

    @Nullable
    @BindView(R.id.head_medal_view)
    protected MeMeDraweeView mMedalView;

    @Nullable
    @BindView(R.id.item_hot_label_iv)
    MeMeDraweeView mLabelView;



    /**
     * Medal icon size in pixels: 20dp converted on the first loadMedalIcon that finds medal data,
     * then reused.
     */
    private Integer medalSize;

    public LiveRoomHolder(View itemView) {
        super(itemView);
    }

    /**
     * True only for a non-null feed with sdk 0 that is not a group chat, radio, password or paid
     * room; for example, a paid room with sdk 0 gives false.
     */
    protected static boolean isPlainRoom(StreamFeed feed) {
        if (feed == null) return false;
        return feed.sdk == 0 && !feed.isGroupChatRoom() && !feed.isRadioRoom()
                && !feed.isNeedPwd() && !feed.isPaidRoom();
    }

    public abstract boolean isAttachSurfaceView(SurfaceView surfaceView);

    public abstract void attachSurfaceView(SurfaceView surfaceView);

    /**
     * This holder offers no preview by default; subclasses that play streams override this method
     * and the accessors below.
     */
    public boolean canShowPreview(StreamFeed streamStatus) {
        return false;
    }

    public StreamFeed getStreamFeed() {
        return null;
    }

    public String getStreamUrl() {
        return null;
    }

    public boolean enablePreview() {
        return false;
    }

    public ConstraintLayout getConstraintLayout() {
        return null;
    }

    /**
     * Leaves the decision to VisibilityUtils, passing this holder along with the new visibility.
     */
    @Override
    public boolean onPreVisibilityChange(int visibility) {
        return VisibilityUtils.isVisible(this, visibility);
    }

    /**
     * 显示MedalView
     */
    protected boolean showMedalView2(HotFeedBean.HotFeedItem item) {
        // Only items of type businessLiveRoom carry a medal; any other type returns false and
        // leaves the medal view unchanged.
        if (TextUtils.equals(item.type, "businessLiveRoom")) {
            if (mMedalView == null) {
                Logger2.debug("showMedalView() failed: mMedalView is null.");
                return false;
            }
            StreamFeed feed = item.ext;
            if (feed != null) {
                int newLiveRoomMedalId = feed.getMedalId();
                // A positive id loads the icon and returns the result. Zero or a negative id
                // clears and hides the view and returns false, so bindCastLevel shows the level
                // instead.
                if (newLiveRoomMedalId > 0) {
                    return loadMedalIcon(newLiveRoomMedalId, mMedalView);
                } else {
                    mMedalView.setImageBitmap(null);
                    mMedalView.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }

    /**
     * Looks the id up in the preloaded medal map and returns true only when data exists and the
     * scaled load has started; callers use that result to hide the cast level.
     */
    protected boolean loadMedalIcon(int newLiveRoomMedalId, MeMeDraweeView iconView) {
        if (iconView == null) return false;
        PrettyPreLoadData.MedalData medalData = PrettyPreloadManager.getInstance().getMedalMap().get(newLiveRoomMedalId);
        if (medalData == null) {
            iconView.setImageBitmap(null);
            iconView.setVisibility(View.GONE);
            return false;
        }
        iconView.setVisibility(View.VISIBLE);
        if (medalSize == null) {
            medalSize = DisplayUtil.dpToPx(20.0f);
        }
        PreLoadImageHelper.loadScaledImage(iconView, medalSize, medalData.getLocalizedHeader());

        return true;
    }

    public boolean isVoiceRoom() {
        return false;
    }

    /**
     * True only when the surface view's direct parent is this exact group; a surface nested
     * deeper, or one with no parent, gives false.
     */
    protected boolean isChildOf(ViewGroup viewGroup, SurfaceView surfaceView) {
        if (surfaceView != null) {
            ViewParent parent = surfaceView.getParent();
            return parent != null && parent == viewGroup;
        }
        return false;
    }

    /**
     * Moves the surface view into the container, centered and filling it; the container is left invisible.
     * Without a surface view the container is emptied.
     */
    protected void placeSurfaceView(ViewGroup container, SurfaceView surfaceView) {
        if (surfaceView != null) {
            ViewParent parent = surfaceView.getParent();
            // A view can have only one parent, so it is detached from its old one first; otherwise
            // addView would throw.
            if (parent != null) {
                ((ViewGroup) parent).removeView(surfaceView);
            }
            container.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            container.addView(surfaceView, params);
        } else {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Optional
    public boolean showHolidayView(int holidayType, String holidayUrl) {
        // Types 0 to 2 are handled: 1 shows only the left tag, 2 only the right, and 0 hides both.
        // The URL loads only into the tag that is shown. Any other type returns false and leaves
        // both tags untouched.
        if (holidayType >= 0 && holidayType <= 2) {
            if (mLeftHolidayView != null) {
                mLeftHolidayView.setVisibility(holidayType == 1 ? View.VISIBLE : View.GONE);
            }
            if (mRightHolidayView != null) {
                mRightHolidayView.setVisibility(holidayType == 2 ? View.VISIBLE : View.GONE);
            }

            if (holidayType == 1 && mLeftHolidayView != null) {
                ImageLoader.with(mLeftHolidayView)
                        .load(holidayUrl);
            } else if (holidayType == 2 && mRightHolidayView != null) {
                ImageLoader.with(mRightHolidayView)
                        .load(holidayUrl);
            }

            return true;
        }
        return false;
    }

    @Optional
    public void hideHolidayView() {
        if (mLeftHolidayView != null) {
            mLeftHolidayView.setVisibility(View.GONE);
        }
        if (mRightHolidayView != null) {
            mRightHolidayView.setVisibility(View.GONE);
        }
    }

    protected boolean isGroupChatFeed(StreamFeed feed) {
        return feed != null && feed.isGroupChatRoom();
    }

    protected boolean isGroupChatBean(HotFeedBean.HotFeedItem bean) {
        // bean must be non-null; a null ext gives false.
        return isGroupChatFeed(bean.ext);
    }

    protected boolean isGroupChatItem(HotFeedBean.HotFeedItem hotFeedItem) {
        return isGroupChatBean(hotFeedItem);
    }

    /**
     * modifyIcon is true when a medal icon was shown, and then the cast level is hidden so the two
     * never appear together.
     */
    protected void bindRoomBadges(HotFeedBean.HotFeedItem item, boolean modifyIcon) {
        bindCastLevel(item.ext, modifyIcon);
    }

    /**
     * Shows the performer level only when no left icon holds the slot and room info exists;
     * otherwise the level is hidden.
     */
    protected void bindCastLevel(StreamFeed mRoomInfo, boolean hasLeftIcon) {
        if (!hasLeftIcon && mRoomInfo != null) {
            showCastLevel(mRoomInfo.getPerformerLv());
        } else {
            hideCastLevel();
        }
    }

    protected void hideCastLevel() {
        if (castLevelView != null) {
            castLevelView.setVisibility(View.GONE);
        }
    }

    protected void showCastLevel(long performer_lv) {
        if (castLevelView == null) {
            return;
        }
        castLevelView.setVisibility(View.VISIBLE);
        castLevelView.setLevel(performer_lv);
    }

    /**
     * feedBorder must be non-null, since every branch touches it. A positive id with known config
     * loads pic1 when useGif is set and pic2 otherwise, then shows the view. An unknown id, or an
     * id of zero or less, hides it.
     */
    public void loadBorder(int newLiveRoomBorderId, MeMeDraweeView feedBorder, boolean useGif) {
        if (newLiveRoomBorderId > 0) {
            LiveRoomResourceHelper.BorderConfigResponse.BorderInfo borderInfo = LiveRoomResourceHelper.getInstance().getBorderInfo(newLiveRoomBorderId);
            if (borderInfo != null) {
                String url = useGif ? borderInfo.pic1 : borderInfo.pic2;
                ImageLoader.with(feedBorder)
                        .load(url);
                feedBorder.setVisibility(View.VISIBLE);
            } else {
                feedBorder.setVisibility(View.GONE);
            }
        } else {
            feedBorder.setVisibility(View.GONE);
        }
    }

    protected void hideAllGuests() {
        hideGuests(true);
    }

    protected void hideGuests(boolean hideSofa) {
        // When hideSofa is false, null takes the sofa's place in the list, so only the three guest
        // views are given GONE.
        ViewUtils.setVisibilityAll(View.GONE, voiceGuest1View, voiceGuest2View, voiceGuest3View, hideSofa ? sofaView : null);
    }

    protected void bindHotLabel(HotFeedBean.HotFeedItem item) {
        // Set only for label positions 3 and 4, the bottom row.
        boolean hasRightIcon = false;
        // The medal is hidden first and only showMedalView2 can show it again, so for positions 3
        // and 4 it stays hidden.
        ViewUtils.setVisibilityAll(View.GONE, mMedalView);
        if (item.iconPosition <= 0 || TextUtils.isEmpty(item.iconImage)) {
            if (mLabelView != null) {
                mLabelView.setVisibility(View.GONE);
            }
            bindRoomBadges(item, showMedalView2(item));
        } else {
            if (mLabelView != null) {
                mLabelView.setVisibility(View.VISIBLE);
            }
            // Without a constraint root the set stays empty and is never applied, so the bias
            // changes below have no effect.
            ConstraintSet cs = new ConstraintSet();
            if (constraintLayout != null) {
                cs.clone(constraintLayout);
            }
            // The biases place the label as follows: 1 and any unknown value top-left (0,0), 2
            // top-right (1,0), 3 bottom-left (0,1), and 4 bottom-right (1,1).
            switch (item.iconPosition) {
                case 2:
                    cs.setHorizontalBias(R.id.item_hot_label_iv, 1.0f);
                    cs.setVerticalBias(R.id.item_hot_label_iv, 0.0f);
                    break;
                case 3:
                    cs.setHorizontalBias(R.id.item_hot_label_iv, 0.0f);
                    cs.setVerticalBias(R.id.item_hot_label_iv, 1.0f);
                    hasRightIcon = true;
                    break;
                case 4:
                    cs.setHorizontalBias(R.id.item_hot_label_iv, 1.0f);
                    cs.setVerticalBias(R.id.item_hot_label_iv, 1.0f);
                    hasRightIcon = true;
                    break;
                case 1:
                default:
                    cs.setHorizontalBias(R.id.item_hot_label_iv, 0.0f);
                    cs.setVerticalBias(R.id.item_hot_label_iv, 0.0f);
                    break;
            }
            if (constraintLayout != null) {
                cs.applyTo(constraintLayout);
            }
            // Decode size of 30dp in pixels, cached in labelSize after the first label load.
            if (labelSize == null) {
                labelSize = DisplayUtil.dpToPx(30.0f);
            }
            if (mLabelView != null) {
                ImageLoader.with(mLabelView)
                        .resize(labelSize)
                        .listener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                if (imageInfo != null) {
                                    if (labelHeight == null) {
                                        labelHeight = DisplayUtil.dpToPxWithContext(itemView.getContext(), 20.0f);
                                    }
                                    // Height is fixed at 20dp and width keeps the image's aspect
                                    // ratio. For example, a 90x30 image with a 60px height gives a
                                    // width of 3.0 * 60 = 180px.
                                    int newHeight = labelHeight;
                                    int newWidth = (int) ((1.0f * imageInfo.getWidth() / imageInfo.getHeight()) * newHeight);
                                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLabelView.getLayoutParams();
                                    lp.width = newWidth;
                                    lp.height = newHeight;
                                    mLabelView.setLayoutParams(lp);
                                }
                            }
                        })
                        .load(item.iconImage);
            }
            // label positions 3 and 4 leave the room badges untouched
            if (!hasRightIcon) {
                bindRoomBadges(item, showMedalView2(item));
            }
        }
    }

    protected void bindGuests(HotFeedBean.HotFeedItem item) {
        // A null list shows the sofa placeholder and leaves the guest views as they are; a
        // non-null list goes to bindGuestList.
        List<String> guestPics = item.guestPics;
        if (guestPics == null) {
            ViewUtils.setVisibilityAll(View.VISIBLE, sofaView);
        } else {
            bindGuestList((ArrayList<String>) guestPics);
        }
    }

    protected void bindGuestPics(StreamFeed feed) {
        List<String> guestPics = feed.guestPics;
        if (guestPics == null) {
            ViewUtils.setVisibilityAll(View.VISIBLE, sofaView);
        } else {
            bindGuestList((ArrayList<String>) guestPics);
        }
    }

    /**
     * Fills one guest view per picture, in order. Sizes above three fall into the shared case and
     * show only the first three. Slots past the list size keep whatever visibility they had
     * before. An empty list hides all three guests and shows the sofa instead.
     */
    protected void bindGuestList(ArrayList<String> pics) {
        switch (pics.size()) {
            default:
            case 3:
                loadGuestAvatar(pics, voiceGuest1View, 0);
                loadGuestAvatar(pics, voiceGuest2View, 1);
                loadGuestAvatar(pics, voiceGuest3View, 2);
                break;
            case 2:
                loadGuestAvatar(pics, voiceGuest1View, 0);
                loadGuestAvatar(pics, voiceGuest2View, 1);
                break;
            case 1:
                loadGuestAvatar(pics, voiceGuest1View, 0);
                break;
            case 0:
                hideGuests(false);
                ViewUtils.setVisibilityAll(View.VISIBLE, sofaView);
                break;
        }
    }

    /**
     * Shows the view and loads pics at index, so index must be below pics.size(). The sofa is
     * hidden on every call, even when guestView is null.
     */
    protected void loadGuestAvatar(ArrayList<String> pics, @Nullable MeMeDraweeView guestView, int index) {
        if (guestView != null) {
            guestView.setVisibility(View.VISIBLE);
            ImageLoader.with(guestView)
                    .load(pics.get(index));
        }
        ViewUtils.setVisibilityAll(View.GONE, sofaView);
    }

    /**
     * Pixel caches for bindHotLabel: labelSize is the decode size and labelHeight the displayed
     * height. Both stay null until first needed, and labelHeight is converted with the item view's
     * context.
     */
    private Integer labelSize;
    private Integer labelHeight;
}
