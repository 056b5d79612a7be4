/*
 * Holds the hot-time decor row: its text is a string resource formatted with the top-N label, and
 * a tap on that text is passed to the OnDecorClick listener, which is RankListAdapter.
 */
package chat.meme.inke.hours_rank.rank_list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

public class RankViewDecorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView textView;
    private final OnDecorClick listener;

    public RankViewDecorHolder(View itemView, OnDecorClick listener) {
        super(itemView);
        textView = itemView.findViewById(R.id.item_hour_rank_decor_tv);
        this.listener = listener;
        // Only the text view takes taps, not the whole row.
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDecorClick();
        }
    }

    void bindRedBagMessage(String message) {
        textView.setText(itemView.getContext().getString(R.string.hourtop_ranklist_top_redbagmsg, message));
    }

    interface OnDecorClick {
        void onDecorClick();
    }
}
