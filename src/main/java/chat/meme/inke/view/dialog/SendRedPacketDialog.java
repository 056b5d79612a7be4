/*
 * onCreate builds a vertical column: an info line, a state line, then the send and rank buttons.
 * Each button dismisses the dialog, then reports its index to the listener. setRedEvent fills the
 * two lines, so it only has an effect once onCreate has created them, which happens on the first
 * show().
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chika.live.R;

import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.bean.RedEventRankData;

/**
 * The host's red-packet dialog of the room: shows the event's packets and points, and hands its
 * two actions to the listener (index 0 sends a packet, index 1 opens the rank).
 */
public class SendRedPacketDialog extends Dialog {

    public interface OnRedPacketClickListener {
        void onClickRedPacket(int index);
    }

    private OnRedPacketClickListener clickListener;
    private TextView infoView;
    private TextView stateView;

    public SendRedPacketDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        infoView = new TextView(getContext());
        root.addView(infoView);
        stateView = new TextView(getContext());
        root.addView(stateView);
        root.addView(actionButton(R.string.send, 0));
        root.addView(actionButton(R.string.core_red_packet_rank, 1));
        setContentView(root);
    }

    /**
     * The dialog is dismissed before the listener runs. With no listener set, a tap only closes
     * the dialog.
     */
    private Button actionButton(int textRes, int index) {
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onClickRedPacket(index);
            }
        });
        return button;
    }

    public void setClickListener(OnRedPacketClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Called after show(), so the content view exists. The event's status and time left show under
     * its counts.
     */
    public void setRedEvent(RedEventData data) {
        // infoView stays null until onCreate, so a call made before show() is dropped and the data
        // is not kept for later.
        if (data == null || infoView == null) {
            return;
        }
        // Both point values are cast to long, which drops any fraction; for example, 12.7 becomes
        // 12.
        infoView.setText(getContext().getString(R.string.core_red_packet_count, data.getRedbagsAvailable(),
                data.getRedbagsTotal(), (long) data.getCurrentPoints(), (long) data.getMaxPoint()));
        // If the status does not parse, the state text is empty. CDING and END get their own
        // strings, and any other parsed status shows as pending.
        RedEventRankData.PacketStatus status = RedEventRankData.PacketStatus.parse(data.getStatus());
        String state = status == null ? "" : getContext().getString(status == RedEventRankData.PacketStatus.CDING
                ? R.string.red_packet_status_cding : status == RedEventRankData.PacketStatus.END
                ? R.string.red_packet_status_end : R.string.red_packet_status_pending);
        // The remaining time goes to DateUtils.formatElapsedTime, which reads it as seconds; for
        // example, 125 shows as 02:05. If the status was empty, the text starts with a space.
        if (data.getRemainingTime() > 0) {
            state += " " + getContext().getString(R.string.red_packet_time_left, DateUtils.formatElapsedTime(data.getRemainingTime()));
        }
        stateView.setText(state);
    }
}
