/*
 * A gift entry button with two visual states over a shared circular progress ring. The idle state
 * shows a gift icon with a count or countdown text; the sending state shows current and total
 * counts on a vertical two-color gradient. showIdle and showSending swap the visible Group,
 * recolor the ring, and record the state in idleState. setTotalCount writes the texts of both
 * states and moves the idle text around the ring, animating that move only while idle.
 */
package chat.meme.inke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import chat.meme.inke.utils.DrawableUtils;
import com.chika.live.R;

public class FamilyGiftEntryView extends ConstraintLayout {

    private TextView sendingTotalTv;
    private TextView sendingCountTv;
    private Group sendingGroup;
    private Group idleGroup;
    private TextView idleTv;
    private CircleProgress progress;
    private ImageView giftIv;

    /**
     * Starts true. updateCountdownLayout reads it to decide whether the idle text's move is
     * animated.
     */
    private boolean idleState = true;

    public FamilyGiftEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyGiftEntryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.view_family_gift_entry, this);

        // Initialize sending views
        sendingGroup = findViewById(R.id.family_gift_sending_group);
        View sendingBg = findViewById(R.id.family_gift_sending_bg);
        // 25dp in pixels (50px at density 2), used for all four corners of the gradient behind the
        // sending counts.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        int[] colors = {0xffff4cc5, 0xffc32cff};
        sendingBg.setBackground(DrawableUtils.createCornerGradient(GradientDrawable.Orientation.TOP_BOTTOM, colors, radius, radius, radius, radius));

        sendingCountTv = findViewById(R.id.family_gift_sending_count_tv);
        sendingTotalTv = findViewById(R.id.family_gift_sending_total_tv);

        // Initialize idle views
        giftIv = findViewById(R.id.family_gift_iv);
        idleTv = findViewById(R.id.family_gift_idle_tv);
        idleGroup = findViewById(R.id.family_gift_idle_group);

        progress = findViewById(R.id.family_gift_progress);
    }

    /**
     * Replace the default gift icon by yourself~
     */
    public ImageView getGiftIv() {
        return giftIv;
    }

    /**
     * Progress mode setting
     *
     * @param cw Progress anim clock wise or anti clock wise
     */
    public void setCWMode(boolean cw) {
        progress.setSweepAngle(cw);
    }

    /**
     * Directly set the countdown text
     *
     * @param countdown countdown text
     */
    public void setCountdownText(String countdown) {
        idleTv.setText(countdown);
    }

    /**
     * Sending progress,
     *
     * @param progress 0,,max
     */
    public void setProgress(int progress) {
        this.progress.setProgress(progress);
    }

    /**
     * The Sending progress length
     *
     * @param max The Max progress length
     */
    public void setProgressMax(int max) {
        this.progress.setMaxProgress(max);
    }

    /**
     * Show "Sending" state buttons
     */
    public void showSending() {
        idleState = false;
        sendingGroup.setVisibility(View.VISIBLE);
        idleGroup.setVisibility(View.GONE);
        // A fill and ring color of 0 are fully transparent, so while sending only the progress arc
        // shows, in translucent white. invalidate then redraws the ring with the new colors.
        progress.setFillColor(0, false);
        progress.setProgressColor(0x4cffffff, false);
        progress.setRingColor(0, false);
        progress.invalidate();
    }

    /**
     * Show "idle state" (To be sent) state buttons
     */
    public void showIdle() {
        idleState = true;
        sendingGroup.setVisibility(View.GONE);
        idleGroup.setVisibility(View.VISIBLE);
        // The idle colors are a translucent black fill and ring with an opaque pink arc.
        progress.setFillColor(0x33000000, false);
        progress.setProgressColor(0xffff4cc5, false);
        progress.setRingColor(0x19000000, false);
        progress.invalidate();
    }

    /**
     * The sent and to be sent gift count
     *
     * @param count All sent and to be sent gift count
     */
    @SuppressLint("DefaultLocale")
    public void setTotalCount(int count) {
        String countStr = String.valueOf(count);
        // The total goes to the sending text whatever its value, including zero or negative
        // counts.
        sendingTotalTv.setText(countStr);

        // For a count of 5, the idle text becomes x5, the icon is fully opaque, and the text sits
        // 22dp from the ring's center. For 0 or less, the idle text is left as it was (for
        // example, a countdown from setCountdownText), the icon drops to 60% alpha, and the text
        // is centered on the ring.
        if (count > 0) {
            // String.format here uses the device's default locale to render the digits.
            idleTv.setText(String.format("x%d", count));
            giftIv.setAlpha(1.0f);
        } else {
            giftIv.setAlpha(0.6f);
        }

        updateCountdownLayout(count > 0);
    }

    /**
     * The current sent gift count
     *
     * @param count Current sent gift count
     */
    public void setCurrentSentCount(int count) {
        sendingCountTv.setText(String.valueOf(count));
    }

    /**
     * Copies the current constraints, changes only the idle text's circular constraint, and
     * applies them back. Circle angles run clockwise from the top, so 225 degrees places the text
     * down and to the left of the progress center.
     */
    private void updateCountdownLayout(boolean aboveZero) {
        // The transition must begin before applyTo so the constraint change is captured and
        // animated. In the sending state the idle views are gone, and the change applies at once.
        if (idleState) {
            TransitionManager.beginDelayedTransition(this);
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.constrainCircle(R.id.family_gift_idle_tv, R.id.family_gift_progress, (aboveZero ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()) : 0), 225);
        set.applyTo(this);
    }
}
