/*
 * An app bar that, once its layout is inflated, looks up by id its toolbar, navigation text,
 * title, right-side text, right-side image and bottom divider, and exposes setters and getters for
 * them. Every lookup happens in onFinishInflate, so the setters only take effect after inflation.
 * Most setters skip silently when their view is absent, while the title and navigation text
 * setters require those views to exist. Under a Chinese locale the title and navigation text are
 * drawn bold. Setters that put content into the right text or right image also make that view
 * visible.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.google.android.material.appbar.AppBarLayout;

public class MeMeAppBarLayout extends AppBarLayout {
    private View bottomLine;
    Toolbar toolBar;
    ImageView rightImage;
    TextView rightText;
    TextView titleText;
    TextView navigationText;
    /**
     * View.findViewById also matches the view it is called on, so when this layout's own id is
     * top_appbar this field points back at the layout; otherwise it is a nested app bar or null.
     */
    MeMeAppBarLayout topAppBar;

    public MeMeAppBarLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.toolBar = (Toolbar) findViewById(R.id.toolbar);
        this.topAppBar = (MeMeAppBarLayout) findViewById(R.id.top_appbar);
        this.navigationText = (TextView) findViewById(R.id.navigation_text);
        this.titleText = (TextView) findViewById(R.id.toolbar_title);
        this.rightText = (TextView) findViewById(R.id.toolbar_right_text);
        this.rightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        this.bottomLine = findViewById(R.id._line);
        // Both views are used here without a check, so a layout inflated under a Chinese locale
        // must contain navigation_text and toolbar_title.
        if (LocaleHelper.isChineseLocale()) {
            this.titleText.setTypeface(Typeface.DEFAULT_BOLD);
            this.navigationText.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setBottomLineVisible(int visible) {
        if (this.bottomLine != null)
            this.bottomLine.setVisibility(visible);
    }

    public void setNavigationIconRes(@DrawableRes int resId) {
        if (this.toolBar != null)
            this.toolBar.setNavigationIcon(resId);
    }

    public void setNavigationText(CharSequence text) {
        this.navigationText.setText(text);
    }

    public void setRightImage(int nRsid) {
        if (this.rightImage != null) {
            this.rightImage.setImageResource(nRsid);
            // A resource id of 0 hides the image, so setRightImage(0) leaves it GONE, while any
            // other id shows it.
            this.rightImage.setVisibility(nRsid == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setRightImageClickListener(View.OnClickListener onClickListener) {
        if (this.rightImage != null)
            this.rightImage.setOnClickListener(onClickListener);
    }

    public void setRightImageVisibility(int visible) {
        if (this.rightImage != null)
            this.rightImage.setVisibility(visible);
    }

    public void setRightText(@StringRes int resId) {
        // Delegates to the CharSequence overload, which also makes the text visible; getText runs
        // even when rightText is absent.
        setRightText(this.getContext().getText(resId));
    }

    public void setRightTextBackground(int resId) {
        if (this.rightText != null) {
            this.rightText.setBackgroundResource(resId);
            // Setting a background also reveals the text, even if no text has been set.
            this.rightText.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTextClickListener(View.OnClickListener paramOnClickListener) {
        if (this.rightText != null)
            this.rightText.setOnClickListener(paramOnClickListener);
    }

    public void setRightTextColor(@ColorInt int color) {
        if (this.rightText != null)
            this.rightText.setTextColor(color);
    }

    public void setRightTextEnable(boolean enable) {
        if (this.rightText != null)
            this.rightText.setEnabled(enable);

    }

    public void setRightTextViewSize(int size) {
        // TextView.setTextSize(float) reads the value in scaled pixels, so 14 means 14sp.
        if (this.rightText != null)
            this.rightText.setTextSize(size);
    }

    public void setRightTextVisibility(int visible) {
        if (this.rightText != null)
            this.rightText.setVisibility(visible);
    }

    public void setTitleBarBackgroundColor(@DrawableRes int color) {
        // Takes a resource id and applies it with setBackgroundResource to topAppBar.
        if (this.topAppBar != null)
            this.topAppBar.setBackgroundResource(color);
    }

    public void setTitleText(@StringRes int resId) {
        // Requires onFinishInflate to have found toolbar_title; before that, titleText is null.
        this.titleText.setText(this.getContext().getText(resId));
    }

    public void setNavigationText(@StringRes int resId) {
        this.navigationText.setText(this.getContext().getText(resId));
    }

    public void setRightText(CharSequence text) {
        if (this.rightText != null) {
            this.rightText.setText(text);
            this.rightText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(CharSequence text) {
        this.titleText.setText(text);
    }

    public void setRightTextColor(ColorStateList colorStateList) {
        if (this.rightText != null)
            this.rightText.setTextColor(colorStateList);

    }

    public void setRightImage(Drawable drawable) {
        if (this.rightImage != null) {
            this.rightImage.setImageDrawable(drawable);
            this.rightImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These getters return the views themselves so callers can configure what the setters do not
     * cover; each is null until onFinishInflate.
     */
    public TextView getNavigationTextView() {
        return navigationText;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    public void setTitleMaxWidth(int maxWidth) {
        this.titleText.setMaxWidth(maxWidth);
    }

    public void setTitleTextColor(@ColorInt int color) {
        this.titleText.setTextColor(color);
    }
}
