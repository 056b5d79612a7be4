/*
 * Exposes a SquareLayout as the root of the grid item's view binding, through getRoot, the single
 * method ViewBinding declares.
 */
package com.net.core.util.picture.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.net.core.util.picture.view.SquareLayout;

public final class GridViewItemBinding implements ViewBinding {
  @NonNull
  private SquareLayout rootView;

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootView;
  }

}
