/*
 * Implements ViewBinding where the root view itself is a MemeWebView, which getRoot returns
 * without a cast.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.web.MemeWebView;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private MemeWebView root;

  @Override
  @NonNull
  public MemeWebView getRoot() {
    return root;
  }
}
