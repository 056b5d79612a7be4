/*
 * A compound badge that inflates a layout holding a background view, a logo image, a name text, a
 * decor image and two spacing views, then styles them from XML attributes and public setters. The
 * constructor runs three steps in order. initViews inflates and binds the children and installs a
 * default rounded background. readAttributes copies attribute values into fields, where -1 means
 * not set. applyAttributes then pushes every set field onto the children. Subclasses change the
 * layout and the default radius by overriding two hooks, while the setters write both the field
 * and the child directly after construction.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import app.config.StyleableIds;
import chat.meme.inke.utils.DrawableUtils;
import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import family.ColorUtils;

/**
 * 家族徽章，用于显示家族logo和名字，可在 xml中配置属性
 */
public class FamilyBadgeView extends ConstraintLayout {

    protected SimpleDraweeView headerIv;
    private ImageView decorView;
    private Space nameSpace;
    protected AppCompatTextView nameTv;
    protected View familyBg;
    private View spaceDecor;
    /**
     * The rounded background last built by initViews, applyAttributes or setBadgeBackgroundColor.
     * setBadgeBackgroundDrawable and setShadowFamily replace the shown background without updating
     * this field.
     */
    protected ShapeDrawable badgeDrawable;
    // 用于接收定制属性
    private float paddingStart = -1;
    private float paddingEnd = -1;
    private float nameMarginStart = -1;
    private int decorRes = -1;
    private int headerRes = -1;
    protected float cornerRadius = -1;
    private float familyBgMarginTop = -1;
    private float familyBgMarginStart = -1;
    private float familyBgMarginBottom = -1;
    private float nameMaxSize = -1;
    private float nameMarginEnd = -1;
    private int nameBgRes = -1;
    /**
     * When true, the name gets bgDrawable as its background. This is applied after nameBgRes, so
     * it takes precedence over it.
     */
    private boolean hasBg;
    private Drawable bgDrawable;
    private float headerSize = -1;
    private float decorSize = -1;
    private float spaceBias = -1;


    public FamilyBadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. readAttributes reads nameTv's padding, so initViews must have bound the
     * children first, and applyAttributes overwrites the defaults that initViews installed.
     * initViews calls the overridable hooks before any subclass constructor body or field
     * initializer runs, so overrides must return constants rather than subclass fields.
     */
    public FamilyBadgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        readAttributes(attrs);
        applyAttributes();
    }

    /**
     * The starting paddings come from the inflated nameTv, so applyAttributes re-applies them
     * unchanged when no padding attribute is given. The indices are positions in
     * StyleableIds.FAMILY_BADGE_VIEW, and each field is written only when its attribute is
     * present, so absent ones keep the -1 sentinel.
     */
    private void readAttributes(@Nullable AttributeSet attrs) {
        // Without attributes only the paddings are captured. Every other field keeps -1, false, or
        // the value initViews gave it.
        if (getContext() == null || attrs == null) {
            // 默认样式
            paddingStart = nameTv.getPaddingStart();
            paddingEnd = nameTv.getPaddingEnd();
            return;
        }
        // 读取属性
        TypedArray typedArray = null;
        paddingStart = nameTv.getPaddingStart();
        paddingEnd = nameTv.getPaddingEnd();
        // An exception stops reading at the attribute that failed. Fields already read keep their
        // values, the rest stay unset, and the finally block still recycles the array.
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.FAMILY_BADGE_VIEW);
            if (typedArray.hasValue(14)) {
                paddingStart = typedArray.getDimension(14, nameTv.getPaddingStart());
            }
            if (typedArray.hasValue(13)) {
                paddingEnd = typedArray.getDimension(13, nameTv.getPaddingEnd());
            }
            if (typedArray.hasValue(12)) {
                nameMarginStart = typedArray.getDimension(12, -1);
            }
            if (typedArray.hasValue(15)) {
                nameMaxSize = typedArray.getDimension(15, -1);
            }
            if (typedArray.hasValue(11)) {
                nameBgRes = typedArray.getResourceId(11, -1);
            }
            if (typedArray.hasValue(5)) {
                decorRes = typedArray.getResourceId(5, -1);
            }
            if (typedArray.hasValue(7)) {
                headerRes = typedArray.getResourceId(7, -1);
            }
            if (typedArray.hasValue(10)) {
                hasBg = typedArray.getBoolean(10, false);
            }
            // The drawable is read only when the flag is on. If that attribute is absent,
            // getDrawable returns null and applyAttributes then clears the name background.
            if (hasBg) {
                bgDrawable = typedArray.getDrawable(9);
            }
            if (typedArray.hasValue(8)) {
                headerSize = typedArray.getDimension(8, -1);
            }
            if (typedArray.hasValue(6)) {
                decorSize = typedArray.getDimension(6, -1);
            }
            if (typedArray.hasValue(16)) {
                spaceBias = typedArray.getFloat(16, -1);
            }


            //领取bg的属性
            if (typedArray.hasValue(0)) {
                // This replaces the default radius that initViews computed. The value is in
                // pixels, since getDimension converts units.
                cornerRadius = typedArray.getDimension(0, -1);
            }
            if (typedArray.hasValue(3)) {
                familyBgMarginTop = typedArray.getDimension(3, -1);
            }
            if (typedArray.hasValue(2)) {
                familyBgMarginStart = typedArray.getDimension(2, -1);
            }
            if (typedArray.hasValue(1)) {
                familyBgMarginBottom = typedArray.getDimension(1, -1);
            }
            if (typedArray.hasValue(4)) {
                nameMarginEnd = typedArray.getDimension(4, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Each step is skipped while its field still holds -1, which leaves the inflated layout's
     * value in place. A dimension attribute whose value is exactly -1 is therefore treated as
     * unset.
     */
    private void applyAttributes() {
        //家族nick
        if (nameMaxSize > 0) {
            // Autosize runs from 2sp, converted to pixels and truncated, up to nameMaxSize pixels
            // in 1px steps. For example, at density 3 with a 36px maximum, the range is 6 to 36px.
            float minSizeSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(nameTv, (int) minSizeSp, (int) nameMaxSize, 1, TypedValue.COMPLEX_UNIT_PX);
        }
        if (nameBgRes != -1) {
            nameTv.setBackgroundResource(nameBgRes);
        }
        // This always runs. With no padding attributes it re-applies the paddings read from nameTv
        // and so changes nothing.
        nameTv.setPadding((int) paddingStart, nameTv.getPaddingTop(), (int) paddingEnd, nameTv.getPaddingBottom());
        if (nameMarginStart != -1 && nameTv.getLayoutParams() != null) {
            ((ViewGroup.MarginLayoutParams) nameTv.getLayoutParams()).setMarginStart((int) nameMarginStart);
        }
        // The name's end gap is set as the start margin of the name Space view, not as a margin on
        // nameTv.
        if (nameMarginEnd != -1 && nameSpace.getLayoutParams() != null) {
            ((ViewGroup.MarginLayoutParams) nameSpace.getLayoutParams()).setMarginStart((int) nameMarginEnd);
        }
        if (headerRes != -1) {
            headerIv.setImageResource(headerRes);
        }
        // This runs after the nameBgRes step, so when both are given, this drawable is the one
        // kept.
        if (hasBg) {
            nameTv.setBackground(bgDrawable);
        }
        if (decorRes != -1) {
            decorView.setImageResource(decorRes);
        }
        // cornerRadius is already positive from initViews. This normally rebuilds the background,
        // with either the attribute radius or the same default, in a fixed ARGB color.
        if (cornerRadius != -1) {
            badgeDrawable = (ShapeDrawable) DrawableUtils.createRoundRectDrawable(0xffc8aefd, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            familyBg.setBackground(badgeDrawable);
        }
        if (headerSize != -1) {
            if (headerIv.getLayoutParams() != null) {
                headerIv.getLayoutParams().width = (int) headerSize;
                headerIv.getLayoutParams().height = (int) headerSize;
            }
        }
        if (decorSize != -1) {
            if (decorView.getLayoutParams() != null) {
                decorView.getLayoutParams().width = (int) decorSize;
                decorView.getLayoutParams().height = (int) decorSize;
            }
        }
        if (familyBgMarginBottom != -1) {
            if (familyBg.getLayoutParams() != null) {
                ((MarginLayoutParams) familyBg.getLayoutParams()).bottomMargin = (int) familyBgMarginBottom;
            }
        }
        if (familyBgMarginTop != -1) {
            if (familyBg.getLayoutParams() != null) {
                ((MarginLayoutParams) familyBg.getLayoutParams()).topMargin = (int) familyBgMarginTop;
            }
        }
        if (familyBgMarginStart != -1) {
            // The left margin is written rather than the start margin, so this gap stays on the
            // left in right-to-left layouts.
            if (familyBg.getLayoutParams() != null) {
                ((MarginLayoutParams) familyBg.getLayoutParams()).leftMargin = (int) familyBgMarginStart;
            }
        }
        // horizontalBias places spaceDecor between its two horizontal constraints: 0 hugs one
        // side, 1 the other, and 0.5 centers it.
        if (spaceBias != -1) {
            if (spaceDecor.getLayoutParams() != null) {
                ((ConstraintLayout.LayoutParams) spaceDecor.getLayoutParams()).horizontalBias = spaceBias;
            }
        }
    }

    /**
     * Converts the subclass radius from dp to pixels (8dp at density 2 gives 16px), builds the
     * default rounded background from it, and inflates getDefaultLayoutRes into this view. If the
     * layout lacks the logo or background id, findViewById returns null and the two calls at the
     * end throw a NullPointerException.
     */
    protected void initViews() {
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getDefaultRadiusDP(), getResources().getDisplayMetrics());
        badgeDrawable = (ShapeDrawable) DrawableUtils.createRoundRectDrawable(0xffc8aefd, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        inflate(getContext(), getDefaultLayoutRes(), this);
        familyBg = findViewById(R.id.family_badge_bg);
        headerIv = findViewById(R.id.family_badge_header_iv);
        nameTv = findViewById(R.id.family_badge_name_tv);
        decorView = findViewById(R.id.family_badge_decor_view);
        nameSpace = findViewById(R.id.family_badge_space_name);
        spaceDecor = findViewById(R.id.family_badge_space_decor);
        // 默认图片， 设置背景
        headerIv.setImageResource(R.drawable.family_medal_default);
        familyBg.setBackground(badgeDrawable);
    }

    /**
     * 获取默认布局文件，该方法用于扩展，
     * 文件中需要包含6个控件：
     * 1. 家族背景 View，   {@link R.id#family_badge_bg}
     * 2. 家族Logo     {@link R.id#family_badge_header_iv}
     * 3. 家族名称     {@link R.id#family_badge_name_tv}
     * 4. 家族iv装饰   {@link R.id#family_badge_decor_view}
     * 5. 家族名称间距 Space   {@link R.id#family_badge_space_name}
     * 6. 装饰间距 View   {@link R.id#family_badge_space_decor}
     * 客户端可定制的属性请参考：{@link StyleableIds#FAMILY_BADGE_VIEW}
     *
     * @return 默认布局
     */
    protected int getDefaultLayoutRes() {
        return R.layout.view_family_badge;
    }

    protected int getDefaultRadiusDP() {
        return 8;
    }

    /**
     * 获取徽章控件，可用于设置Logo
     *
     * @return 徽章控件
     */
    public SimpleDraweeView getHeaderIv() {
        return headerIv;
    }

    /**
     * 设置徽章背景的 {@link Drawable}
     *
     * @param drawable 徽章背景
     */
    public void setBadgeBackgroundDrawable(Drawable drawable) {
        // Only the displayed background changes; badgeDrawable keeps the previous rounded
        // drawable.
        familyBg.setBackground(drawable);
    }

    public void setBadgeBackgroundColor(@ColorInt int color) {
        // The current cornerRadius is used, so the new color keeps the default or attribute
        // radius.
        badgeDrawable = (ShapeDrawable) DrawableUtils.createRoundRectDrawable(color, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        familyBg.setBackground(badgeDrawable);
    }

    public void setFamilyName(@StringRes int id) {
        nameTv.setText(id);
    }

    public void setFamilyName(CharSequence familyName) {
        nameTv.setText(familyName);
    }

    public void setNameTextColor(@ColorInt int color) {
        nameTv.setTextColor(color);
    }

    /**
     * 设置家族名称背景
     *
     * @param bgDrawable 背景
     */
    public void setFamilyNameBg(Drawable bgDrawable) {
        nameTv.setBackground(bgDrawable);
    }

    /**
     * A value of -1 is stored but leaves the current margin in place. As in the other margin
     * setters, only existing layout params are edited; when there are none, the value is just
     * stored.
     */
    public void setFamilyBgMarginTop(int marginTop) {
        this.familyBgMarginTop = marginTop;
        if (familyBgMarginTop != -1) {
            if (familyBg.getLayoutParams() != null) {
                ((MarginLayoutParams) familyBg.getLayoutParams()).topMargin = (int) familyBgMarginTop;
            }
        }
    }

    public void setFamilyBgMarginStart(int marginStart) {
        // The left margin is written, matching applyAttributes, so the value does not follow the
        // layout direction.
        this.familyBgMarginStart = marginStart;
        if (familyBgMarginStart != -1) {
            if (familyBg.getLayoutParams() != null) {
                ((MarginLayoutParams) familyBg.getLayoutParams()).leftMargin = (int) familyBgMarginStart;
            }
        }
    }

    /**
     * These margins are not kept in any field; they go straight to the logo's layout params.
     */
    public void setHeaderMargins(int marginStart, int marginEnd) {
        if (headerIv.getLayoutParams() != null) {
            ((MarginLayoutParams) headerIv.getLayoutParams()).setMarginStart(marginStart);
            ((MarginLayoutParams) headerIv.getLayoutParams()).setMarginEnd(marginEnd);
        }
    }

    public void setFamilyBgMarginBottom(int marginBottom) {
        this.familyBgMarginBottom = marginBottom;
        if (familyBgMarginBottom != -1) {
            if (familyBg.getLayoutParams() != null) {
                ((MarginLayoutParams) familyBg.getLayoutParams()).bottomMargin = (int) familyBgMarginBottom;
            }
        }
    }

    /**
     * A sizeSp of 2 or less is not above the minimum of 2, so the call throws. The exception is
     * logged and the previous text-size setting stays.
     */
    public void setFamilyNameTextSize(int sizeSp) {
        try {
            // Both sizes and the 1-unit step are in sp here, unlike applyAttributes, which works
            // in pixels.
            nameTv.setAutoSizeTextTypeUniformWithConfiguration(2, sizeSp, 1, TypedValue.COMPLEX_UNIT_SP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setFamilyNameMarginStart(int marginStart) {
        this.nameMarginStart = marginStart;
        if (nameMarginStart != -1) {
            if (nameTv.getLayoutParams() != null) {
                ((MarginLayoutParams) nameTv.getLayoutParams()).setMarginStart((int) nameMarginStart);
            }
        }
    }

    public void setFamilyNameMarginEnd(int marginEnd) {
        // As in applyAttributes, the end gap is written as the name Space view's start margin.
        this.nameMarginEnd = marginEnd;
        if (nameMarginEnd != -1) {
            if (nameSpace.getLayoutParams() != null) {
                ((MarginLayoutParams) nameSpace.getLayoutParams()).setMarginStart((int) nameMarginEnd);
            }
        }
    }

    public void setFamilyNamePadding(int paddingStart, int paddingEnd) {
        // The values are stored as well, so the fields stay in step with what nameTv shows.
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        if (nameTv != null) {
            nameTv.setPadding((int) this.paddingStart, nameTv.getPaddingTop(), (int) this.paddingEnd, nameTv.getPaddingBottom());
        }
    }


    public void setShadowFamily(String color) {
        // Clears the name background, then paints the badge with a left-to-right gradient. The
        // three copies of the color and the shadow color fall evenly at 0, 1/3, 2/3 and 1, so the
        // left two thirds are solid and only the last third blends into the color that
        // ColorUtils.getShadowColor returns. The color must be a string Color.parseColor accepts,
        // such as #RRGGBB, or it throws IllegalArgumentException. badgeDrawable is not updated.
        setFamilyNameBg(null);
        String darkStr = ColorUtils.getShadowColor(color);
        int[] colors = new int[]{
                Color.parseColor(color),
                Color.parseColor(color),
                Color.parseColor(color),
                Color.parseColor(darkStr),
        };

        GradientDrawable gradientDrawable = (GradientDrawable) DrawableUtils.createCornerGradient(GradientDrawable.Orientation.LEFT_RIGHT, colors, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        familyBg.setBackground(gradientDrawable);

    }

}
