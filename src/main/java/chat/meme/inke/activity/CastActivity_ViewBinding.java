/*
 * Binds the cast screen's views from a source view onto CastActivity fields, after the
 * LiveShowActivity binding has filled the inherited ones, and hooks two click handlers. The
 * constructor calls super first, while unbind clears this class's fields and listeners before
 * calling super.unbind, so teardown runs in the reverse order of setup. The activity field doubles
 * as the bound flag: once it is null, the binding is treated as already cleared.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.view.CastButton;
import chat.meme.inke.view.GiftReactionView;
import chat.meme.inke.view.IMEEditTextView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

/**
 * Binds the CastActivity fields on top of the LiveShowActivity ones and wires the leave and
 * clear-text clicks. unbind() undoes both and may run only once.
 */
public class CastActivity_ViewBinding extends LiveShowActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by the first unbind; a non-null value marks the binding as
   * live.
   */
  private CastActivity activity;

  /**
   * Kept so unbind can detach its click listener; activity.btn_cast_leave points at the same view
   * and is nulled separately.
   */
  private View leaveView;

  /**
   * The raw View for label_clear; activity.clearTextView holds the same view cast to ImageView.
   */
  private View clearTextView;

  @UiThread
  public CastActivity_ViewBinding(CastActivity activity, View source) {
    // Runs first so the inherited LiveShowActivity fields are bound before the cast-specific ones.
    super(activity, source);
    this.activity = activity;
    // Optional lookup: blurImageView is null when the layout has no cover_placeholder, so code
    // using it must check for null.
    activity.blurImageView = Utils.findOptionalViewAsType(source, R.id.cover_placeholder,
        "field 'blurImageView'", MeMeDraweeView.class);
    // Required lookups throw IllegalStateException naming the field when the id is absent, so a
    // layout missing any of these views fails here at bind time.
    activity.bottomButtons = Utils.findRequiredView(source, R.id.bottom_btns, "field 'bottomButtons'");
    leaveView = Utils.findRequiredView(source, R.id.btn_cast_leave,
        "field 'btn_cast_leave' and method 'checkLeaveCastLiveRoom'");
    activity.btn_cast_leave = leaveView;
    // The anonymous listener captures the activity, which is why unbind has to remove it.
    leaveView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.checkLeaveCastLiveRoom();
      }
    });
    activity.castRootView = Utils.findRequiredViewAsType(source, R.id.cast_root, "field 'castRootView'",
        ViewGroup.class);
    activity.casterGamingStub = Utils.findOptionalViewAsType(source, R.id.casterGamingStub,
        "field 'casterGamingStub'", ViewStub.class);
    clearTextView = Utils.findRequiredView(source, R.id.label_clear,
        "field 'clearTextView' and method 'onClickClearText'");
    // Casts the view already found to ImageView; a view of another type fails here with the
    // field's name in the message.
    activity.clearTextView = Utils.castView(clearTextView, R.id.label_clear, "field 'clearTextView'",
        ImageView.class);
    clearTextView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onClickClearText();
      }
    });
    activity.countDownView = Utils.findRequiredViewAsType(source, R.id.count_down_view,
        "field 'countDownView'", CastButton.class);
    activity.countDownViewgroup = Utils.findRequiredViewAsType(source, R.id.count_down_viewgroup,
        "field 'countDownViewgroup'", ViewGroup.class);
    activity.editTextGroup = Utils.findRequiredView(source, R.id.cast_input_ll, "field 'editTextGroup'");
    activity.giftReactionPanel = Utils.findRequiredView(source, R.id.include_gift_reaction_view,
        "field 'giftReactionPanel'");
    activity.giftReactionView = Utils.findRequiredViewAsType(source, R.id.gift_reaction_view,
        "field 'giftReactionView'", GiftReactionView.class);
    // Plain findViewById, so headPicPoint is simply null when the view is absent, without the
    // error the Utils lookups raise.
    activity.headPicPoint = source.findViewById(R.id.head_pic_point);
    activity.labelContainerViewStub = Utils.findOptionalViewAsType(source, R.id.label_container_view_stub,
        "field 'labelContainerViewStub'", ViewStub.class);
    activity.localVideoContainer = Utils.findRequiredViewAsType(source, R.id.local_video_view_container,
        "field 'localVideoContainer'", FrameLayout.class);
    activity.mHeartBeatFragmentStub = Utils.findOptionalViewAsType(source, R.id.cast_heat_beat_fragment_stub,
        "field 'mHeartBeatFragmentStub'", ViewStub.class);
    activity.mOpenTransformImg = Utils.findRequiredView(source, R.id.open_transform_img,
        "field 'mOpenTransformImg'");
    activity.messageText = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'messageText'",
        IMEEditTextView.class);
    activity.remoteVideoContainer = Utils.findRequiredViewAsType(source, R.id.remote_video_view_container,
        "field 'remoteVideoContainer'", FrameLayout.class);
    activity.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'",
        ViewGroup.class);
    activity.uploadHeadPicLayout = Utils.findRequiredViewAsType(source, R.id.upload_head_pic_layout,
        "field 'uploadHeadPicLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the activity into a local before clearing the field, so the activity's fields can
    // still be nulled afterwards; a second call finds null and throws.
    CastActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.blurImageView = null;
    activity.bottomButtons = null;
    activity.btn_cast_leave = null;
    activity.castRootView = null;
    activity.casterGamingStub = null;
    activity.clearTextView = null;
    activity.countDownView = null;
    activity.countDownViewgroup = null;
    activity.editTextGroup = null;
    activity.giftReactionPanel = null;
    activity.giftReactionView = null;
    activity.headPicPoint = null;
    activity.labelContainerViewStub = null;
    activity.localVideoContainer = null;
    activity.mHeartBeatFragmentStub = null;
    activity.mOpenTransformImg = null;
    activity.messageText = null;
    activity.remoteVideoContainer = null;
    activity.rootView = null;
    activity.uploadHeadPicLayout = null;

    // Detaching the listeners drops the views' references to the activity through the anonymous
    // ClickGuard instances.
    leaveView.setOnClickListener(null);
    leaveView = null;
    clearTextView.setOnClickListener(null);
    clearTextView = null;

    // Called last, so the inherited bindings are cleared after this class's own.
    super.unbind();
  }
}
