/*
 * Shows a paged list of videos for one category, read from its arguments, and loads pages through
 * a YoutubeRequestModel scoped to this fragment. The first page is requested once, on the first
 * onResume after the view exists. Later pages come from the refresh layout's load-more gesture,
 * using the page token saved from the last result. The model reports back through onDataLoaded or
 * onDataLoadFailed, which hop to the UI thread, switch between the list and the empty view and
 * turn load-more on or off.
 */
package chat.meme.inke.live.youtube.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

import chat.meme.inke.live.youtube.YTProviderListener;
import chat.meme.inke.live.youtube.adapter.YTListAdapter;
import chat.meme.inke.live.youtube.viewmodel.YoutubeRequestModel;

import com.chika.live.R;
import com.google.api.services.youtube.model.VideoListResponse;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import logging.Logger2;

import java.io.IOException;

public class YTListFragment extends Fragment implements OnLoadMoreListener, YTProviderListener<VideoListResponse> {
    private RecyclerView recyclerView;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set in onCreateView and never cleared; onResume checks it with needsLoad so a load starts
     * only once a view exists.
     */
    private boolean viewCreated;


    private YoutubeRequestModel requestModel;
    private YTListAdapter adapter;

    private String nextPageToken;


    /**
     * Cleared after the first load attempt, whether or not loadData threw, so returning to the
     * fragment does not reload the first page.
     */
    private boolean needsLoad = true;

    /**
     * The keys categoryid, title and tabIndex are read back by the loads, getTitle and
     * setupRecyclerView respectively.
     */
    public static YTListFragment newInstance(String categoryId, String title, int tabIndex) {
        YTListFragment fragment = new YTListFragment();
        Bundle args = new Bundle();
        args.putString("categoryid", categoryId);
        args.putString("title", title);
        args.putInt("tabIndex", tabIndex);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each list instance gets its own model.
        requestModel = new ViewModelProvider(this).get(YoutubeRequestModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yt_list_fragment, container, /*attachToRoot=*/false);
        viewCreated = true;

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.debug("YTListFragment onViewCreated");
        emptyView = view.findViewById(R.id.yt_list_empty);
        refreshLayout = view.findViewById(R.id.listRefreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is off; the layout only drives load-more.
        refreshLayout.setEnableRefresh(false);


        recyclerView = view.findViewById(R.id.yt_recyleview);
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated && needsLoad) {
            try {
                loadData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            needsLoad = false;
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // tabIndex defaults to 0 when the argument is missing.
        adapter = new YTListAdapter(getArguments().getInt("tabIndex", 0));
        recyclerView.setAdapter(adapter);

        DividerDecoration dividerItemDecoration = DividerDecoration.newBuilder(getActivity())
                .setColor(getResources().getColor(R.color.white))
                .setSize(DisplayUtil.dpToPx(16f))
                .setDrawLastDivider(false)
                .build();

        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * After a failure load-more is turned off, so no further page is requested. The flag is the
     * model's !loadMore (true for the first page): a failed first page shows the empty view, and a
     * failed next page stops its load-more spinner, as handleLoadResult does for one that arrives.
     */
    private void handleEmptyState(boolean append) {
        if (append) {
            showEmpty();
        } else {
            refreshLayout.finishLoadMore();
        }
        refreshLayout.setEnableLoadMore(false);
    }


    /**
     * With append true (first page) the load-more spinner is left alone; with false (a next page)
     * it is stopped. A non-empty page shows the list, re-enables load-more and saves the next
     * token, while an empty or null page disables load-more and, on the first page only, shows the
     * empty view.
     */
    private void handleLoadResult(boolean append, VideoListResponse response) {
        if (!append) {
            refreshLayout.finishLoadMore();
        }
        if (response != null && response.getItems() != null && response.getItems().size() != 0) {
            showList();
            refreshLayout.setEnableLoadMore(true);
            // May be null on the last page; onLoadMore passes whatever is stored here.
            nextPageToken = response.getNextPageToken();
            Logger2.debug(getTitle() + "nextPageToken:" + nextPageToken + ",total:" + response.getPageInfo().getTotalResults() + ",resultSize:" + response.getItems().size());
            adapter.updateVideos(response.getItems(), append);
        } else {
            if (append) {
                showEmpty();
            }
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void loadData() throws IOException {
        // An empty page token asks for the first page of this category.
        requestModel.loadVideos(this, getArguments().getString("categoryid", ""), "", false);
    }



    /**
     * Both helpers change a visibility only when it differs, toggling the list and the empty view
     * as a pair.
     */
    private void showList() {
        if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        try {
            // Uses the token saved by the last successful page; any exception from the request is
            // caught and dropped.
            requestModel.loadVideos(this, getArguments().getString("categoryid", ""), nextPageToken, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataLoaded(VideoListResponse data, boolean append) {
        // The model may call back off the main thread, so the result is posted to the UI thread;
        // nothing happens when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> handleLoadResult(append, data));
        }
    }

    @Override
    public void onDataLoadFailed(Throwable error, boolean append) {
        // Same UI-thread hop and activity check as onDataLoaded.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> handleEmptyState(append));
        }
    }


    /**
     * Prefixes the log line in handleLoadResult; empty when no title argument was set.
     */
    public String getTitle() {
        return getArguments().getString("title", "");
    }
}
