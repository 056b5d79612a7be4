/*
 * A single-line, centred tab title whose text colour blends between normalColor and selectedColor
 * as the pager scrolls, through onEnter and onLeave. When minScale is below 1, the same callbacks
 * also shrink or grow the view and its side padding with the scroll fraction. Otherwise the
 * padding setters apply padding at once. The getContent methods report the text's box so an
 * indicator can fit the text. In a Chinese locale, selection switches between bold and regular
 * typefaces.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

import app.util2.DisplayUtil;
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;

/**
 * 带颜色渐变的TextView
 */
public class MeMeIndicatorTextView extends AppCompatTextView implements IMeasurablePagerTitleView {
    protected int normalColor;
    protected int selectedColor;
    private int padding;
    private float minScale = 1.0f;

    public MeMeIndicatorTextView(Context context) {
        super(context, null);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextAppearance(getContext(), R.style.tabBoldStyle);
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float height = metrics.bottom - metrics.top;
        // Uses the font's full box height: in a view 100 px tall with metrics top -30 and bottom
        // 10 the box is 40, giving content top 30 and bottom 70, measured from the view's own top.
        return (int) (getHeight() / 2 + height / 2);
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        // Uses the drawn glyph width, not the view width: with left 100, width 80 and text 40 px
        // wide the content spans 120 to 160 in the parent's coordinates.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int textW = bound.width();
        return getLeft() + getWidth() / 2 - textW / 2;
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int textW = bound.width();
        return getLeft() + getWidth() / 2 + textW / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float height = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - height / 2);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        if (LocaleHelper.isChineseLocale()) {
            // With scaling off the TextView's setTypeface is used; with scaling on only the
            // Paint's typeface is changed.
            if (minScale == 1.0f) setTypeface(Typeface.DEFAULT);
            else if (getPaint() != null) {
                getPaint().setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // enterPercent goes from 0 to 1 as this tab becomes current, moving the colour from normal
        // to selected.
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor));
        if (minScale < 1) {
            // Scale grows linearly from minScale to 1: with minScale 0.8 and enterPercent 0.5 it
            // is 0.9.
            setScaleX(minScale + (1 - minScale) * enterPercent);
            setScaleY(minScale + (1 - minScale) * enterPercent);
            // While scaling, side padding is at least 8dp and the first tab gets 4dp extra on its
            // left; both sides grow from 0 to that size as the tab enters.
            if (padding < DisplayUtil.dpToPx(8.0f)) padding = DisplayUtil.dpToPx(8.0f);
            if (index == 0) {
                setPadding((int) ((padding + DisplayUtil.dpToPx(4.0f)) * enterPercent), 0, (int) (padding * enterPercent), 0);
            } else {
                setPadding((int) (padding * enterPercent), 0, (int) (padding * enterPercent), 0);
            }
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor));
        if (minScale < 1) {
            // Mirror of onEnter: scale falls from 1 toward minScale (0.9 halfway with minScale
            // 0.8) and padding shrinks from full to 0 as leavePercent reaches 1.
            setScaleX(1 + (minScale - 1) * leavePercent);
            setScaleY(1 + (minScale - 1) * leavePercent);
            if (index == 0) {
                setPadding((int) Math.abs(padding + DisplayUtil.dpToPx(4.0f) - (padding + DisplayUtil.dpToPx(4.0f)) * leavePercent), 0,
                        (int) Math.abs(padding - padding * leavePercent), 0);
            } else {
                setPadding((int) Math.abs(padding - padding * leavePercent), 0,
                        (int) Math.abs(padding - padding * leavePercent), 0);
            }
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        if (LocaleHelper.isChineseLocale()) {
            if (minScale == 1.0f) setTypeface(Typeface.DEFAULT_BOLD);
            else if (getPaint() != null) {
                getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public void setDrawableLeft(@DrawableRes int drawableId) {
        Resources res = getResources();
        Drawable leftDrwable = res.getDrawable(drawableId);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first; the other three sides are cleared.
        leftDrwable.setBounds(0, 0, leftDrwable.getMinimumWidth(), leftDrwable.getMinimumHeight());
        setCompoundDrawables(leftDrwable, null, null, null);
    }

    public void setDrawableRight(@DrawableRes int drawableId) {
        Resources res = getResources();
        Drawable leftDrwable = res.getDrawable(drawableId);
        leftDrwable.setBounds(0, 0, leftDrwable.getMinimumWidth(), leftDrwable.getMinimumHeight());
        setCompoundDrawables(null, null, leftDrwable, null);
    }

    public void setPadding(int padding) {
        // The value is always kept for the scroll callbacks but is applied to the view here only
        // when scaling is off.
        this.padding = padding;
        if (minScale == 1.0f) {
            setPadding(padding, 0, padding, 0);
        }
    }

    public void setPaddingRight(int padding) {
        // Like setPadding, but only the right side gets the padding and the left is set to 0.
        this.padding = padding;
        if (minScale == 1.0f) {
            setPadding(0, 0, padding, 0);
        }
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setMinScale(float minScale) {
        // A value below 1 turns on the scale and padding changes in onEnter and onLeave; the
        // default 1 keeps full size.
        this.minScale = minScale;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
