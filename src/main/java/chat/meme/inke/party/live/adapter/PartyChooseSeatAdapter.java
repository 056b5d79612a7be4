/*
 * Binds the seats of a party room to a list. A seat with uid 0 is empty: it shows a numbered seat
 * image and can be clicked. A taken seat shows its occupant's portrait. Clicking an empty seat
 * reports its 1-based seat number to the OnPartyListener. The isVideo flag only chooses which item
 * layout is inflated.
 */
package chat.meme.inke.party.live.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.cast.OnPartyListener;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

public class PartyChooseSeatAdapter extends RecyclerView.Adapter {

    private List<ChatRoomResp.ChatRoomData> chatRoomDataList;
    private OnPartyListener partyListener;

    /**
     * Indexed by adapter position, so it covers positions 0 to 7.
     */
    private int[] seatDrawables = new int[]{
            R.drawable.one,
            R.drawable.two,
            R.drawable.three,
            R.drawable.four,
            R.drawable.five,
            R.drawable.six,
            R.drawable.seven,
            R.drawable.eight
    };

    private boolean isVideo;

    /**
     * Uses the non-video item layout.
     */
    public PartyChooseSeatAdapter(List<ChatRoomResp.ChatRoomData> chatRoomDataList) {
        this(chatRoomDataList, false);
    }

    public PartyChooseSeatAdapter(List<ChatRoomResp.ChatRoomData> chatRoomDataList, boolean isVideo) {
        this.chatRoomDataList = chatRoomDataList;
        this.isVideo = isVideo;
    }

    public void setPartyListener(OnPartyListener partyListener) {
        this.partyListener = partyListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no seats instead of throwing.
        if (chatRoomDataList == null) {
            return 0;
        }
        return chatRoomDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeatViewHolder(LayoutInflater.from(parent.getContext()).inflate(isVideo ? R.layout.item_party_video_choose_seat : R.layout.item_party_choose_seat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SeatViewHolder seatViewHolder = (SeatViewHolder) holder;
        seatViewHolder.bind(position);
    }

    public class SeatViewHolder extends RecyclerView.ViewHolder {
        ImageView positionView;
        MeMeDraweeView portraitView;

        public SeatViewHolder(@NonNull View itemView) {
            super(itemView);
            positionView = (ImageView) itemView.findViewById(R.id.item_party_seat_position_view);
            portraitView = (MeMeDraweeView) itemView.findViewById(R.id.item_party_seat_portrait_view);
        }

        public void bind(int position) {
            ChatRoomResp.ChatRoomData data = chatRoomDataList.get(position);
            // uid 0 marks an empty seat.
            if (data.uid == 0) {
                portraitView.setVisibility(View.GONE);
                positionView.setVisibility(View.VISIBLE);
                positionView.setImageResource(seatDrawables[position]);
                // The lambda captures this bind's position. Because the listener is set again on
                // every bind, a recycled view never keeps an older seat's click.
                itemView.setOnClickListener(v -> onSeatClick(position, v));
            } else {
                portraitView.setVisibility(View.VISIBLE);
                positionView.setVisibility(View.GONE);
                // An empty or null portrait falls back to the default cover image.
                if (TextUtils.isEmpty(data.portrait)) {
                    ImageLoader.with(portraitView).loadResource(R.drawable.default_cover);
                } else {
                    ImageLoader.with(portraitView).load(data.portrait);
                }
                // Clears the click listener so that a holder last bound to an empty seat stops
                // being clickable once it shows a taken seat.
                itemView.setOnClickListener(null);
            }
        }

        private void onSeatClick(int position, View seatView) {
            // A click made before setPartyListener is called is dropped.
            if (partyListener == null) {
                return;
            }
            // Converts to a 1-based seat number; for example, position 2 is reported as seat 3.
            partyListener.onChooseSeatPosition(position + 1);
        }
    }

}
