/*
 * Tab title view for a MagicIndicator navigator, built from an inflated layout that holds a
 * centred single-line title, a border image and a background image. onEnter and onLeave blend the
 * text colour between normal and selected as the page scrolls, and scale the whole view between
 * minScale and 1. onSelected and onDeselected set the final colour, a bold or default typeface
 * under a Chinese locale, and the border drawable. The selected flag set by those two callbacks
 * decides in onLeave whether the background fades out or is hidden. The content bounds it reports
 * are measured from the title text, so an indicator can size itself to the text.
 */
package indicator2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import graphics.ColorUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * 功能描述: 滑条的title的view
 */

public class IndicatorTitleView extends FrameLayout implements
        IMeasurablePagerTitleView {
    protected int normalColor;
    protected int selectedColor;
    private TextView titleView;
    private ImageView borderView;
    private ImageView badgeBgView;
    //禁止动画
    private boolean suppressAnimation;
    /**
     * When false, onEnter and onLeave leave the text colour alone, while scale and background
     * still animate.
     */
    private boolean titleColorEvaluatorEnabled = true;

    /**
     * Scale of a fully unselected title. At 1.0 there is no scaling, and bold switching uses the
     * TextView's setTypeface instead of its paint.
     */
    private float minScale = 1.0f;
    /**
     * Bold switching applies only when this is true and the locale is Chinese.
     */
    private boolean bold = true;
    private boolean showBackground = false;
    /**
     * Set by onSelected, cleared by onDeselected, and read only by onLeave.
     */
    private boolean selected = false;

    public IndicatorTitleView(Context context) {
        super(context, null);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot set to true the layout's views become children of this FrameLayout, so
        // the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_main_live_indicator, this, true);
        borderView = (ImageView) findViewById(R.id.view_indicator_border_view);
        titleView = (TextView) findViewById(R.id.view_indicator_title_view);
        badgeBgView = (ImageView) findViewById(R.id.view_indicator_bg_view);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void setBackgroundVisibility(int visibility) {
        // Skips setVisibility when the view is already in the requested state.
        if (badgeBgView.getVisibility() != visibility) {
            badgeBgView.setVisibility(visibility);
        }
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = titleView.getPaint().getFontMetrics();
        // Takes the full line height from the font metrics and centres it vertically in the view.
        // For example, a 100 px view with 40 px text gives top 30 and bottom 70.
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 + textHeight / 2);
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        // Width comes from the text's pixel bounds, not the TextView's width, so padding and
        // minWidth do not widen the reported content. Left and right are offset by getLeft and so
        // are in the parent's coordinates, unlike top and bottom.
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0,
                titleView.getText().length(), bound);
        int textWidth = bound.width();
        return getLeft() + getWidth() / 2 - textWidth / 2;
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0,
                titleView.getText().length(), bound);
        int textWidth = bound.width();
        return getLeft() + getWidth() / 2 + textWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = titleView.getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 - textHeight / 2);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        titleView.setTextColor(getNormalColor());
        if (bold) {
            if (LocaleHelper.isChineseLocale()) {
                // At scale 1 the TextView's setTypeface is used. Otherwise the typeface is set on
                // the paint directly, and the TextView's setTypeface is not called.
                if (minScale == 1.0f) {
                    titleView.setTypeface(Typeface.DEFAULT);
                } else if (titleView.getPaint() != null) {
                    titleView.getPaint().setTypeface(Typeface.DEFAULT);
                }
            }
        }
        // With the background enabled, the border takes the unselected drawable at full opacity.
        if (showBackground) {
            borderView.setBackgroundResource(R.drawable.bg_corner_6dp_border_ededed);
            borderView.setAlpha(1);
            borderView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (suppressAnimation) {
            return;
        }
        if (titleColorEvaluatorEnabled) {
            // enterPercent runs from 0 to 1; the color goes from normal at 0 to selected at 1.
            int color = ColorUtils.blendColors(
                    enterPercent, normalColor, selectedColor);
            titleView.setTextColor(color);
        }

        // Scale goes from minScale at enterPercent=0 to 1 at enterPercent=1; e.g. minScale 0.8 at
        // enterPercent=0.5 gives 0.9.
        float scale = minScale + (1.0f - minScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
        if (showBackground) {
            // The background fades in with alpha enterPercent and is hidden once the tab has fully
            // entered.
            if (enterPercent == 1.0f) {
                setBackgroundVisibility(GONE);
            } else {
                setBackgroundVisibility(VISIBLE);
                badgeBgView.setAlpha(enterPercent);
            }
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (suppressAnimation) {
            return;
        }
        if (titleColorEvaluatorEnabled) {
            // Mirror of onEnter: selected color and scale 1 at leavePercent=0, normal color and
            // minScale at leavePercent=1.
            int color = ColorUtils.blendColors(leavePercent, selectedColor, normalColor);
            titleView.setTextColor(color);
        }

        // For example, minScale 0.8 and leavePercent 0.25 give 0.8 + 0.2 × 0.75 = 0.95.
        float scale = minScale + (1.0f - minScale) * (1 - leavePercent);
        setScaleX(scale);
        setScaleY(scale);
        if (showBackground) {
            float alpha = 1 - leavePercent;
            // Only a tab still flagged selected keeps the background, fading out with alpha
            // 1 - leavePercent.
            if (!selected) {
                setBackgroundVisibility(GONE);
            } else {
                badgeBgView.setAlpha(alpha);
                setBackgroundVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        titleView.setTextColor(getSelectedColor());
        if (bold) {
            if (LocaleHelper.isChineseLocale()) {
                if (minScale == 1.0f) {
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (titleView.getPaint() != null) {
                    titleView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
        if (showBackground) {
            // Selected border drawable, replacing the one set in onDeselected.
            borderView.setBackgroundResource(R.drawable.bg_corner_7dp_fff4f8);
            borderView.setAlpha(1);
            borderView.setVisibility(VISIBLE);
        }
    }

    public float getMinScale() {
        return minScale;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }


    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMinWidth(int minWidth) {
        // Applies to the inner TextView only. The FrameLayout's own minimum width is unchanged.
        titleView.setMinWidth(minWidth);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding goes to the inner title instead of to this FrameLayout.
        titleView.setPadding(left, top, right, bottom);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public void setText(CharSequence sequence) {
        titleView.setText(sequence);
    }

    public void setTextSize(int textSize) {
        // TextView.setTextSize(float) reads the value as sp.
        titleView.setTextSize(textSize);
    }

    public void setTitleColorEvaluator(boolean titleColorEvaluatorEnabled) {
        this.titleColorEvaluatorEnabled = titleColorEvaluatorEnabled;
    }

}
