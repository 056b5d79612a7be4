/*
 * Binds the red-envelope detail layout to typed fields: an avatar, account text, back icon, bill
 * text, amount, content, sender text, an info group, unit icon, reply row, send-amount text and
 * row, an emoji panel and the root. Callers either inflate R.layout.activity_red_envelope_info or
 * hand an existing root to bind; both paths end in bind, which looks up thirteen children one
 * after another and returns a binding only if every lookup finds a view. The first lookup that
 * comes back null ends the search and becomes a NullPointerException carrying that view's resource
 * name.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ActivityRedEnvelopeInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MeMeDraweeView avatarView;

  @NonNull
  public final TextView accountView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView myBillView;

  @NonNull
  public final TextView amountView;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final TextView fromView;

  /**
   * A ConstraintLayout Group is a helper rather than a drawn view, but it is looked up and
   * required here like any other child.
   */
  @NonNull
  public final Group infoGroup;

  @NonNull
  public final ImageView unitView;

  @NonNull
  public final LinearLayout replyView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView sendAmountView;

  @NonNull
  public final LinearLayout sendAmountLayout;

  @NonNull
  public final FrameLayout subPanelEmoji;

  private ActivityRedEnvelopeInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MeMeDraweeView avatarView, @NonNull TextView accountView, @NonNull ImageView backIcon,
      @NonNull TextView myBillView, @NonNull TextView amountView, @NonNull TextView contentView,
      @NonNull TextView fromView, @NonNull Group infoGroup, @NonNull ImageView unitView,
      @NonNull LinearLayout replyView, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView sendAmountView, @NonNull LinearLayout sendAmountLayout,
      @NonNull FrameLayout subPanelEmoji) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.accountView = accountView;
    this.backIcon = backIcon;
    this.myBillView = myBillView;
    this.amountView = amountView;
    this.contentView = contentView;
    this.fromView = fromView;
    this.infoGroup = infoGroup;
    this.unitView = unitView;
    this.replyView = replyView;
    this.rootLayout = rootLayout;
    this.sendAmountView = sendAmountView;
    this.sendAmountLayout = sendAmountLayout;
    this.subPanelEmoji = subPanelEmoji;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRedEnvelopeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflated root stays detached and gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedEnvelopeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, which bind must receive; adding
    // it to the parent afterwards gives the same end state as attaching, but only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_red_envelope_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedEnvelopeInfoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Each step first stores the id it is about to look up, so after any break id names the view
      // that was missing rather than the last one found.
      id = R.id.avatarView;
      MeMeDraweeView avatarView = ViewFinder.findChildById(rootView, R.id.avatarView);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.getAccountView;
      TextView accountView = ViewFinder.findChildById(rootView, R.id.getAccountView);
      if (accountView == null) {
        break missingId;
      }

      id = R.id.icBackView;
      ImageView backIcon = ViewFinder.findChildById(rootView, R.id.icBackView);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.myBillView;
      TextView myBillView = ViewFinder.findChildById(rootView, R.id.myBillView);
      if (myBillView == null) {
        break missingId;
      }

      id = R.id.redEnvelopeAmountView;
      TextView amountView = ViewFinder.findChildById(rootView, R.id.redEnvelopeAmountView);
      if (amountView == null) {
        break missingId;
      }

      id = R.id.redEnvelopeContent;
      TextView contentView = ViewFinder.findChildById(rootView, R.id.redEnvelopeContent);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.redEnvelopeFromView;
      TextView fromView = ViewFinder.findChildById(rootView, R.id.redEnvelopeFromView);
      if (fromView == null) {
        break missingId;
      }

      id = R.id.redEnvelopeInfoGroup;
      Group infoGroup = ViewFinder.findChildById(rootView, R.id.redEnvelopeInfoGroup);
      if (infoGroup == null) {
        break missingId;
      }

      id = R.id.redEnvelopeUnitView;
      ImageView unitView = ViewFinder.findChildById(rootView, R.id.redEnvelopeUnitView);
      if (unitView == null) {
        break missingId;
      }

      id = R.id.replyView;
      LinearLayout replyView = ViewFinder.findChildById(rootView, R.id.replyView);
      if (replyView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it never triggers a break; a root that is not a
      // ConstraintLayout fails here with ClassCastException instead.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.sendAmount;
      TextView sendAmountView = ViewFinder.findChildById(rootView, R.id.sendAmount);
      if (sendAmountView == null) {
        break missingId;
      }

      id = R.id.sendAmountLayout;
      LinearLayout sendAmountLayout = ViewFinder.findChildById(rootView, R.id.sendAmountLayout);
      if (sendAmountLayout == null) {
        break missingId;
      }

      // Last of the thirteen lookups; only when this also succeeds does control reach the
      // constructor call below.
      id = R.id.subPanelEmoji;
      FrameLayout subPanelEmoji = ViewFinder.findChildById(rootView, R.id.subPanelEmoji);
      if (subPanelEmoji == null) {
        break missingId;
      }

      // The root goes in twice, once as the private rootView behind getRoot and once as the public
      // rootLayout, so both fields refer to the same view.
      return new ActivityRedEnvelopeInfoBinding((ConstraintLayout) rootView, avatarView,
          accountView, backIcon, myBillView, amountView, contentView, fromView, infoGroup, unitView,
          replyView, rootLayout, sendAmountView, sendAmountLayout, subPanelEmoji);
    }
    // Only reached by a break; getResourceName turns the stored id into a readable name so the
    // error points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
