/*
 * Grid adapter that shows each EmojiPanelRes as its pic1 image with its name, and reports a tapped
 * item to an OnPartyListener. It reads the list passed to its constructor directly, so later
 * changes to that list show only after a notify call or a rebind.
 */
package chat.meme.inke.party.live.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.live.model.PartyEmojResListResp;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter{
    private OnPartyListener listener;
    private List<PartyEmojResListResp.EmojiPanelRes> items;
    public EmojiAdapter(List<PartyEmojResListResp.EmojiPanelRes> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing rather than failing.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnPartyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns EmojiHolder.
        EmojiHolder itemHolder = (EmojiHolder) holder;
        itemHolder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmojiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
    }

    public class EmojiHolder extends RecyclerView.ViewHolder {
        MeMeDraweeView icon;
        TextView nameView;
        public EmojiHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_emoji_icon_view);
            nameView = itemView.findViewById(R.id.item_emoji_name_view);
        }

        public void bind(int position) {
            PartyEmojResListResp.EmojiPanelRes emoji = items.get(position);
            icon.setBackgroundResource(R.drawable.bg_emoji_item_selector);
            ImageLoader.with(icon).load(emoji.pic1);
            nameView.setText(emoji.name);
            // Marks the name view selected, which a TextView needs for marquee scrolling if its
            // layout uses that ellipsize mode.
            nameView.setSelected(true);
            // The click handler is replaced on every bind, so a recycled row reports the item it
            // currently shows, captured as emoji. The listener field is read at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onPartyEmojiClick(emoji);
                    }
                }
            });
        }
    }
}
