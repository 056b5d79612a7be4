/*
 * Fills the sheet with either the subclass's own view or a child fragment placed in a container
 * with id android.R.id.widget_frame. onCreateView picks the content path and keeps the fragment in
 * pendingContent; onViewCreated commits it and clears the field. At onStart the window,
 * outside-touch and cancel settings come from overridable hooks, and so do the sheet size, expand,
 * skip-collapsed, hide and drag settings. The size and behaviour settings are skipped when a
 * custom-behavior hook or isLandscapeMode returns true. Six empty behaviour hooks are then called
 * in a fixed order, and several groups of synonym hooks are combined so that overriding any one of
 * a group changes the setting.
 */
package com.fenvonor.meme.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base bottom sheet: shows either its own view or the fragment from createContentFragment(), and
 * when shown sizes the sheet (full height or a ratio of the screen), sets dim, expand, drag and
 * outside-touch options from its hooks, then hands the behavior to the subclass' behavior hooks.
 */
public abstract class BaseBottomSheet extends BottomSheetDialogFragment {

    /**
     * Holds the child fragment only between onCreateView and onViewCreated.
     */
    private Fragment pendingContent;

    /**
     * A fragment to show as the sheet's content; null when the subclass inflates its own view.
     */
    public Fragment createContentFragment() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fragment content = createContentFragment();
        // A fragment from createContentFragment replaces the subclass's inflated view with a bare
        // FrameLayout.
        if (content == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        pendingContent = content;
        FrameLayout contentContainer = new FrameLayout(inflater.getContext());
        // This id is the container that onViewCreated looks for when adding the fragment.
        contentContainer.setId(android.R.id.widget_frame);
        return contentContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass that inflates its own view takes the content in its widget_frame.
        if (pendingContent == null && view.findViewById(android.R.id.widget_frame) != null) {
            pendingContent = createContentFragment();
        }
        // When a fragment is already in the container, for example one restored by the child
        // fragment manager, no second copy is added.
        if (pendingContent != null && getChildFragmentManager().findFragmentById(android.R.id.widget_frame) == null) {
            // commitNow adds the child before onViewCreated returns, rather than in a later pass.
            getChildFragmentManager().beginTransaction().replace(android.R.id.widget_frame, pendingContent).commitNow();
        }
        // Cleared so the fragment is not held after it has been handed to the fragment manager.
        pendingContent = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No dialog exists when the fragment is not shown as a dialog, and then nothing below is
        // applied.
        if (getDialog() == null) {
            return;
        }
        setupWindow(getDialog().getWindow());
        // Any of the three outside-touch hooks returning false turns outside cancel off; with the
        // default true values the dialog's own setting stays.
        if (!isCanceledOnTouchOutside() || !shouldCancelOnOutside() || !cancelOnTouchOutside()) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        if (!isDismissible()) {
            // setCancelable(false) also stops the back key from dismissing the dialog.
            setCancelable(false);
        }

        BottomSheetBehavior<View> behavior = getBottomSheetBehavior();
        // The behaviour is null when no sheet view is found in the dialog.
        if (behavior == null) {
            return;
        }
        // Sizing and behaviour flags apply only when both custom-behavior hooks and
        // isLandscapeMode return false; the six hooks at the end run in every case.
        if (!useCustomBehavior() && !isCustomBehavior() && !isLandscapeMode()) {
            View sheet = getBottomSheet();
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int height = 0;
            if (isFullHeight()) {
                height = screenHeight;
            } else if (getHeightRatio() > 0) {
                // The product is truncated: a 2000 px screen with ratio 0.6 gives a height of 1200
                // px.
                height = (int) (screenHeight * getHeightRatio());
            }
            if (height > 0) {
                // The same height goes into the sheet's layout params and the peek height, so the
                // sheet opens at that size.
                sheet.getLayoutParams().height = height;
                sheet.requestLayout();
                behavior.setPeekHeight(height);
            } else if (isFixedHeight()) {
                // With no set height, a fixed-height sheet gets its peek height after layout
                // through post, once its measured height is known.
                sheet.post(() -> behavior.setPeekHeight(sheet.getHeight()));
            }
            // Any one of the five expand hooks returning true opens the sheet fully expanded.
            if (isExpandable() || shouldExpand() || isExpandedOnShow() || expandOnShow() || shouldExpandFully()) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            if (isSkipCollapsed() || shouldSkipCollapsed() || skipCollapsed()) {
                behavior.setSkipCollapsed(true);
            }
            // True leaves the behaviour's current hideable setting; only false changes it.
            if (!isHideable()) {
                behavior.setHideable(false);
            }
            // Dragging is turned off when either the drag hook or the swipe hook returns false.
            if (!isDraggable() || !isSwipeEnabled()) {
                behavior.setDraggable(false);
            }
        }
        // These hooks run after the built-in settings, so a subclass can override anything set
        // above.
        configureBehavior(behavior);
        setupBehavior(behavior);
        initBehavior(behavior);
        onBehaviorReady(behavior);
        setupBottomSheet(behavior);
        onSetupBehavior(behavior);
    }

    /**
     * Dims the screen behind the sheet by getDimAmount() (none when negative) and, with
     * keepActivityFocus(), leaves input focus with the activity.
     */
    protected void setupWindow(Window window) {
        // A dialog may have no window, and then nothing is changed.
        if (window == null) {
            return;
        }
        float dimAmount = getDimAmount();
        // The default -1 leaves the window's own dim amount.
        if (dimAmount >= 0) {
            window.setDimAmount(dimAmount);
        }
        if (keepActivityFocus()) {
            // FLAG_NOT_FOCUSABLE keeps the window from taking input focus, so keys and the soft
            // keyboard stay with the window behind.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private View getBottomSheet() {
        if (getDialog() == null) {
            return null;
        }
        // design_bottom_sheet is the id of the sheet view inside the Material bottom sheet dialog.
        return getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
    }

    public BottomSheetBehavior<View> getBottomSheetBehavior() {
        View sheet = getBottomSheet();
        // Null before the dialog exists; BottomSheetBehavior.from throws IllegalArgumentException
        // when the view has no BottomSheetBehavior.
        return sheet == null ? null : BottomSheetBehavior.from(sheet);
    }

    public BottomSheetBehavior<View> getBehavior() {
        return getBottomSheetBehavior();
    }

    protected void notifyDismissed(boolean dismissed) {
    }

    protected boolean isFullHeight() {
        return false;
    }

    protected float getHeightRatio() {
        return 0;
    }

    protected boolean isFixedHeight() {
        return false;
    }

    protected float getDimAmount() {
        return -1;
    }

    protected boolean isLandscapeMode() {
        return false;
    }

    protected boolean isPortraitMode() {
        return true;
    }

    /**
     * False keeps the sheet in its portrait form even on a landscape screen.
     */
    protected boolean isLandscapeAllowed() {
        return true;
    }

    protected boolean useCustomBehavior() {
        return false;
    }

    protected boolean isCustomBehavior() {
        return false;
    }

    protected boolean isExpandable() {
        return false;
    }

    protected boolean shouldExpand() {
        return false;
    }

    protected boolean isExpandedOnShow() {
        return false;
    }

    protected boolean expandOnShow() {
        return false;
    }

    protected boolean shouldExpandFully() {
        return false;
    }

    protected boolean isSkipCollapsed() {
        return false;
    }

    protected boolean shouldSkipCollapsed() {
        return false;
    }

    protected boolean skipCollapsed() {
        return false;
    }

    protected boolean isHideable() {
        return true;
    }

    protected boolean isDraggable() {
        return true;
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected boolean shouldCancelOnOutside() {
        return true;
    }

    protected boolean cancelOnTouchOutside() {
        return true;
    }

    protected boolean isDismissible() {
        return true;
    }

    protected boolean keepActivityFocus() {
        return false;
    }

    protected boolean shouldShowCloseButton() {
        return true;
    }

    protected void configureBehavior(BottomSheetBehavior<View> behavior) {
    }

    protected void setupBehavior(BottomSheetBehavior<View> behavior) {
    }

    protected void initBehavior(BottomSheetBehavior<View> behavior) {
    }

    protected void onBehaviorReady(BottomSheetBehavior<View> behavior) {
    }

    protected void setupBottomSheet(BottomSheetBehavior<View> behavior) {
    }

    protected void onSetupBehavior(BottomSheetBehavior<View> behavior) {
    }
}
