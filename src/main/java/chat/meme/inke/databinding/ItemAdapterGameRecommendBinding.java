/*
 * Holds typed references to the child views of a game-recommendation list item whose root is a
 * ConstraintLayout, so callers reach each view through a public field instead of repeated lookups.
 * The static bind method searches the given root for each required child by resource ID, in a
 * fixed order, and either returns a fully populated instance or throws. The constructor is private
 * and only stores what bind found, so bind is the only way to get an instance. Every field is
 * final and set once.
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

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ItemAdapterGameRecommendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CardView cardDraweeView;

  @NonNull
  public final MeMeDraweeView recommendDraweeView;

  @NonNull
  public final ConstraintLayout recommendGameBg;

  @NonNull
  public final AppCompatTextView recommendGameName;

  @NonNull
  public final AppCompatTextView recommendGameNumber;

  @NonNull
  public final AppCompatImageView recommendIcon;

  @NonNull
  public final ImageView recommendImageView;

  @NonNull
  public final GameDownloadLoadingView recommendLoadingView;

  @NonNull
  public final MarqueeTextView recommendTextView;

  private ItemAdapterGameRecommendBinding(@NonNull ConstraintLayout root,
      @NonNull CardView cardDraweeView, @NonNull MeMeDraweeView recommendDraweeView,
      @NonNull ConstraintLayout recommendGameBg, @NonNull AppCompatTextView recommendGameName,
      @NonNull AppCompatTextView recommendGameNumber, @NonNull AppCompatImageView recommendIcon,
      @NonNull ImageView recommendImageView, @NonNull GameDownloadLoadingView recommendLoadingView,
      @NonNull MarqueeTextView recommendTextView) {
    this.root = root;
    this.cardDraweeView = cardDraweeView;
    this.recommendDraweeView = recommendDraweeView;
    this.recommendGameBg = recommendGameBg;
    this.recommendGameName = recommendGameName;
    this.recommendGameNumber = recommendGameNumber;
    this.recommendIcon = recommendIcon;
    this.recommendImageView = recommendImageView;
    this.recommendLoadingView = recommendLoadingView;
    this.recommendTextView = recommendTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemAdapterGameRecommendBinding bind(@NonNull View rootView) {
    // Records the ID currently being searched for, so the code after the block knows which view
    // was absent when a lookup fails.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the return and landing on the
    // error path. Reaching the return means all nine views were found.
    missingId: {
      // id is assigned before the lookup because a null result breaks out with whatever id holds
      // at that moment. For example, if this first lookup fails, the message names cardDraweeView.
      id = R.id.cardDraweeView;
      CardView cardDraweeView = ViewFinder.findChildById(rootView, R.id.cardDraweeView);
      if (cardDraweeView == null) {
        break missingId;
      }

      id = R.id.recommendDraweeView;
      MeMeDraweeView recommendDraweeView = ViewFinder.findChildById(rootView, R.id.recommendDraweeView);
      if (recommendDraweeView == null) {
        break missingId;
      }

      id = R.id.recommendGameBg;
      ConstraintLayout recommendGameBg = ViewFinder.findChildById(rootView, R.id.recommendGameBg);
      if (recommendGameBg == null) {
        break missingId;
      }

      id = R.id.recommendGameName;
      AppCompatTextView recommendGameName = ViewFinder.findChildById(rootView, R.id.recommendGameName);
      if (recommendGameName == null) {
        break missingId;
      }

      id = R.id.recommendGameNumber;
      AppCompatTextView recommendGameNumber = ViewFinder.findChildById(rootView, R.id.recommendGameNumber);
      if (recommendGameNumber == null) {
        break missingId;
      }

      id = R.id.recommendIcon;
      AppCompatImageView recommendIcon = ViewFinder.findChildById(rootView, R.id.recommendIcon);
      if (recommendIcon == null) {
        break missingId;
      }

      id = R.id.recommendImageView;
      ImageView recommendImageView = ViewFinder.findChildById(rootView, R.id.recommendImageView);
      if (recommendImageView == null) {
        break missingId;
      }

      id = R.id.recommendLoadingView;
      GameDownloadLoadingView recommendLoadingView = ViewFinder.findChildById(rootView, R.id.recommendLoadingView);
      if (recommendLoadingView == null) {
        break missingId;
      }

      id = R.id.recommendTextView;
      MarqueeTextView recommendTextView = ViewFinder.findChildById(rootView, R.id.recommendTextView);
      if (recommendTextView == null) {
        break missingId;
      }

      // The root itself is cast, not looked up. If rootView is not a ConstraintLayout, this cast
      // throws ClassCastException instead of reaching the missing-ID message below.
      return new ItemAdapterGameRecommendBinding((ConstraintLayout) rootView, cardDraweeView,
          recommendDraweeView, recommendGameBg, recommendGameName, recommendGameNumber,
          recommendIcon, recommendImageView, recommendLoadingView, recommendTextView);
    }
    // Turns the numeric ID of the first view not found into its resource name for the message.
    // Lookups after that one are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required view fails here at bind time rather than later, when one of
    // the fields is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
