/*
 * Binds the fragment_show_img layout to typed fields for its caption text, image pager and index
 * text. The inflate methods build the view tree, attach it to the parent when asked, and then pass
 * the root to bind. bind looks up each required child by id. It uses the root itself as both the
 * root view and the container field. If any required child is missing, bind throws a
 * NullPointerException that carries the missing view's resource name.
 */
package com.net.core.util.picture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.net.core.util.picture.view.GFViewPager;

import com.chika.live.R;
import ui.view.ViewFinder;

public final class FragmentShowImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final GFViewPager viewPager;

  @NonNull
  public final TextView indexView;

  private FragmentShowImgBinding(@NonNull ConstraintLayout rootView, @NonNull TextView captionView,
      @NonNull ConstraintLayout container, @NonNull GFViewPager viewPager,
      @NonNull TextView indexView) {
    this.rootView = rootView;
    this.captionView = captionView;
    this.container = container;
    this.viewPager = viewPager;
    this.indexView = indexView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowImgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root is not attached, and no parent supplies layout params
    // for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards. When attachToParent
    // is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_show_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowImgBinding bind(@NonNull View rootView) {
    // Any missing required child leaves the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.captionView;
      TextView captionView = (TextView) ViewFinder.findChildById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      // The root is cast without any lookup, so bind needs a ConstraintLayout as its root view;
      // any other root type throws a ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.viewPager;
      GFViewPager viewPager = (GFViewPager) ViewFinder.findChildById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.indexView;
      TextView indexView = (TextView) ViewFinder.findChildById(rootView, id);
      if (indexView == null) {
        break missingId;
      }

      return new FragmentShowImgBinding((ConstraintLayout) rootView, captionView, container, viewPager,
          indexView);
    }
    // The id still holds the last lookup that failed. getResourceName turns it into the full
    // resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
