/*
 * A constraint-layout dock row that inflates a gift dock layout with a portrait image, a user name
 * and a count. Callers set the image from a URL or reset it to a built-in drawable, set the name
 * and its color, and update the count. The count view starts hidden and appears only when a
 * positive count arrives; setGiftCount is the animated form of showGiftCount.
 */
package chat.meme.inke.live.concert.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.view.GiftXView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ConcertFakeDockView extends ConstraintLayout {
    private MeMeDraweeView portraitView;
    private TextView userNameView;

    private GiftXView countView;

    /**计数变化时播放的动画**/
    private Animation numAnimation;

    /**
     * Used for XML inflation; passes defStyleAttr 0 to the three-argument constructor, which does
     * all the setup.
     */
    public ConcertFakeDockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConcertFakeDockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.concert_fake_gift_dock, this, true);

        portraitView = findViewById(R.id.base_dock_portrait_iv);
        userNameView = findViewById(R.id.base_dock_user_name_tv);
        countView = findViewById(R.id.base_dock_count_tv);

        // GONE removes the count's space from the row until the first positive count is shown.
        countView.setVisibility(GONE);

        // Loaded once and reused for every count change rather than reloaded per update.
        numAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_num);
    }

    public void resetGiftImage() {
        portraitView.setImageResource(R.drawable.gift_msg);
    }

    public void setGiftCount(int count) {
        showGiftCount(count, true);
    }

    public void setGiftImage(String url) {
        ImageLoader.with(portraitView).load(url);
    }

    public void setUserName(String userName) {
        userNameView.setText(userName);
    }

    public void setUserNameColor(@ColorInt int color) {
        userNameView.setTextColor(color);
    }

    /**
     * A count of zero or less hides the view as INVISIBLE, which keeps its space, unlike the GONE
     * set at construction. For a positive count, any running animation is cancelled before the new
     * text is set. Rapid calls such as 3 then 4 with showAnimation true therefore restart the
     * shared animation instead of letting it run on. Passing false updates the text with no
     * animation.
     */
    public void showGiftCount(int count, boolean showAnimation) {
        if (count <= 0) {
            countView.setVisibility(INVISIBLE);
        } else {
            if (countView.getVisibility() != VISIBLE) {
                countView.setVisibility(VISIBLE);
            }
            Animation anim = countView.getAnimation();
            if (anim != null) {
                anim.cancel();
            }

            countView.setText(count);
            if (showAnimation) {
                countView.startAnimation(numAnimation);
            }
        }

    }
}
