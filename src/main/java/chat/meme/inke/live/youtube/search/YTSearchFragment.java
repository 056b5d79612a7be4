/*
 * Video search screen that switches between four panels: search history, loading, a results list
 * with load-more paging, and an empty state with retry. A search can come from the keyboard search
 * action, a history tag or a retry. It shows loading, records lastQuery and the keyword in
 * SearchHistory, and asks YoutubeRequestModel for the first page, passing this fragment as the
 * IYTSearchProvider callback; onLoadMore asks for the next page with nextPageToken. Callbacks move
 * to the UI thread into handleResult or handleLoadFailure, and skipNextLoad lets stopSearch throw
 * away one pending response.
 */
package chat.meme.inke.live.youtube.search;

import app.search.SearchHistory;
import app.youtube.VideoIdHolder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.live.youtube.viewmodel.YoutubeRequestModel;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.flow.FlowLayout;
import chat.meme.inke.view.flow.TagAdapter;
import chat.meme.inke.view.flow.TagFlowLayout;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.util2.DisplayUtil;
import app.util2.UiUtil;

public class YTSearchFragment extends Fragment implements IYTSearchProvider<SearchData>, OnLoadMoreListener {

    /**
     * Hides the keyboard and clears focus, then posts a VideoIdHolder with "fragment_normal_list"
     * on EventBus; nothing here changes the visible panels.
     */
    @OnClick(R.id.yt_cancel_search_tv)
    public void cancelSearch() {
        hideKeyboard();
        searchEdit.clearFocus();
        EventBus.getDefault().post(new VideoIdHolder("fragment_normal_list"));
    }

    /**
     * YTSearchFragment_ViewBinding fills these view fields when ButterKnife.bind runs in
     * onCreateView, and its unbind sets them back to null.
     */
    @BindView(R.id.yt_search_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.yt_cancel_search_tv)
    TextView cancelSearchTv;
    @BindView(R.id.yt_search_list)
    RecyclerView searchResultRv;
    @BindView(R.id.yt_et_search)
    EditText searchEdit;
    @BindView(R.id.search_icon_close)
    ImageView searchCloseIcon;
    @BindView(R.id.yt_search_empty)
    View emptyLayout;
    @BindView(R.id.yt_search_empty_tryagain)
    TextView searchAgainTv;
    @BindView(R.id.yt_search_his_clear)
    ImageView hisClearTv;
    @BindView(R.id.yt_search_history)
    View historyLayout;
    @BindView(R.id.yt_search_history_flow)
    TagFlowLayout hisFlow;
    @BindView(R.id.yt_search_loading_layout)
    View loadingLayout;
    @BindView(R.id.yt_search_progress)
    ProgressBar loadingView;

    private YTSearchListAdapter searchListAdapter;
    private YoutubeRequestModel viewModel;
    /**
     * Overwritten by every non-empty result, first pages included; onLoadMore sends it back to get
     * the page that follows.
     */
    private String nextPageToken;
    private TagAdapter<String> tagAdapter;
    /**
     * Set by stopSearch so the next onDataLoaded or onDataLoadFail is ignored; those callbacks and
     * search() clear it again.
     */
    private boolean skipNextLoad;
    /**
     * Reused by load-more and retry; null until the first non-blank search.
     */
    private String lastQuery;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The close icon is visible only while the box holds text; the GONE check skips a
            // redundant setVisibility call.
            if (TextUtils.isEmpty(s)) {
                searchCloseIcon.setVisibility(View.GONE);
            } else {
                if (searchCloseIcon.getVisibility() == View.GONE) {
                    searchCloseIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    private void refreshHistory() {
        // With null or no keywords everything is hidden, so none of the four panels is visible.
        Set<String> keywords = SearchHistory.getKeywords();
        if (keywords != null && !keywords.isEmpty()) {
            showHistoryState();
            tagAdapter.setData(keywords);
            tagAdapter.notifyDataChanged();
        } else {
            hideAllViews();
        }
    }

    private void search(String keyword, boolean clickFromHistory) {
        // A new search clears any pending skip, so its own response is not thrown away.
        if (skipNextLoad) {
            skipNextLoad = false;
        }

        // A blank keyword ends here without touching the UI; this includes a retry while lastQuery
        // is still null.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        showLoading(true);

        lastQuery = keyword;
        // An empty token with false asks for the first page; onLoadMore passes the saved token
        // with true instead.
        viewModel.searchVideos(keyword, "", false, this);
        // The keyword is recorded before any result arrives, so failed or empty searches still
        // appear in history.
        SearchHistory.addKeyword(keyword, clickFromHistory);
    }

    private void initRecyclerView() {
        searchResultRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchListAdapter = new YTSearchListAdapter();
        searchResultRv.setAdapter(searchListAdapter);
        DividerDecoration divider = DividerDecoration.newBuilder(getActivity())
                .setColor(getResources().getColor(R.color.white))
                .setSize(DisplayUtil.dpToPx(16f))
                .setDrawLastDivider(false)
                .build();
        searchResultRv.addItemDecoration(divider);
    }

    private void initListeners() {
        refreshLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is off; the layout is used only for load-more at the bottom.
        refreshLayout.setEnableRefresh(false);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(textWatcher);
        // Only the keyboard search action runs a search; returning true consumes it, and any other
        // action falls through to default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // actionId 可以有很多值，这里传入的是 "搜索" 类型
                String text = searchEdit.getText().toString();
                search(text, false);
                hideKeyboard();
                return true;
            }
            return false;
        });
    }

    private void initHistoryFlow() {
        // Each history tag is a newly inflated item that shows the keyword text.
        tagAdapter = new TagAdapter<String>() {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = View.inflate(parent.getContext(), R.layout.youtube_search_hisory_item, null);
                TextView tip = view.findViewById(R.id.yt_search_his_tv);
                tip.setText(s);
                return view;
            }
        };
        hisFlow.setAdapter(tagAdapter);
        // Tapping a tag puts its text in the box and searches with clickFromHistory true; setText
        // also fires the text watcher, which shows the close icon.
        hisFlow.setOnTagClickListener((view, position, parent) -> {
            String keyword = tagAdapter.getItem(position);
            searchEdit.setText(keyword);
            search(keyword, true);
            return true;
        });
    }

    @OnClick(R.id.yt_search_his_clear)
    public void clearHistory() {
        // After clearing, all panels are hidden instead of showing an empty history panel.
        SearchHistory.clearKeywords();
        hideKeyboard();
        hideAllViews();
    }

    @OnClick(R.id.yt_search_empty_tryagain)
    public void searchAgain() {
        // Retry reuses lastQuery and passes true for clickFromHistory, as a history tap does.
        search(lastQuery, true);
    }

    public void hideKeyboard() {
        if (searchEdit != null) {
            CommonUtils.hideKeyboard(searchEdit);
        }
    }

    @Override
    public void onDataLoaded(SearchData t, boolean refresh) {
        // While skipNextLoad is set the page is dropped, but a load-more response still finishes
        // the footer so it stops spinning.
        if (skipNextLoad) {
            if (!refresh) {
                refreshLayout.finishLoadMore();
            }
            skipNextLoad = false;
            return;
        }
        // The callback may arrive off the UI thread or after the activity is gone; results are
        // applied only while the activity is alive, and only through runOnUiThread.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> handleResult(refresh, t));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is scoped to this fragment, so the same YoutubeRequestModel survives
        // configuration changes.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(YoutubeRequestModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.youtube_search_fragment, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDataLoadFail(Throwable e) {
        // Same skip rule as onDataLoaded, except that no load-more footer is finished.
        if (skipNextLoad) {
            skipNextLoad = false;
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> handleLoadFailure());
        }
    }

    @Override
    public void onDestroyView() {
        // Focus is cleared before teardown; afterwards the soft input mode goes back to
        // adjust-pan, undoing the adjust-nothing set in onViewCreated.
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
        super.onDestroyView();
        UiUtil.setFragmentSoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, history is reloaded: it is shown if
        // keywords exist, otherwise every panel is hidden.
        if (!hidden) {
            refreshHistory();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While this view exists, the window neither resizes nor pans for the keyboard.
        UiUtil.setFragmentSoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Order matters: initHistoryFlow creates tagAdapter, which refreshHistory uses, so
        // refreshHistory has to run last.
        initListeners();
        initRecyclerView();
        initHistoryFlow();
        refreshHistory();
    }

    @OnClick(R.id.search_icon_close)
    public void stopSearch() {
        // Set before clearing the text so that a response already in flight is discarded and does
        // not replace the history panel.
        skipNextLoad = true;
        searchEdit.setText("");
        hideKeyboard();
        // refreshHistory re-decides the panel: history stays visible when keywords exist, and
        // everything is hidden when there are none.
        showHistoryState();
        refreshHistory();
    }

    public static YTSearchFragment newInstance() {
        return new YTSearchFragment();
    }

    /**
     * Covers failures of both first pages and later pages; in either case the empty state with
     * retry replaces the list.
     */
    private void handleLoadFailure() {
        refreshLayout.finishLoadMore();
        showLoading(false);
        showEmptyState();
    }

    private void handleResult(boolean refresh, SearchData t) {

        // For load-more the loading panel was never shown, so this call only makes sure it is
        // gone.
        showLoading(false);

        if (!refresh) {
            refreshLayout.finishLoadMore();
        }

        // An empty or null page disables paging. Only a new search swaps the results for the
        // empty state.
        if (t == null || t.items == null || t.items.isEmpty()) {
            refreshLayout.setEnableLoadMore(false);
            if (refresh) {
                showEmptyState();
            }
            return;
        }

        // The token comes from the raw response and is used by the next onLoadMore.
        nextPageToken = t.response.getNextPageToken();
        List<SearchData.SearchItem> items = t.items;
        // A page of exactly 20 keeps paging on; a page of 13, or of 25, turns it off, because the
        // test is strict equality.
        refreshLayout.setEnableLoadMore(items != null && items.size() == 20);  // 总数据小于20条时，不开启上拉加载
        showResultState();

        // The refresh flag goes to the adapter so it can tell a first page from a later one; only
        // first pages scroll back to the top.
        searchListAdapter.updateItems(items, refresh);
        if (refresh) {
            searchResultRv.scrollToPosition(0);
        }
    }

    private void hideAllViews() {
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (historyLayout.getVisibility() == View.VISIBLE) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each state method makes its own panel visible and hides the other three; the getVisibility
     * checks only skip redundant calls.
     */
    private void showEmptyState() {
        if (emptyLayout.getVisibility() == View.GONE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (historyLayout.getVisibility() == View.VISIBLE) {
            historyLayout.setVisibility(View.GONE);
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showHistoryState() {
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        historyLayout.setVisibility(View.VISIBLE);
    }

    private void showResultState() {
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (historyLayout.getVisibility() == View.VISIBLE) {
            historyLayout.setVisibility(View.GONE);
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With true, every panel is hidden and then loading is shown; with false, only the loading
     * panel is hidden and the others stay as they are.
     */
    private void showLoading(boolean refresh) {
        if (refresh) {
            hideAllViews();
        }
        loadingLayout.setVisibility(refresh ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Reuses lastQuery and the token from the last page; load-more is enabled only after a
        // full page, so both are set by then.
        viewModel.searchVideos(lastQuery, nextPageToken, true, this);
    }
}
