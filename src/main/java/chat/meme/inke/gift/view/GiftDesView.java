/*
 * Shows a gift's title, price, small icon and an optional struck-through old price. They sit in a
 * vertical, horizontally centred LinearLayout whose children come from one layout file.
 * ButterKnife looks up the child views in onFinishInflate, so the setters work only after the view
 * itself has been inflated from XML. All instances share one LayoutInflater through a static
 * field.
 */
package chat.meme.inke.gift.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chika.live.R;

//礼物描界面
public class GiftDesView extends LinearLayout {
    @BindView(R.id.gift_value)
    TextView valueView;
    @BindView(R.id.tv_title)
    TextView giftTitle;
    @BindView(R.id.iv_icon)
    ImageView smallIcon;
    @BindView(R.id.price_container)
    View priceContainer;
    @BindView(R.id.gift_old_value)
    TextView oldValueView;

    /**
     * Shared by every instance and built from the application context; it is dropped whenever any
     * instance detaches and rebuilt on the next inflation.
     */
    private static LayoutInflater inflater;

    public GiftDesView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);
    }

    public GiftDesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        inflateView(context);
    }

    private void inflateView(Context context) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context.getApplicationContext());
        }
        inflater.inflate(R.layout.view_gift_desc, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        inflater = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the fields to the children added in the constructor; until this runs, every bound
        // field is null.
        ButterKnife.bind(this);
    }

    public void setGiftValue(String value, int colorFrom) {
        valueView.setText(value);
        // -1 means keep the current text color; any other value is applied as a color.
        if (colorFrom != -1) {
            valueView.setTextColor(colorFrom);
        }
    }

    public void setGiftPrice(String gift_value) {
        setGiftValue(gift_value, -1);
    }

    public void setTitleWithColor(String text, int colorFrom) {
        // Text and selected state are set only when the text actually changes, while a color other
        // than -1 is applied on every call.
        if (!TextUtils.equals(text, giftTitle.getText())) {
            giftTitle.setText(text);
            giftTitle.setSelected(true);
        }
        if (colorFrom != -1) {
            giftTitle.setTextColor(colorFrom);
        }
    }

    public void setGiftTitle(String text) {
        if (!TextUtils.equals(text, giftTitle.getText())) {
            giftTitle.setText(text);
            giftTitle.setSelected(true);
        }
    }

    public void setGiftSmallIcon(@DrawableRes int gift_mista_icon) {
        smallIcon.setImageResource(gift_mista_icon);
    }

    public void setIsBannerGift(boolean isBannerGift) {
        // Banner gifts hide the whole view as GONE, so it takes no layout space.
        setVisibility(isBannerGift ? GONE : VISIBLE);
    }

    public void setSmallIconVisible(int visibility) {
        smallIcon.setVisibility(visibility);
    }

    public void setOnceGiftOldValue(String text) {
        // Strike-through is added to the paint's existing flags. Size 8 below is
        // in sp.
        oldValueView.getPaint().setFlags(oldValueView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldValueView.setVisibility(VISIBLE);
        oldValueView.setTextSize(8);
        oldValueView.setText(text);
    }

}
