/*
 * Shows one type of call history with pull-to-refresh and paged load-more. The fragment is the
 * view of a HistoryPresenter that owns the list the adapter displays. It offers its type and
 * current offset through getHistoryType and getItemOffset, and takes a new offset through
 * onCurrentOffset. A negative offset turns load-more off, and a pull-down resets the offset to 0.
 * Each row shows an avatar, a name, a call-type icon with either the duration or a not-answered
 * label, and the call time. Type 1 rows also show an online-status tag.
 */
package chat.meme.inke.p2pchat.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.p2pchat.history.model.IHistory;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class HistoryListFragment extends Fragment implements HistoryContract.IHistoryView {

    /**
     * Comes from the "history_type" argument; HistoryHomeFragment passes 1 and 2. The adapter
     * copies it into every view holder as callMode.
     */
    private int historyType;
    /**
     * Offset of the next page to request. It is 0 after a pull-down and negative once
     * onCurrentOffset reports that there are no more pages.
     */
    private int currentOffset;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;

    private HistoryAdapter adapter;
    /**
     * Built during field initialization with this fragment as its view. getBaseData returns the
     * list the adapter shows.
     */
    private final HistoryPresenter presenter = new HistoryPresenter(this);

    public static HistoryListFragment newInstance(int callMode) {
        Bundle bundle = new Bundle();
        HistoryListFragment fragment = new HistoryListFragment();
        bundle.putInt("history_type", callMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt without a default gives 0 if the key is missing.
            this.historyType = bundle.getInt("history_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_refreshable_list_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // A saved value, when present, replaces the argument value, which is kept as the
            // fallback.
            this.historyType = savedInstanceState.getInt("history_type", historyType);
        }
        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        emptyView = view.findViewById(R.id.common_empty_view);

        // Load-more starts off. onCurrentOffset turns it on only when it gets a non-negative
        // offset.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Covers a load-more that fires after paging has ended: the footer is stopped and
                // load-more is disabled instead of sending a request.
                if (currentOffset < 0) {
                    HistoryListFragment.this.refreshLayout.finishLoadMore();
                    HistoryListFragment.this.refreshLayout.setEnableLoadMore(false);
                } else {
                    presenter.loadHistory();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before loadHistory so that, as getItemOffset shows, the request starts
                // from offset 0.
                currentOffset = 0;
                presenter.loadHistory();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares the presenter's list. historyType is fixed here, so every holder gets
        // the same callMode.
        adapter = new HistoryAdapter(historyType, presenter.getBaseData());
        recyclerView.setAdapter(adapter);

        // Dividers are inset 60 from the left, 1 thick, with none after the last row.
        DividerDecoration decoration = DividerDecoration.newBuilder(getContext())
                .setLeftPadding(60)
                .setColor(getResources().getColor(R.color.bcc))
                .setSize(1)
                .setDrawLastDivider(false)
                .build();
        recyclerView.addItemDecoration(decoration);
        presenter.loadHistory();
    }

    @Override
    public int getHistoryType() {
        return historyType;
    }

    @Override
    public int getItemOffset() {
        return currentOffset;
    }

    @Override
    public void onBusinessSuccess(List<IHistory> data) {
        // The data argument is not used. The adapter already holds the presenter's list, and
        // refreshComplete checks that same list for emptiness.
        adapter.notifyDataSetChanged();
        refreshComplete();
    }

    @Override
    public void onBusinessFailed(String errorMessage) {
        refreshComplete();
    }

    @Override
    public void onCurrentOffset(int newOffset) {
        currentOffset = newOffset;
        // Example: onCurrentOffset(20) keeps load-more on, and the next load reads 20 from
        // getItemOffset. onCurrentOffset(-1) turns load-more off, and a load-more that still fires
        // is then stopped in onLoadMore.
        refreshLayout.setEnableLoadMore(newOffset >= 0);
    }

    private void refreshComplete() {
        // Reads the presenter's list rather than the callback data, so a failure after an earlier
        // success keeps the rows and hides the empty view.
        boolean empty = presenter.getBaseData().size() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        refreshLayout.finishRefresh();
        // Both finish calls run so that whichever of refresh or load-more was active is stopped.
        refreshLayout.finishLoadMore();
    }

    /**
     * Binds one IHistory per row from the presenter's list. A null list counts as zero rows.
     */
    private static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        private final int historyType;
        private final List<IHistory> histories;

        private HistoryAdapter(int historyType, List<IHistory> histories) {
            this.historyType = historyType;
            this.histories = histories;
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_history, parent, false), historyType);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            holder.bind(histories.get(position));
        }

        @Override
        public int getItemCount() {
            return histories == null ? 0 : histories.size();
        }

        private static class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final SimpleDraweeView avatar;
            private final TextView nameText;
            private final TextView onlineStatusText;
            private final TextView durationText;
            private final TextView timeText;
            /**
             * Copy of the fragment's history type. 1 shows the online tag, and 2 highlights unread
             * call times.
             */
            private final int callMode;

            /**
             * Uid of the row currently bound, set in bindDuration and used when the avatar is
             * clicked.
             */
            private int uid;

            public HistoryViewHolder(View itemView, int callMode) {
                super(itemView);
                this.avatar = itemView.findViewById(R.id.call_history_iv);
                this.nameText = itemView.findViewById(R.id.call_history_name_tv);
                this.onlineStatusText = itemView.findViewById(R.id.call_history_online_status_tv);
                this.timeText = itemView.findViewById(R.id.call_history_time_tv);
                this.durationText = itemView.findViewById(R.id.call_history_duration_tv);
                this.callMode = callMode;
                // Decided once per holder, since callMode never changes after construction.
                if (callMode == 1) {
                    onlineStatusText.setVisibility(View.VISIBLE);
                } else {
                    onlineStatusText.setVisibility(View.GONE);
                }
                avatar.setOnClickListener(this);
            }

            private void bindDuration(IHistory data) {
                // Stored on every bind, so after recycling the avatar click opens the current
                // row's user, not an earlier one.
                uid = data.getUid();

                String text;
                int drawable;
                int textColor;
                int callType = data.getCallType();
                // 1 gives the voice icon and 2 the video icon. Any other value gives 0, which
                // clears the icon on a recycled row.
                if (callType == 1) {
                    drawable = R.drawable.private_callhistory_ic_voice;
                } else if (callType == 2) {
                    drawable = R.drawable.private_callhistory_ic_video;
                } else {
                    drawable = 0;
                }

                // An answered call shows the duration label, a space, then formatMinutesSeconds of
                // the seconds, for example of 75. An unanswered call shows the not-answered text
                // in a different color.
                if (data.isAnswered()) {
                    text = itemView.getResources().getString(R.string.call_history_duration) +
                            ' ' +
                            DateUtils2.formatMinutesSeconds(data.getDurationSec());
                    textColor = R.color.new_text_main_color;
                } else {
                    text = itemView.getResources().getString(R.string.call_history_not_answered);
                    textColor = R.color.color_f05161;
                }

                durationText.setText(text);
                // The relative variant places the icon at the start edge, which is the right side
                // in right-to-left layouts.
                durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
                //noinspection deprecation
                durationText.setTextColor(itemView.getResources().getColor(textColor));
            }

            private void bindOnlineStatus(IHistory data) {
                if (callMode == 1) {
                    int textId = 0;
                    int backgroundId = 0;
                    // 0 maps to online, 1 to busy, 2 to offline, each with its own tag background.
                    switch (data.getOnlineStatus()) {
                        case 0:
                            textId = R.string.chat_dynamic_online;
                            backgroundId = R.drawable.bg_p2p_online_status_tag;
                            break;
                        case 1:
                            textId = R.string.chat_dynamic_busy;
                            backgroundId = R.drawable.bg_p2p_busy_status_tag;
                            break;
                        case 2:
                            textId = R.string.chat_dynamic_offline;
                            backgroundId = R.drawable.bg_p2p_offline_status_tag;
                            break;
                    }
                    onlineStatusText.setText(textId);
                    onlineStatusText.setBackgroundResource(backgroundId);
                }
            }

            private void bindTime(IHistory data) {
                // Call time in seconds is turned into milliseconds for formatRelativeTime. The
                // long literal prevents int overflow.
                timeText.setText(DateUtils2.formatRelativeTime(data.getCallTimeSec() * 1000L, true));
                int textColor;
                // Only mode 2 colors unread calls with the brand color. Every other row, in both
                // modes, is white.
                if (callMode == 2 && !data.isRead()) {
                    textColor = R.color.brand_color;
                } else {
                    textColor = R.color.white;
                }
                //noinspection deprecation
                timeText.setTextColor(itemView.getResources().getColor(textColor));
            }

            public void bind(IHistory data) {
                ImageLoader.with(avatar).load(data.getPortrait());
                nameText.setText(data.getNick());

                bindOnlineStatus(data);
                bindDuration(data);
                bindTime(data);
            }

            @Override
            public void onClick(View v) {
                // Only the avatar registers this listener. The id check still keeps other views
                // from opening a profile.
                if (v.getId() == R.id.call_history_iv) {
                    GeneralUserInfoActivity.start(itemView.getContext(), uid);
                }
            }
        }
    }

}
