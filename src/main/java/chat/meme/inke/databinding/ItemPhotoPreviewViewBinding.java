/*
 * Implements ViewBinding for a layout whose root is the app's SubsamplingScaleImageView, returning
 * that stored root from getRoot with no child views.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.image.photoview.SubsamplingScaleImageView;

public final class ItemPhotoPreviewViewBinding implements ViewBinding {
  @NonNull
  private SubsamplingScaleImageView rootView;

  @Override
  @NonNull
  public SubsamplingScaleImageView getRoot() {
    return rootView;
  }
}
