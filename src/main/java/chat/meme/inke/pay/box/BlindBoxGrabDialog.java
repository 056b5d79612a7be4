/*
 * Shows the result of one blind-box grab: a congratulations title with the diamond amount when
 * diamondCount is positive, otherwise a try-next-time title with an icon. The caller must call
 * setDiamondCount before show. The value is saved to and restored from the instance state so it
 * survives recreation. A single Runnable posted on the app's main-thread executor closes the
 * dialog after 3 seconds. Both dismiss and onDestroyView cancel that Runnable so it cannot fire
 * after the dialog has gone.
 */
package chat.meme.inke.pay.box;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

public class BlindBoxGrabDialog extends AppCompatDialogFragment {

    /**
     * Zero or negative means nothing was won; only a positive value shows the coin views.
     */
    private int diamondCount;

    private TextView titleView;
    private ImageView noIconView;
    private ImageView coinView;
    private TextView coinValueView;

    /**
     * Kept as one instance so the same reference can be passed to cancel later.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        // Cancelled first so a pending timer does not call dismiss a second time after a manual
        // close.
        StreamingApplication.getInstance2().getExecutors().mainThread().cancel(dismissRunnable);
        super.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the default, so a bundle without the key leaves the count
            // unchanged.
            diamondCount = savedInstanceState.getInt("diamond_count", diamondCount);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("diamond_count", diamondCount);
    }

    @Override
    public void onDestroyView() {
        StreamingApplication.getInstance2().getExecutors().mainThread().cancel(dismissRunnable);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_blind_box_grab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.box_grab_title_view);
        noIconView = view.findViewById(R.id.box_grab_no_icon_view);
        coinView = view.findViewById(R.id.box_grab_coin_view);
        coinValueView = view.findViewById(R.id.box_grab_coin_value_view);

        // For example, 50 shows the coin views with "+" followed by the formatted 50, while 0
        // shows the no-win icon and title.
        if (diamondCount > 0) {
            coinView.setVisibility(View.VISIBLE);
            coinValueView.setVisibility(View.VISIBLE);

            coinValueView.setText("+" + CommonUtils.formatInt(diamondCount));

            titleView.setText(R.string.manghe_result_congrats);
        } else {
            titleView.setText(R.string.manghe_result_next);

            noIconView.setVisibility(View.VISIBLE);
        }

        // The timer starts only once the view exists, and it fires 3000 ms later.
        StreamingApplication.getInstance2().getExecutors().mainThread()
                .postDelayed(dismissRunnable, 3000L);
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog;
    }
}
