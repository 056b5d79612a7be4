/*
 * Binds the views of the dialog_game_coin_exchange layout. inflate builds the view tree, and bind
 * looks up seven required children by id, in a fixed order, before building the binding. One
 * child, gameCoinItem, is wrapped in an ItemGameCoinGridBinding, so its subviews come through that
 * nested binding. The first lookup that returns null ends in a NullPointerException naming its id,
 * and later lookups do not run.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class DialogGameCoinExchangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView contentView;

  /**
   * Nested binding built by ItemGameCoinGridBinding.bind over the view found at R.id.gameCoinItem.
   */
  @NonNull
  public final ItemGameCoinGridBinding gameCoinItem;

  /**
   * Kept as a plain View; bind does no cast for it.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final TextView titleView;

  /**
   * Filled from R.id.todayNoRemindCheckBox, whose name differs from this field's.
   */
  @NonNull
  public final CheckBox noRemindCheckBox;

  /**
   * Only bind calls this, after all seven lookups returned non-null.
   */
  private DialogGameCoinExchangeBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView closeBtn, @NonNull TextView confirmBtn, @NonNull TextView contentView,
      @NonNull ItemGameCoinGridBinding gameCoinItem, @NonNull View lineView,
      @NonNull TextView titleView, @NonNull CheckBox noRemindCheckBox) {
    this.root = root;
    this.closeBtn = closeBtn;
    this.confirmBtn = confirmBtn;
    this.contentView = contentView;
    this.gameCoinItem = gameCoinItem;
    this.lineView = lineView;
    this.titleView = titleView;
    this.noRemindCheckBox = noRemindCheckBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogGameCoinExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameCoinExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds to parent by hand only when attachToParent is true; parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.dialog_game_coin_exchange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameCoinExchangeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break lands after this block with id set to the lookup that failed. For example, a null
    // titleView skips the check-box lookup.
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = (ImageView) ViewFinder.findChildById(rootView, R.id.closeBtn);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      TextView confirmBtn = (TextView) ViewFinder.findChildById(rootView, R.id.confirmBtn);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.contentView;
      TextView contentView = (TextView) ViewFinder.findChildById(rootView, R.id.contentView);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.gameCoinItem;
      View gameCoinItem = ViewFinder.findChildById(rootView, R.id.gameCoinItem);
      if (gameCoinItem == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the lineView lookup and
      // the ones after it run.
      ItemGameCoinGridBinding binding_gameCoinItem = ItemGameCoinGridBinding.bind(gameCoinItem);

      id = R.id.lineView;
      View lineView = ViewFinder.findChildById(rootView, R.id.lineView);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = (TextView) ViewFinder.findChildById(rootView, R.id.titleView);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.todayNoRemindCheckBox;
      CheckBox todayNoRemindCheckBox = (CheckBox) ViewFinder.findChildById(rootView, R.id.todayNoRemindCheckBox);
      if (todayNoRemindCheckBox == null) {
        break missingId;
      }

      return new DialogGameCoinExchangeBinding((ConstraintLayout) rootView, closeBtn, confirmBtn,
          contentView, binding_gameCoinItem, lineView, titleView, todayNoRemindCheckBox);
    }
    // Resolves id to its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
