/*
 * LinearLayout for an empty-state panel that finds its image and text children by id once inflated
 * from XML and offers setters for them.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

public class EmptyTipsLayout extends LinearLayout {
    ImageView imageView;
    TextView textView;

    /**
     * Only XML constructors exist; imageView and textView stay null until onFinishInflate.
     */
    public EmptyTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here because they exist only after inflation finishes.
        imageView = findViewById(R.id.empty_tips_imageview);
        textView = findViewById(R.id.empty_tips_text);
    }


    public EmptyTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Requires a child with id empty_tips_text; setEmptyImageRes, by contrast, ignores a missing
     * image.
     */
    public void setEmptyDataTipsText(String text) {
        textView.setText(text);
    }
    /**
     * Falls back to the application context when getContext returns null; if both are null, the
     * text is left unchanged.
     */
    public void setEmptyDataTipsText(@StringRes int resId) {
        if (getContext() != null) {
            textView.setText(getContext().getResources().getString(resId));
        } else if (BaseApplication.getAppContext() != null) {
            textView.setText(BaseApplication.getAppContext().getResources().getString(resId));
        }
    }

    public void setEmptyImageRes(@DrawableRes int resId) {
        if (imageView == null) return;
        imageView.setImageResource(resId);
    }

    public ImageView getEmptyImageView() {
        return imageView;
    }

    public void setEmptyTipsTextColor(int color) {
        textView.setTextColor(color);
    }
}
