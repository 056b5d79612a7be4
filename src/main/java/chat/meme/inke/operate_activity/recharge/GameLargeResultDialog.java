/*
 * Short result popup. An amount above zero shows the surprise title and a "+" line with the
 * formatted amount in a bundled font. Zero or less shows the thank-you title and text. The popup
 * closes itself 3 seconds after its view is created, through the main-thread executor. amount must
 * be set before the view is created.
 */
package chat.meme.inke.operate_activity.recharge;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.Group;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

public class GameLargeResultDialog extends AppCompatDialogFragment {
    private Group luckGroup;
    private TextView luckText;
    private TextView thanksView;
    private TextView titleView;
    public int amount;

    /**
     * Posted and removed on the same main-thread executor, so onDestroyView can cancel it.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog;
    }

    /**
     * Exceptions from closing, such as dismissing after the state is saved, are printed and not
     * thrown.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_game_large_result,
                container,
                false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending task stops it from calling dismiss after the view is gone.
        StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(dismissTask);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        luckGroup = view.findViewById(R.id.good_luck_group);
        luckText = view.findViewById(R.id.good_luck_txt_view);
        thanksView = view.findViewById(R.id.thanks_view);
        titleView = view.findViewById(R.id.title_view);

        // Example: an amount of 0 or -5 gives the thank-you layout, while 1200 shows "+" followed
        // by CommonUtils.formatInt(1200).
        if (amount <= 0) {
            thanksView.setVisibility(View.VISIBLE);
            luckGroup.setVisibility(View.GONE);
            titleView.setText(R.string.game_recharge_free_thankyou);
        } else {
            titleView.setText(R.string.game_recharge_free_surprise);
            thanksView.setVisibility(View.GONE);
            luckGroup.setVisibility(View.VISIBLE);
            luckText.setText("+" + CommonUtils.formatInt(amount));

            // The font is loaded from assets each time the view is created, so this path must
            // exist in the app's assets.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/BebasNeue-Regular.ttf");
            luckText.setTypeface(tf);
        }
        StreamingApplication.getInstance2().getExecutors().mainThread().postDelayed(dismissTask, 3000L);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
