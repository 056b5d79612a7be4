/*
 * A frame layout showing a grid of seat cells that reports a tap on a cell's label with its
 * position. ButterKnife binds the RecyclerView in init during construction. bindSeats must then
 * run to pick the seat count, install a four-column grid and attach a fresh adapter. The adapter
 * reads seatCount and clickListener from the outer view, so both are set before it is attached.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.groupchat.presenter.listener.OnGroupChatClickListener;

import com.chika.live.R;

public class SeatView extends FrameLayout {


    @BindView(R.id.group_chat_seat_recyclerview)
    RecyclerView groupChatView;

    /**
     * Eight seats fill two rows of the four-column grid.
     */
    int seatCount = 8;

    OnGroupChatClickListener clickListener;

    public SeatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_seat_chat, this, true);
        ButterKnife.bind(this);
    }


    /**
     * Each call replaces the layout manager and adapter, so earlier cells are rebuilt from the new
     * count and listener.
     */
    public void bindSeats(OnGroupChatClickListener listener) {
        // Without a click listener no seats are shown.
        if (listener == null) {
            seatCount = 0;
        } else {
            seatCount = 8;
        }
        this.clickListener = listener;
        // Four columns with eight seats give two rows; vertical scrolling is off, so every cell is
        // meant to fit in the view.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        groupChatView.setLayoutManager(layoutManager);
        GroupChatEmptyAdapter groupChatAdapter = new GroupChatEmptyAdapter();
        groupChatView.setAdapter(groupChatAdapter);
    }

    class GroupChatEmptyAdapter extends RecyclerView.Adapter<GroupChatEmptyAdapter.ChatViewEmptyHolder> {

        @Override
        public ChatViewEmptyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_group_chat_seat, parent, false);
            return new ChatViewEmptyHolder(view);
        }

        @Override
        public int getItemCount() {
            // Read live from the outer view, so it is zero when bindSeats got no listener.
            return seatCount;
        }

        @Override
        public void onBindViewHolder(ChatViewEmptyHolder holder, int position) {
            holder.bindPosition(position);
        }

        class ChatViewEmptyHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_group_chat_empty_view)
            View emptyView;

            @BindView(R.id.item_group_chat_empty_tv)
            TextView positionTv;

            public ChatViewEmptyHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            /**
             * The click handler captures the position given at bind time, and a new handler
             * replaces the old one each time the holder is rebound.
             */
            public void bindPosition(int position) {
                positionTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, because the listener field can change after the
                        // cell was bound.
                        if (clickListener != null) {
                            clickListener.onChatClick(position);
                        }
                    }
                });
            }
        }
    }
}
