/*
 * Builds the concert subscribe dialog from its layout, binds its go button through ButterKnife,
 * and starts the countdown in the constructor, so counting begins before show(). Confirming,
 * whether by tap or by timeout, stops the countdown, notifies the listener set with
 * setOnSubscribeListener, and dismisses the dialog.
 */
package chat.meme.inke.home.concert;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chika.live.R;

import app.util2.DisplayUtil;

import dialog.BaseDialog;

/**
 * Confirmation dialog that counts down from 5 and confirms by itself when the count reaches 0,
 * unless it was dismissed first.
 */
public class ConcertSubscribeDialog extends BaseDialog {
    private TextView goText;
    private OnSubscribeListener subscribeListener;
    private int countdown = 5;
    /**
     * Handler() binds to the constructing thread's Looper, so the dialog must be built on a looper
     * thread, normally the main thread.
     */
    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy before reposting keeps at most one countdown step pending.
            handler.removeCallbacks(this);
            if (countdown == 0) {
                onClickGo();
                return;
            }
            // The label shows the current count before it is decremented. Example: "(5s)" appears
            // at once, "(1s)" appears at 4 s, and at 5 s the count is 0, so it confirms.
            goText.setText(getContext().getString(R.string.JB_sure) + "(" + countdown + "s)");
            countdown--;
            handler.postDelayed(this, 1000);
        }
    };

    public ConcertSubscribeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_concert_subscribe, null, false);
        goText = rootView.findViewById(R.id.dialog_concert_subscribe_go_view);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);
        // A touch outside the dialog does not close it, so the countdown keeps running.
        setCanceledOnTouchOutside(false);
        // The width is the screen's shorter side minus 90 dp.
        setWidth(DisplayUtil.getShortSide() - DisplayUtil.dpToPx(90.0F));
        startCountdown();
    }

    @OnClick(R.id.dialog_concert_subscribe_go_view)
    public void onClickGo() {
        stopCountdown();
        if (subscribeListener != null) {
            subscribeListener.onSubscribeOk();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Stopped here too, so a dialog closed by back or by other code never confirms later.
        stopCountdown();
        super.dismiss();
    }

    private void startCountdown() {
        handler.post(countdownTask);
    }

    private void stopCountdown() {
        handler.removeCallbacks(countdownTask);
    }

    public void setOnSubscribeListener(OnSubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
    }
}
