/*
 * Runs a search screen. Each text change queues a keyword message on a Handler, and the Handler
 * passes the latest keyword to SearchPresenter. Two suggestion grids, heart-beat and recommend,
 * reload on every resume. The presenter answers through the SearchContract.IView methods. Search
 * hits are not passed in the callback; they are read from presenter.getBaseData(), which also
 * feeds the result adapter. The keyword field holds the text from the latest change, and the
 * Handler compares each queued message against it, so stale keywords are dropped. Result list,
 * empty hint and expand controls are shown and hidden together by the text watcher, the Handler
 * and onBusinessSuccess.
 */
package chat.meme.inke.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;

import java.util.List;

import toast.ToastUtils;

public class NewSearchActivity extends BaseActivity implements View.OnClickListener, SearchContract.IView {

    private EditText searchEditText;
    private RecyclerView resultRecyclerView;
    private RecyclerView recommendRecyclerView;
    private View recommendGroup;
    private View heartBeatGroup;
    private View expandGroup;
    private View heartRefreshView;
    private View recommendRefreshView;
    /**
     * Set on every text change; a queued search runs only while its keyword still equals this
     * value.
     */
    private String keyword;

    private View emptyView;

    private SearchPresenter presenter;

    private SearchResultAdapter resultAdapter;
    private SearchHeartBeatAdapter heartBeatAdapter;
    private SearchRecommendAdapter recommendAdapter;

    /**
     * Created in initSearchHandler on the thread running onCreate, so its messages are handled on
     * the main thread.
     */
    private android.os.Handler searchHandler;


    /**
     * Called when the adapter reports no items. The empty hint appears only if the box still has
     * text, so clearing the box never shows it.
     */
    private void showEmptyResult() {
        expandGroup.setVisibility(View.GONE);
        if (searchEditText.getText().length() != 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        resultRecyclerView.setVisibility(View.GONE);

    }


    private void setExpandGroupVisible(boolean visible) {
        expandGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setResultVisible(boolean visible) {
        resultRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }


    /**
     * Must run after the presenter exists, because the result adapter is built from
     * presenter.getBaseData(). The heart-beat grid uses three columns and the recommend grid two.
     */
    private void initViews() {
        emptyView = findViewById(R.id.search_result_empty_tv);
        searchEditText = findViewById(R.id.search_et);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        findViewById(R.id.search_expand_iv).setOnClickListener(this);
        findViewById(R.id.search_expand_tv).setOnClickListener(this);
        expandGroup = findViewById(R.id.search_expand_group);
        resultRecyclerView = findViewById(R.id.search_result_rv);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchResultAdapter(presenter.getBaseData());
        resultRecyclerView.setAdapter(resultAdapter);


        heartRefreshView = findViewById(R.id.heart_refresh);
        heartRefreshView.setOnClickListener(this);
        heartBeatGroup = findViewById(R.id.heart_beat_group);
        RecyclerView heartBeatRecyclerView = findViewById(R.id.heart_rv);
        heartBeatAdapter = new SearchHeartBeatAdapter();
        heartBeatRecyclerView.setAdapter(heartBeatAdapter);
        heartBeatRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        recommendRefreshView = findViewById(R.id.recommend_refresh);
        recommendRefreshView.setOnClickListener(this);
        recommendRecyclerView = findViewById(R.id.recommend_rv);
        recommendAdapter = new SearchRecommendAdapter();
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recommendGroup = findViewById(R.id.recommend_group);
    }

    /**
     * With isOpen true, the list is sized to fit every result: first laid-out row height times
     * result count. For example, a 60px row and 8 results give 480px. Nothing changes if row 0 has
     * not been laid out yet. With isOpen false, the list goes back to WRAP_CONTENT.
     */
    private void adjustResultHeight(boolean isOpen) {
        if (resultRecyclerView == null) {
            return;
        }
        if (isOpen) {
            try {
                RecyclerView.ViewHolder viewHolder = resultRecyclerView.findViewHolderForLayoutPosition(0);
                if (viewHolder != null) {
                    int height = viewHolder.itemView.getHeight();
                    resultRecyclerView.getLayoutParams().height = height * presenter.getBaseData().size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            resultRecyclerView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Calls setExpanded(true, true) on the adapter and hides the expand controls, so they cannot
     * be pressed again until the next result arrives.
     */
    private void resetExpandState() {
        if (resultAdapter != null) {
            resultAdapter.setExpanded(true, true);
        }
        expandGroup.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel works in two steps. With text, it only clears the box, which runs the text
            // watcher's empty branch and cancels the search. With an empty box, it closes the
            // screen.
            case R.id.search_cancel:
                if (searchEditText.getText().length() == 0) {
                    finish();
                } else {
                    searchEditText.setText(null);
                }
                break;
            case R.id.search_expand_iv:
            case R.id.search_expand_tv:
                // The height is fixed before the adapter is switched to its expanded state.
                adjustResultHeight(true);
                resetExpandState();
                break;
            case R.id.heart_refresh:
                presenter.loadHeartBeat();
                break;
            case R.id.recommend_refresh:
                presenter.loadRecommend();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        // The presenter is created before initViews because the result adapter reads its data
        // list.
        presenter = new SearchPresenter(this);
        initViews();
        initSearchHandler();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFinishing()) {
                    return;
                }
                String text = searchEditText.getText().toString();
                boolean isEmpty = TextUtils.isEmpty(text);
                keyword = text;

                // Drops any keyword still queued, so only the newest edit is handled.
                searchHandler.removeMessages(0);

                // Empty text hides every result view and cancels the running request instead of
                // queueing a message.
                if (isEmpty || text.length() <= 0) {
                    setExpandGroupVisible(false);
                    hideEmptyView();
                    setResultVisible(false);
                    presenter.cancelSearch();
                    return;
                }

                Message msg = searchHandler.obtainMessage(0);
                msg.obj = keyword;
                searchHandler.sendMessage(msg);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued keyword messages so none reaches the presenter after the screen is gone.
        searchHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onGotHeartBeat(List<WelnoRaRsp.WelnoRaListData> data) {
        // Null or empty data hides the whole heart-beat section. The presenter sends null both for
        // errors and for empty replies.
        if (data == null || data.isEmpty()) {
            heartBeatGroup.setVisibility(View.GONE);
            return;
        }
        if (heartBeatAdapter != null) {
            heartBeatGroup.setVisibility(View.VISIBLE);
            heartBeatAdapter.setData(data);
        }
    }

    @Override
    public void onGotRecommend(List<RecommendFollowersResponse.RecommendFollowersData> data) {
        if (data == null || data.isEmpty()) {
            recommendGroup.setVisibility(View.GONE);
            return;
        }
        recommendGroup.setVisibility(View.VISIBLE);
        // Item heights exist only after a layout pass, so the grid height is set from a global
        // layout listener that removes itself on its first call. Rows are rounded up for two
        // columns: 7 items give (7 + 1) / 2 = 4 rows, and 6 give 3.
        recommendRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recommendRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try {
                    RecyclerView.ViewHolder viewHolder = recommendRecyclerView.findViewHolderForLayoutPosition(0);
                    if (viewHolder != null) {
                        int height = viewHolder.itemView.getHeight();
                        int row = (data.size() + data.size() % 2) / 2;
                        recommendRecyclerView.getLayoutParams().height = height * row;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // The data is set after the listener is registered, so the layout pass it triggers is the
        // one that gets measured.
        recommendAdapter.setData(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both suggestion lists are fetched again on every resume, not only at creation.
        presenter.loadHeartBeat();
        presenter.loadRecommend();
    }

    @Override
    public void onBusinessSuccess(List<SearchResult> searchResults) {
        if (isFinishing()) {
            return;
        }
        if (resultAdapter != null) {
            // The adapter is switched with setExpanded(false, false) before its item count is
            // read, so the count reflects that state.
            resultAdapter.setExpanded(false, false);
            if (resultAdapter.getItemCount() == 0) {
                showEmptyResult();
            } else {
                hideEmptyView();
                adjustResultHeight(false);
                setResultVisible(true);
                // Expand controls appear only for more than five results: 8 results show them, 5
                // do not.
                setExpandGroupVisible(presenter.getBaseData().size() > 5);
            }
        }
    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }

    @Override
    public void onBusinessFailed(String msg) {
        ViewHelper.showMessage(this, msg);
    }

    private void initSearchHandler() {
        searchHandler = new Handler() {
            String currentKeyword;

            // Returns false once the activity is finishing, or when a newer text change has
            // replaced keyword since this message was queued.
            boolean isCurrentKeyword() {
                if (isFinishing()) {
                    return false;
                }
                return TextUtils.equals(currentKeyword, keyword);
            }

            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) {
                    return;
                }
                try {
                    currentKeyword = msg.obj.toString();
                    if (!isCurrentKeyword()) {
                        return;
                    }
                    if (TextUtils.isEmpty(currentKeyword)) {
                        setResultVisible(false);
                        setExpandGroupVisible(false);
                        hideEmptyView();
                        presenter.cancelSearch();
                        return;
                    }
                    // Without network, only a toast is shown and no request is made.
                    if (!NetworkUtils.isEnabled()) {
                        new ToastUtils(StreamingApplication.getInstance(),
                                StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
                    } else {
                        presenter.search(currentKeyword);
                    }
                } catch (Throwable e) {

                }
            }
        };
    }
}
