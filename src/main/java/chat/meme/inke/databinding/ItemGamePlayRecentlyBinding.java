/*
 * Holds typed references to an item layout's views, built by bind from an existing root view. bind
 * looks up the image view, the loading view and the icon by id in that order, throws naming the
 * first one missing, and stores the root, cast to FrameLayout, as both getRoot's value and
 * rootLayout.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ItemGamePlayRecentlyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView gamePlayImageView;

  @NonNull
  public final GameDownloadLoadingView gamePlayLoadingView;

  /**
   * Always the same object as root; bind fills it from the root view rather than from a child
   * lookup.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final MeMeDraweeView gamePlayRecentlyIcon;

  private ItemGamePlayRecentlyBinding(@NonNull FrameLayout root,
      @NonNull ImageView gamePlayImageView, @NonNull GameDownloadLoadingView gamePlayLoadingView,
      @NonNull FrameLayout rootLayout, @NonNull MeMeDraweeView gamePlayRecentlyIcon) {
    this.root = root;
    this.gamePlayImageView = gamePlayImageView;
    this.gamePlayLoadingView = gamePlayLoadingView;
    this.rootLayout = rootLayout;
    this.gamePlayRecentlyIcon = gamePlayRecentlyIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemGamePlayRecentlyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A null lookup breaks out of this block with id still set to the failing view's id. For
    // example, it holds R.id.gamePlayRecentlyIcon when only the icon is absent, and the code below
    // turns that into the exception.
    missingId: {
      id = R.id.gamePlayImageView;
      ImageView gamePlayImageView = (ImageView) ViewFinder.findChildById(rootView, id);
      if (gamePlayImageView == null) {
        break missingId;
      }

      id = R.id.gamePlayLoadingView;
      GameDownloadLoadingView gamePlayLoadingView =
          (GameDownloadLoadingView) ViewFinder.findChildById(rootView, id);
      if (gamePlayLoadingView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view passed in is not a FrameLayout.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.gamePlayRecentlyIcon;
      MeMeDraweeView gamePlayRecentlyIcon = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (gamePlayRecentlyIcon == null) {
        break missingId;
      }

      return new ItemGamePlayRecentlyBinding(rootLayout, gamePlayImageView,
          gamePlayLoadingView, rootLayout, gamePlayRecentlyIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
