/*
 * Shows a reserved-PK countdown, a tip and join / not-join buttons built in code. setReserveInfo
 * and setTipText store values and redraw once the view exists; onViewCreated draws and starts the
 * timer for values set earlier. Joining marks this side ready and hides the buttons. The timer's
 * onFinish sets ended and, from the status at that moment, either starts the PK or reports that
 * the reservation lapsed.
 */
package chat.meme.inke.pk.reserve;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chika.live.R;

import api.InkeApi;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;

/**
 * The reserved-PK panel beside the anchor's video: a countdown to the reserved PK, a tip line and
 * join / not-join buttons. Status 1 means this side is ready (joined); other values mean it is
 * not. When the countdown ends the listener is told to start the PK if this side is ready, or
 * that the reservation ran out.
 */
public class ReservePkOperateFragment extends Fragment {
    private int countdownSeconds;
    /**
     * -1 until setReserveInfo or updateStatus runs; only 1 counts as ready, so -1 and 0 both show
     * the buttons.
     */
    private int status = -1;
    private long oppUid;
    /**
     * Set by the timer's onFinish and cleared by setReserveInfo; stays false when the countdown
     * was 0 or less, since no timer runs then.
     */
    private boolean ended;
    private String tipText;
    private OnReserveInviteListener listener;
    private TextView tipView;
    private TextView countdownView;
    private Button joinButton;
    private Button notJoinButton;
    private CountDownTimer timer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a LinearLayout; the four views are appended after any children
        // it already holds, in this order.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_reserve_pk_operate, container, false);
        countdownView = new TextView(inflater.getContext());
        tipView = new TextView(inflater.getContext());
        joinButton = new Button(inflater.getContext());
        joinButton.setText(R.string.core_reserve_pk_join);
        notJoinButton = new Button(inflater.getContext());
        notJoinButton.setText(R.string.core_reserve_pk_not_join);
        root.addView(countdownView);
        root.addView(tipView);
        root.addView(joinButton);
        root.addView(notJoinButton);
        joinButton.setOnClickListener(v -> join(true));
        notJoinButton.setOnClickListener(v -> join(false));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView, so values from setReserveInfo or setTipText
        // called before the view existed are drawn and counted now.
        render();
        startCountdown();
    }

    private void join(boolean join) {
        ReservePKReq req = new ReservePKReq();
        req.streamId = RtmRoomManager.getStreamId();
        if (join) {
            InkeApi.getInstance().joinReservePk2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null));
            // Marks this side ready before the listener call, so a timer finishing later sees
            // isReady and calls onBackReservePk.
            updateStatus(1);
            if (listener != null) {
                // A reservation already due (its invite put off with "not now", no countdown left)
                // starts at once; one still counting down starts when its countdown ends.
                if (ended || countdownSeconds <= 0) {
                    listener.onBackReservePk();
                } else {
                    listener.onJoined();
                }
            }
        } else {
            InkeApi.getInstance().noJoinReservePk2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null));
            if (listener != null) {
                listener.onUnJoin();
            }
        }
    }

    public void setReserveInfo(int countdownSeconds, int status, int oppUid) {
        this.countdownSeconds = countdownSeconds;
        this.status = status;
        this.oppUid = oppUid;
        // Cleared so a new reservation after an earlier one ended is counted afresh and isActive
        // turns false.
        this.ended = false;
        if (getView() != null) {
            render();
            startCountdown();
        }
    }

    public void updateStatus(int status) {
        this.status = status;
        render();
    }

    public void showUnJoined() {
        updateStatus(0);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        render();
    }

    public boolean isReady() {
        return status == 1;
    }

    public boolean isJoined() {
        return isReady();
    }

    /**
     * The countdown has run out.
     */
    public boolean isEnded() {
        return ended;
    }

    /**
     * The countdown has run out with this side ready, so the reserved PK is under way.
     */
    public boolean isActive() {
        return ended && isReady();
    }

    public void setOnReserveInviteListener(OnReserveInviteListener listener) {
        this.listener = listener;
    }

    public void setInviteListener(OnReserveInviteListener listener) {
        setOnReserveInviteListener(listener);
    }

    private void render() {
        // tipView is null before onCreateView and after onDestroyView; the buttons are created
        // alongside it, so this one check covers them.
        if (tipView == null) {
            return;
        }
        tipView.setText(tipText);
        // Once ready (status 1), both buttons are hidden; any other status shows them.
        joinButton.setVisibility(isReady() ? View.GONE : View.VISIBLE);
        notJoinButton.setVisibility(isReady() ? View.GONE : View.VISIBLE);
    }

    private void startCountdown() {
        // Only one timer runs: restarting cancels the old one, so its onFinish cannot fire for a
        // replaced reservation.
        if (timer != null) {
            timer.cancel();
        }
        // With no time left no timer starts, so onFinish never runs and ended stays false; a join
        // then starts the PK directly.
        if (countdownSeconds <= 0) {
            return;
        }
        // For example, 90 seconds gives a 90000 ms timer ticking each second; a tick with 89400 ms
        // left shows 89.
        timer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownView != null) {
                    countdownView.setText(getString(R.string.core_reserve_pk_countdown, (int) (millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                // Set before the listener check, so isEnded and isActive are right even when no
                // listener is set.
                ended = true;
                if (listener == null) {
                    return;
                }
                if (isReady()) {
                    listener.onBackReservePk();
                } else {
                    listener.onStopPkByReservePk();
                }
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelled so onFinish cannot call the listener after the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        tipView = null;
        countdownView = null;
        super.onDestroyView();
    }
}
