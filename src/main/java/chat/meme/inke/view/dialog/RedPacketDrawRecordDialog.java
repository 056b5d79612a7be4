/*
 * Builds the dialog's view in onCreate: a scroll view around a vertical column holding one padded
 * TextView per rank entry. Each row's text comes from a string resource filled with the entry's
 * index, nickname and amount. A null list gives an empty scroll view.
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chika.live.R;

import java.util.List;

import chat.meme.inke.bean.RedEventRankData;

/**
 * The room's red-packet draw record: one row per drawer with rank, nickname and amount drawn.
 */
public class RedPacketDrawRecordDialog extends Dialog {

    /**
     * Held by reference and only read in onCreate, so entries changed before the first show are
     * what appear.
     */
    private final List<RedEventRankData> rankList;

    public RedPacketDrawRecordDialog(Context context, List<RedEventRankData> rankList) {
        super(context);
        this.rankList = rankList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        if (rankList != null) {
            // 8 dp on each side; for example, 24 px at density 3.
            int pad = Math.round(8 * getContext().getResources().getDisplayMetrics().density);
            for (RedEventRankData data : rankList) {
                TextView row = new TextView(getContext());
                row.setText(getContext().getString(R.string.core_red_packet_rank_item, data.getIndex(), data.getNickName(), data.getAmount()));
                row.setPadding(pad, pad, pad, pad);
                rows.addView(row);
            }
        }
        setContentView(scrollView);
    }
}
