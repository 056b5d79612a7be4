/*
 * Floating income labels over a HeartLayout: showIncomeText inflates a StrokeTextView, writes a
 * signed amount in yellow with an optional outline color, and hands it to the animator. The
 * constructor replaces that animator with a PathAnimator whose config HeartConfigParser reads from
 * the view's attributes, using resource defaults for unset ones.
 */
package chat.meme.inke.pk.live.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.config.StyleableIds;

import com.chika.live.R;

import tyrantgit.widget.HeartLayout;
import tyrantgit.widget.AbstractPathAnimator;
import tyrantgit.widget.PathAnimator;

public class PkIncomeLayout extends HeartLayout {

    public PkIncomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * The TypedArray is recycled once parsed; defStyle is 0 from the only caller.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.HEART_LAYOUT_STYLEABLE, defStyle, 0);
        this.animator = new PathAnimator(HeartConfigParser.parse(a), 0);
        a.recycle();
    }

    /**
     * Positive amounts get a plus sign, others print as is: 5 shows "+5", 0 shows "0", -3 shows
     * "-3". A strokeColor of -1 keeps the layout's outline color, and since Color.WHITE is also -1
     * as an int, white cannot be forced here.
     */
    public void showIncomeText(long incom, int strokeColor) {
        // Inflated with no parent, so layout params on the item's root element are not applied.
        StrokeTextView strokeTextView = (StrokeTextView) LayoutInflater.from(getContext()).inflate(R.layout.item_pk_income, null);
        if (incom > 0) {
            strokeTextView.setText("+" + incom);
        } else {
            strokeTextView.setText(String.valueOf(incom));
        }

        strokeTextView.setTextColor(Color.parseColor("#ffd220"));
        if (strokeColor != -1) {
            strokeTextView.setStrokeTextColor(strokeColor);
        }
        animator.start(strokeTextView, this);
    }

    /**
     * Builds the animation config from the styled attributes, falling back to the default resources.
     */
    public static class HeartConfigParser extends AbstractPathAnimator.Config {

        /**
         * Each index points into HEART_LAYOUT_STYLEABLE and must match that array's order;
         * dimensions are truncated to int, and unset width and height default to -2, the value of
         * WRAP_CONTENT.
         */
        static AbstractPathAnimator.Config parse(TypedArray a) {
            AbstractPathAnimator.Config config = new AbstractPathAnimator.Config();
            Resources res = a.getResources();
            config.initX = (int) a.getDimension(6, res.getDimensionPixelOffset(R.dimen.heart_anim_init_x));
            config.initY = (int) a.getDimension(7, res.getDimensionPixelOffset(R.dimen.heart_anim_init_y));
            config.xRand = (int) a.getDimension(9, res.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));
            config.animLength = (int) a.getDimension(0, res.getDimensionPixelOffset(R.dimen.heart_anim_length));
            config.animLengthRand = (int) a.getDimension(1, res.getDimensionPixelOffset(R.dimen.heart_anim_length_rand));
            config.bezierFactor = a.getInteger(3, res.getInteger(R.integer.heart_anim_bezier_factor));
            config.xPointFactor = (int) a.getDimension(8, res.getDimensionPixelOffset(R.dimen.heart_anim_x_point_factor));
            config.heartWidth = (int) a.getDimension(5, -2f);
            config.heartHeight = (int) a.getDimension(4, -2f);
            config.animDuration = a.getInteger(2, res.getInteger(R.integer.anim_duration));
            return config;
        }
    }

}
