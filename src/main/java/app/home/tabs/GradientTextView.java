/*
 * Tab title view that, as a pager indicator scrolls, scales its text between minScale and full
 * size. In gradient mode it also fades a two-color horizontal gradient shader in from white and
 * back out. onMeasure builds the full gradient once, onEnter and onLeave blend scale and colors by
 * scroll fraction, and onSelected and onDeselected set the final color, typeface and optional
 * background. setGradientColors and setUseGradientColor must be called before the first measure,
 * because onMeasure and the scroll callbacks read gradientColors whenever gradient mode is on.
 */
package app.home.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.google.android.material.animation.ArgbEvaluatorCompat;

import indicator2.ScaleIndicatorTitleView;

public class GradientTextView extends ScaleIndicatorTitleView {
    private boolean bold = false; //中文粗体
    private boolean showBackground = false;
    private boolean useGradientColor = false;

    private int[] gradientColors;
    /**
     * MIRROR reflects the gradient past gradientWidth, so text drawn wider than the gradient still
     * cycles through the colors instead of holding the edge color.
     */
    private final Shader.TileMode tileMode = Shader.TileMode.MIRROR;


    public GradientTextView(Context context) {
        super(context);
        setTextAppearance(getContext(), R.style.I18nTextMediumAppearance);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Changing the paint's shader does not itself trigger a redraw, so one is posted about one
        // frame (16 ms) later.
        if (useGradientColor) {
            getPaint().setShader(null);
            postInvalidateDelayed(16);
        }
        applyRegularTypeface();
        setTextColor(normalColor);
        // Runs after applyRegularTypeface, so for Chinese locales with bold enabled the default
        // face replaces the sans-serif one.
        if (bold && LocaleHelper.isChineseLocale()) {
            if (minScale == 1) {
                setTypeface(Typeface.DEFAULT);
            } else {
                // 缩放状态下只替换画笔字体
                if (getPaint() != null) {
                    getPaint().setTypeface(Typeface.DEFAULT);
                    invalidate();
                }
            }
        }
        if (showBackground) {
            setBackgroundResource(R.drawable.bg_corner_6dp_border_ededed);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // While scaleLocked is set, both the color fade and the scaling are skipped and the view
        // keeps its current look.
        if (scaleLocked) {
            return;
        }
        try {
            if (useGradientColor) {
                // At the end of the scroll the cached full gradient from onMeasure is reused. In
                // between, a fresh two-stop gradient blends each end from white toward
                // gradientColors[0] and gradientColors[1] by enterPercent, so 0.5 gives colors
                // halfway from white.
                if (enterPercent == 1f) {
                    getPaint().setShader(gradient);
                    // The text color is kept opaque black so the shader alone decides the drawn
                    // color.
                    setTextColor(Color.BLACK);
                } else {
                    getPaint().setShader(new LinearGradient(0f, 0f, gradientWidth, 0f,
                            ArgbEvaluatorCompat.getInstance().evaluate(enterPercent, Color.WHITE, gradientColors[0]),
                            ArgbEvaluatorCompat.getInstance().evaluate(enterPercent, Color.WHITE, gradientColors[1]),
                            tileMode));
                    setTextColor(Color.BLACK);
                    postInvalidateDelayed(16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scale rises linearly from minScale at 0 to 1 at 1: with minScale 0.8 and enterPercent
        // 0.5 it is 0.8 + 0.2 * 0.5 = 0.9.
        setScaleX(minScale + (1f - minScale) * enterPercent);
        setScaleY(minScale + (1f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (scaleLocked) {
            return;
        }
        try {
            if (useGradientColor) {
                // A finished leave drops the shader and restores normalColor. A partial leave
                // fades each gradient end from its color toward white by leavePercent.
                if (leavePercent == 1f) {
                    getPaint().setShader(null);
                    setTextColor(normalColor);
                    postInvalidateDelayed(16);
                } else {
                    getPaint().setShader(null);
                    getPaint().setShader(new LinearGradient(0f, 0f, gradientWidth, 0f,
                            ArgbEvaluatorCompat.getInstance().evaluate(leavePercent, gradientColors[0], Color.WHITE),
                            ArgbEvaluatorCompat.getInstance().evaluate(leavePercent, gradientColors[1], Color.WHITE),
                            tileMode));
                    setTextColor(Color.BLACK);
                    postInvalidateDelayed(16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mirrors onEnter as 1 + (minScale - 1) * leavePercent: with minScale 0.8 and leavePercent
        // 0.25 the scale is 1 - 0.05 = 0.95.
        setScaleX(1f + (minScale - 1f) * (leavePercent));
        setScaleY(1f + (minScale - 1f) * (leavePercent));
    }

    /**
     * Full-strength gradient built once in onMeasure and reused by onSelected and by a finished
     * onEnter.
     */
    private LinearGradient gradient;
    private float gradientWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Built only on the first measure in gradient mode, so later size changes keep the first
        // width. (minScale - 1f) + 1f equals minScale, so a 200 px measured width with minScale
        // 0.8 gives a 160 px gradient.
        if (useGradientColor && gradient == null) {
            gradientWidth = getMeasuredWidth() * ((minScale - 1f) + 1f);
            gradient = new LinearGradient(0, 0, gradientWidth, 0, gradientColors, null, tileMode);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (useGradientColor) {
            getPaint().setShader(gradient);
            setTextColor(Color.BLACK);
            postInvalidateDelayed(16);
        } else {
            setTextColor(selectedColor);
        }
        applyMediumTypeface();
        // Same locale-specific bold override as in onDeselected, applied after the medium face so
        // that it wins for Chinese locales.
        if (bold && LocaleHelper.isChineseLocale()) {
            if (minScale == 1) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // 缩放状态下只替换画笔字体
                if (getPaint() != null) {
                    getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                    invalidate();
                }
            }
        }
        if (showBackground) {
            setBackgroundResource(R.drawable.bg_corner_7dp_fff4f8);
        }
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;

        // Prepares the paint for filled, anti-aliased glyphs, switches this view to a software
        // layer and sets opaque black text, which the gradient callbacks also rely on.
        Paint paint = getPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setTextColor(Color.BLACK);
    }

    private void applyMediumTypeface() {
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    private void applyRegularTypeface() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public void setUseGradientColor(boolean useGradientColor) {
        this.useGradientColor = useGradientColor;
    }
}
