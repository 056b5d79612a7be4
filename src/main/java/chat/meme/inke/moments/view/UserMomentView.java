/*
 * Renders one moment into views bound through ButterKnife annotations: the author header, the
 * text, one media block (a game card, a single video or a picture grid) and the like, comment,
 * gift and view counters, in a full or a compact layout. bindMoment stores the moment and sets
 * isOwner, then hands off to the media binders and the stats binders; later actions all read that
 * stored state. Locked SVIP and paid media get their overlay from buildPayOverlay. A pay tap goes
 * through handlePayClick to PayMomentPresenter, and its callbacks, or a MomentPhotoEvent raised
 * elsewhere, reach onPhotoUnlocked to mark an item unlocked. Menu actions delete, block or report
 * through InkeApi and announce results on EventBus. bindMoment must run before any method that
 * reads the moment.
 */
package chat.meme.inke.moments.view;

import imaging.ImageRequestOptions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.click.ThrottledClickListener;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.animation.rebound.ReboundListener;
import chat.meme.inke.cynedor.ui.OnVisibilityChangeListener;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.model.BlockUserMomentParams;
import chat.meme.inke.moments.model.BuyMomentPhotoResponse;
import chat.meme.inke.moments.model.RemoveMomentParams;
import chat.meme.inke.moments.model.ReportMomentParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.video_photo.presenter.PayMomentInterface;
import chat.meme.inke.moments.video_photo.presenter.PayMomentPresenter;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.svip.SVipActivity;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.view.dialog.ConfirmDialog;
import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.DividerDecoration;

import api.InkeApi;

import scheme.SchemeRouter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.model.MomentHolder;

import events.MomentBlockedEvent;
import events.MomentDeleteEvent;
import events.MomentPhotoEvent;
import flags.SharedFlags;
import events.ReplayVideoEvent;

import spring.SpringAnimator;

import app.util2.DisplayUtil;

import logging.Logger2;

import toast.ToastUtils;

import app.tourist.TouristManager;

import cynedor.VisibilityUtils;

/**
 * Serves at once as the pay presenter's view callback, the video preview's visibility listener and
 * an item click listener.
 */
public class UserMomentView implements OnItemClickListener,
    OnVisibilityChangeListener, PayMomentInterface.PayMomentViewCallBack {

  @BindView(R.id.user_info_view) UserInfoView userInfoView;
  @BindView(R.id.image_list_view) MomentPicRecyclerView imageListView;
  @BindView(R.id.user_left_view) View leftView;
  @BindView(R.id.content_text) TextView contentText;
  @BindView(R.id.heart_view) ImageView heartView;
  @BindView(R.id.like_count) TextView likeCount;
  @BindView(R.id.comments_count) TextView commentsCount;
  @BindView(R.id.gift_count) TextView giftCount;
  @BindView(R.id.comment_tab) View commentTab;
  @BindView(R.id.gift_tab) View giftTab;
  @BindView(R.id.like_tab) View likeTab;
  @BindView(R.id.gift_btn) ImageView giftButton;
  @BindView(R.id.gift_tip_view) TextView giftTipView;
  @BindView(R.id.moment_video_container) View videoContainer;
  @BindView(R.id.moment_video_preview) PreviewFrameLayout videoPreview;
  @BindView(R.id.video_cover_view) MeMeDraweeView videoCoverView;
  @BindView(R.id.video_loading_background_view) ImageView loadingBgView;
  @BindView(R.id.video_pay_loading_view) ProgressBar loadingView;
  @BindView(R.id.video_play_button) ImageView videoPlayView;
  @BindView(R.id.video_pay_message_container) View videoMessageView;
  @BindView(R.id.video_pay_message_button) Button videoMessageButton;
  @BindView(R.id.video_left_tips_view) TextView leftTipsView;
  @BindView(R.id.video_pay_message_textview) TextView videoMessageTv;
  @BindView(R.id.viewCount_view) TextView viewCountView;
  @BindView(R.id.dynamic_pic_coin_migrate) ImageView payCoinIv;
  @BindView(R.id.video_pay_coin_view) View payCoinView;
  @BindView(R.id.item_coin_view) TextView payCoinTv;
  @BindView(R.id.hear_anim_view) HeartAnimView heartAnimView;
  @BindView(R.id.game_container_view) View gameContainer;
  @BindView(R.id.game_pic_view) MeMeDraweeView gamePicView;
  @BindView(R.id.game_desc_view) TextView gameDescView;
  @BindView(R.id.game_icon_view) MeMeDraweeView gameIconView;
  @BindView(R.id.share) TextView share;
  /**
   * The moment's row in its list; set by setMomentAt before binding.
   */
  int position = 0;
  private UserMoment moment;
  private boolean showMomentId;
  // 压缩模式：隐藏点赞、礼物按钮，点击图片列表空白处不打开详情
  private boolean isCompact = false;
  private Context context;
  private ImagePicAdapter imageAdapter;
  private DividerDecoration dividerDecoration;
  private OnMomentCommentListener commentListener;
  public RefreshCallback refreshCallback;
  // pic w/h
  private int itemSize;
  private boolean isOwner;
  private boolean showOnAir;
  /**
   * setGiftTipVisible(true) posts this on the gift button, and 2000 ms later it runs showGiftTip.
   * removeCallbacks cancels a show that has not yet started.
   */
  Runnable hideTipRunnable = new Runnable() {
    @Override public void run() {
      showGiftTip();
    }
  };
  /**
   * The tip reveal currently in progress, kept so that a new reveal or hideGiftTip can cancel it.
   */
  AnimatorSet tipAnimator = null;
  /**
   * Installed on the picture grid in full mode only. A tap that the grid reports as an invalid
   * position opens the moment's detail screen.
   */
  private MomentPicRecyclerView.OnClickInvalidPositionListener invalidPosListener =
      new MomentPicRecyclerView.OnClickInvalidPositionListener() {
        @Override public boolean clickInvalidPosition(int position) {
          openDetail();
          return false;
        }
      };
  private PayMomentPresenter payPresenter;
  private SpringAnimator springAnimator;
  /**
   * The cover fade started by onVisibilityChanged. It is cancelled on rebind, on hide, on detach
   * and by release.
   */
  private DynamicAnimation animation;
  /**
   * The current detach listener on the cover, kept so initVideoPreview can remove it before adding
   * a new one.
   */
  private View.OnAttachStateChangeListener coverAttachListener;
  /**
   * The three colors are resolved once from resources here rather than looked up on each bind.
   */
  private final int mainTextColor;
  private final int secondaryTextColor;
  private final int brandColor;

  /**
   * compact stays fixed for the life of this object. The presenter is created here with this
   * object as its callback; doPay recreates it only if it has become null.
   */
  public UserMomentView(Context context, boolean compact) {
    this.context = context;
    isCompact = compact;
    payPresenter = new PayMomentPresenter();
    payPresenter.setViewCallBack(this);

    Resources resources = context.getResources();
    mainTextColor = resources.getColor(R.color.new_text_main_color);
    secondaryTextColor = resources.getColor(R.color.text_color_secondary);
    brandColor = resources.getColor(R.color.brand_color);
  }

  /**
   * Instantly undoes showGiftTip: it cancels the pending delayed show and any running animation,
   * puts the button back at zero offset, and collapses the tip to zero X scale and GONE. It does
   * nothing in compact mode, where the gift button is hidden.
   */
  private void hideGiftTip() {
    if (isCompact) {
      return;
    }

    giftButton.removeCallbacks(hideTipRunnable);
    if (tipAnimator != null) {
      tipAnimator.cancel();
    }
    giftButton.setTranslationX(0);
    giftTipView.setScaleX(0);
    giftTipView.setVisibility(View.GONE);
  }

  /**
   * Builds a filled rounded rectangle. The eight-entry array gives the x and y radius of each of
   * the four corners, so radius 0 yields square corners. Returns null if construction throws;
   * callers that test for null then keep the old background.
   */
  private ShapeDrawable createRoundedBackground(int color, int radius) {
    try {
      float r = (float) radius;
      RoundRectShape shape =
          new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null);
      ShapeDrawable drawable = new ShapeDrawable(shape);
      drawable.getPaint().setColor(color);
      drawable.getPaint().setStyle(Paint.Style.FILL);
      return drawable;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Sets the lock labels for one media item and returns the background for its loading layer. The
   * branch follows the moment's type, not the item's. access is the item's own flag, where nonzero
   * means locked. Type 1 shows an SVIP label to non-owners. Type 2 shows a price panel to a
   * non-owner of a locked item, and otherwise a text label picked by media type. Any other type
   * hides every label.
   */
  private Drawable buildPayOverlay(
      TextView tipView,
      ProgressBar progressBar,
      int access,
      View payTipsView,
      TextView payCoinTv) {
    int type = moment.getType();
    Drawable drawable;
    int dp_8 = DisplayUtil.dpToPx(8);
    switch (type) {
      // The type 1 branch leaves the progress bar as it is; only the background color depends on
      // access.
      case 1:
        tipView.setBackgroundResource(R.drawable.bg_item_moments_pic_left_svip);
        tipView.setText("SVIP");
        payTipsView.setVisibility(View.GONE);
        tipView.setVisibility(isOwner ? View.GONE : View.VISIBLE);
        drawable = access == 0 ? createRoundedBackground(Color.parseColor("#0c000000"), dp_8) :
            createRoundedBackground(Color.parseColor("#4cffffff"), dp_8);
        break;
      case 2:
        tipView.setBackgroundResource(R.drawable.bg_item_moments_pic_left);

        if (moment.getMtype() == 1) {
          tipView.setText(R.string.video_paid);
        } else {
          tipView.setText(R.string.chat_dynamic_over);
        }
        progressBar.setVisibility(View.GONE);
        // Example: with access 1 and a non-owner viewer, the coin icon and the price show (price
        // 50 prints "50") and the text label hides. An owner, or access 0, gets the text label
        // instead, and for the owner it is hidden again.
        if (access != 0 && !isOwner) {
          payTipsView.setVisibility(View.VISIBLE);
          payCoinIv.setImageResource(R.drawable.cmn_bbmoney_small);
          tipView.setVisibility(View.GONE);
          payCoinTv.setText(String.valueOf(moment.getPrice()));
          drawable = createRoundedBackground(Color.parseColor("#4c000000"), dp_8);
        } else {
          payTipsView.setVisibility(View.GONE);
          tipView.setVisibility(isOwner ? View.GONE : View.VISIBLE);
          drawable = createRoundedBackground(Color.parseColor("#0c000000"), dp_8);
        }
        break;
      default:
        progressBar.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        payTipsView.setVisibility(View.GONE);

        drawable = createRoundedBackground(Color.parseColor("#0c000000"), dp_8);
        break;
    }

    return drawable;
  }

  /**
   * Applies an unlock to one item of this moment. It ignores events for any other moment and any
   * position beyond the access list or the URL list. Setting access 0 marks the item unlocked: [1,
   * 1, 1] with position 1 becomes [1, 0, 1]. In photo/video mode the new URL replaces the old one
   * and only that grid cell rebinds; a video moment starts playing instead. The comment listener
   * is then called with true.
   */
  private void onPhotoUnlocked(long momentId, int position, String photoUrl) {
    if (momentId != moment.momentId) {
      return;
    }
    List<Integer> access = moment.getAccess();
    if (access == null || access.size() <= position) {
      return;
    }

    List<String> photoUrls = moment.getPhotoUrls();
    if (photoUrls == null || photoUrls.size() <= position) {
      return;
    }

    access.set(position, 0);
    if (moment.isPhotoVideoMode()) {
      photoUrls.set(position, photoUrl);

      if (imageAdapter != null) {
        imageAdapter.notifyItemChanged(position);
      }
    } else if (moment.getMtype() == 1) {
      playUnlockedVideo(position);
    }
    OnMomentCommentListener listener = commentListener;
    if (listener != null) {
      listener.onSentComment(true);
    }
  }

  /**
   * Opens the more menu, stopping guests before it shows. Owners get delete and cancel. Others get
   * a block or report-user entry, then a report entry unless the moment is type 2, then cancel.
   * The handler acts on the tapped index, so index 1 does something only for a non-owner of a
   * non-type-2 moment; in every other list index 1 is cancel, which just dismisses.
   */
  @OnClick(R.id.more_view) void onContextAction() {
    if (TouristManager.getInstance().blockGuestOperation(context)) {
      return;
    }
    String[] items;
    if (isOwner) {
      items = new String[] {
          context.getString(R.string.delete), context.getString(R.string.cancel)
      };
    } else if(AppUtils.isFeatureDisabledAlt2()){
      if (moment.getType() == 2) {
        items = new String[] {
            "Report User", context.getString(R.string.cancel)
        };
      } else {
        items = new String[] {
            "Report User",
            context.getString(R.string.meme_photo_album_report),
            context.getString(R.string.cancel)
        };
      }
    } else {
      if(moment.getType()==2){//付费动态不可举报
         items = new String[]{
             context.getString(R.string.blockmoment1), context.getString(R.string.cancel)
        };
      }else{
         items = new String[]{
            context.getString(R.string.blockmoment1),
            context.getString(R.string.meme_photo_album_report),
            context.getString(R.string.cancel)
        };
      }
    }

    MeMeSelectDialogBuilder dialogBuilder = new MeMeSelectDialogBuilder(context);
    dialogBuilder.showListDialog(items, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
          dialog.dismiss();
        }
        // For the owner, index 0 deletes after a second confirmation. For anyone else it opens the
        // block confirmation, whatever label the first entry carries.
        switch (which) {
          case 0:
            if (isOwner) {
              AlertDialog.Builder builder = new AlertDialog.Builder(context);
              builder.setTitle(null).setMessage(R.string.confirm_delete_moment);
              builder.setPositiveButton(R.string.confirm, (dlg, w) -> deleteConfirmed(dlg, w));
              builder.setNegativeButton(R.string.cancel, null);
              builder.show();
            } else {
              confirmBlock(moment.getUid());
            }
            break;
          case 1:
            if (!isOwner && moment.getType()!=2) {
              reportMoment(moment.getMomentId(), moment.getUid());
            }
            break;
        }
      }
      private void deleteConfirmed(DialogInterface dialog, int which) {
        deleteMoment(moment.getMomentId());
      }
    });
  }

  /**
   * Removes the moment on the server, using the hosting activity for the subscriber and stopping
   * if there is none. On failure it logs and shows a toast. On success it posts MomentDeleteEvent,
   * which for a video moment also carries the resolved cover URL.
   */
  private void deleteMoment(final long momentId) {
    final Activity activity = getActivityOf(userInfoView);
    if (activity == null) {
      return;
    }

    RemoveMomentParams params = new RemoveMomentParams(momentId);
    InkeApi.getInstance()
        .removeMoment2(params, new SimpleSubscriber<Object>(activity) {
          @Override public void onError(Throwable e) {
            super.onError(e);
            Logger2.error(e,"");
            new ToastUtils(UserMomentView.this.context, UserMomentView.this.context.getString(R.string.op_failed)).show();
          }

          @Override public void onNext(Object o) {
            super.onNext(o);
            if (moment.getMtype() == 1) {
              EventBus.getDefault().post(new MomentDeleteEvent(momentId, getCoverUrl()));
            } else {
              EventBus.getDefault().post(new MomentDeleteEvent(momentId));
            }
          }
        });
  }

  /**
   * The resolved form of the first photo URL, or null when there is no moment or its list is null
   * or empty.
   */
  public String getCoverUrl() {
    if (moment == null || moment.getPhotoUrls() == null || moment.getPhotoUrls().isEmpty()) {
      return null;
    }

    return ImageLoader.resolveUrl(moment.getPhotoUrls().get(0));
  }

  /**
   * Sends the report against the moment's author uid. Without waiting for that result it also
   * blocks blockUid, so the two outcomes show independently.
   */
  private void reportMoment(final long momentId, long blockUid) {
    final Activity activity = getActivityOf(userInfoView);
    if (activity == null) {
      return;
    }
    // Null when the host is not a BaseActivity; blockUser receives it as it is.
    BaseActivity baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;

    ReportMomentParams params = new ReportMomentParams(momentId, moment.getUid());
    InkeApi.getInstance().reportMoment2(params, new SimpleSubscriber<Object>(activity) {
      @Override public void onError(Throwable e) {
        super.onError(e);
        new ToastUtils(activity, activity.getString(R.string.report_failed)).show();
      }

      @Override public void onNext(Object o) {
        super.onNext(o);
        new ToastUtils(activity, activity.getString(R.string.report_success)).show();
      }
    });
    // 举报的同时拉黑该用户
    blockUser(baseActivity, activity, blockUid);
  }

  /**
   * Walks from the view's context to its Activity through ContextUtils. Callers treat null as
   * having no host and stop.
   */
  private Activity getActivityOf(View view) {
    return ContextUtils.getActivity(view.getContext());
  }

  /**
   * Hides all three tab indicators and resets their counters to the normal style. Each showXTab
   * calls this first and then highlights a single tab, so exactly one indicator ends up visible.
   */
  private void resetStatTabs() {
    commentTab.setVisibility(View.INVISIBLE);
    giftTab.setVisibility(View.INVISIBLE);
    likeTab.setVisibility(View.INVISIBLE);

    likeCount.setTextAppearance(context, R.style.NormalTextAppearance);
    commentsCount.setTextAppearance(context, R.style.NormalTextAppearance);
    giftCount.setTextAppearance(context, R.style.NormalTextAppearance);
  }

  /**
   * Wires the preview for visibility callbacks and installs a fresh detach listener on the cover.
   * The old listener is removed first, so rebinding this view does not stack listeners. When the
   * cover leaves the window, a running fade is cancelled and alpha is reset to 1, so the cover is
   * not left half transparent.
   */
  public void initVideoPreview() {
    videoPreview.setOnVisibilityChangeListener(this);
    videoPreview.setResizeMode(4);
    if (coverAttachListener != null) {
      videoCoverView.removeOnAttachStateChangeListener(coverAttachListener);
    }
    coverAttachListener = new View.OnAttachStateChangeListener() {
      @Override public void onViewAttachedToWindow(View v) {
      }

      @Override public void onViewDetachedFromWindow(View v) {
        if (animation != null && animation.isRunning()) {
          animation.cancel();
          videoCoverView.setAlpha(1.0f);
        }
      }
    };
    videoCoverView.addOnAttachStateChangeListener(coverAttachListener);
  }

  /**
   * True only when the surface's direct parent is this preview container. A null surface, or any
   * other parent, gives false.
   */
  protected boolean isSurfaceInPreview(SurfaceView surfaceView) {
    if (surfaceView == null) return false;

    ViewParent parent = surfaceView.getParent();
    return parent != null && parent == videoPreview;
  }

  /**
   * Skips any event whose senderTag equals the hex hash of this object's own presenter. Every
   * other event goes to onPhotoUnlocked, which drops it unless the moment id matches.
   */
  public void onMomentPhotoEvent(MomentPhotoEvent event) {
    PayMomentPresenter presenter = payPresenter;
    if (presenter != null
        && TextUtils.equals(Integer.toHexString(presenter.hashCode()), event.senderTag)) {
      return;
    }

    onPhotoUnlocked(event.momentId, event.position, event.photoUrl);
  }

  /**
   * Stores the moment and rebinds the whole view from it. isOwner compares the author with the
   * signed-in user and drives the menu, the labels and the pay flow. Media dispatch checks for a
   * game first, then a video, then any other media, and hides all three blocks when there is none.
   */
  public void bindMoment(UserMoment moment) {
    this.moment = moment;
    isOwner = moment.getUid() == UserManager.getUid();

    userInfoView.bindUserCard(moment.getUserCard(), false);
    userInfoView.setTime(DateUtils2.formatTimeAgo(userInfoView.getContext(), moment.getCtime()));

    if (showOnAir) {
      userInfoView.setLiveTagVisible(moment.isOnAir());
    }
    if (showMomentId) {
      userInfoView.bindFollowAction(moment.momentId);
    }
    // For types 1 and 2 the action icon is switched on only for the owner; for every other type it
    // is switched on for everyone.
    if (moment.getType() == 2 || moment.getType() == 1) {
      if (isOwner) {
        userInfoView.setActionIconVisible(true);
      }
    } else {
      userInfoView.setActionIconVisible(true);
    }
    userInfoView.setSource(1, 2);
    if (isCompact) {
      userInfoView.setShowTopTag(false);
    } else {
      userInfoView.setShowTopTag(moment.isTop());
    }

    if (TextUtils.isEmpty(moment.getContent())) {
      contentText.setVisibility(View.GONE);
    } else {
      contentText.setVisibility(View.VISIBLE);
      contentText.setText(moment.getContent());
    }

    if (moment.isGame()) {
      bindGame();
    } else if (moment.isVideo()) {
      bindVideo();
    } else if (moment.hasMedia()) {
      bindImages();
    } else {
      imageListView.setVisibility(View.GONE);
      videoContainer.setVisibility(View.GONE);
      gameContainer.setVisibility(View.GONE);
    }

    if (isCompact) {
      bindCompactStats();
    } else {
      bindStats();
    }
  }

  /**
   * position is the moment's row in its list, not a media index.
   */
  public void setMomentAt(UserMoment moment, int position) {
    this.position = position;
    bindMoment(moment);
  }

  /**
   * Acts only when the new state differs from the stored one, so repeated calls cannot drift the
   * count. Any nonzero value counts as liked. Example: with state 0 and 5 likes, updateLike(1)
   * gives 6 and liked, and updateLike(0) brings it back to 5.
   */
  public void updateLike(int likeState) {
    if (likeState != moment.getIsLiked()) {
      moment.setIsLiked(likeState);
      if (likeState != 0) {
        moment.setLikeCount(moment.getLikeCount() + 1);
      } else {
        moment.setLikeCount(moment.getLikeCount() - 1);
      }
      updateLikeState(isCompact);
    }
  }

  /**
   * The parameter shadows the field. In compact mode the count is shown with a label. Otherwise
   * the bare count is shown, in the brand color with a filled heart when liked. In that branch the
   * unliked color always resolves to secondaryTextColor.
   */
  public void updateLikeState(boolean isCompact) {
    if (isCompact) {
      bindLikeCountText();
    } else {
      likeCount.setText(String.valueOf(moment.getLikeCount()));
      if (moment.getIsLiked() != 0) {
        likeCount.setTextColor(brandColor);
        heartView.setImageResource(R.drawable.cmnt_icon_like_s);
      } else {
        likeCount.setTextColor(isCompact ? mainTextColor : secondaryTextColor);
        heartView.setImageResource(R.drawable.cmnt_icon_like_n);
      }
    }
  }

  /**
   * Highlights the comment counter in medium style and main color, turns the other two secondary,
   * and resets the heart to its outline icon. In full mode it also changes the comment counter's
   * left icon; showLikeTab sets a different one.
   */
  public void showCommentTab() {
    resetStatTabs();

    heartView.setImageResource(R.drawable.cmnt_icon_like_n);

    commentTab.setVisibility(View.VISIBLE);
    commentsCount.setTextAppearance(context, R.style.I18nTextMediumAppearance);
    if (!isCompact) {
      commentsCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_icon_common_s_copy_6, 0, 0, 0);
    }
    setTextColors(mainTextColor, commentsCount);
    setTextColors(secondaryTextColor, giftCount, likeCount);
  }

  public void showGiftTab() {
    resetStatTabs();

    giftTab.setVisibility(View.VISIBLE);
    giftCount.setTextAppearance(context, R.style.I18nTextMediumAppearance);
    setTextColors(mainTextColor, giftCount);
    setTextColors(secondaryTextColor, commentsCount, likeCount);
  }

  public void showLikeTab() {
    resetStatTabs();

    likeTab.setVisibility(View.VISIBLE);
    likeCount.setTextAppearance(context, R.style.I18nTextMediumAppearance);
    heartView.setImageResource(R.drawable.cmnt_icon_like_n);
    if (!isCompact) {
      commentsCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_icon_common_copy, 0, 0, 0);
    }

    setTextColors(mainTextColor, likeCount);
    setTextColors(secondaryTextColor, giftCount, commentsCount);
  }

  private void setTextColors(int color, TextView... textViews) {
    for (TextView textView : textViews) {
      textView.setTextColor(color);
    }
  }

  /**
   * Posts the moment wrapped in a MomentHolder; the sharing itself is left to whatever subscribes
   * on EventBus.
   */
  @OnClick(R.id.share) public void onShareClick() {
    EventBus.getDefault().post(new MomentHolder(moment));
  }

  /**
   * Stops guests first. The moment travels as a parcelable under extra_user_moment, and the detail
   * fragment opens for a result with request code 999. The cast requires context to be an
   * Activity.
   */
  public void openDetail() {
    if (TouristManager.getInstance().blockGuestOperation(context)) {
      return;
    }
    Bundle arguments = new Bundle();
    arguments.putParcelable("extra_user_moment", moment);
    WrapperNavigator.startWrapperForResult((Activity) context, arguments,
        MomentDetailFragment.class.getName(), 999);
  }

  /**
   * Only video moments (mtype 1) react. When the preview becomes visible, any running fade is
   * cancelled and a new spring on the cover starts, seeded with its current alpha and 0;
   * setVideoPlayVisible(true) then hides the play icon. Any other visibility snaps the cover back
   * to opaque and shows the play icon.
   */
  @Override public void onVisibilityChanged(int visibility) {
    if (moment.getMtype() != 1) {
      return;
    }

    if (videoCoverView == null) {
      return;
    }

    if (visibility == View.VISIBLE) {
      cancelVideoAnimation();
      animation = SpringAnimations.createSpring(videoCoverView, 1.0f, 50, videoCoverView.getAlpha(), 0);
      SpringAnimations.startAll(animation);

      setVideoPlayVisible(true);
    } else {
      cancelVideoAnimation();
      videoCoverView.setAlpha(1.0f);
      setVideoPlayVisible(false);
    }
  }

  private void cancelVideoAnimation() {
    if (animation != null && animation.isRunning()) {
      animation.cancel();
    }
  }

  /**
   * Compact rows of type 1 or 2 show a view count instead of likes and share.
   */
  private boolean isShowViewCount() {
    return isCompact && (moment.getType() == 2||moment.getType()==1);
  }

  /**
   * delta may be negative to take comments away. Compact mode reprints the labelled text; full
   * mode reprints the formatted number.
   */
  public void addCommentCount(int delta) {
    long count = moment.getCommentCount();
    moment.setCommentCount(count + delta);
    if (isCompact) {
      bindCommentCountText();
    } else {
      commentsCount.setText(CommonUtils.formatLong(moment.getCommentCount()));
    }
  }

  /**
   * Cancels any earlier spring first, so only one animation drives the heart's X and Y scale at a
   * time.
   */
  public void playHeartBounce() {
    if (springAnimator != null) {
      springAnimator.cancel();
    }
    springAnimator = SpringAnimator.create(0.8f, 1.0f, 27d, 8d).setListener(new ReboundListener() {
      @Override public void onReboundUpdate(double value) {
        heartView.setScaleX((float) value);
        heartView.setScaleY((float) value);
      }

      @Override public void onReboundEnd() {

      }
    }).start();
  }

  public void cancelBounce() {
    if (springAnimator != null) {
      springAnimator.cancel();
    }
  }

  /**
   * Called when the hosting screen is destroyed: stops the heart bounce and the video cover
   * animation so neither keeps running on a dead view.
   */
  public void release() {
    cancelBounce();
    cancelVideoAnimation();
  }

  /**
   * A non-null surface is first removed from its current parent, because a view can have only one
   * parent. It is then added to fill the preview, centered. The preview is left INVISIBLE in every
   * branch, and a null surface clears whatever the preview held.
   */
  protected void attachPreview(SurfaceView surfaceView) {
    if (surfaceView != null) {
      ViewParent parent = surfaceView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(surfaceView);
      }
      videoPreview.setVisibility(View.INVISIBLE);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER;
      videoPreview.addView(surfaceView, params);
    } else if (videoPreview.getChildCount() > 0) {
      videoPreview.removeAllViews();
      videoPreview.setVisibility(View.INVISIBLE);
    } else {
      videoPreview.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Here, visible means the video is showing. True hides the play icon and the lock labels. False
   * shows the icon and, when there is a video URL, rebuilds the overlay from the first item's
   * access. The pay mask is hidden in both cases.
   */
  public void setVideoPlayVisible(boolean visible) {
    if (videoPlayView == null) {
      return;
    }


    videoPlayView.setVisibility(visible ? View.GONE : View.VISIBLE);
    setPayMaskVisible(false);
    if (visible) {
      leftTipsView.setVisibility(View.GONE);
      payCoinView.setVisibility(View.GONE);
    } else if (moment.getMomentVideoUrl() != null) {
      buildPayOverlay(leftTipsView, loadingView, moment.getAccess(0), payCoinView, payCoinTv);
    }
  }

  /**
   * Showing is delayed. If the tip is not already visible, any pending show is replaced by one
   * 2000 ms out, so repeated calls restart the wait. Hiding always cancels a pending show and
   * resets the tip at once, but only if it is visible.
   */
  public void setGiftTipVisible(boolean visible) {
    if (visible) {
      if (giftTipView.getVisibility() == View.VISIBLE) {
        return;
      }
      giftButton.removeCallbacks(hideTipRunnable);
      giftButton.postDelayed(hideTipRunnable, 2000);
    } else {
      giftButton.removeCallbacks(hideTipRunnable);
      if (giftTipView.getVisibility() != View.VISIBLE) {
        return;
      }
      hideGiftTip();
    }
  }

  public void setContentMaxLines(int maxLines) {
    contentText.setMaxLines(maxLines);
  }

  public int getIsLiked() {
    return moment.getIsLiked();
  }

  /**
   * Shows the game card in place of pictures and video. It loads the first photo URL as the card
   * picture and the icon with 2 dp corners, hiding the icon when none is set. A moment with no
   * gameInfo returns before any container changes. The picture and the description both open the
   * same gameSchema.
   */
  private void bindGame(){
    if(moment.gameInfo == null){
      return;
    }
    gameContainer.setVisibility(View.VISIBLE);
    imageListView.setVisibility(View.GONE);
    videoContainer.setVisibility(View.GONE);
    gameDescView.setText(moment.gameInfo.gameLinkTxt);
    loadGamePic(0);

    if(TextUtils.isEmpty(moment.gameInfo.gameIcon)){
      gameIconView.setVisibility(View.GONE);
    }else{
      gameIconView.setVisibility(View.VISIBLE);
      ImageLoader.with(gameIconView).options(
          new ImageRequestOptions().setCornerRadius(DisplayUtil.dpToPx(2)))
          .load(moment.gameInfo.gameIcon);
    }
    gamePicView.setOnClickListener(v -> onGamePicClick(v));
    gameDescView.setOnClickListener(v -> onGameDescClick(v));
  }

  private void onGamePicClick(View view) {
    SchemeRouter.handleUrlOnMain(context, moment.gameInfo.gameSchema);
  }

  private void onGameDescClick(View view) {
    SchemeRouter.handleUrlOnMain(context, moment.gameInfo.gameSchema);
  }

  /**
   * In full mode the preview is reset for reuse: the listeners are reinstalled, any old surface is
   * removed, a running fade is cancelled and the cover is made opaque. Compact mode skips this.
   * Both modes then show the container, sized by adjustVideoSize, with the cover loaded
   * center-cropped, or only a placeholder when no cover is set.
   */
  private void bindVideo() {
    if (!isCompact) {
      initVideoPreview();
      if (videoPreview.getChildCount() > 0) {
        videoPreview.removeAllViews();
      }
      cancelVideoAnimation();

      videoCoverView.setAlpha(1.0f);
    }

    imageListView.setVisibility(View.GONE);
    videoContainer.setVisibility(View.VISIBLE);
    gameContainer.setVisibility(View.GONE);
    setPayMaskVisible(false);

    adjustVideoSize();
    if (TextUtils.isEmpty(moment.getVideoCovers())) {
      ImageLoader.with(videoCoverView, ScalingUtils.ScaleType.CENTER_CROP)
          .placeholder(R.drawable.moments_place_image);
    } else {
      ImageLoader.with(videoCoverView, ScalingUtils.ScaleType.CENTER_CROP)
          .failureImage(R.drawable.moments_place_image)
          .failureImage(R.drawable.moments_place_image)
          .load(moment.getVideoCovers());
    }

    // Pay setup happens only when a video URL exists. The message shows the formatted price. The
    // button's click passes through a throttling wrapper, checks the network, and hands item 0's
    // access and photo id to handlePayClick. access is read once here, so the click keeps using
    // the value from bind time.
    if (moment.getMomentVideoUrl() != null) {
      videoMessageTv.setText(
          BaseApplication.getAppContext().getString(R.string.video_pay_msg_bb, CommonUtils.formatInt(moment.getPrice()))
      );
      final int access = moment.getAccess(0);
      buildPayOverlay(leftTipsView, loadingView, access, payCoinView, payCoinTv);

      videoMessageButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (!NetworkUtils.isEnabled()) {
            new ToastUtils(UserMomentView.this.context,
                context.getResources().getString(R.string.cast_network_state), Gravity.CENTER,
                0, 0).show();
            return;
          }

          if (moment.getMtype() == 1) {
            setPayMaskVisible(false);
          }
          handlePayClick(access, moment.getPhotoId(0), loadingView, loadingBgView, payCoinView,
              0);
        }
      })
      );
    }

    // The loading layer behind the video gets a square-cornered background, since the radius is 0.
    ShapeDrawable dw = createRoundedBackground(Color.parseColor("#66000000"), 0);
    if (dw != null) {
      loadingBgView.setBackground(dw);
    }
  }

  /**
   * A locked item viewed by a non-owner starts a purchase, after three checks that each end the
   * flow: guests are blocked, a balance below the price opens the account page, and having no
   * network shows a toast. It then shows the spinner on a rounded background, hides the coin panel
   * and calls doPay. An unlocked item, or any item for the owner, opens the media preview at
   * position instead.
   */
  private void handlePayClick(
      int access, int photoId, ProgressBar loadingView, ImageView loadingBgView, View payCoinView,
      int position) {
    if (access != 0 && !isOwner) {
      if (TouristManager.getInstance().blockGuestOperation(context)) {
        return;
      }
      if (PersonalInfoHandler.getUserInfo().getBalance() < moment.getPrice()) {
        IntentUtil.openAccountDefault(context, true, 0);
        return;
      }
      if (!NetworkUtils.isEnabled()) {
        new ToastUtils(context,
         context.getResources().getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
        return;
      }
      loadingView.setVisibility(View.VISIBLE);
      ShapeDrawable progressBg = createRoundedBackground(Color.parseColor("#33000000"),
          DisplayUtil.dpToPx(8));
      if (progressBg != null) {
        loadingBgView.setBackground(progressBg);
      }
      payCoinView.setVisibility(View.GONE);
      doPay(photoId, position);
    } else {
      IntentUtil.openMomentMediaPreview(
          ContextUtils.getActivity(imageListView.getContext()), position, moment, null
      );
    }
  }

  /**
   * Picks one of three fixed boxes from the ratio and applies it to the container, the cover and
   * the loading layer. Ratio 1.5 gives 224 x 126 dp, ratio 0.5 gives 108 x 192 dp, and exactly 1
   * gives a 144 dp square. Only the container is asked to relayout.
   */
  private void adjustVideoSize() {
    int containerWidth;
    int containerHeight;
    if (moment.getRatio() > 1) { // 宽 > 高
      containerWidth = DisplayUtil.dpToPx(224);
      containerHeight = DisplayUtil.dpToPx(126);
    } else if (moment.getRatio() < 1) { // 宽 < 高
      containerWidth = DisplayUtil.dpToPx(108);
      containerHeight = DisplayUtil.dpToPx(192);
    } else { // 宽 = 高
      containerWidth = containerHeight = DisplayUtil.dpToPx(144);
    }

    videoContainer.getLayoutParams().width = containerWidth;
    videoContainer.getLayoutParams().height = containerHeight;
    videoCoverView.getLayoutParams().width = containerWidth;
    videoCoverView.getLayoutParams().height = containerHeight;

    loadingBgView.getLayoutParams().width = containerWidth;
    loadingBgView.getLayoutParams().height = containerHeight;

    videoContainer.requestLayout();
  }

  /**
   * Rebuilds the grid for the current moment with a new layout manager, a new transparent divider
   * of size 4 in place of the previous one, and a new adapter. Exactly 1, 2 or 4 photos use two
   * columns; any other count, including none, uses three.
   */
  private void bindImages() {
    imageListView.setVisibility(View.VISIBLE);
    videoContainer.setVisibility(View.GONE);
    gameContainer.setVisibility(View.GONE);

    List<String> photos = moment.getPhotoUrls();
    int count =
        photos != null && !photos.isEmpty() && (photos.size() == 1 || photos.size() == 2
            || photos.size() == 4) ? 2 : 3;

    int spanCount = count;

    GridLayoutManager layoutManager =
        new GridLayoutManager(getActivityOf(imageListView), spanCount);
    imageListView.setLayoutManager(layoutManager);
    if (dividerDecoration != null) {
      imageListView.removeItemDecoration(dividerDecoration);
    }
    dividerDecoration = DividerDecoration.newBuilder(BaseApplication.getAppContext())
        .setColor(BaseApplication.getAppContext().getResources().getColor(R.color.transparent))
        .setSize(4)
        .setDrawLastDivider(false)
        .build();
    imageListView.addItemDecoration(dividerDecoration);
    imageAdapter = new ImagePicAdapter();
    imageListView.setAdapter(imageAdapter);
    // itemSize is the cell edge: the short screen side, minus side margins (71 dp in full mode, 28
    // dp in compact), minus 8 dp per gap, divided by the column count. Example: 1080 px at 3x
    // density in full mode with three columns gives (1080 - 213 - 48) / 3 = 273 px. Holders read
    // it in their constructor, during the layout that follows.
    if (!isCompact) {
      imageListView.setTouchInvalidPosListener(invalidPosListener);
      itemSize = (DisplayUtil.getShortSide()
              - DisplayUtil.dpToPx(71)
              - ((spanCount - 1) * DisplayUtil.dpToPx(8)))
          / spanCount;
    } else {
      itemSize = (DisplayUtil.getShortSide()
          - DisplayUtil.dpToPx(28)
          - ((spanCount - 1) * DisplayUtil.dpToPx(8)))
          / spanCount;
    }
  }

  /**
   * Does nothing when the photo list is null, empty, or shorter than position + 1.
   */
  private void loadGamePic(int position){
    if(moment.getPhotoUrls() == null || moment.getPhotoUrls().isEmpty()){
      return;
    }

    if(position > moment.getPhotoUrls().size() - 1){
      return;
    }

    ImageLoader.with(gamePicView)
        .setLoopCount(0)
        .failureImage(R.drawable.moment_game_place_icon)
        .load(moment.getPhotoUrls().get(position));
  }

  /**
   * Needs a hosting activity and builds the dialog on it as a BaseActivity. The dialog ignores
   * touches outside it, and only OK blocks the user.
   */
  private void confirmBlock(final long blockUid) {
    final Activity activity = getActivityOf(userInfoView);
    if (activity == null) {
      return;
    }
    BaseActivity baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
    final ConfirmDialog dialog = new ConfirmDialog(baseActivity);
    dialog.setCancelText(baseActivity.getString(R.string.cancel));
    dialog.setOkText(baseActivity.getString(R.string.confirm));
    dialog.setCanceledOnTouchOutside(false);
    dialog.setMessage(baseActivity.getString(R.string.blockmoment2));
    dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
      @Override public void onCancelClick() {
        dialog.dismiss();
      }

      @Override public void onOkClick() {
        blockUser(baseActivity, activity, blockUid);
      }
    });
    dialog.show();
  }

  /**
   * On success the refresh callback runs first and MomentBlockedEvent is posted after it. On
   * failure a plain toast is shown.
   */
  private void blockUser(BaseActivity baseActivity, final Activity activity, final long blockUid) {
    BlockUserMomentParams blockUserMomentParams = new BlockUserMomentParams();
    blockUserMomentParams.blockUid = blockUid;
    InkeApi.getInstance()
        .blockUserMoment2(blockUserMomentParams, new SimpleSubscriber(activity) {
          @Override public void onError(Throwable e) {
            super.onError(e);
            new ToastUtils(activity, "Failed").show();
          }

          @Override public void onNext(Object o) {
            super.onNext(o);
            if (refreshCallback != null) {
              refreshCallback.refresh();
            }
            EventBus.getDefault().post(new MomentBlockedEvent());
          }
        });
  }

  /**
   * Compact layout: the heart and gift button are hidden, the comment icon is stripped, the
   * counters show as a label plus a number, and the left spacer is fixed at 15 dp. Types 1 and 2
   * swap likes and share for the view count.
   */
  private void bindCompactStats() {
    heartView.setVisibility(View.GONE);
    giftButton.setVisibility(View.GONE);
    commentsCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    bindCommentCountText();

    leftView.getLayoutParams().width = DisplayUtil.dpToPx(15);
    if (isShowViewCount()) {
      likeCount.setVisibility(View.GONE);
      viewCountView.setVisibility(View.VISIBLE);
      viewCountView.setText(BaseApplication.getAppContext().getString(R.string.chat_dynamic,
          CommonUtils.formatInt(moment.getViewCount())));
      share.setVisibility(View.GONE);
    } else {
      bindLikeCountText();
      likeCount.setVisibility(View.VISIBLE);
      share.setVisibility(View.VISIBLE);
      viewCountView.setVisibility(View.GONE);
    }
  }

  private void bindCommentCountText() {
    commentsCount.setText(context.getString(R.string.chat_dynamic_details1)+" "+CommonUtils.formatLong(moment.getCommentCount()));
  }

  private void bindLikeCountText() {
    likeCount.setText(context.getString(R.string.chat_dynamic_like)+" "+String.valueOf(moment.getLikeCount()));
  }

  /**
   * Full layout: the bare comment count is shown in the secondary color, since isCompact is false
   * on this path. Types 1 and 2 show a view count instead of the heart, likes and share; other
   * types show likes. A tip left visible from an earlier bind is reset.
   */
  private void bindStats() {
    commentsCount.setText(CommonUtils.formatLong(moment.getCommentCount()));
    commentsCount.setTextColor(isCompact ? mainTextColor : secondaryTextColor);
    if (moment.getType() == 1 || moment.getType() == 2) {
      share.setVisibility(View.GONE);
      heartView.setVisibility(View.GONE);
      likeCount.setVisibility(View.GONE);
      viewCountView.setVisibility(View.VISIBLE);
      viewCountView.setText(context.getString(R.string.chat_dynamic, CommonUtils.formatInt(moment.getViewCount())));
    } else {
      likeCount.setText(CommonUtils.formatLong(moment.getLikeCount()));
      share.setVisibility(View.VISIBLE);
      heartView.setVisibility(View.VISIBLE);
      likeCount.setVisibility(View.VISIBLE);
      viewCountView.setVisibility(View.GONE);
    }

    if (giftTipView.getVisibility() == View.VISIBLE) {
      hideGiftTip();
    }
  }

  /**
   * Runs two steps in sequence: the gift button slides 18 dp left over 500 ms, then the tip grows
   * from zero width, pivoting on its left edge, over 400 ms. The tip turns VISIBLE only when its
   * scale starts. When the slide ends, the tip is shifted by the same offset so it sits next to
   * the moved button. Any earlier run is cancelled first.
   */
  private void showGiftTip() {
    if (isCompact) {
      return;
    }

    if (tipAnimator != null) {
      tipAnimator.cancel();
    }

    final float offset = -DisplayUtil.dpToPx(18);

    ObjectAnimator translation = ObjectAnimator
        .ofFloat(giftButton, View.TRANSLATION_X, 0, offset);
    translation.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (giftTipView != null) {
          giftTipView.setTranslationX(offset);
        }
      }
    });
    translation.setDuration(500);

    ObjectAnimator sclaeX = ObjectAnimator.ofFloat(giftTipView, View.SCALE_X, 0, 1);
    giftTipView.setPivotX(0);
    sclaeX.setDuration(400);
    sclaeX.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (giftTipView != null) {
          giftTipView.setVisibility(View.VISIBLE);
        }
      }
    });
    tipAnimator = new AnimatorSet();
    tipAnimator.play(translation);
    tipAnimator.play(sclaeX).after(translation);
    tipAnimator.start();
  }

  /**
   * After a failed purchase the spinner hides, and the pay message and dim layer show again.
   */
  @Override public void callBackPayError() {
    loadingView.setVisibility(View.GONE);
    setPayMaskVisible(true);
  }

  /**
   * Null responses are ignored. Otherwise the returned URL and position take the same unlock path
   * as events raised elsewhere.
   */
  @Override public void callBackPaySuccess(BuyMomentPhotoResponse response, int position,
      long momentId) {
    if (response == null) {
      return;
    }

    onPhotoUnlocked(momentId, position, response.photoUrl);
  }

  /**
   * Recreates the presenter if it was cleared, then asks it to buy the photo id for this moment
   * and its author.
   */
  private void doPay(int photoId, int position) {
    if (payPresenter == null) {
      payPresenter = new PayMomentPresenter();
      payPresenter.setViewCallBack(this);
    }
    payPresenter.doPayMoment(moment.getMomentId(), photoId, moment.getUid(), position);
  }

  /**
   * 解锁视频成功，移除视频解锁遮罩，播放视频
   */
  private void playUnlockedVideo(int position) {
    // position picks the video URL, and its resolved form goes out in the ReplayVideoEvent. The
    // loading layer, the spinner and the pay mask are then hidden.
    if (moment.getMtype() == 1) {
      String videoUrl = moment.getMediaUrl(position);
      // 通知播放器视频解锁播放
      EventBus.getDefault().post(new ReplayVideoEvent(true, ImageLoader.resolveUrl(videoUrl)));
      loadingBgView.setVisibility(View.GONE);
      loadingView.setVisibility(View.GONE);
      setPayMaskVisible(false);
    }
  }

  /**
   * onPhotoUnlocked calls this listener after each unlock it applies.
   */
  public void setCommentListener(OnMomentCommentListener commentListener) {
    this.commentListener = commentListener;
  }

  /**
   * blockUser runs this after a successful block.
   */
  public void setRefreshCallback(RefreshCallback refreshCallback) {
    this.refreshCallback = refreshCallback;
  }

  /**
   * The message panel and the dim loading layer always switch together. The null checks allow
   * calls before the views are bound.
   */
  public void setPayMaskVisible(boolean visible) {
    if (videoMessageView != null) {
      videoMessageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    if (loadingBgView != null) {
      loadingBgView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  @Override public void onItemClick(View view, BaseViewHolder holder, int position) {
  }

  @Override public boolean onPreVisibilityChange(int visibility) {
    return VisibilityUtils.isVisible(this, visibility);
  }

  public interface OnMomentCommentListener {
    void onSentComment(boolean success);
  }

  public interface RefreshCallback {
    void refresh();
  }

  /**
   * Only bindMoment reads this. When it is set, the header gets a follow action keyed by the
   * moment id, so set it before binding.
   */
  public void setShowMomentId(boolean showMomentId) {
    this.showMomentId = showMomentId;
  }

  /**
   * Only bindMoment reads this. When it is set, the live tag shows whenever the moment is on air.
   */
  public void setShowOnAir(boolean showOnAir) {
    this.showOnAir = showOnAir;
  }

  public ImageView getGiftButton() {
    return giftButton;
  }

  public TextView getGiftTipView() {
    return giftTipView;
  }

  public TextView getCommentsCount() {
    return commentsCount;
  }

  public View getLikeCount() {
    return likeCount;
  }

  public View getHeartView() {
    return heartView;
  }

  public View getVideoContainer() {
    return videoContainer;
  }

  /**
   * Reads the enclosing view's current moment and itemSize, so rebinding to another moment changes
   * what it shows. It has one cell per photo URL, and zero when the moment or its list is missing.
   */
  public class ImagePicAdapter extends RecyclerView.Adapter {

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_moments_pic_info, parent, false);
      return new PicViewHolder(itemView);
    }

    @Override public int getItemCount() {
      return moment == null || moment.getPhotoUrls() == null ? 0 : moment.getPhotoUrls().size();
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ((PicViewHolder) holder).bindPic(position);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.item_moments_pic_view) MeMeDraweeView picView;
      @BindView(R.id.item_moments_loading_background_view) ImageView loadingBgView;
      @BindView(R.id.item_moments_loading_view) ProgressBar loadingView;
      @BindView(R.id.item_moments_left_tips_vie) TextView leftTipsView;
      @BindView(R.id.item_moments_pay_tips_view) View payCoinView;
      @BindView(R.id.item_coin_view) TextView payCoinTv;
      @BindView(R.id.dynamic_pic_coin_migrate) ImageView mDynamicPicCoin;
      @BindView(R.id.item_moments_pic_view_video_tag) View mVideoTag;
      private int photoId;
      private int access;

      /**
       * Cells are made square when created, using the itemSize current at that time.
       */
      public PicViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        picView.getLayoutParams().width = itemSize;
        picView.getLayoutParams().height = itemSize;
        loadingBgView.getLayoutParams().width = itemSize;
        loadingBgView.getLayoutParams().height = itemSize;
        itemView.getLayoutParams().width = itemSize;
        itemView.getLayoutParams().height = itemSize;
      }

      /**
       * Stores this index's access and photo id in the holder, then loads the video cover or the
       * media URL. An empty URL gets only the placeholder. The video tag marks video items, and
       * the lock overlay background is applied when one was built.
       */
      public void bindPic(final int position) {
        if (moment == null) {
          return;
        }
        access = moment.getAccess(position);
        photoId = moment.getPhotoId(position);
        boolean isVideo = moment.isVideo(position);
        String picUrl;
        if (isVideo) {
          picUrl = moment.getVideoCover(position);
        } else {
          picUrl = moment.getMediaUrl(position);
        }
        if (TextUtils.isEmpty(picUrl)) {
          ImageLoader.with(picView).placeholder(R.drawable.moments_place_image).load(picUrl);
        } else {
          ImageLoader.with(picView).resize(itemSize, itemSize)
              .failureImage(R.drawable.moments_place_image)
              .failureImage(R.drawable.moments_place_image)
              .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
              .load(picUrl);
        }

        mVideoTag.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        Drawable drawable = buildPayOverlay(leftTipsView, loadingView, access,
            payCoinView, payCoinTv);
        if (drawable != null) {
          loadingBgView.setBackground(drawable);
        }

        // Click by moment type. Type 0 opens the preview at this index. Type 1 opens it when
        // unlocked and otherwise offers SVIP. Type 2 goes through handlePayClick with this cell's
        // own spinner and coin panel. The listener reads the holder's access field, so it sees the
        // value from the latest bind.
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (moment.getType() == 0) {
              if (moment.getPhotoUrls() == null || moment.getPhotoUrls().isEmpty()) {
                return;
              }
              IntentUtil.openMomentMediaPreview(
                  ContextUtils.getActivity(itemView.getContext()), position, moment, null);
            } else if (moment.getType() == 1) {
              if (access == 0) {
                if (moment.getPhotoUrls() != null && !moment.getPhotoUrls().isEmpty()) {
                  IntentUtil.openMomentMediaPreview(
                      ContextUtils.getActivity(itemView.getContext()), position, moment, null);
                }

                // The hint toast shows only to viewers who are not the author, and only while the
                // shared static flag is unset; it is set right after showing.
                if (!SharedFlags.svipToastShown &&
                    moment.getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                  ToastUtils toast = new ToastUtils(context,
                      context.getString(R.string.chat_dynamic_prompt),
                      Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                      DisplayUtil.dpToPx(40));
                  toast.setBackgroundRes(R.drawable.bg_moment_svip_toast);
                  toast.setTextColorRes(Color.parseColor("#caac73"));
                  toast.setTextSizeSp(12);
                  toast.show();

                  SharedFlags.svipToastShown = true;
                }
              } else {
                showSvipDialog(itemView.getContext());
              }
            } else if (moment.getType() == 2) {
              handlePayClick(access, photoId, loadingView, loadingBgView, payCoinView, position);
            }
          }
        });
        if (mDynamicPicCoin != null) {
          mDynamicPicCoin.setImageResource(R.drawable.cmn_bbmoney_small);
        }
      }
    }
  }

  /**
   * Nothing happens for a null context or a guest. The dialog ignores outside touches; confirm
   * closes it and opens the SVIP screen. Its window attributes get a width of the short screen
   * side minus 40 dp and a height of 100 dp. Any exception while building it is printed and no
   * dialog shows.
   */
  private void showSvipDialog(Context context) {
    if (context == null) {
      return;
    }
    if (TouristManager.getInstance().blockGuestOperation(context)) {
      return;
    }
    try {
      final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
      View view = LayoutInflater.from(context).inflate(R.layout.view_moment_open_svip, null);
      dialog.setContentView(view);
      dialog.setCanceledOnTouchOutside(false);
      TextView cancelTv = (TextView) view.findViewById(R.id.moment_open_svip_cancel_tv);
      TextView confirmTv = (TextView) view.findViewById(R.id.moment_open_svip_confirm_tv);
      cancelTv.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          dialog.dismiss();
        }
      });
      confirmTv.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          dialog.dismiss();
          SVipActivity.startShowSvip(context, true);
        }
      });
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      params.width = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(40);
      params.height = DisplayUtil.dpToPx(100);
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void playHeartAnimation() {
    heartAnimView.playAnimation();
  }
}
