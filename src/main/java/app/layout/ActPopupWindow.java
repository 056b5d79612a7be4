/*
 * Builds a bubble-shaped tip popup from an ActPopupBuilder. The constructor inflates the builder's
 * layout and wraps it in a BubbleLayout unless its root already is one. It applies only the
 * options the builder marked as set, finds the first TextView for the text settings, and may put
 * the bubble in a margin frame. showAtLocation shows the window, then dims behind it and plans the
 * automatic close. The close runs on the main looper and is cancelled by any explicit dismiss, and
 * dismissAfter replaces it with a new one.
 */
package app.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.meme.inke.view.bubble.BubbleLayout;

/**
 * Bubble tip popup: the builder's layout shown inside a BubbleLayout (or as one, when the layout's
 * root already is), placed at a window position and closed after its show duration.
 */
public class ActPopupWindow extends PopupWindow {

    private final BubbleLayout bubbleLayout;
    private final View layoutView;
    private final TextView textView;
    /**
     * Bound to the main looper, so the planned close runs on the UI thread whatever thread called
     * dismissAfter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // The popup may already have been closed in another way; then the task does nothing.
            if (isShowing()) {
                dismiss();
            }
        }
    };
    private final long showDuration;
    private final float dimAmount;

    private ActPopupWindow(ActPopupBuilder builder) {
        super(builder.context);
        View inflated = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null, false);
        // A layout whose root is a BubbleLayout is used as the bubble itself, so it is not wrapped
        // in a second bubble.
        if (inflated instanceof BubbleLayout) {
            bubbleLayout = (BubbleLayout) inflated;
        } else {
            bubbleLayout = new BubbleLayout(builder.context);
            bubbleLayout.addView(inflated);
        }
        // layoutView is always the inflated view, even when the bubble is a wrapper made here.
        layoutView = inflated;
        textView = findTextView(inflated);
        showDuration = builder.duration;
        dimAmount = builder.dimAmount;

        bubbleLayout.setArrowDirection(builder.direction);
        // Arrow width and height count as set only when above zero. The other options below use -1
        // as "unset", so a 0 there is applied as a real value.
        if (builder.arrowWidth > 0) {
            bubbleLayout.setArrowWidth(builder.arrowWidth);
        }
        if (builder.arrowHeight > 0) {
            bubbleLayout.setArrowHeight(builder.arrowHeight);
        }
        if (builder.arrowPosition >= 0) {
            bubbleLayout.setArrowPosition(builder.arrowPosition);
        }
        if (builder.cornerRadius >= 0) {
            bubbleLayout.setCornerRadius(builder.cornerRadius);
        }
        if (builder.bubbleColor != null) {
            bubbleLayout.setBubbleColor(builder.bubbleColor);
        }
        if (builder.strokeWidth >= 0) {
            bubbleLayout.setStrokeWidth(builder.strokeWidth);
        }
        if (builder.shadowRadius >= 0) {
            bubbleLayout.setShadowRadius(builder.shadowRadius);
        }
        if (builder.padding >= 0) {
            bubbleLayout.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);
        }
        if (builder.backgroundAlpha >= 0) {
            // Keeps the bubble's current RGB and replaces only the alpha. For example, a
            // backgroundAlpha of 0.5 gives alpha (int)127.5 = 127. This step runs after
            // setBubbleColor, so it changes the colour just set.
            int color = bubbleLayout.getBubbleColor();
            bubbleLayout.setBubbleColor(Color.argb((int) (builder.backgroundAlpha * 255),
                    Color.red(color), Color.green(color), Color.blue(color)));
        }
        if (builder.minWidth > 0) {
            bubbleLayout.setMinimumWidth(builder.minWidth);
        }
        // The text options have an effect only when the layout contains a TextView; otherwise they
        // are dropped.
        if (textView != null) {
            if (builder.text != null) {
                textView.setText(builder.text);
            }
            if (builder.textColor != null) {
                textView.setTextColor(builder.textColor);
            }
            if (builder.textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
            }
            if (builder.gravity != null) {
                textView.setGravity(builder.gravity);
            }
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            // textWidth is applied after maxWidth, so when both are set, textWidth is the limit
            // that holds.
            if (builder.textWidth > 0) {
                textView.setMaxWidth(builder.textWidth);
            }
        }
        if (builder.clickListener != null) {
            bubbleLayout.setOnClickListener(builder.clickListener);
        }
        // Margins are applied by wrapping the bubble in a FrameLayout, since a popup's content
        // view has no parent to hold margins. The horizontal margin is never smaller than the
        // vertical one: with margin 10 and horizontalMargin 4, the result is 10 on all sides.
        if (builder.margin > 0 || builder.horizontalMargin > 0) {
            int vertical = Math.max(builder.margin, 0);
            int horizontal = Math.max(builder.horizontalMargin, vertical);
            ViewGroup frame = new android.widget.FrameLayout(builder.context);
            ViewGroup.MarginLayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    builder.centered ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
            params.setMargins(horizontal, vertical, horizontal, vertical);
            frame.addView(bubbleLayout, params);
            setContentView(frame);
        } else {
            setContentView(bubbleLayout);
        }
        // Width 0 or less means wrap the content. The height always wraps.
        setWidth(builder.width > 0 ? builder.width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background leaves only the bubble's own shape visible around the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(builder.focusable);
    }

    /**
     * Searches depth-first and returns the first TextView in child order, or the view itself when
     * it is one. It returns null when there is none.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public BubbleLayout getBubbleLayout() {
        return bubbleLayout;
    }

    /**
     * Returns the same view as getBubbleLayout, typed as a plain View.
     */
    public View getBubbleView() {
        return bubbleLayout;
    }

    public View getLayoutView() {
        return layoutView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void updateText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The dim needs the popup's window to exist, so it is set only after the window is shown.
        super.showAtLocation(parent, gravity, x, y);
        if (dimAmount >= 0) {
            // The content view's root is the popup window's top view, so its layout params are the
            // WindowManager.LayoutParams of that window.
            View root = getContentView().getRootView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = dimAmount;
            ((WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
        }
        // A duration of 0 or less leaves the popup open until it is dismissed.
        if (showDuration > 0) {
            dismissAfter(showDuration);
        }
    }

    /**
     * Closes the popup after delayMillis, replacing any close already planned.
     */
    public void dismissAfter(long delayMillis) {
        // Removing first means only one close is ever pending. For example, calling with 3000 and
        // then 1000 closes the popup 1000 ms after the second call.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, delayMillis);
    }

    public void dismissDelayed(long delayMillis) {
        dismissAfter(delayMillis);
    }

    public void resetDismissDelay(long delayMillis) {
        dismissAfter(delayMillis);
    }

    @Override
    public void dismiss() {
        // Cancels the planned close so that it cannot fire on this popup later.
        handler.removeCallbacks(dismissTask);
        super.dismiss();
    }

    /**
     * Gives the builder a second public name with the same options.
     */
    public static class Builder extends ActPopupBuilder {
        public Builder(Context context, int layoutRes) {
            super(context, layoutRes);
        }
    }

    /**
     * Holds the options until build(). Most setters come under several names that all store the
     * same field; the last call wins, and each setter returns the builder so calls can be chained.
     */
    public static class ActPopupBuilder {
        private final Context context;
        private final int layoutRes;
        private Direction direction = Direction.BOTTOM;
        private int arrowWidth;
        private int arrowHeight;
        /**
         * These options start at -1 so the constructor can tell "not set" from 0.
         */
        private float arrowPosition = -1;
        private float cornerRadius = -1;
        private Integer bubbleColor;
        private int strokeWidth = -1;
        private int shadowRadius = -1;
        private int padding = -1;
        private int margin;
        private int horizontalMargin;
        private boolean centered;
        private int maxWidth;
        private int minWidth;
        private int textWidth;
        private int width;
        private long duration;
        private CharSequence text;
        private Integer textColor;
        private float textSize;
        private Integer gravity;
        private float backgroundAlpha = -1;
        private float dimAmount = -1;
        private boolean focusable;
        private View.OnClickListener clickListener;

        public ActPopupBuilder(Context context, int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public ActPopupBuilder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public ActPopupBuilder direction(Direction direction) {
            return setDirection(direction);
        }

        public ActPopupBuilder setArrowDirection(Direction direction) {
            return setDirection(direction);
        }

        public ActPopupBuilder setArrowWidth(int arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public ActPopupBuilder arrowWidth(int arrowWidth) {
            return setArrowWidth(arrowWidth);
        }

        public ActPopupBuilder setArrowHeight(int arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        /**
         * Arrow size is another name for the arrow height; the width is not changed.
         */
        public ActPopupBuilder setArrowSize(int arrowSize) {
            return setArrowHeight(arrowSize);
        }

        public ActPopupBuilder arrowSize(int arrowSize) {
            return setArrowHeight(arrowSize);
        }

        /**
         * Start of the arrow from the bubble's left edge.
         */
        public ActPopupBuilder setArrowMargin(float arrowMargin) {
            // Stored as the arrow position, and set only when 0 or more.
            this.arrowPosition = arrowMargin;
            return this;
        }

        public ActPopupBuilder setArrowOffset(float arrowOffset) {
            return setArrowMargin(arrowOffset);
        }

        public ActPopupBuilder setXOffset(float xOffset) {
            return setArrowMargin(xOffset);
        }

        public ActPopupBuilder cornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ActPopupBuilder setBubbleColor(int color) {
            this.bubbleColor = color;
            return this;
        }

        public ActPopupBuilder setBackgroundColor(int color) {
            return setBubbleColor(color);
        }

        public ActPopupBuilder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public ActPopupBuilder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public ActPopupBuilder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public ActPopupBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public ActPopupBuilder setHorizontalMargin(int horizontalMargin) {
            this.horizontalMargin = horizontalMargin;
            return this;
        }

        public ActPopupBuilder setCentered(boolean centered) {
            this.centered = centered;
            return this;
        }

        public ActPopupBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public ActPopupBuilder setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public ActPopupBuilder setTextWidth(int textWidth) {
            this.textWidth = textWidth;
            return this;
        }

        public ActPopupBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Milliseconds until the popup closes itself after showAtLocation; 0 keeps it open.
         */
        public ActPopupBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public ActPopupBuilder setShowDuration(long duration) {
            return setDuration(duration);
        }

        public ActPopupBuilder setAutoDismissDelay(long duration) {
            return setDuration(duration);
        }

        public ActPopupBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ActPopupBuilder text(CharSequence text) {
            return setText(text);
        }

        public ActPopupBuilder setContent(CharSequence text) {
            return setText(text);
        }

        public ActPopupBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Interpreted in sp and applied only when above zero.
         */
        public ActPopupBuilder setTextSize(float textSizeSp) {
            this.textSize = textSizeSp;
            return this;
        }

        public ActPopupBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ActPopupBuilder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        /**
         * From 0 for no dimming to 1 for full dimming, applied when the popup is shown. -1 leaves
         * the window behind as it is.
         */
        public ActPopupBuilder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public ActPopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public ActPopupBuilder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public ActPopupWindow build() {
            return new ActPopupWindow(this);
        }

        /**
         * Builds the popup and shows it at (x, y) of the anchor's window.
         */
        public ActPopupWindow showAt(View anchor, int gravity, int x, int y) {
            // Builds a new popup on each call, so calling it twice shows two separate windows.
            ActPopupWindow window = build();
            window.showAtLocation(anchor, gravity, x, y);
            return window;
        }

        public ActPopupWindow show(View anchor, int gravity, int x, int y) {
            return showAt(anchor, gravity, x, y);
        }

        public ActPopupWindow showAtLocation(View anchor, int gravity, int x, int y) {
            return showAt(anchor, gravity, x, y);
        }
    }
}
