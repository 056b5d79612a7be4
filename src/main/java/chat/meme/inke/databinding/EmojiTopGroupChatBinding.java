/*
 * Gives typed access to the views of the emoji_top_group_chat layout, whose root is a FrameLayout.
 * inflate creates that layout, attaches it to a parent on request and passes it to bind. bind
 * resolves eight children by id in order, casting each to its widget type. Only when all are found
 * does bind build the binding; the first missing one ends the search and is reported in a
 * NullPointerException.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import com.chika.live.R;

import ui.view.ViewFinder;

public final class EmojiTopGroupChatBinding implements ViewBinding {
  /**
   * Top view cast to FrameLayout in bind; getRoot returns it.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView buyBtn;

  @NonNull
  public final MarqueeTextView emojiDescView;

  @NonNull
  public final ConstraintLayout emojiInfoLayout;

  @NonNull
  public final RelativeLayout emojiSelectLayout;

  @NonNull
  public final RecyclerView emojiTopRecyclerView;

  @NonNull
  public final TextView selectAllView;

  @NonNull
  public final TextView tvSendTo1;

  @NonNull
  public final TextView userCoinView;

  /**
   * Private, so instances exist only after bind has found all eight children.
   */
  private EmojiTopGroupChatBinding(@NonNull FrameLayout root, @NonNull TextView buyBtn,
      @NonNull MarqueeTextView emojiDescView, @NonNull ConstraintLayout emojiInfoLayout,
      @NonNull RelativeLayout emojiSelectLayout, @NonNull RecyclerView emojiTopRecyclerView,
      @NonNull TextView selectAllView, @NonNull TextView tvSendTo1,
      @NonNull TextView userCoinView) {
    this.root = root;
    this.buyBtn = buyBtn;
    this.emojiDescView = emojiDescView;
    this.emojiInfoLayout = emojiInfoLayout;
    this.emojiSelectLayout = emojiSelectLayout;
    this.emojiTopRecyclerView = emojiTopRecyclerView;
    this.selectAllView = selectAllView;
    this.tvSendTo1 = tvSendTo1;
    this.userCoinView = userCoinView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * With attachToParent true the parent must be non-null, since it is used directly in
   * parent.addView.
   */
  @NonNull
  public static EmojiTopGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the layout's own top view instead of the
    // parent, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.emoji_top_group_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout; a wrong widget type at any id gives a ClassCastException
   * rather than the missing-view message.
   */
  @NonNull
  public static EmojiTopGroupChatBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      // id is updated before each lookup, so a break reports the view just tried. For instance, if
      // emojiTopRecyclerView is absent, four lookups have passed and the message names
      // emojiTopRecyclerView.
      id = R.id.buyBtn;
      TextView buyBtn = (TextView) ViewFinder.findChildById(rootView, R.id.buyBtn);
      if (buyBtn == null) {
        break missingId;
      }

      id = R.id.emojiDescView;
      MarqueeTextView emojiDescView = (MarqueeTextView) ViewFinder.findChildById(rootView, R.id.emojiDescView);
      if (emojiDescView == null) {
        break missingId;
      }

      id = R.id.emojiInfoLayout;
      ConstraintLayout emojiInfoLayout = (ConstraintLayout) ViewFinder.findChildById(rootView, R.id.emojiInfoLayout);
      if (emojiInfoLayout == null) {
        break missingId;
      }

      id = R.id.emojiSelectLayout;
      RelativeLayout emojiSelectLayout = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.emojiSelectLayout);
      if (emojiSelectLayout == null) {
        break missingId;
      }

      id = R.id.emojiTopRecyclerView;
      RecyclerView emojiTopRecyclerView = (RecyclerView) ViewFinder.findChildById(rootView, R.id.emojiTopRecyclerView);
      if (emojiTopRecyclerView == null) {
        break missingId;
      }

      id = R.id.selectAllView;
      TextView selectAllView = (TextView) ViewFinder.findChildById(rootView, R.id.selectAllView);
      if (selectAllView == null) {
        break missingId;
      }

      // The resource id is tv_send_to1 while the field is tvSendTo1; a failure here shows the
      // resource name in the message.
      id = R.id.tv_send_to1;
      TextView tvSendTo1 = (TextView) ViewFinder.findChildById(rootView, R.id.tv_send_to1);
      if (tvSendTo1 == null) {
        break missingId;
      }

      id = R.id.userCoinView;
      TextView userCoinView = (TextView) ViewFinder.findChildById(rootView, R.id.userCoinView);
      if (userCoinView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so no field can be null.
      return new EmojiTopGroupChatBinding((FrameLayout) rootView, buyBtn, emojiDescView,
          emojiInfoLayout, emojiSelectLayout, emojiTopRecyclerView, selectAllView, tvSendTo1,
          userCoinView);
    }
    // getResourceName turns the id held at the break into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
