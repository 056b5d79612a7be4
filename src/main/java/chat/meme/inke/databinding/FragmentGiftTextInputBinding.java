/*
 * Implements ViewBinding with an IMEEditTextView as root type, and getRoot returns the private
 * rootView field directly, unchecked.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.IMEEditTextView;

public final class FragmentGiftTextInputBinding implements ViewBinding {
  @NonNull
  private IMEEditTextView rootView;

  @Override
  @NonNull
  public IMEEditTextView getRoot() {
    return rootView;
  }

}
