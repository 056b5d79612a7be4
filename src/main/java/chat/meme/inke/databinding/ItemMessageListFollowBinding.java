/*
 * Holds typed references to thirteen views, a ConstraintLayout root and twelve children, so
 * callers read fields instead of searching the view tree. The static bind method is the only way
 * to build one: it looks up each child by id under the given root in a fixed order, then passes
 * them with the cast root to the private constructor. If any lookup yields null, bind stops at
 * that view and throws, so a returned binding has every field set. Nothing is looked up again
 * later; the fields stay tied to the root passed to bind.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import ui.view.ViewFinder;

public final class ItemMessageListFollowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmojiconTextView content;

  @NonNull
  public final ImageView gender;

  @NonNull
  public final View liveStateCover;

  @NonNull
  public final Group liveStateGroup;

  @NonNull
  public final View mWaveView;

  @NonNull
  public final ProgressBar msgProgress;

  @NonNull
  public final TextView nearbyUserLiveTv;

  @NonNull
  public final ImageView tagIcon;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unreadMsgNum;

  @NonNull
  public final MeMeDraweeView userPortrait;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null
   * before calling it.
   */
  private ItemMessageListFollowBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmojiconTextView content, @NonNull ImageView gender, @NonNull View liveStateCover,
      @NonNull Group liveStateGroup, @NonNull View mWaveView, @NonNull ProgressBar msgProgress,
      @NonNull TextView nearbyUserLiveTv, @NonNull ImageView tagIcon, @NonNull TextView timestamp,
      @NonNull TextView title, @NonNull TextView unreadMsgNum, @NonNull MeMeDraweeView userPortrait) {
    this.rootView = rootView;
    this.content = content;
    this.gender = gender;
    this.liveStateCover = liveStateCover;
    this.liveStateGroup = liveStateGroup;
    this.mWaveView = mWaveView;
    this.msgProgress = msgProgress;
    this.nearbyUserLiveTv = nearbyUserLiveTv;
    this.tagIcon = tagIcon;
    this.timestamp = timestamp;
    this.title = title;
    this.unreadMsgNum = unreadMsgNum;
    this.userPortrait = userPortrait;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects rootView to be the ConstraintLayout root of this layout; any other root type fails
   * with ClassCastException at the final cast, but only after all twelve child lookups succeed.
   */
  @NonNull
  public static ItemMessageListFollowBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still names the view that was not
    // found, which the throw after the block reports.
    int id;
    // Labeled block: break missingId skips the return and lands on the throw. Example: if content
    // and gender are found but mLiveStateCover is not, id equals R.id.mLiveStateCover when the
    // break runs, and the message names that resource; lookups after it never run.
    missingId: {
      id = R.id.content;
      EmojiconTextView content = ViewFinder.findChildById(rootView, R.id.content);
      if (content == null) {
        break missingId;
      }

      // R is imported as com.chika.live.R, so this fully qualified form and the short R.id form
      // used for content and title name the same id class.
      id = com.chika.live.R.id.gender;
      ImageView gender = ViewFinder.findChildById(rootView, com.chika.live.R.id.gender);
      if (gender == null) {
        break missingId;
      }

      id = com.chika.live.R.id.mLiveStateCover;
      View liveStateCover = ViewFinder.findChildById(rootView, com.chika.live.R.id.mLiveStateCover);
      if (liveStateCover == null) {
        break missingId;
      }

      id = com.chika.live.R.id.mLiveStateGroup;
      Group liveStateGroup = ViewFinder.findChildById(rootView, com.chika.live.R.id.mLiveStateGroup);
      if (liveStateGroup == null) {
        break missingId;
      }

      id = com.chika.live.R.id.mWaveView;
      View mWaveView = ViewFinder.findChildById(rootView, com.chika.live.R.id.mWaveView);
      if (mWaveView == null) {
        break missingId;
      }

      id = com.chika.live.R.id.msg_progress;
      ProgressBar msgProgress = ViewFinder.findChildById(rootView, com.chika.live.R.id.msg_progress);
      if (msgProgress == null) {
        break missingId;
      }

      id = com.chika.live.R.id.nearby_user_live_tv;
      TextView nearbyUserLiveTv = ViewFinder.findChildById(rootView, com.chika.live.R.id.nearby_user_live_tv);
      if (nearbyUserLiveTv == null) {
        break missingId;
      }

      id = com.chika.live.R.id.tag_icon;
      ImageView tagIcon = ViewFinder.findChildById(rootView, com.chika.live.R.id.tag_icon);
      if (tagIcon == null) {
        break missingId;
      }

      id = com.chika.live.R.id.timestamp;
      TextView timestamp = ViewFinder.findChildById(rootView, com.chika.live.R.id.timestamp);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewFinder.findChildById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = com.chika.live.R.id.unread_msg_num;
      TextView unreadMsgNum = ViewFinder.findChildById(rootView, com.chika.live.R.id.unread_msg_num);
      if (unreadMsgNum == null) {
        break missingId;
      }

      id = com.chika.live.R.id.user_portrait;
      MeMeDraweeView userPortrait = ViewFinder.findChildById(rootView, com.chika.live.R.id.user_portrait);
      if (userPortrait == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast needs the root itself to be a
      // ConstraintLayout.
      return new ItemMessageListFollowBinding((ConstraintLayout) rootView, content, gender,
          liveStateCover, liveStateGroup, mWaveView, msgProgress, nearbyUserLiveTv, tagIcon,
          timestamp, title, unreadMsgNum, userPortrait);
    }
    // getResourceName turns the numeric id into its package:type/entry name, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see the resource name of the first absent view rather than a raw integer, which
    // points straight at the layout entry to check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
