/*
 * Renders one playing card from a card number in 1–52 by choosing a rank image and a suit frame
 * image from two fixed tables. The constructor inflates the layout and caches its two ImageViews.
 * setPokerNumber turns the number into an index for each table and tints the rank image for the
 * first and third number ranges. A number outside 1–52 leaves both images as they were.
 */
package chat.meme.inke.game.cocos_game.teen_patti.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chika.live.R;

public class PokerView extends ConstraintLayout {

    /**
     * Rank images at index 0–12; setPokerNumber reaches them by subtracting the start of the
     * card's suit range from the number.
     */
    private static final int[] pokerImageIds = {
            R.drawable.poker_1,
            R.drawable.poker_2,
            R.drawable.poker_3,
            R.drawable.poker_4,
            R.drawable.poker_5,
            R.drawable.poker_6,
            R.drawable.poker_7,
            R.drawable.poker_8,
            R.drawable.poker_9,
            R.drawable.poker_10,
            R.drawable.poker_11,
            R.drawable.poker_12,
            R.drawable.poker_13
    };

    /**
     * Suit frames at index 0–3, in the same order as the four number ranges checked in
     * setPokerNumber.
     */
    private static final int[] suitImageIds = {
            R.drawable.hlcat_poker_heitao,
            R.drawable.hlcat_poker_hongtao,
            R.drawable.hlcat_poker_meihua,
            R.drawable.hlcat_poker_fangkuai
    };

    private ImageView numberImageView;
    private ImageView frameImageView;

    public PokerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PokerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_poler, this);
        numberImageView = findViewById(R.id.poker_number_iv);
        frameImageView = findViewById(R.id.poker_bg_frame_iv);
    }

    public void setPokerNumber(int number) {
        // -1 means no valid card, so the guards below skip both images for numbers such as 0 or
        // 53.
        int pokerNumberResId = -1, pokerSuitResId = -1;
        boolean isColorFilter = false;
        if (number >= 1 && number <= 13) {
            // 1 -- 13 黑桃
            isColorFilter = true;
            // Example: 5 gives rank index 4, the fifth rank image, with suit index 0.
            pokerNumberResId = number - 1;
            pokerSuitResId = 0;
        } else if (number >= 14 && number <= 26) {
            // 14 -- 26 红桃
            pokerNumberResId = number - 14;
            pokerSuitResId = 1;
        } else if (number >= 27 && number <= 39) {
            // 27 -- 39 梅花
            isColorFilter = true;
            // Example: 30 gives rank index 30 - 27 = 3 and suit index 2.
            pokerNumberResId = number - 27;
            pokerSuitResId = 2;
        } else if (number >= 40 && number <= 52) {
            // 40 -- 52 方块
            pokerNumberResId = number - 40;
            pokerSuitResId = 3;
        }
        if (pokerNumberResId != -1) {
            numberImageView.setImageResource(pokerImageIds[pokerNumberResId]);
            // 非红色字体加过滤
            if (isColorFilter) {
                // setImageResource has just replaced the drawable, so the filter applies to the
                // new image; mutate gives it its own state, so other users of the same resource
                // are not tinted.
                Drawable drawable = numberImageView.getDrawable();
                if (drawable != null) {
                    drawable.mutate().setColorFilter(0xFF212121, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        if (pokerSuitResId != -1) {
            frameImageView.setImageResource(suitImageIds[pokerSuitResId]);
        }
    }
}
