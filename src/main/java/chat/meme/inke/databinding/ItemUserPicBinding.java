/*
 * Implements ViewBinding with a RoundView as the root, kept in a private field and returned
 * directly by getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bigkoo.convenientbanner.view.RoundView;

public final class ItemUserPicBinding implements ViewBinding {
  @NonNull
  private RoundView rootView;

  @Override
  @NonNull
  public RoundView getRoot() {
    return rootView;
  }
}
