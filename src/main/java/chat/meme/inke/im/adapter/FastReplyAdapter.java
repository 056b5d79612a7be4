/*
 * Shows a list of reply strings as tappable rows in a RecyclerView; setItems supplies the strings
 * and setOnItemClick supplies the receiver of a tapped string. Each bind sets the row text and a
 * click handler. The handler first lets the guest check stop the action, then passes the string to
 * the listener if one is set.
 */
package chat.meme.inke.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.tourist.TouristManager;

import com.chika.live.R;

import java.util.List;

public class FastReplyAdapter extends RecyclerView.Adapter {

    private List<String> items;
    private OnItemClick listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fast_replay_chat, parent, false);
        return new TextHolder(rootView);
    }

    public void setItems(List<String> items) {
        // The list is kept by reference and the adapter is not notified here, so a change shows
        // only on the next refresh of the view.
        this.items = items;
    }

    public void setOnItemClick(OnItemClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems is
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextHolder) holder).bindText(items.get(position));
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fast_reply_view)
        TextView fastTextContent;

        public TextHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void handleClick(String text, View view) {
            // 处理游客
            if (TouristManager.getInstance().blockGuestOperation(itemView.getContext())) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(text);
            }
        }

        public void bindText(String text) {
            fastTextContent.setText(text);
            // The lambda captures this row's text, so rebinding a recycled holder replaces the
            // earlier listener with one for the new text.
            itemView.setOnClickListener(v -> handleClick(text, v));
        }
    }

    public interface OnItemClick {
        void onItemClick(String text);
    }
}
