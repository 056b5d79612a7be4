/*
 * Wraps a ConstraintLayout item view that holds an avatar and four text views, so callers reach
 * each child through a final field instead of looking it up again. The static bind method searches
 * the given root for each child by resource ID in a fixed order and builds the binding only when
 * all five are found. If any lookup fails it throws, naming the first ID that was not found.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ItemRankBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MeMeDraweeView avatarBottomView;

  @NonNull
  public final TextView contentBottomView;

  @NonNull
  public final TextView rankBottomNumView;

  @NonNull
  public final TextView rankView;

  @NonNull
  public final TextView userBottomTitleView;

  private ItemRankBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull MeMeDraweeView avatarBottomView, @NonNull TextView contentBottomView,
      @NonNull TextView rankBottomNumView, @NonNull TextView rankView,
      @NonNull TextView userBottomTitleView) {
    this.rootView = rootView;
    this.avatarBottomView = avatarBottomView;
    this.contentBottomView = contentBottomView;
    this.rankBottomNumView = rankBottomNumView;
    this.rankView = rankView;
    this.userBottomTitleView = userBottomTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The labeled block lets any failed lookup jump straight past the constructor, and id always
   * holds the ID of the lookup just tried, so the error names it. Example: if rankView is absent,
   * the first three lookups succeed, id is R.id.rankView when the break fires, and its resource
   * name goes into the message.
   */
  @NonNull
  public static ItemRankBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatarBottomView;
      MeMeDraweeView avatarBottomView = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (avatarBottomView == null) {
        break missingId;
      }

      id = R.id.contentBottomView;
      TextView contentBottomView = (TextView) ViewFinder.findChildById(rootView, id);
      if (contentBottomView == null) {
        break missingId;
      }

      id = R.id.rankBottomNumView;
      TextView rankBottomNumView = (TextView) ViewFinder.findChildById(rootView, id);
      if (rankBottomNumView == null) {
        break missingId;
      }

      id = R.id.rankView;
      TextView rankView = (TextView) ViewFinder.findChildById(rootView, id);
      if (rankView == null) {
        break missingId;
      }

      id = R.id.userBottomTitleView;
      TextView userBottomTitleView = (TextView) ViewFinder.findChildById(rootView, id);
      if (userBottomTitleView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a root of another type throws
      // ClassCastException even when every child was found.
      return new ItemRankBottomBinding((ConstraintLayout) rootView, avatarBottomView,
          contentBottomView, rankBottomNumView, rankView, userBottomTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
