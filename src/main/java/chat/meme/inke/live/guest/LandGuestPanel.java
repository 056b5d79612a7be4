/*
 * Tab strip for choosing one guest, laid out vertically in landscape and horizontally otherwise.
 * Clicking a tab (its tag holds its index) swaps the two tab backgrounds. In one 200 ms
 * AnimatorSet, the old tab collapses to 44 dp, the new tab grows to 70 dp (landscape) or 68 dp,
 * and slideView moves along Y or X to the tab's offset. The chosen index is recorded per uid in a
 * static map, the listener receives the guest at that index, and a BoolHolderF(true) event is
 * posted on EventBus.
 */
package chat.meme.inke.live.guest;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;

import com.chika.live.R;

import app.model.BoolHolderF;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util2.DisplayUtil;

public class LandGuestPanel extends LinearLayout implements View.OnClickListener {
    public interface OnSelectedGuestChangedListener {
        void onSelectedGuestChanged(ChatRoomResp.ChatRoomData guest);
    }

    /**
     * Static, so it is shared by every panel instance and lasts as long as the class is loaded. It
     * is keyed by selectedUid.
     */
    private static HashMap<Long, Integer> selectedIndexByUid = new HashMap<>();
    private List<ChatRoomResp.ChatRoomData> guestList;
    private int animDuration = 200;
    /**
     * Starts at 0, so the first tab counts as selected and clicking it does nothing.
     */
    private int selectedIndex = 0;
    private View selectedView;
    private long selectedUid = 0;
    private boolean landScreen = false;
    private View slideView;
    private OnSelectedGuestChangedListener guestSelectedListener;
    /**
     * These pixel sizes are computed once, when the panel is constructed.
     */
    private final int landSelectedHeight = DisplayUtil.dpToPx(70);
    private final int portraitSelectedHeight = DisplayUtil.dpToPx(68);
    private final int collapsedHeight = DisplayUtil.dpToPx(44);
    private final int itemWidth = DisplayUtil.dpToPx(96);

    public LandGuestPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decides the slide axis, the selected height and the corner drawables, so it must be set
     * before any tab is clicked.
     */
    public void setLandScreen(boolean land) {
        landScreen = land;
    }

    public void setOnSelectedGuestChangedListener(OnSelectedGuestChangedListener listener) {
        guestSelectedListener = listener;
    }

    /**
     * The guest passed on may be null when the index is out of range or no list is held.
     */
    private void notifySelectedGuestChanged() {
        if (null != guestSelectedListener) {
            guestSelectedListener.onSelectedGuestChanged(getSelectGuestInfo());
        }
    }

    /**
     * selectedIndex and the static map are updated before the animation starts, so
     * getSelectGuestInfo already returns the new guest when the listener is notified.
     */
    private void animateSelection(View newSelectedView, int index) {
        selectedIndex = index;
        selectedIndexByUid.put(selectedUid, selectedIndex);
        final View oldSelectedView = selectedView;
        selectedView = newSelectedView;

        // Starts from the full selected height whatever the old tab's current height is.
        ValueAnimator collapseAnim = ValueAnimator.ofInt(landScreen ? landSelectedHeight : portraitSelectedHeight, collapsedHeight);
        collapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The old view is null on the first selection, when no tab was selected before.
                if (null == oldSelectedView) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = oldSelectedView.getLayoutParams();
                layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                oldSelectedView.setLayoutParams(layoutParams);
            }
        });

        ValueAnimator expandAnim = ValueAnimator.ofInt(collapsedHeight, landScreen ? landSelectedHeight : portraitSelectedHeight);
        expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (null == newSelectedView) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = newSelectedView.getLayoutParams();
                layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                newSelectedView.setLayoutParams(layoutParams);
            }
        });

        float from = landScreen ? slideView.getY() : slideView.getX();
        // Landscape example at density 2, index 2: 2*88 + 2*4 + 18 = 202 px. Portrait at index 2:
        // 2*192 + 2*4 = 392 px.
        float to = landScreen ? (index * collapsedHeight + index * DisplayUtil.dpToPx(2) + DisplayUtil.dpToPx(9)) : index * itemWidth + index * DisplayUtil.dpToPx(2);
        ObjectAnimator slideAnim =
                ObjectAnimator.ofFloat(slideView, landScreen ? View.TRANSLATION_Y : View.TRANSLATION_X, from, to);

        AnimatorSet animSet = new AnimatorSet();
        // All three animators start together and share the 200 ms duration set next.
        animSet.play(collapseAnim).with(expandAnim).with(slideAnim);
        animSet.setDuration(animDuration);
        animSet.start();
        // selectedView switches before the run; the collapse listener resizes the old tab captured
        // beforehand.

        notifySelectedGuestChanged();
    }

    /**
     * Returns null for a null or empty list or an index past the end. Any exception is printed and
     * also yields null.
     */
    public ChatRoomResp.ChatRoomData getSelectGuestInfo() {
        ChatRoomResp.ChatRoomData ret = null;
        try {
            if (guestList != null && !guestList.isEmpty() && selectedIndex < guestList.size()) {
                ret = guestList.get(selectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // Each tab's tag must hold its Integer index.
        // Clicking the selected tab again does nothing.
        final int index = (int) v.getTag();
        if (selectedIndex == index) {
            return;
        }

        // The previous tab gets the lighter background and the clicked tab the darker one.
        if (null != selectedView) {
            selectedView.setBackgroundResource(get66Background());
        }
        v.setBackgroundResource(get99Background());
        animateSelection(v, index);

        // Posted after the listener has already received the new guest.
        EventBus.getDefault().post(new BoolHolderF(true));
    }

    /**
     * Landscape tabs use left-rounded drawables; portrait tabs use top-rounded ones.
     */
    private int get66Background() {
        return landScreen ? R.drawable.bg_corner_left_8dp_66000000 : R.drawable.bg_corner_top_8dp_66000000;
    }

    private int get99Background() {
        return landScreen ? R.drawable.bg_corner_left_8dp_99000000 : R.drawable.bg_corner_top_8dp_99000000;
    }
}
