/*
 * Full-screen dialog asking the user to allow push notifications, showing the nick and portrait of
 * a followed user. onViewCreated takes them from the GlobalBizMgr entry under key 10 when it is a
 * Triple, otherwise from the last stored follow nick and URL, and puts Boolean.TRUE under key 11,
 * which onDestroyView and onDismiss remove. Either button tracks the choice, records the showing
 * in preferences, notifies the optional listener and dismisses; confirm also requests push
 * permission.
 */
package chat.meme.inke.live.guide;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.util2.PreferenceStore2;

import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.push.PushGuideManager;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.Triple;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

public class FollowPushGuideDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives both outcomes: onConfirm for the confirm button and onReject for the reject button.
     */
    public interface OnRejectListener {
        void onConfirm();

        void onReject();
    }

    @Override
    public int getTheme() {
        return R.style.FullScreen_Dialog;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_push_permission_notice, container, false);
    }


    /**
     * The first call sets has_show_first_push_guide and resets follow_cast_count to 0 without
     * counting; later calls add one to follow_push_guide_times only once a week has passed. The
     * timestamp is rewritten on every call, so the week runs from the last showing: a showing
     * three days after the previous one (259,200,000 ms) adds nothing, and one eight days after
     * that adds one.
     */
    private void updatePushGuideState() {
        boolean hasShowFirstGuide = PreferenceStore2.getInstance().getBoolean("has_show_first_push_guide", false);
        if (!hasShowFirstGuide) {
            PreferenceStore2.getInstance().putBoolean("has_show_first_push_guide", true);
            PreferenceStore2.getInstance().putInt("follow_cast_count", 0);
        } else {
            long lastShowTime = PreferenceStore2.getInstance().getLong("last_follow_push_guide", 0L);
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastShowTime;
            // 7 days in milliseconds, 604,800,000, which fits in an int before widening to long.
            long diffWeeks = 7 * 24 * 60 * 60 * 1000;
            // Count another showing only when a week has passed since the last one
            if (timeDiff >= diffWeeks) {
                int times = PreferenceStore2.getInstance().getInt("follow_push_guide_times", 0);
                times++;
                PreferenceStore2.getInstance().putInt("follow_push_guide_times", times);
            }
        }
        PreferenceStore2.getInstance().putLong("last_follow_push_guide", System.currentTimeMillis());
    }

    private OnRejectListener rejectListener;

    /**
     * Only the two buttons register this listener. Both record the showing before notifying the
     * listener, and either one dismisses the dialog; dismissAllowingStateLoss also works after
     * state has been saved, and any exception it throws is printed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.push_guide_reject_btn) {
            AnalyticsTracker.trackProperty("pushguide_endlive_click", "not_now");
            updatePushGuideState();
            if (rejectListener != null) {
                rejectListener.onReject();
            }
        } else if (v.getId() == R.id.push_guide_confirm_btn) {
            AnalyticsTracker.trackProperty("pushguide_endlive_click", "definitly");
            updatePushGuideState();
            if (rejectListener != null) {
                rejectListener.onConfirm();
            }
            PushGuideManager.getInstance().requestPushPermissionFromFragment(this, 7);

        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both teardown paths remove key 11, so it is cleared whichever one runs.
        GlobalBizMgr.getInstance().remove(11);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        GlobalBizMgr.getInstance().remove(11);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        setCancelable(false);
        SimpleDraweeView pushGuideIconIv = view.findViewById(R.id.push_guide_iv);
        TextView pushGuideNickTv = view.findViewById(R.id.push_guide_nick_tv);
        Object object = GlobalBizMgr.getInstance().get(10);
        // The casts of the Triple parts can throw; the exception is printed and the views keep
        // their inflated content, while the button listeners below are still attached.
        try {
            if (object instanceof Triple) {
                Triple pair = (Triple) object;
                pushGuideNickTv.setText((CharSequence) pair.first);
                ImageLoader.with(pushGuideIconIv).load((String) pair.second);
            } else {
                String nick = PreferenceStore2.getInstance().getString("last_follow_nick");
                String portrait = PreferenceStore2.getInstance().getString("last_follow_url");
                pushGuideNickTv.setText(nick);
                ImageLoader.with(pushGuideIconIv).load(portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.push_guide_reject_btn).setOnClickListener(this);
        view.findViewById(R.id.push_guide_confirm_btn).setOnClickListener(this);
        GlobalBizMgr.getInstance().put(11, Boolean.TRUE);
    }

    public void setOnRejectListener(OnRejectListener listener) {
        this.rejectListener = listener;
    }
}
