/*
 * Shows a price, a tips label, a background image and a loading spinner, all inflated from one
 * fixed layout into this ConstraintLayout. The three-argument constructor inflates the layout and
 * stores each child once, and the public setters then change only those stored children.
 * setPriceTvPosition moves the price text by changing its constraint bias and margins, so it works
 * only if the layout constrains the price text on each side.
 */
package chat.meme.inke.community.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.chika.live.R;

public class CommunityPayInfoView extends ConstraintLayout {

    private TextView priceText;
    private ContentLoadingProgressBar loadingBar;
    private TextView tipsText;
    private ImageView bgImage;

    /**
     * Passes a default style of 0, so all setup runs in the three-argument constructor.
     */
    public CommunityPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Making the bar VISIBLE first shows it at once; hiding is left to hide(), which follows
     * ContentLoadingProgressBar's own minimum-display timing.
     */
    public void showLoading(boolean isShow) {
        if (isShow) {
            loadingBar.setVisibility(VISIBLE);
            loadingBar.show();
        } else {
            loadingBar.hide();
        }
    }

    /**
     * For Gravity.TOP | Gravity.START, neither axis is centered, so the text gets a 4dp top and
     * left margin and a bias of 0 on both axes.
     */
    public void setPriceTvPosition(int gravity) {
        int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int hGravity = gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) priceText.getLayoutParams();
        if (vGravity == Gravity.CENTER_VERTICAL
                || vGravity == Gravity.CENTER) {
            lp.topMargin = 0;
            lp.verticalBias = 0.5f;
        } else {
            // Converts 4dp to pixels for the current screen; at density 3.0 this gives 12px.
            lp.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4.0f,
                    getResources().getDisplayMetrics());
            lp.verticalBias = 0.0f;
        }
        if ((hGravity == Gravity.CENTER_HORIZONTAL
                || hGravity == Gravity.CENTER)) {
            lp.leftMargin = 0;
            lp.horizontalBias = 0.5f;
        } else {
            lp.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4.0f,
                    getResources().getDisplayMetrics());
            lp.horizontalBias = 0.0f;
        }
        // Setting the changed params again makes the view lay itself out anew.
        priceText.setLayoutParams(lp);
    }

    public CommunityPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        View.inflate(context, R.layout.view_cmty_pay_info, this);
        priceText = findViewById(R.id.view_cmty_pay_info_price_tv);
        loadingBar = findViewById(R.id.view_cmty_pay_info_loading);
        if (loadingBar != null) {
            if (loadingBar.getIndeterminateDrawable() != null) {
                // mutate() keeps the white tint on this bar's drawable alone, so other users of
                // the same drawable keep their colors.
                loadingBar.getIndeterminateDrawable()
                        .mutate()
                        .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        }
        tipsText = findViewById(R.id.view_cmty_pay_info_tips_tv);
        bgImage = findViewById(R.id.view_cmty_pay_info_bg);
    }

    public void setBgImageVisible(boolean visible) {
        bgImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPriceTextVisible(boolean visible) {
        priceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTipsTextVisible(boolean visible) {
        tipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMaskDrawable(Drawable drawable) {
        bgImage.setBackground(drawable);
    }

    public void setPrice(String price) {
        priceText.setText(price);
    }

    public void setTipsBackground(@DrawableRes int resId) {
        tipsText.setBackgroundResource(resId);
    }

    public void setTipsText(String text) {
        tipsText.setText(text);
    }
}
