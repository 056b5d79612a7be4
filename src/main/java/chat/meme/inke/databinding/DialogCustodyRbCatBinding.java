/*
 * Implements ViewBinding with only a root field, which getRoot returns typed as RelativeLayout; no
 * child views or factories.
 */
package chat.meme.inke.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogCustodyRbCatBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
