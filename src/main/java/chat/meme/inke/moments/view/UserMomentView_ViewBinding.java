/*
 * Connects a UserMomentView to the views of an inflated moment layout and removes that connection
 * again. The constructor looks up every required child of source by resource id, checks its type
 * and stores it in a field of target. It also attaches click handlers to the share and
 * context-action views, which call target.onShareClick and target.onContextAction. unbind reverses
 * all of this: it nulls every field it filled and detaches both listeners. It may run only once
 * per instance.
 */
package chat.meme.inke.moments.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.cynedor.ui.PreviewFrameLayout;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserMomentView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind. Null afterwards, which is how a second unbind call is
   * detected.
   */
  private UserMomentView target;

  /**
   * Kept only so that unbind can remove the click listener set on the share view.
   */
  private View shareView;

  /**
   * The context-action view has no field on target, so this reference is the only way unbind can
   * reach it to clear its listener.
   */
  private View contextActionView;

  /**
   * Every lookup is a required one, so source must contain each listed id with a compatible view
   * type, or Butter Knife throws. The quoted description ends up in that error message. Runs on
   * the UI thread because it touches views.
   */
  @UiThread
  public UserMomentView_ViewBinding(final UserMomentView target, View source) {
    this.target = target;

    View view;
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'userInfoView'", UserInfoView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    target.imageListView = Utils.findRequiredViewAsType(source, R.id.image_list_view, "field 'imageListView'", MomentPicRecyclerView.class);
    target.heartView = Utils.findRequiredViewAsType(source, R.id.heart_view, "field 'heartView'", ImageView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likeCount'", TextView.class);
    target.commentsCount = Utils.findRequiredViewAsType(source, R.id.comments_count, "field 'commentsCount'", TextView.class);
    target.viewCountView = Utils.findRequiredViewAsType(source, R.id.viewCount_view, "field 'viewCountView'", TextView.class);
    // The share view is found as a plain View first because the same object also receives the
    // click listener; castView then checks that it is a TextView before it goes into target.share.
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onShareClick'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", TextView.class);
    shareView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so onShareClick is not fired
    // several times by one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    target.likeTab = Utils.findRequiredView(source, R.id.like_tab, "field 'likeTab'");
    target.commentTab = Utils.findRequiredView(source, R.id.comment_tab, "field 'commentTab'");
    target.heartAnimView = Utils.findRequiredViewAsType(source, R.id.hear_anim_view, "field 'heartAnimView'", HeartAnimView.class);
    target.leftView = Utils.findRequiredView(source, R.id.user_left_view, "field 'leftView'");
    target.giftButton = Utils.findRequiredViewAsType(source, R.id.gift_btn, "field 'giftButton'", ImageView.class);
    target.giftTipView = Utils.findRequiredViewAsType(source, R.id.gift_tip_view, "field 'giftTipView'", TextView.class);
    target.giftTab = Utils.findRequiredView(source, R.id.gift_tab, "field 'giftTab'");
    target.giftCount = Utils.findRequiredViewAsType(source, R.id.gift_count, "field 'giftCount'", TextView.class);
    target.videoPlayView = Utils.findRequiredViewAsType(source, R.id.video_play_button, "field 'videoPlayView'", ImageView.class);
    target.videoCoverView = Utils.findRequiredViewAsType(source, R.id.video_cover_view, "field 'videoCoverView'", MeMeDraweeView.class);
    target.videoPreview = Utils.findRequiredViewAsType(source, R.id.moment_video_preview, "field 'videoPreview'", PreviewFrameLayout.class);
    target.videoContainer = Utils.findRequiredView(source, R.id.moment_video_container, "field 'videoContainer'");
    target.loadingBgView = Utils.findRequiredViewAsType(source, R.id.video_loading_background_view, "field 'loadingBgView'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.video_pay_loading_view, "field 'loadingView'", ProgressBar.class);
    target.leftTipsView = Utils.findRequiredViewAsType(source, R.id.video_left_tips_view, "field 'leftTipsView'", TextView.class);
    target.payCoinView = Utils.findRequiredView(source, R.id.video_pay_coin_view, "field 'payCoinView'");
    target.payCoinIv = Utils.findRequiredViewAsType(source, R.id.dynamic_pic_coin_migrate, "field 'payCoinIv'", ImageView.class);
    target.payCoinTv = Utils.findRequiredViewAsType(source, R.id.item_coin_view, "field 'payCoinTv'", TextView.class);
    target.videoMessageView = Utils.findRequiredView(source, R.id.video_pay_message_container, "field 'videoMessageView'");
    target.videoMessageTv = Utils.findRequiredViewAsType(source, R.id.video_pay_message_textview, "field 'videoMessageTv'", TextView.class);
    target.videoMessageButton = Utils.findRequiredViewAsType(source, R.id.video_pay_message_button, "field 'videoMessageButton'", Button.class);
    target.gameContainer = Utils.findRequiredView(source, R.id.game_container_view, "field 'gameContainer'");
    target.gamePicView = Utils.findRequiredViewAsType(source, R.id.game_pic_view, "field 'gamePicView'", MeMeDraweeView.class);
    target.gameIconView = Utils.findRequiredViewAsType(source, R.id.game_icon_view, "field 'gameIconView'", MeMeDraweeView.class);
    target.gameDescView = Utils.findRequiredViewAsType(source, R.id.game_desc_view, "field 'gameDescView'", TextView.class);
    // Only a method is bound here, no field, which is why just the local reference is kept.
    view = Utils.findRequiredView(source, R.id.context_action, "method 'onContextAction'");
    contextActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContextAction();
      }
    });
  }

  /**
   * Must be called on a live binding; it also drops the view references held by target, so the
   * item's views are no longer reachable through it.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserMomentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched so that any later call fails at the guard above
    // instead of running again.
    this.target = null;

    target.userInfoView = null;
    target.contentText = null;
    target.imageListView = null;
    target.heartView = null;
    target.likeCount = null;
    target.commentsCount = null;
    target.viewCountView = null;
    target.share = null;
    target.likeTab = null;
    target.commentTab = null;
    target.heartAnimView = null;
    target.leftView = null;
    target.giftButton = null;
    target.giftTipView = null;
    target.giftTab = null;
    target.giftCount = null;
    target.videoPlayView = null;
    target.videoCoverView = null;
    target.videoPreview = null;
    target.videoContainer = null;
    target.loadingBgView = null;
    target.loadingView = null;
    target.leftTipsView = null;
    target.payCoinView = null;
    target.payCoinIv = null;
    target.payCoinTv = null;
    target.videoMessageView = null;
    target.videoMessageTv = null;
    target.videoMessageButton = null;
    target.gameContainer = null;
    target.gamePicView = null;
    target.gameIconView = null;
    target.gameDescView = null;

    // The anonymous listeners capture target, so leaving them on the views would keep target
    // reachable from the view tree after unbind.
    shareView.setOnClickListener(null);
    shareView = null;
    contextActionView.setOnClickListener(null);
    contextActionView = null;
  }
}
