/*
 * Binds a ConstraintLayout-rooted layout to a CardView, a MeMeDraweeView, two AppCompatTextViews,
 * an AppCompatImageView, an ImageView, a GameDownloadLoadingView and the root. bind looks these up
 * by id in declaration order and throws with the resource name of the first one it cannot find.
 * Otherwise it hands all of them to the private constructor. The root is stored twice, as rootView
 * and as containerLayout, so both refer to one object.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public final class ItemGameCasualBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardDraweeView;

  @NonNull
  public final MeMeDraweeView causalDraweeView;

  @NonNull
  public final AppCompatTextView causalGameName;

  @NonNull
  public final AppCompatTextView causalGameNumber;

  @NonNull
  public final AppCompatImageView causalIcon;

  /**
   * Not looked up by id: bind assigns the root view here, the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView gameCausalImageView;

  @NonNull
  public final GameDownloadLoadingView gameCausalLoadingView;

  private ItemGameCasualBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardDraweeView, @NonNull MeMeDraweeView causalDraweeView,
      @NonNull AppCompatTextView causalGameName, @NonNull AppCompatTextView causalGameNumber,
      @NonNull AppCompatImageView causalIcon, @NonNull ConstraintLayout containerLayout,
      @NonNull ImageView gameCausalImageView,
      @NonNull GameDownloadLoadingView gameCausalLoadingView) {
    this.rootView = rootView;
    this.cardDraweeView = cardDraweeView;
    this.causalDraweeView = causalDraweeView;
    this.causalGameName = causalGameName;
    this.causalGameNumber = causalGameNumber;
    this.causalIcon = causalIcon;
    this.containerLayout = containerLayout;
    this.gameCausalImageView = gameCausalImageView;
    this.gameCausalLoadingView = gameCausalLoadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Fails on the first missing child. For example, if causalIcon is absent, the four lookups
   * before it succeed, id is set to R.id.causalIcon, and the exception message names that
   * resource. Views after the missing one are never searched.
   */
  @NonNull
  public static ItemGameCasualBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cardDraweeView;
      CardView cardDraweeView = ViewBindings.findChildViewById(rootView, id);
      if (cardDraweeView == null) {
        break missingId;
      }

      id = R.id.causalDraweeView;
      MeMeDraweeView causalDraweeView = ViewBindings.findChildViewById(rootView, id);
      if (causalDraweeView == null) {
        break missingId;
      }

      id = R.id.causalGameName;
      AppCompatTextView causalGameName = ViewBindings.findChildViewById(rootView, id);
      if (causalGameName == null) {
        break missingId;
      }

      id = R.id.causalGameNumber;
      AppCompatTextView causalGameNumber = ViewBindings.findChildViewById(rootView, id);
      if (causalGameNumber == null) {
        break missingId;
      }

      id = R.id.causalIcon;
      AppCompatImageView causalIcon = ViewBindings.findChildViewById(rootView, id);
      if (causalIcon == null) {
        break missingId;
      }

      // Child lookups search only descendants, so the root comes from a cast, which throws
      // ClassCastException when rootView is not a ConstraintLayout. The cast sits between lookups
      // but needs no id, so id is left unchanged.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.gameCausalImageView;
      ImageView gameCausalImageView = ViewBindings.findChildViewById(rootView, id);
      if (gameCausalImageView == null) {
        break missingId;
      }

      id = R.id.gameCausalLoadingView;
      GameDownloadLoadingView gameCausalLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (gameCausalLoadingView == null) {
        break missingId;
      }

      // containerLayout fills both the root slot and its own field.
      return new ItemGameCasualBinding(containerLayout, cardDraweeView, causalDraweeView,
          causalGameName, causalGameNumber, causalIcon, containerLayout, gameCausalImageView,
          gameCausalLoadingView);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
