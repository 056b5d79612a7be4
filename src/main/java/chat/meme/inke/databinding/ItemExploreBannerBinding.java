/*
 * Binds a layout whose root view is itself a ConvenientBanner, so one object serves as both the
 * root and the banner field.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bigkoo.convenientbanner.ConvenientBanner;

public final class ItemExploreBannerBinding implements ViewBinding {
  @NonNull
  private final ConvenientBanner root;

  @NonNull
  public final ConvenientBanner banner;

  private ItemExploreBannerBinding(@NonNull ConvenientBanner root,
      @NonNull ConvenientBanner banner) {
    this.root = root;
    this.banner = banner;
  }

  @Override
  @NonNull
  public ConvenientBanner getRoot() {
    return root;
  }

  @NonNull
  public static ItemExploreBannerBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException labelled rootView at once, and a view that
    // is not a banner fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ConvenientBanner convenientBanner = (ConvenientBanner) rootView;

    return new ItemExploreBannerBinding(convenientBanner, convenientBanner);
  }
}
