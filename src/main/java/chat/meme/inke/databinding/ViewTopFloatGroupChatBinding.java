/*
 * Gives typed access to a floating group-chat card rooted at a ConstraintLayout, with a close
 * icon, a confirm text, a content text and an avatar image. inflate builds the tree detached, adds
 * it to parent only when asked, then calls bind. bind resolves closeBtn, confirmBtn, contentView
 * and userAvatarView in that order through ViewFinder, failing with a NullPointerException that
 * names the first absent id. The layout field needs no lookup because it is the root itself.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class ViewTopFloatGroupChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final SimpleDraweeView userAvatarView;

  private ViewTopFloatGroupChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeBtn, @NonNull TextView confirmBtn, @NonNull TextView contentView,
      @NonNull ConstraintLayout layout, @NonNull SimpleDraweeView userAvatarView) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.confirmBtn = confirmBtn;
    this.contentView = contentView;
    this.layout = layout;
    this.userAvatarView = userAvatarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopFloatGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the returned view the layout's own root, which bind expects to be
    // a ConstraintLayout.
    View root = inflater.inflate(R.layout.view_top_float_group_chat, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopFloatGroupChatBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = (ImageView) ViewFinder.findChildById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      TextView confirmBtn = (TextView) ViewFinder.findChildById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.contentView;
      TextView contentView = (TextView) ViewFinder.findChildById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // layout is the root cast, not a found child, so it and getRoot return the same object and
      // no missing-id check applies.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.userAvatarView;
      SimpleDraweeView userAvatarView = (SimpleDraweeView) ViewFinder.findChildById(rootView, id);
      if (userAvatarView == null) {
        break missingId;
      }

      return new ViewTopFloatGroupChatBinding((ConstraintLayout) rootView, closeBtn, confirmBtn,
          contentView, layout, userAvatarView);
    }
    // id still holds the last id tried, which is the one whose lookup returned null; for example,
    // a missing confirmBtn leaves id at R.id.confirmBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
