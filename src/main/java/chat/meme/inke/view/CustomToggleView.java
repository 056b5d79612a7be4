/*
 * A toggle switch built from an inflated layout holding a background image, a thumb image and a
 * label. The constructor reads attributes, inflates and applies the state without animation, and
 * then registers itself as its own click listener. Every state change runs updateViews, which sets
 * drawables, text, colour and size, and updateConstraints. updateConstraints pins the thumb to the
 * parent's end when on and its start when off, and pins the label to the opposite side. A click
 * goes through toggle, which animates; setToggleOn applies the change immediately. Both do nothing
 * while toggleEnabled is false.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.config.StyleableIds;

import com.chika.live.R;

public class CustomToggleView extends ConstraintLayout implements View.OnClickListener {

    private int horizontalPadding;
    private int verticalPadding;
    /**
     * -1 means that no per-state margin was given and defaultToggleMargin is used.
     */
    private int onToggleMargin = -1;
    private int offToggleMargin = -1;
    private int defaultToggleMargin;

    private int thumbMargin;
    private Drawable onBackgroundDrawable;
    private Drawable offBackgroundDrawable;
    private Drawable offThumbDrawable;
    private Drawable onThumbDrawable;

    private ImageView backgroundView;
    private ImageView thumbView;
    private int offTextSize;
    private int onTextSize;

    private String onText;
    private String offText;
    private int onTextColor;
    private int offTextColor;

    private TextView toggleTextView;
    /**
     * readAttributes replaces this with false unless attribute 17 is set. The initial true
     * survives only when attrs is null.
     */
    private boolean toggleOn = true;

    private OnToggleChangedListener toggleChangedListener;

    /**
     * When attrs is null, readAttributes returns early and this keeps its default false, so both
     * toggle and setToggleOn do nothing until setToggleEnable(true).
     */
    private boolean toggleEnabled;

    public CustomToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void updateConstraints(boolean animateLayoutChanges) {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        // 6 and 7 are ConstraintSet.START and END. Both horizontal anchors are cleared first so
        // the old side does not stay attached alongside the new one.
        set.clear(R.id.custom_thumb_iv, 6);
        set.clear(R.id.custom_thumb_iv, 7);

        set.clear(R.id.custom_toggle_tv, 6);
        set.clear(R.id.custom_toggle_tv, 7);

        set.connect(R.id.custom_thumb_iv, toggleOn ? ConstraintSet.END : ConstraintSet.START, ConstraintSet.PARENT_ID, toggleOn ? ConstraintSet.END : ConstraintSet.START, thumbMargin);
        // The label goes on the side opposite the thumb. Example: when on, with onToggleMargin -1
        // and defaultToggleMargin 8, it is pinned to the parent's start with margin 8.
        set.connect(R.id.custom_toggle_tv,
                toggleOn ? ConstraintSet.START : ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                toggleOn ? ConstraintSet.START : ConstraintSet.END,
                toggleOn ? (onToggleMargin == -1 ? defaultToggleMargin : onToggleMargin) : (offToggleMargin == -1 ? defaultToggleMargin : offToggleMargin));
        // The transition has to begin before applyTo so that the constraint change is captured and
        // animated.
        if (animateLayoutChanges) {
            TransitionManager.beginDelayedTransition(this);
        }
        set.applyTo(this);
    }

    private void updateViews() {
        backgroundView.setImageDrawable(toggleOn ? onBackgroundDrawable : offBackgroundDrawable);
        backgroundView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        thumbView.setImageDrawable(toggleOn ? onThumbDrawable : offThumbDrawable);

        toggleTextView.setText(toggleOn ? onText : offText);
        toggleTextView.setTextColor(toggleOn ? onTextColor : offTextColor);
        // COMPLEX_UNIT_PX is used because the sizes were read with getDimensionPixelSize.
        toggleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toggleOn ? onTextSize : offTextSize);
    }

    private void readAttributes(AttributeSet attrs) {

        if (getContext() == null || attrs == null) {
            return;
        }

        TypedArray attributeArray = null;

        try {
            attributeArray = getContext().obtainStyledAttributes(attrs, StyleableIds.STYLEABLE_ARRAY_10);
            if (attributeArray.hasValue(7)) {
                onBackgroundDrawable = attributeArray.getDrawable(7);
            } else {
                onBackgroundDrawable = null;
            }

            if (attributeArray.hasValue(2)) {
                offBackgroundDrawable = attributeArray.getDrawable(2);
            } else {
                offBackgroundDrawable = null;
            }

            if (attributeArray.hasValue(8)) {
                onText = attributeArray.getString(8);
            } else {
                onText = null;
            }

            if (attributeArray.hasValue(3)) {
                offText = attributeArray.getString(3);
            } else {
                offText = null;
            }

            // The default text size is 14 sp converted to pixels for this display.
            int defaultSp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

            if (attributeArray.hasValue(10)) {
                onTextSize = attributeArray.getDimensionPixelSize(10, defaultSp);
            } else {
                onTextSize = defaultSp;
            }

            if (attributeArray.hasValue(5)) {
                offTextSize = attributeArray.getDimensionPixelSize(5, defaultSp);
            } else {
                offTextSize = defaultSp;
            }

            if (attributeArray.hasValue(9)) {
                onTextColor = attributeArray.getColor(9, Color.BLACK);
            } else {
                onTextColor = Color.BLACK;
            }

            if (attributeArray.hasValue(4)) {
                offTextColor = attributeArray.getColor(4, Color.BLACK);
            } else {
                offTextColor = Color.BLACK;
            }

            if (attributeArray.hasValue(12)) {
                defaultToggleMargin = attributeArray.getDimensionPixelSize(12, 0);
            } else {
                defaultToggleMargin = 0;
            }

            if (attributeArray.hasValue(14)) {
                onToggleMargin = attributeArray.getDimensionPixelSize(14, 0);
            } else {
                onToggleMargin = -1;
            }

            if (attributeArray.hasValue(13)) {
                offToggleMargin = attributeArray.getDimensionPixelSize(13, 0);
            } else {
                offToggleMargin = -1;
            }

            if (attributeArray.hasValue(11)) {
                onThumbDrawable = attributeArray.getDrawable(11);
            } else {
                onThumbDrawable = null;
            }

            if (attributeArray.hasValue(6)) {
                offThumbDrawable = attributeArray.getDrawable(6);
            } else {
                offThumbDrawable = null;
            }

            if (attributeArray.hasValue(15)) {
                thumbMargin = attributeArray.getDimensionPixelSize(15, 0);
            } else {
                thumbMargin = 0;
            }

            if (attributeArray.hasValue(17)) {
                toggleOn = attributeArray.getBoolean(17, false);
            } else {
                toggleOn = false;
            }

            if (attributeArray.hasValue(0)) {
                horizontalPadding = attributeArray.getDimensionPixelSize(0, 0);
            } else {
                horizontalPadding = 0;
            }

            if (attributeArray.hasValue(1)) {
                verticalPadding = attributeArray.getDimensionPixelSize(1, 0);
            } else {
                verticalPadding = 0;
            }

            if (attributeArray.hasValue(16)) {
                toggleEnabled = attributeArray.getBoolean(16, true);
            } else {
                toggleEnabled = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (attributeArray != null) {
                attributeArray.recycle();
            }
        }

    }

    /**
     * Has to run after readAttributes, because updateViews and updateConstraints read the fields
     * it fills.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_toggle, this, true);
        toggleTextView = (TextView) findViewById(R.id.custom_toggle_tv);
        thumbView = (ImageView) findViewById(R.id.custom_thumb_iv);
        backgroundView = (ImageView) findViewById(R.id.custom_toggle_bg);
        updateViews();
        updateConstraints(false);
    }

    /**
     * The listener is notified after the views have changed and the animation has started.
     */
    private void toggle() {
        if (!toggleEnabled) {
            return;
        }
        toggleOn = !toggleOn;
        updateViews();
        updateConstraints(true);
        if (toggleChangedListener != null) {
            toggleChangedListener.onToggleChanged(toggleOn);
        }
    }

    /**
     * Notifies the listener even when the value is unchanged, and does so before the views are
     * updated.
     */
    public void setToggleOn(boolean toggle) {
        if (!toggleEnabled) {
            return;
        }
        toggleOn = toggle;
        if (toggleChangedListener != null) {
            toggleChangedListener.onToggleChanged(toggleOn);
        }
        updateViews();
        updateConstraints(false);
    }

    public CustomToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    public void setOnToggleChanged(OnToggleChangedListener toggleChangedListener) {
        this.toggleChangedListener = toggleChangedListener;
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean on);
    }

    public void setToggleEnable(boolean enable) {
        this.toggleEnabled = enable;
    }
}
