/*
 * A horizontal row of star ImageViews that shows a rating in whole and half stars. The constructor
 * only reads attributes; no stars exist until setStarCount calls initStars. initStars builds the
 * views and then applies the stored rating through setStar. Clicks reach the listener as
 * onRatingClick only when the bar is not read-only, while onRatingChange fires from setStar only
 * when it is.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.StyleableIds;

import app.util2.DisplayUtil;

import java.math.BigDecimal;

public class CustomRatingBar extends LinearLayout {

    /**
     * fromValue maps 0 to Half and 1 to Full. Any other value throws IllegalArgumentException,
     * including one read from the layout attribute in the constructor.
     */
    public enum StepSize {
        Half(0),
        Full(1);

        int value;

        StepSize(int value) {
            this.value = value;
        }

        public static StepSize fromValue(int value) {
            for (StepSize val : StepSize.values()) {
                if (val.value == value) {
                    return val;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    private boolean readOnly = false;

    private Drawable emptyDrawable;
    private Drawable fillDrawable;
    private Drawable halfDrawable;

    private float starImageSize;
    private float starMargin;
    private int starCount;
    private float rating;
    private StepSize stepSize;

    private OnRatingChangeListener ratingChangeListener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.STYLEABLE_ARRAY_28);
        // These values are later passed through DisplayUtil.dpToPx in getStarImageView, so the
        // defaults 16 and 4 act as dp counts.
        starImageSize = typedArray.getDimension(5, 16.0F);
        starMargin = typedArray.getDimension(6, 4.0F);
        rating = typedArray.getFloat(7, 1.0f);
        stepSize = StepSize
                .fromValue(typedArray.getInt(8, 1));
        starCount = typedArray.getInteger(1, 3);
        emptyDrawable = typedArray.getDrawable(2);
        fillDrawable = typedArray.getDrawable(3);
        halfDrawable = typedArray.getDrawable(4);
        readOnly = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    /**
     * Removes the existing children first, so calling setStarCount again rebuilds the row instead
     * of appending to it. A click only notifies the listener; it does not change the rating.
     */
    private void initStars() {
        removeAllViews();
        for (int i = 0; i < starCount; i++) {
            ImageView imageView = getStarImageView();
            imageView.setImageDrawable(emptyDrawable);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ratingChangeListener != null && !readOnly) {
                        ratingChangeListener.onRatingClick();
                    }
                }
            });
            addView(imageView);
        }
        setStar(rating);
    }

    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        int size = DisplayUtil.dpToPx(starImageSize);
        int starPad = DisplayUtil.dpToPx(starMargin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Math.round(size), size);
        // Only a right margin is set, so the spacing follows every star, including the last.
        layoutParams.setMargins(0, 0, Math.round(starPad), 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(emptyDrawable);
        imageView.setMinimumWidth(size);
        imageView.setMaxHeight(size);
        return imageView;
    }

    /**
     * Example with 5 stars and 2.5: fillStars is 2, children 0-1 get fillDrawable and 2-4 get
     * emptyDrawable, then child 2 is switched to halfDrawable. Any fraction above zero shows a
     * half star, so 2.2 does as well. A negative value leaves every star empty.
     */
    public void setStar(float star) {
        // The listener hears the new value before the views change, and only in read-only mode.
        if (ratingChangeListener != null && readOnly) {
            ratingChangeListener.onRatingChange(star);
        }
        this.rating = star;
        int fillStars = (int) star;
        // Building the BigDecimal from Float.toString keeps a value such as 3.0 at an exact zero
        // fraction, so no stray half star appears.
        BigDecimal total = new BigDecimal(Float.toString(star));
        BigDecimal filled = new BigDecimal(Integer.toString(fillStars));
        BigDecimal halfStars = total.subtract(filled);

        for (int i = 0; i < fillStars; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            // A missing child is skipped, so ratings above starCount, or calls made before
            // initStars, do not throw.
            if (imageView == null) {
                continue;
            }
            imageView.setImageDrawable(fillDrawable);
        }
        for (int i = fillStars; i < starCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (imageView == null) {
                continue;
            }
            imageView.setImageDrawable(emptyDrawable);
        }
        if (halfStars.floatValue() > 0) {
            ImageView imageView = (ImageView) getChildAt(fillStars);
            if (imageView == null) {
                return;
            }
            imageView.setImageDrawable(halfDrawable);
        }
    }

    /**
     * Stores the argument as readOnly instead of changing clickability, and does not call super.
     * Passing true therefore blocks onRatingClick.
     */
    @Override
    public void setClickable(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.ratingChangeListener = onRatingChangeListener;
    }

    /**
     * The drawable and size setters affect only later setStar or initStars calls; stars already
     * shown keep their images.
     */
    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.emptyDrawable = starEmptyDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.fillDrawable = starFillDrawable;
    }

    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.halfDrawable = starHalfDrawable;
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
        initStars();
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public interface OnRatingChangeListener {

        void onRatingChange(float ratingCount);

        void onRatingClick();
    }

}
