/*
 * Satisfies ViewBinding by exposing the NestedScrollView stored in private rootView through
 * getRoot, with no child fields.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class FragmentNoblePrivilegeIntroNewBinding implements ViewBinding {
  @NonNull
  private NestedScrollView rootView;

  @NonNull
  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }
}
