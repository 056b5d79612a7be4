/*
 * A fast-gift container that inflates the concert layout and adds a gift-name label.
 */
package chat.meme.inke.live.concert.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import chat.meme.inke.gift.fast.FastGiftContainer;
import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;

import app.util2.DisplayUtil;

public class ConcertGiftEntry extends FastGiftContainer {

    private TextView nameView;

    /**
     * Chains to the three-argument constructor with a default style attribute of 0.
     */
    public ConcertGiftEntry(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setGiftName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    /**
     * The name view is looked up right after the superclass constructor, relying on its layout
     * holding fast_gift_name, and given an 8 dp rounded background.
     */
    public ConcertGiftEntry(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nameView = findViewById(R.id.fast_gift_name);
        float radius = DisplayUtil.dpToPx(8.0F);
        nameView.setBackground(DrawableUtils.createRoundRectDrawable(0xA3000000, radius, radius, radius, radius));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.concert_fast_gift_root_view;
    }
}
