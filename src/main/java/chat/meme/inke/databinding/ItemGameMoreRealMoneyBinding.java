/*
 * Holds typed references to the views of one item layout, built only by the static bind method
 * from a root view that already exists. bind looks up ten required children by resource id in a
 * fixed order. It stops at the first one that is absent and throws with that id's resource name;
 * otherwise it hands every reference to the private constructor. The root view itself is cast to
 * ConstraintLayout and stored twice: as getRoot's value and as the public rootLayout field.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ItemGameMoreRealMoneyBinding implements ViewBinding {
  /**
   * Same object as rootLayout; getRoot returns it to satisfy ViewBinding.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView gameRealImageView;

  @NonNull
  public final GameDownloadLoadingView gameRealLoadingView;

  @NonNull
  public final CardView realDraweeView;

  @NonNull
  public final MeMeDraweeView realMoneyDraweeView;

  @NonNull
  public final AppCompatTextView realMoneyGameName;

  @NonNull
  public final AppCompatTextView realMoneyGameNumber;

  @NonNull
  public final AppCompatImageView realMoneyIcon;

  /**
   * Not a looked-up child: bind casts the root view itself into this field, so it always equals
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout recommendGameBg;

  @NonNull
  public final MarqueeTextView recommendTextView;

  /**
   * Looked up with the resource id view_flipper, whose spelling differs from this field's name.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Private, so bind is the only way to build an instance, and bind reaches this call only after
   * every lookup returned non-null.
   */
  private ItemGameMoreRealMoneyBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView gameRealImageView, @NonNull GameDownloadLoadingView gameRealLoadingView,
      @NonNull CardView realDraweeView, @NonNull MeMeDraweeView realMoneyDraweeView,
      @NonNull AppCompatTextView realMoneyGameName,
      @NonNull AppCompatTextView realMoneyGameNumber, @NonNull AppCompatImageView realMoneyIcon,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout recommendGameBg,
      @NonNull MarqueeTextView recommendTextView, @NonNull ViewFlipper viewFlipper) {
    this.root = root;
    this.gameRealImageView = gameRealImageView;
    this.gameRealLoadingView = gameRealLoadingView;
    this.realDraweeView = realDraweeView;
    this.realMoneyDraweeView = realMoneyDraweeView;
    this.realMoneyGameName = realMoneyGameName;
    this.realMoneyGameNumber = realMoneyGameNumber;
    this.realMoneyIcon = realMoneyIcon;
    this.rootLayout = rootLayout;
    this.recommendGameBg = recommendGameBg;
    this.recommendTextView = recommendTextView;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemGameMoreRealMoneyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup sets id first and breaks out of this labeled block on a null result, so the code
    // after the block runs only on failure, with id naming the missing view. For example, if only
    // realDraweeView is absent, two lookups succeed, the third breaks, and the message names
    // realDraweeView.
    missingId: {
      id = R.id.gameRealImageView;
      // If a view with this id exists but has another type, the cast throws ClassCastException
      // rather than the missing-view exception.
      ImageView gameRealImageView = (ImageView) ViewFinder.findChildById(rootView, id);
      if (gameRealImageView == null) {
        break missingId;
      }

      id = R.id.gameRealLoadingView;
      GameDownloadLoadingView gameRealLoadingView =
          (GameDownloadLoadingView) ViewFinder.findChildById(rootView, id);
      if (gameRealLoadingView == null) {
        break missingId;
      }

      id = R.id.realDraweeView;
      CardView realDraweeView = (CardView) ViewFinder.findChildById(rootView, id);
      if (realDraweeView == null) {
        break missingId;
      }

      id = R.id.realMoneyDraweeView;
      MeMeDraweeView realMoneyDraweeView = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (realMoneyDraweeView == null) {
        break missingId;
      }

      id = R.id.realMoneyGameName;
      AppCompatTextView realMoneyGameName =
          (AppCompatTextView) ViewFinder.findChildById(rootView, id);
      if (realMoneyGameName == null) {
        break missingId;
      }

      id = R.id.realMoneyGameNumber;
      AppCompatTextView realMoneyGameNumber =
          (AppCompatTextView) ViewFinder.findChildById(rootView, id);
      if (realMoneyGameNumber == null) {
        break missingId;
      }

      id = R.id.realMoneyIcon;
      AppCompatImageView realMoneyIcon = (AppCompatImageView) ViewFinder.findChildById(rootView, id);
      if (realMoneyIcon == null) {
        break missingId;
      }

      // The root needs no lookup. This cast throws ClassCastException if bind is given a view that
      // is not a ConstraintLayout. id still holds realMoneyIcon's value here, but it is set again
      // before the next null test.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.recommendGameBg;
      ConstraintLayout recommendGameBg = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
      if (recommendGameBg == null) {
        break missingId;
      }

      id = R.id.recommendTextView;
      MarqueeTextView recommendTextView = (MarqueeTextView) ViewFinder.findChildById(rootView, id);
      if (recommendTextView == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      ViewFlipper viewFlipper = (ViewFlipper) ViewFinder.findChildById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      return new ItemGameMoreRealMoneyBinding(rootLayout, gameRealImageView,
          gameRealLoadingView, realDraweeView, realMoneyDraweeView, realMoneyGameName,
          realMoneyGameNumber, realMoneyIcon, rootLayout, recommendGameBg, recommendTextView,
          viewFlipper);
    }
    // getResourceName turns the numeric id into its package:type/entry form so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
