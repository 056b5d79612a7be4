/*
 * Shows the filter tags in a three-column grid, or an empty icon and text when there are none.
 * initView wires the adapter with the listener stored by newInstance, observes tag data from a
 * LiveFilterVM shared at activity scope, and starts a load. Each emission switches between the
 * grid and the empty state.
 */
package chat.meme.inke.home.main.filter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;

import com.chika.live.R;

import java.util.List;

public class LiveFilterFragment extends BaseFragment {

    @BindView(R.id.filter_tags_rv)
    RecyclerView filterTagsRv;
    @BindView(R.id.filter_empty_icon)
    ImageView emptyIcon;
    @BindView(R.id.filter_empty_tv)
    TextView emptyTv;

    private LiveFilterVM viewModel;
    private LiveFilerAdapter adapter;

    /**
     * Static, so the listener given to newInstance is shared by every instance and outlives any
     * one fragment. The adapter reads it in initView.
     */
    private static IFilterClick clickListener;

    /**
     * Null covers a failed request, which LiveFilterVM posts as null. On empty input the adapter
     * keeps its previous tags, but they are hidden.
     */
    private void updateTags(List list) {
        if (list == null || list.isEmpty()) {
            // 空视图
            setEmptyState(true);
        } else {
            setEmptyState(false);
            adapter.setTags(list);
        }
    }

    public static LiveFilterFragment newInstance(IFilterClick clickListener) {
        LiveFilterFragment fragment = new LiveFilterFragment();
        LiveFilterFragment.clickListener = clickListener;
        return fragment;
    }

    private void setEmptyState(boolean empty) {
        if (empty) {
            filterTagsRv.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            filterTagsRv.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
            emptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        hideAppBar();

        // Starts with the grid visible, so the empty views stay hidden until the first result
        // arrives.
        setEmptyState(false);

        filterTagsRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new LiveFilerAdapter(clickListener);
        filterTagsRv.setAdapter(adapter);

        // Scoped to the activity, so the same view model survives this fragment being replaced by
        // page 2 and shown again.
        viewModel = new ViewModelProvider(getActivity()).get(LiveFilterVM.class);
        // Tied to the view lifecycle, so observation stops when the view is destroyed on replace.
        // When the view returns, LiveData hands the last value to the new observer at once.
        viewModel.getTagsLiveData().observe(getViewLifecycleOwner(), v -> updateTags(v));
        // Each initView, including every return to page 1, starts a fresh network load.
        viewModel.loadTags();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.live_filter_fragment;
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onInitialize(BaseFragment.PageState state, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onNavigateBack() {
    }
}
