/*
 * Binds a ConstraintLayout-rooted layout to its two text children and to the root itself. bind
 * finds leftTextSection and then moreTextSection by id, and throws with the name of the first one
 * that is absent. Otherwise it builds the binding with the root stored in both rootView and
 * textSectionLayout.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chika.live.R;

public final class ItemExploreTextSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView leftTextSection;

  @NonNull
  public final AppCompatTextView moreTextSection;

  @NonNull
  public final ConstraintLayout textSectionLayout;

  private ItemExploreTextSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView leftTextSection, @NonNull AppCompatTextView moreTextSection,
      @NonNull ConstraintLayout textSectionLayout) {
    this.rootView = rootView;
    this.leftTextSection = leftTextSection;
    this.moreTextSection = moreTextSection;
    this.textSectionLayout = textSectionLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order inside the labeled block. A null result breaks out to the throw,
   * while full success returns before reaching it.
   */
  @NonNull
  public static ItemExploreTextSectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.leftTextSection;
      AppCompatTextView leftTextSection = ViewBindings.findChildViewById(rootView, id);
      if (leftTextSection == null) {
        break missingId;
      }

      id = R.id.moreTextSection;
      AppCompatTextView moreTextSection = ViewBindings.findChildViewById(rootView, id);
      if (moreTextSection == null) {
        break missingId;
      }

      // The root is cast rather than searched, because the child lookup does not cover the root. A
      // root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout textSectionLayout = (ConstraintLayout) rootView;
      return new ItemExploreTextSectionBinding(textSectionLayout, leftTextSection,
          moreTextSection, textSectionLayout);
    }
    // id still holds the value of the failed lookup, for example R.id.moreTextSection when only
    // that child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
