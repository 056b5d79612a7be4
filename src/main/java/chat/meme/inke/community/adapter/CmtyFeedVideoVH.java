/*
 * Binds a video moment in the community feed and hosts inline preview playback for it. bind resets
 * per-item state, sizes the cover from the moment's ratio and loads its image. Through the
 * VideoPreviewVH methods, a caller hands over a SurfaceView with attachSurfaceView, polls
 * isNeedLimitVideoPlay with elapsed millis, and calls onPlayLimited when the limit is reached. The
 * preview layout reports its visibility to onVisibilityChanged, which runs a spring on the cover
 * and switches the play button and pay overlay through updatePlayState. Clicking the cover opens
 * MomentDetailVideoFragment with the last reported millis and the cover's window bounds.
 */
package chat.meme.inke.community.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.dynamicanimation.animation.DynamicAnimation;

import chat.meme.inke.community.CmtyCommunication;
import chat.meme.inke.community.model.CmtyFeed;
import chat.meme.inke.community.view.CommunityPayInfoView;
import chat.meme.inke.cynedor.ui.OnVisibilityChangeListener;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.video_photo.VideoPreviewVH;
import chat.meme.inke.moments.video_photo.preview.MomentDetailVideoFragment;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.SpringAnimations;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import app.util2.DisplayUtil;

import events.ReplayVideoEvent;

import cynedor.VisibilityUtils;

import position.PositionInfo;

import toast.ToastUtils;

import app.view3.ViewUtils;

public class CmtyFeedVideoVH extends CmtyFeedMomentVH implements OnVisibilityChangeListener
        , VideoPreviewVH {

  private final View playButton;
  private final SimpleDraweeView coverView;
  private final PreviewFrameLayout previewLayout;
  private final Group msgGroup;
  private final TextView msgText;

  private final CommunityPayInfoView payInfoView;

  /**
   * First entry of the moment's access list, read in bind and again in onContentRefresh. The cover
   * click treats 0 as paid, and 1 is one of the conditions for limiting playback.
   */
  private int accessType;
  /**
   * Last millis passed to isNeedLimitVideoPlay. bind resets it to 0, and the cover click forwards
   * it to the detail screen.
   */
  private long playedMillis;
  /**
   * Spring on the cover, started when the preview becomes visible. resetCover cancels it while it
   * is running.
   */
  private DynamicAnimation animator;

  public CmtyFeedVideoVH(@NonNull View itemView, CmtyCommunication communication) {
    super(itemView, communication);
    previewLayout = itemView.findViewById(R.id.item_cmty_feed_moment_video_preview);
    coverView = itemView.findViewById(R.id.item_cmty_feed_moment_video_cover);
    playButton = itemView.findViewById(R.id.item_cmty_feed_moment_video_play);
    msgGroup = itemView.findViewById(R.id.item_cmty_feed_moment_video_msg_group);
    payInfoView = itemView.findViewById(R.id.item_cmty_feed_moment_video_price_info);
    // Inherited array. bind hides every view in it when the moment has no photo URLs; here it
    // holds only this holder's pay info view.
    payInfoViews = new CommunityPayInfoView[]{payInfoView};
    msgText = itemView.findViewById(R.id.item_cmty_feed_moment_video_msg_tv);
    itemView.findViewById(R.id.item_cmty_feed_moment_video_pay_btn).setOnClickListener(this);
    payInfoView.setPriceTextVisible(false);
    // The mask uses the same inherited corner radius on all four corners.
    payInfoView.setMaskDrawable(createRoundMask(1711276032, cornerRadius, cornerRadius,
        cornerRadius, cornerRadius));
    previewLayout.setOnVisibilityChangeListener(this);
    previewLayout.setResizeMode(3);
    coverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {

      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // Detaching the cover cancels a running spring and restores full alpha, so a recycled view
        // does not come back partly animated.
        resetCover();
      }
    });
    coverView.setOnClickListener(this);
  }

  /**
   * Picks a layout tag from the moment's ratio. Above 1 gives "H,16:9" with width 0, below 1 gives
   * "W,4:3" with a fixed 132 dp width, and exactly 1 gives "1:1" with width 0. For example, a
   * ratio of 0.75 takes the middle branch.
   */
  private void updateCoverRatio() {
    String layoutTag;
    int width = 0;
    if (moment.getRatio() > 1) {
      layoutTag = "H,16:9";
    } else if (moment.getRatio() < 1) {
      width = DisplayUtil.dpToPx(132);
      layoutTag = "W,4:3";
    } else {
      layoutTag = "1:1";
    }
    ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
    setLayoutTag(layoutParams, layoutTag);
    layoutParams.width = width;
  }

  private void resetCover() {
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
    coverView.setAlpha(1f);
  }

  private void setMsgGroupVisible(boolean visible) {
    if (msgGroup != null) {
      msgGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void attachSurfaceView(SurfaceView surfaceView) {
    // A View can have only one parent, so the surface is removed from its old parent first;
    // otherwise addView throws IllegalStateException.
    if (surfaceView != null) {
      ViewParent parent = surfaceView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(surfaceView);
      }
      // The preview stays INVISIBLE after the surface is added. Nothing in this class makes it
      // visible again; visibility changes come back through onVisibilityChanged.
      previewLayout.setVisibility(View.INVISIBLE);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER;
      previewLayout.addView(surfaceView, params);
    } else {
      // A null surface means detach: any surface still inside the preview is dropped and the
      // preview is hidden.
      if (previewLayout.getChildCount() > 0) {
        previewLayout.removeAllViews();
      }
      previewLayout.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  void bind(CmtyFeed cmtyFeed) {
    super.bind(cmtyFeed);
    // If moment is still null after super.bind, nothing below runs and the views keep what an
    // earlier bind set.
    if (moment == null) {
      return;
    }
    playedMillis = 0;
    // Requires a non-empty access list; an empty one throws IndexOutOfBoundsException.
    accessType = moment.getAccess().get(0);
    // A recycled holder may still hold the surface from a previous item, so it is removed before
    // the new item is shown.
    if (previewLayout.getChildCount() > 0) {
      previewLayout.removeAllViews();
    }
    resetCover();
    setMsgGroupVisible(false);
    if (moment.getPhotoUrls() == null) {
      ViewUtils.setVisibilityAll(View.GONE, payInfoViews);
    } else {
      updatePayViews();
      // Only moments of type 2 get the formatted price message.
      boolean vip = moment.getType() == 2;
      if (vip) {
        msgText.setText(BaseApplication.getAppContext().getString(R.string.video_pay_msg_bb,
            CommonUtils.formatInt(moment.getPrice())));
      }
      updateCoverRatio();
      // With no cover URL, the placeholder resource is shown directly. Otherwise the URL loads
      // with no fade, using the same drawable as placeholder and failure image.
      if (TextUtils.isEmpty(moment.getVideoCovers())) {
        ImageLoader.with(coverView, ScalingUtils.ScaleType.CENTER_CROP)
                       .loadResource(R.drawable.moments_place_image);
      } else {
        ImageLoader.with(coverView, ScalingUtils.ScaleType.CENTER_CROP)
                       .fadeDuration(0)
                       .placeholder(R.drawable.moments_place_image)
                       .failureImage(R.drawable.moments_place_image)
                       .load(moment.getVideoCovers());
      }
      payInfoView.setBgImageVisible(false);
    }
  }

  @Override
  public void callBackPayError() {
    super.callBackPayError();
    // Only mtype 1 moments bring back the message group and stop the loading indicator that the
    // pay button turned on.
    int type = moment.getMtype();
    if (type == 1) {
      setMsgGroupVisible(true);
      payInfoView.showLoading(false);
    }
  }

  @Override
  public boolean enablePreview() {
    // Preview is allowed when mtype is 1 or the moment reports itself as a video; with no moment
    // it is false.
    return moment != null && (moment.getMtype() == 1
                                || moment.isVideo());
  }

  @Override
  public String getStreamUrl() {
    // Returns an empty string, not null, when no moment is bound.
    if (moment != null) {
      return moment.getMomentVideoUrl();
    }
    return "";
  }

  @Override
  public boolean isAttachSurfaceView(SurfaceView surfaceView) {
    boolean pass = false;
    if (surfaceView != null) {
      ViewParent parent = surfaceView.getParent();
      if (parent != null) {
        if (parent == previewLayout) {
          pass = true;
        }
      }
    }
    return pass;
  }

  @Override
  public boolean isNeedLimitVideoPlay(long millis) {
    // millis is stored before the null check. Playback is limited once millis reaches 5000 while
    // mtype is 1, type is 2 and accessType is 1: 4999 returns false and 5000 returns true.
    playedMillis = millis;
    if (moment == null) {
      return false;
    }
    return millis >= 5000 && moment.getMtype() == 1
                   && moment.getType() == 2 && accessType == 1;
  }

  @Override
  protected void onContentRefresh() {
    super.onContentRefresh();
    // For mtype 1, the access value is read again and a ReplayVideoEvent with the resolved first
    // photo URL is posted. This requires a non-empty photo list.
    int type = moment.getMtype();
    if (type == 1) {
      accessType = moment.getAccess().get(0);
      EventBus.getDefault().post(new ReplayVideoEvent(true,
          ImageLoader.resolveUrl(moment.getPhotoUrls().get(0))));
      payInfoView.setBgImageVisible(false);
      payInfoView.showLoading(false);
      setMsgGroupVisible(false);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.item_cmty_feed_moment_video_pay_btn) {
      // Without network, a centered toast is shown and the click does nothing else.
      boolean enabled = NetworkUtils.isEnabled();
      if (!enabled) {
        ToastUtils toastUtils = new ToastUtils(itemView.getContext(),
                itemView.getContext().getResources().getString(R.string.cast_network_state),
                Gravity.CENTER, 0, 0);
        toastUtils.show();
        return;
      }
      int type = moment.getMtype();
      // For mtype 1, the message group is hidden and loading is shown until onContentRefresh or
      // callBackPayError turns it off.
      if (type == 1) {
        setMsgGroupVisible(false);
        payInfoView.showLoading(true);
        onPhotoClick(0);
      }
    } else if (v.getId() == R.id.item_cmty_feed_moment_video_cover) {
      // The viewer counts as paid when they own the moment or accessType is 0.
      boolean paid = moment.getUid() == UserManager.getUid() || accessType == 0;
      int[] location = new int[2];
      coverView.getLocationInWindow(location);
      // The cast requires the item view's context to be an Activity. The cover's window position
      // and size are passed along as a PositionInfo.
      IntentUtil.startTranslucentWrapper((Activity) itemView.getContext(),
              4,
              MomentDetailVideoFragment.class.getName(),
              MomentDetailVideoFragment.buildArguments(moment.getMomentVideoUrl(),
                      moment.getPrice(),
                      paid,
                      playedMillis,
                      moment,
                      PositionInfo.create(location[0],
                              location[1],
                              coverView.getWidth(), coverView.getHeight())),
              "moment_video",
              null);
    }
  }

  @Override
  public void onPlayLimited() {
    if (moment == null) {
      return;
    }
    // The message group is shown only for mtype 1 moments.
    if (moment.getMtype() != 1) {
      return;
    }
    setMsgGroupVisible(true);
  }

  @Override
  public void onVisibilityChanged(int visibility) {
    // moment is read without a null check, so this relies on bind having set one.
    if (moment.getMtype() != 1) {
      return;
    }
    if (coverView != null) {
      if (visibility == View.VISIBLE) {
        // resetCover first cancels any older spring and sets alpha to 1. The new spring is then
        // built from that alpha with 0 as its last argument.
        resetCover();
        animator =
                SpringAnimations.createSpring(coverView, 1,
                        50,
                        coverView.getAlpha(),
                        0);
        SpringAnimations.startAll(animator);
        updatePlayState(true);
      } else {
        resetCover();
        updatePlayState(false);
      }
    }
  }

  @Override
  public boolean onPreVisibilityChange(int visibleState) {
    // VisibilityUtils decides, for this holder, whether the pending state counts as visible.
    return VisibilityUtils.isVisible(this, visibleState);
  }

  /**
   * Playing hides the play button and the pay overlay's tips, price and background. Stopping shows
   * the button and background again and calls updatePayViews. The message group is hidden in both
   * cases.
   */
  public void updatePlayState(boolean playing) {
    if (playButton == null) {
      return;
    }
    playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
    setMsgGroupVisible(false);
    if (playing) {
      payInfoView.setTipsTextVisible(false);
      payInfoView.setPriceTextVisible(false);
      payInfoView.setBgImageVisible(false);
    } else {
      payInfoView.setBgImageVisible(true);
      updatePayViews();
    }
  }
}
