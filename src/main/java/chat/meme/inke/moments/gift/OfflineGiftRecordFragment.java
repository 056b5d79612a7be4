/*
 * Shows a moment's gift records in a bottom dialog, loading more pages as the user scrolls.
 * onCreate sets the frameless style and reads moment_id. onStart places and dims the window, and
 * onViewCreated wires the refresh layout, the presenter and an adapter over the presenter's list,
 * then loads the first page. Because every success delivers the whole list, loadCount remembers
 * the previous size so that only newly appended rows need to be announced. This screen never gives
 * the presenter a gift bundle, so no local gift is added at the top.
 */
package chat.meme.inke.moments.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.moments.gift.model.IOfflineGiftRecord;
import chat.meme.inke.view.EmptyView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class OfflineGiftRecordFragment extends DialogFragment implements BaseContract.BaseLifecycleListView<IOfflineGiftRecord>, OnLoadMoreListener {

    private long moment_id;
    private EmptyView emptyView;
    private SmartRefreshLayout refreshLayout;
    private OfflineGiftRecordPresenter mPresenter;
    private OfflineRecordAdapter mAdapter;
    /**
     * List size at the last successful load; it is the point from which new rows are announced.
     */
    private int loadCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Translucent_BottomSlideDialog_FullWidth);
        Bundle bundle = getArguments();
        if (bundle != null) {
            moment_id = bundle.getLong("moment_id");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window styling runs on every start, so the dialog is positioned each time it becomes
        // visible.
        applyWindowStyle();
    }

    private void applyWindowStyle() {
        // If the dialog, its window or the activity is missing, the resulting exception is caught
        // and logged, and the styling is skipped.
        try {
            Window window = this.getDialog().getWindow();
            window.setDimAmount(0.6f);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // This changes the host activity's window rather than the dialog's: it drops
            // translucent navigation and makes the navigation bar white.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getActivity().getWindow().setNavigationBarColor(android.graphics.Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.offline_gift_empty_view);
        emptyView.setEmptyText(R.string.gift_offline_video_norecord);

        refreshLayout = view.findViewById(R.id.offline_gift_refresh);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.offline_gift_list);
        mPresenter = new OfflineGiftRecordPresenter(this);
        mAdapter = new OfflineRecordAdapter(mPresenter.getBaseData());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // 数据加载
        mPresenter.loadRecords(moment_id);
    }

    @Override
    public void onBusinessSuccess(List<IOfflineGiftRecord> data) {
        // data is the presenter's full list, so its size is compared against the size seen last
        // time.
        refreshLayout.finishLoadMore();

        if (data != null) {
            int dataCount = data.size();
            // For example, with loadCount 20 and 35 records, rows 20–34 are announced as inserted
            // (15 rows). If the size did not grow because the same list was delivered again, a
            // full refresh is done instead.
            if (loadCount >= dataCount) {
                //发现 多次返回 onBusinessSuccess(mPresenter.getBaseData())
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemRangeInserted(loadCount, dataCount - loadCount);
            }
            loadCount = dataCount;
            // The empty view depends only on whether the whole list is empty. A null list leaves
            // both the view and loadCount as they were.
            emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }

    @Override
    public void onBusinessFailed(String failedMsg) {
        // Failure, including "no more data", only stops the load-more spinner; the rows already
        // shown stay.
        refreshLayout.finishLoadMore();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_gift_record, container, false);
    }

    /**
     * Reads the presenter's list directly, so rows stay in step with it once notified.
     */
    private static class OfflineRecordAdapter extends RecyclerView.Adapter<OfflineRecordAdapter.OfflineRecordViewHolder> {
        private final List<IOfflineGiftRecord> records;

        OfflineRecordAdapter(List<IOfflineGiftRecord> data) {
            records = data;
        }

        @Override
        public void onBindViewHolder(@NonNull OfflineRecordViewHolder holder, int position) {
            holder.bind(records.get(position));
        }

        @NonNull
        @Override
        public OfflineRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OfflineRecordViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offline_gift_record, parent, false));
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }

        private static class OfflineRecordViewHolder extends RecyclerView.ViewHolder {

            private final MeMeDraweeView avatar;
            private final TextView infoText;
            private final MeMeDraweeView thumb;

            public OfflineRecordViewHolder(View itemView) {
                super(itemView);

                avatar = (MeMeDraweeView) itemView.findViewById(R.id.offline_gift_user_iv);
                infoText = (TextView) itemView.findViewById(R.id.offline_gift_info_tv);
                thumb = (MeMeDraweeView) itemView.findViewById(R.id.offline_gift_thumb);
            }

            @SuppressLint("SetTextI18n")
            public void bind(IOfflineGiftRecord record) {
                if (record == null) {
                    return;
                }

                // The format string gets the sender's nick, the gift name and the count as a
                // string; this layout shows no separate nick view.
                infoText.setText(itemView.getResources().getString(R.string.gift_offline_video_record,
                        record.getNick(), record.getGiftName(), String.valueOf(record.getCount())));

                ImageLoader.with(avatar).load(record.getPortraitUrl());
                ImageLoader.with(thumb).load(record.getGiftIcon());

            }
        }
    }

    /**
     * The presenter keeps the paging offset, so each call fetches the page after the last one
     * loaded.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.loadRecords(moment_id);
    }
}
