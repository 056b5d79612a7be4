/*
 * Chained builder around a PopupWindow. After create and the setters, showAtAnchorView runs apply
 * once, measures the content, and turns the two gravity codes into offsets from the anchor. It
 * then adds the dim overlay and shows the window as a drop-down. The window's dismiss listener
 * removes the overlay, so the dim lasts only while the popup is up, whichever way it closes.
 * dimParent and dimDrawable are shared between applyDim and clearDim and track the overlay
 * currently in place.
 */
package chat.meme.inke.view.easypop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * Fluent builder around a PopupWindow: content view, focus and outside-touch switches, an
 * optional dim over the activity behind it, and placement relative to an anchor view.
 * yGravity: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom; xGravity: 0 centre, 1 left
 * of, 2 right of, 3 align left, 4 align right.
 */
public class EasyPopup {

    public interface OnViewListener {
        void initViews(View view, EasyPopup basePopup);
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private OnViewListener onViewListener;
    /**
     * Ensures initViews runs at most once, even if apply is called by hand before a show, or the
     * popup is shown again.
     */
    private boolean applied;
    private boolean dimEnabled;
    /**
     * Fraction of full opacity for the dim layer; the default 0.7 gives alpha (int) 178.5 = 178.
     */
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    private ColorDrawable dimDrawable;
    private ViewGroup dimParent;

    private EasyPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs on any dismissal, including outside touches and dismiss(), so the dim is always
        // removed with the popup.
        popupWindow.setOnDismissListener(this::clearDim);
    }

    public static EasyPopup create(Context context) {
        return new EasyPopup(context);
    }

    public EasyPopup setContentView(View view) {
        contentView = view;
        popupWindow.setContentView(view);
        return this;
    }

    public EasyPopup setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    /**
     * Sets both switches together. Use the two setters below to set them separately.
     */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        popupWindow.setFocusable(enable);
        popupWindow.setOutsideTouchable(enable);
        return this;
    }

    public EasyPopup setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
        return this;
    }

    public EasyPopup setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        dimEnabled = enable;
        return this;
    }

    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        onViewListener = listener;
        return this;
    }

    public EasyPopup setWidth(int width) {
        popupWindow.setWidth(width);
        return this;
    }

    public EasyPopup setHeight(int height) {
        popupWindow.setHeight(height);
        return this;
    }

    /**
     * Lets the OnViewListener set up the content view; runs once, at the latest before showing.
     */
    public EasyPopup apply() {
        if (!applied) {
            applied = true;
            if (onViewListener != null && contentView != null) {
                onViewListener.initViews(contentView, this);
            }
        }
        return this;
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        apply();
        // A null anchor falls back to the one from setAnchorView. With no anchor or no content
        // view, nothing is shown, but apply has already run.
        if (anchor == null) {
            anchor = anchorView;
        }
        if (anchor == null || contentView == null) {
            return;
        }
        // Measuring with an unspecified spec lets the content report its natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A positive fixed size wins. The WRAP_CONTENT default is negative, so it falls through to
        // the measured size.
        int w = popupWindow.getWidth() > 0 ? popupWindow.getWidth() : contentView.getMeasuredWidth();
        int h = popupWindow.getHeight() > 0 ? popupWindow.getHeight() : contentView.getMeasuredHeight();
        // showAsDropDown places the popup at the anchor's bottom-left, so these offsets are
        // counted from there. For the centred default, an anchor 100 wide and a popup 60 wide give
        // (100−60)/2 = 20.
        int offX;
        switch (xGravity) {
            case 1: offX = -w; break;
            case 2: offX = anchor.getWidth(); break;
            case 3: offX = 0; break;
            case 4: offX = anchor.getWidth() - w; break;
            default: offX = (anchor.getWidth() - w) / 2; break;
        }
        int offY;
        // Example of the centred default: an anchor 40 high and a popup 30 high give −(70)/2 =
        // −35. The popup then spans −35..−5 below the anchor's bottom, so its middle at −20
        // matches the anchor's middle.
        switch (yGravity) {
            case 1: offY = -anchor.getHeight() - h; break;
            case 2: offY = 0; break;
            case 3: offY = -anchor.getHeight(); break;
            case 4: offY = -h; break;
            default: offY = -(anchor.getHeight() + h) / 2; break;
        }
        applyDim();
        // The caller's x and y are added after the gravity offsets, as fine adjustments.
        popupWindow.showAsDropDown(anchor, offX + x, offY + y, Gravity.NO_GRAVITY);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void applyDim() {
        // The dim is only added when enabled and when the context is an Activity, since it needs
        // that Activity's window.
        if (!dimEnabled || !(context instanceof Activity)) {
            return;
        }
        // Any earlier overlay is removed first, so repeated shows never stack dim layers.
        clearDim();
        // The overlay of the window's root view covers the whole window. Its bounds are taken
        // once, from the size at show time.
        dimParent = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setBounds(0, 0, dimParent.getWidth(), dimParent.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        ViewGroupOverlay overlay = dimParent.getOverlay();
        overlay.add(dimDrawable);
    }

    private void clearDim() {
        if (dimParent != null && dimDrawable != null) {
            dimParent.getOverlay().remove(dimDrawable);
        }
        dimParent = null;
        dimDrawable = null;
    }
}
