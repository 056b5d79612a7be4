/*
 * Binds the guests shown in the gift panel's top bar and tracks which of them are selected,
 * together with their names. Each item shows a round portrait and a label: the host string at
 * position 0, otherwise the guest's pos. Selected guests get a brand-colour border and label
 * background. A tap leaves at most one guest selected. selectGuest, called from outside, adds a
 * guest without clearing the others. Each of these selection changes calls onSelectGiftTopBarGuest
 * on the listener.
 */
package chat.meme.inke.party.live.adapter;

import imaging.ImageRequestOptions;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.cast.OnPartyListener;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.DisplayUtil;

public class PartyGiftTopBarGuestAdapter extends RecyclerView.Adapter {

    /**
     * Kept in step with guestNames, which maps each selected uid to its name. Both are changed by
     * clearSelection, by selectGuest and by taps.
     */
    private List<Long> selectedGuestUids = new ArrayList<>();
    private HashMap<Long, String> guestNames = new HashMap<>();
    private List<ChatRoomResp.ChatRoomData> guestList;
    private OnPartyListener partyListener;

    private void notifyListener() {
        if (partyListener != null) {
            partyListener.onSelectGiftTopBarGuest();
        }
    }

    /**
     * Neither refreshes the rows nor notifies the listener; its callers do that when they need it.
     */
    public void clearSelection() {
        selectedGuestUids.clear();
        guestNames.clear();
    }

    @Override
    public int getItemCount() {
        if (guestList == null) {
            return 0;
        }
        return guestList.size();
    }

    /**
     * Adds to the current selection without clearing it and skips a uid already present, so the
     * first name stored for a uid is kept. It notifies the listener but does not redraw the rows,
     * so the new border shows only on their next bind.
     */
    public void selectGuest(long uid, String name) {
        if (!selectedGuestUids.contains(uid)) {
            selectedGuestUids.add(uid);
        }
        if (!guestNames.containsKey(uid)) {
            guestNames.put(uid, name);
        }
        notifyListener();
    }

    /**
     * Returns the live map, so later selection changes show through it.
     */
    public HashMap<Long, String> getGuestNames() {
        return guestNames;
    }

    public List<Long> getSelectedGuestUids() {
        return selectedGuestUids;
    }

    /**
     * Only replaces the list; the caller has to refresh the adapter for the rows to change.
     */
    public void setGuestList(List<ChatRoomResp.ChatRoomData> guestList) {
        this.guestList = guestList;
    }

    public void setPartyListener(OnPartyListener partyListener) {
        this.partyListener = partyListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PartyGiftTopBarGuestAdapter.GuestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_top_bar_guest, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PartyGiftTopBarGuestAdapter.GuestViewHolder viewHolder = (PartyGiftTopBarGuestAdapter.GuestViewHolder) holder;
        viewHolder.bind(position);
    }

    class GuestViewHolder extends RecyclerView.ViewHolder {
        MeMeDraweeView portraitView;
        TextView positionView;

        public GuestViewHolder(@NonNull View itemView) {
            super(itemView);
            portraitView = (MeMeDraweeView) itemView.findViewById(R.id.item_party_top_bar_portrait_view);
            positionView = (TextView) itemView.findViewById(R.id.item_party_top_bar_position_view);
        }

        public void bind(int position) {
            ChatRoomResp.ChatRoomData data = guestList.get(position);
            // Position 0 is always labelled as host, whatever its data holds.
            if (position == 0) {
                positionView.setText(R.string.partyroom_host);
            } else {
                positionView.setText(String.valueOf(data.pos));
            }
            int strokeWidth = DisplayUtil.dpToPx(1.0F);
            ImageRequestOptions options = new ImageRequestOptions();
            options.setRoundAsCircle(true);
            if (selectedGuestUids.contains(data.uid)) {
                // The selected look is a 1dp brand-colour border with 2dp padding. The other
                // branch sets the border width and padding to zero.
                options.setBorder(itemView.getContext().getResources().getColor(R.color.brand_color), strokeWidth).setPadding(DisplayUtil.dpToPx(2.0F));
                positionView.setBackgroundResource(R.drawable.bg_corner_6dp_brand);
            } else {
                positionView.setBackgroundResource(R.drawable.bg_corner_6dp_3c3c3c);
                options.setBorderWidth(0F).setPadding(0F);
            }
            if (TextUtils.isEmpty(data.portrait)) {
                ImageLoader.with(portraitView).options(options).loadResource(R.drawable.default_head);
            } else {
                ImageLoader.with(portraitView).options(options).load(data.portrait);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected guest clears everything, leaving nobody selected.
                    // Tapping another guest clears the selection and then picks that one. For
                    // example, with A selected, tapping B leaves only B.
                    if (selectedGuestUids.contains(data.uid)) {
                        clearSelection();
                    } else {
                        clearSelection();
                        selectedGuestUids.add(data.uid);
                        guestNames.put(data.uid, data.nick);
                    }
                    // A full refresh is needed because the previously selected row, at another
                    // position, has to lose its border.
                    notifyDataSetChanged();
                    notifyListener();
                }
            });
        }
    }

}
