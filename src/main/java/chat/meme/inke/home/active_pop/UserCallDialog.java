/*
 * Full-screen dialog that counts down to an end time, given in epoch seconds, and offers a
 * recharge button and a close button. The end time is set through newInstance and survives
 * recreation through the saved instance state. onViewCreated creates and starts a TimerManager
 * timer under a fixed tag and registers the callback, which recomputes the remaining time from the
 * clock on each tick. onDestroyView removes the callback so no tick touches a destroyed view.
 * Recharge logs an analytics event, opens the account screen and closes the dialog.
 */
package chat.meme.inke.home.active_pop;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.timer.GlobalTimerHelper;

import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;

import com.chika.live.R;

public class UserCallDialog extends DialogFragment {
    private TextView countDownTv;
    private TextView rechargeButton;
    private ImageView closeView;
    /**
     * Seconds since the epoch, compared against System.currentTimeMillis() / 1000; zero or less
     * means no countdown.
     */
    private long endTime;
    private String timerTag = "userCallTimer";
    /**
     * onTick ignores millisLeft and recomputes from endTime and the clock, so the text follows
     * real time even if ticks arrive late; e.g. 3725 seconds left is formatted by formatElapsed
     * and then suffixed with "S".
     */
    public GlobalTimer.Callback timerCallback = new GlobalTimer.Callback() {
        @Override
        public void onTick(long millisLeft) {
            if (UserCallDialog.this.countDownTv != null) {
                UserCallDialog.this.countDownTv.setText(DateUtils2.formatElapsed(UserCallDialog.this.endTime - (System.currentTimeMillis() / 1000), true) + "S");
            }
        }

        @Override
        public void onFinish() {
            UserCallDialog.this.countDownTv.setText("00:00:00S");
        }

        @Override
        public boolean ignore() {
            // The ignore decision is left to GlobalTimerHelper.shouldHandleCallback.
            return GlobalTimerHelper.shouldHandleCallback(this);
        }
    };

    private void onRechargeClick(View view) {
        AnalyticsTracker.trackPage("welcome_recharge_click");
        // The account screen opens first and the dialog then closes itself.
        startActivity(IntentUtil.createAccountIntent(getContext(), false, 0));
        dismiss();
    }

    /**
     * The end time is kept in this field and the saved instance state, not in the arguments bundle.
     */
    public static UserCallDialog newInstance(long endTime) {
        UserCallDialog userCallDialog = new UserCallDialog();
        userCallDialog.setEndTime(endTime);
        return userCallDialog;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the callback is removed here; the timer under the same tag is not stopped by this
        // class.
        TimerManager.getInstance().removeCallback(this.timerTag, this.timerCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Outside touches do not close the dialog, leaving the close and recharge buttons as
            // the ways out.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.countDownTv = (TextView) view.findViewById(R.id.count_down_tv);
        this.rechargeButton = (TextView) view.findViewById(R.id.recharge_button);
        this.closeView = (ImageView) view.findViewById(R.id.close_view);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeue-Regular.ttf");
        this.countDownTv.setTypeface(typeface);
        AnalyticsTracker.trackPage("welcome_back_show");
        long end = this.endTime;
        // Example: 90 seconds before endTime the timer runs 90,000 ms and ticks every 1,000 ms;
        // with no end time the zero text is shown and no timer starts.
        if (end > 0) {
            // endTime is in seconds, the timer works in milliseconds
            long remainingSeconds = end - (System.currentTimeMillis() / 1000);
            TimerManager.getInstance().createTimer(remainingSeconds * 1000, 1000L, this.timerTag);
            TimerManager.getInstance().addCallback(this.timerTag, this.timerCallback);
            TimerManager.getInstance().startTimer(this.timerTag);
        } else {
            this.countDownTv.setText("00:00:00S");
        }
        this.rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UserCallDialog.this.onRechargeClick(v);
            }
        });
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UserCallDialog.this.onCloseClick(v);
            }
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public int getTheme() {
        return R.style.FullScreen_Dialog;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // A saved value wins over the field; when the key is missing the current field value is
        // kept.
        if (bundle != null) {
            this.endTime = bundle.getLong("endTime", this.endTime);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved here because the end time is not in the arguments and would otherwise be lost when
        // the fragment is recreated.
        bundle.putLong("endTime", this.endTime);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_user_call, viewGroup, true);
    }
}
