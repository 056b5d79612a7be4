/*
 * Binds the game_real_money_tips layout. bind finds an icon, a name and a number view under the
 * root, checking each for null in turn, and passes them to a private constructor with the root.
 * The root is passed twice, once as the ViewBinding root and once as the public layout field. Both
 * inflate overloads build the layout and then delegate to bind, so every instance holds non-null
 * views.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class GameRealMoneyTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final MeMeDraweeView realMoneyHeadIcon;

  @NonNull
  public final AppCompatTextView realMoneyHeadName;

  @NonNull
  public final AppCompatTextView realMoneyHeadNumber;

  @NonNull
  public final RelativeLayout layout;

  /**
   * Reached only through bind, which passes the same RelativeLayout for root and layout, so
   * getRoot() and layout refer to one view.
   */
  private GameRealMoneyTipsBinding(@NonNull RelativeLayout root,
      @NonNull MeMeDraweeView realMoneyHeadIcon, @NonNull AppCompatTextView realMoneyHeadName,
      @NonNull AppCompatTextView realMoneyHeadNumber, @NonNull RelativeLayout layout) {
    this.root = root;
    this.realMoneyHeadIcon = realMoneyHeadIcon;
    this.realMoneyHeadName = realMoneyHeadName;
    this.realMoneyHeadNumber = realMoneyHeadNumber;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static GameRealMoneyTipsBinding bind(@NonNull View rootView) {
    // id tracks the id of the lookup in progress, so the exception names the first absent view. If
    // the name view is missing, id is R.id.realMoneyHeadName and the icon lookup's result is
    // discarded.
    int id;
    id = R.id.realMoneyHeadIcon;
    MeMeDraweeView realMoneyHeadIcon = ViewFinder.findChildById(rootView, R.id.realMoneyHeadIcon);
    if (realMoneyHeadIcon != null) {
      id = R.id.realMoneyHeadName;
      AppCompatTextView realMoneyHeadName = ViewFinder.findChildById(rootView, R.id.realMoneyHeadName);
      if (realMoneyHeadName != null) {
        id = R.id.realMoneyHeadNumber;
        AppCompatTextView realMoneyHeadNumber = ViewFinder.findChildById(rootView, R.id.realMoneyHeadNumber);
        if (realMoneyHeadNumber != null) {
          // The root view itself doubles as the layout field
          RelativeLayout layout = (RelativeLayout) rootView;
          return new GameRealMoneyTipsBinding(layout, realMoneyHeadIcon,
              realMoneyHeadName, realMoneyHeadNumber, layout);
        }
      }
    }
    // getResourceName converts the failing numeric id into its resource name for the message; any
    // null lookup leads here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout params generated
   * from a parent.
   */
  @NonNull
  public static GameRealMoneyTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameRealMoneyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, which bind requires; attachment to
    // the parent, if requested, follows explicitly.
    View root = inflater.inflate(R.layout.game_real_money_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
