/*
 * Implements ViewBinding with a GiftPanelContainerView as its root type; getRoot returns the
 * private rootView field as stored, nothing more.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.gift.view.GiftPanelContainerView;

public final class FragmentGiftPanelRootBinding implements ViewBinding {
  @NonNull
  private GiftPanelContainerView rootView;

  @Override
  @NonNull
  public GiftPanelContainerView getRoot() {
    return rootView;
  }

}
