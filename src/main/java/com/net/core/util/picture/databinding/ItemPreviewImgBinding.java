/*
 * Exposes a RelativeLayout as the root of the preview item's view binding, returned as is by
 * getRoot.
 */
package com.net.core.util.picture.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemPreviewImgBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
