/*
 * Shows subclass content in a dialog window. In portrait the window sits at the bottom at full
 * width; in landscape it sits at the right, sized to the screen height; each placement gets a
 * matching window animation. configureWindow runs both from onCreateView and from the dialog's
 * setContentView, and onStart and onResume reapply gravity, size, dim and background once the
 * window is up. If shouldHideNavigationBar returns true, the window stays unfocusable until shown,
 * then gets immersive sticky mode, which is applied again whenever it regains focus. showSafely
 * and show both remove an earlier instance before adding this one.
 */
package com.fenvonor.meme.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

import anim.DialogAnimations;

import app.util2.DisplayUtil;

public abstract class NoNavigationBarDialogFragment extends DialogFragment {

  public NoNavigationBarDialogFragment() {
  }

  /**
   * Called from onCreateView after configureWindow; whatever it returns becomes the fragment's
   * view.
   */
  protected abstract View createContentView(@NonNull LayoutInflater inflater, ViewGroup container);

  /**
   * Both callers catch exceptions, so a missing dialog or window only prints a trace; from
   * setContentView it runs before content exists, which requestFeature requires.
   */
  protected void configureWindow() {
    WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
    if(isLandscape()){
      params.gravity = Gravity.RIGHT;
      params.windowAnimations = DialogAnimations.fromRight ;
    }else{
      params.gravity = Gravity.BOTTOM;
      params.windowAnimations = DialogAnimations.fromBottom ;
    }

    getDialog().getWindow().setAttributes(params);
    // Disable the dialog title (if present)
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // Dismiss the dialog if the user touches outside of the dialog bounds
    getDialog().setCanceledOnTouchOutside(true);
    // Set window background to transparent
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

  }

  /**
   * Make the dialog full width with wrap_content height.
   */
  protected void setFullWidthLayout() {
    // Skipped without a dialog; any error from the window is swallowed.
    if (getDialog() != null) {
      try {
        getDialog().getWindow().setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Subclasses return false to keep the default dim; only the portrait branch of onStart reads it.
   */
  protected boolean shouldDisableDim() {
    return true;
  }

  public void showSafely(FragmentManager fragmentManager, String tag) {
    // Sets the private flags that DialogFragment's own show sets, so later dismiss calls treat the
    // fragment as shown; a missing field only prints a trace and the commit still runs.
    try {
      Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
      mDismissed.setAccessible(true);
      mDismissed.set(this, false);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    try {
      Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
      mShownByMe.setAccessible(true);
      mShownByMe.set(this, true);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    Fragment prev = null;
    // A fragment under the same non-empty tag is removed in this transaction; a null or empty tag
    // skips the lookup.
    if (!TextUtils.isEmpty(tag))
      prev = fragmentManager.findFragmentByTag(tag);
    FragmentTransaction ft = fragmentManager.beginTransaction();
    if (prev != null) {
      ft.remove(prev);
    }
    ft.add(this, tag);
    // Commits synchronously and does not throw if the manager's state was already saved.
    ft.commitNowAllowingStateLoss();
  }

  /**
   * Landscape means the activity's configuration orientation is landscape. If there is no activity
   * the result is portrait.
   */
  protected boolean isLandscape() {
    // Starts undefined so a failed lookup, such as with no activity, reads as portrait.
    int orientation = Configuration.ORIENTATION_UNDEFINED;
    try {
      orientation = getActivity().getResources().getConfiguration().orientation;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // A failed window setup does not stop the content view from being created.
    try {
      configureWindow();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return createContentView(inflater, container);
  }

  @Override
  public void onResume() {
    super.onResume();
    if(!isLandscape()){
      setFullWidthLayout();
    }else{
      // Landscape makes the window a square of the real screen height; e.g. a 1080-pixel-tall
      // display gives 1080 by 1080. Any failure only prints a trace.
      try{
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        Window window = getDialog().getWindow();
        window.setLayout(screenHeight, screenHeight);
      } catch (Exception e){
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if(isLandscape()){
      try{
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = DialogAnimations.fromRight;
        params.gravity = Gravity.RIGHT;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        FrameLayout.LayoutParams dialogParams = null;
          // Also resizes the content view's FrameLayout params to that square, right-aligned; a
          // missing view or another params type ends in the catch.
          dialogParams = (FrameLayout.LayoutParams) getView().getLayoutParams();
          dialogParams.width = dialogParams.height = displayMetrics.heightPixels;
          dialogParams.gravity = Gravity.RIGHT;

        } catch (Exception e){
        e.printStackTrace();
      }
    } else {
      Window window = getDialog().getWindow();
      if (window != null) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = DialogAnimations.fromBottom ;

        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Dim removal happens only here, in portrait.
        if (shouldDisableDim()) {
          params.dimAmount = 0;
        }
        window.setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
    }

  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Nothing to set up without a dialog or when a subclass opts out.
    if (getDialog() == null || !shouldHideNavigationBar()) {
      return;
    }
    Window window = getDialog().getWindow();
    if (window == null) {
      return;
    }
    // Keep the window unfocusable until shown so the navigation bar stays hidden
    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        // Focus and immersive mode are restored together once the dialog is visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        DisplayUtil.setImmersiveSticky(window);
      }
    });
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // Removing this fragment first lets show add it again if it was already added; any exception
      // is only printed.
      manager.beginTransaction().remove(this).commit();
      super.show(manager, tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public boolean shouldHideNavigationBar() {
    return true;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new Dialog(requireContext(), getTheme()) {
      @Override
      public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies immersive sticky mode each time the dialog regains focus; errors here are
        // ignored.
        if (hasFocus && getWindow() != null && shouldHideNavigationBar()) {
          try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            DisplayUtil.setImmersiveSticky(getWindow());
          } catch (Exception e) {

          }
        }
      }

      @Override
      public void setContentView(@NonNull View view) {
        try {
          configureWindow();
        } catch (Exception e) {
          e.printStackTrace();
        }
        super.setContentView(view);
      }
    };
  }
}
