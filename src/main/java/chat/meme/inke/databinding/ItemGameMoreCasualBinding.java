/*
 * Binds a ConstraintLayout-rooted layout to a CardView, a MeMeDraweeView, two AppCompatTextViews,
 * an AppCompatImageView, an ImageView under gameImageView and a GameDownloadLoadingView under
 * gameLoadingView. bind finds each child by id in declaration order and throws with the resource
 * name of the first missing id. Otherwise it calls the private constructor, which stores the root
 * both as rootView and as containerLayout.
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

public final class ItemGameMoreCasualBinding implements ViewBinding {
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
   * Filled by casting the root in bind, so this field and getRoot return the same view.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView gameImageView;

  @NonNull
  public final GameDownloadLoadingView gameLoadingView;

  /**
   * Private, so bind is the only way in, and bind passes only non-null children.
   */
  private ItemGameMoreCasualBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardDraweeView, @NonNull MeMeDraweeView causalDraweeView,
      @NonNull AppCompatTextView causalGameName, @NonNull AppCompatTextView causalGameNumber,
      @NonNull AppCompatImageView causalIcon, @NonNull ConstraintLayout containerLayout,
      @NonNull ImageView gameImageView, @NonNull GameDownloadLoadingView gameLoadingView) {
    this.rootView = rootView;
    this.cardDraweeView = cardDraweeView;
    this.causalDraweeView = causalDraweeView;
    this.causalGameName = causalGameName;
    this.causalGameNumber = causalGameNumber;
    this.causalIcon = causalIcon;
    this.containerLayout = containerLayout;
    this.gameImageView = gameImageView;
    this.gameLoadingView = gameLoadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameMoreCasualBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Every null lookup breaks to the reporting code after this block, and the return inside the
    // block skips that code on success. gameLoadingView is searched last, only after the other six
    // lookups succeed.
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

      // A child search cannot find the root, so the root is cast instead. id is untouched here,
      // and a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.gameImageView;
      ImageView gameImageView = ViewBindings.findChildViewById(rootView, id);
      if (gameImageView == null) {
        break missingId;
      }

      id = R.id.gameLoadingView;
      GameDownloadLoadingView gameLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (gameLoadingView == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, with containerLayout in first and
      // seventh place.
      return new ItemGameMoreCasualBinding(containerLayout, cardDraweeView,
          causalDraweeView, causalGameName, causalGameNumber, causalIcon, containerLayout,
          gameImageView, gameLoadingView);
    }
    // getResourceName turns the failed id into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
