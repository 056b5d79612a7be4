/*
 * Binding whose root view is itself a ConvenientBanner, handed out unchanged by getRoot for
 * ViewBinding callers.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bigkoo.convenientbanner.ConvenientBanner;

public final class ItemBannerChristmasSkinBinding implements ViewBinding {
  @NonNull
  private ConvenientBanner root;

  @Override
  @NonNull
  public ConvenientBanner getRoot() {
    return root;
  }
}
