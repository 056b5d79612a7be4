/*
 * Turns a bottom sheet into a square panel docked on the right when the activity is in landscape
 * and the sheet allows it. onStart sizes the sheet view from the display height. It then waits for
 * one layout pass and sizes and places the dialog window from where the view landed. It also saves
 * the activity's navigation bar colour and turns the bar white, and onStop puts the saved colour
 * back. isLandscape drives both steps and the base class's landscape and portrait hooks.
 */
package chat.meme.inke.foundation;

import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

/**
 * Bottom sheet that is docked to the right side of the screen in landscape orientation.
 */
public class BaseLandscapeAbleBottomSheet extends BaseBottomSheet {

    /**
     * -1 means no colour has been saved yet. As an int it also equals Color.WHITE, so a bar that
     * was already white is not restored, and it stays white as before.
     */
    private int savedNavigationBarColor = -1;

    /**
     * Based on the activity's configuration orientation; if the activity is unavailable this
     * reports portrait, as it does for a sheet that allows no landscape form.
     */
    protected boolean isLandscape() {
        // isLandscapeAllowed comes from the base sheet; when it returns false, the orientation is
        // never read.
        if (!isLandscapeAllowed()) {
            return false;
        }
        // Stays UNDEFINED if the activity or its resources cannot be read, so the method then
        // returns false.
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        try {
            orientation = getActivity().getResources().getConfiguration().orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isLandscape()) {
            try {
                final Window sheetWindow = getDialog().getWindow();
                final BottomSheetBehavior<View> behavior = getBottomSheetBehavior();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The peek height becomes the display height so the sheet shows in full. The value
                // read back below sets both the width and the height of the view, which makes it a
                // square.
                behavior.setPeekHeight(displayMetrics.heightPixels);
                final int peekHeight = behavior.getPeekHeight();
                final View view = getView();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = peekHeight;
                layoutParams.width = peekHeight;
                layoutParams.gravity = Gravity.RIGHT;
                view.setBackgroundColor(Color.WHITE);
                // Sizing the window needs the view's on-screen position, which is known only after
                // layout.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The listener is removed first so the window is resized only once per
                            // onStart.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            WindowManager.LayoutParams params = sheetWindow.getAttributes();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                            // Width runs from the view's left edge to the right edge of the full
                            // screen: a real width of 2340 px with the view at x = 1260 gives 1080
                            // px. getRealMetrics includes the system bar areas that getMetrics
                            // leaves out.
                            params.width = displayMetrics.widthPixels - location[0];
                            params.height = peekHeight;
                            params.gravity = Gravity.RIGHT;
                            sheetWindow.setAttributes(params);
                            // The colour is saved before it is overwritten so that onStop can
                            // restore it.
                            savedNavigationBarColor = getActivity().getWindow().getNavigationBarColor();
                            getActivity().getWindow().setNavigationBarColor(Color.WHITE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores only while the sheet is still in landscape and only if onGlobalLayout saved a
        // colour.
        if (isLandscape() && savedNavigationBarColor != -1) {
            try {
                getActivity().getWindow().setNavigationBarColor(savedNavigationBarColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isLandscapeMode() {
        return isLandscape();
    }

    @Override
    protected boolean isPortraitMode() {
        return !isLandscape();
    }
}
