/*
 * Base screen for paged song lists: a refresh layout with load-more only, a RecyclerView driven by
 * a MusicListAdapter built on the presenter's list, and an empty view. Subclasses supply
 * createPresenter, called in onCreate, and loadData, called on each load-more. The presenter
 * reports through the IView callbacks: onBusinessSuccess rebinds everything and ends loading,
 * onBusinessFailed only ends loading, and onItemUpdate rebinds one row for download changes. The
 * SingCOM comes from whichever known parent fragment hosts this one, and the is_cast argument is
 * read into isCast.
 */
package chat.meme.inke.party.karaoke.media.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.LinearLayoutManagerWrapper;
import chat.meme.inke.party.karaoke.SingCOM;
import chat.meme.inke.party.karaoke.media.KtvMediaCenterFragment;
import chat.meme.inke.party.karaoke.media.KtvMediaHomeFragment;
import chat.meme.inke.party.karaoke.media.index.RecommendSongFragment;
import chat.meme.inke.party.karaoke.media.model.IMusic;
import chat.meme.inke.party.karaoke.media.youbube.YoutubeSongFragment;
import chat.meme.inke.party.karaoke.model.KaraokeVM;
import chat.meme.inke.view.EmptyView;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public abstract class BaseMusicListFragment<Presenter extends BaseContract.IBaseListPresenter<IMusic>> extends Fragment implements OnLoadMoreListener, IContract.IView {

    /**
     * Stays null when the parent is none of the four types checked in onAttach, and is passed to
     * the adapter as is.
     */
    protected SingCOM sing;

    protected Presenter presenter;
    protected EmptyView emptyView;
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;

    protected boolean isCast;

    protected MusicListAdapter adapter;

    /**
     * Valid only after onCreate, where the presenter is created.
     */
    protected List<IMusic> getItems() {
        return presenter.getBaseData();
    }

    protected void showEmptyText(String tips) {
        // Drops any top margin the layout gave the empty view before showing it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = 0;
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyText(tips);
    }

    protected void showEmptyRes(@StringRes int resId) {
        showEmptyText(getString(resId));
    }

    protected void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Read once, when the adapter is built in onViewCreated.
     */
    protected boolean showsHeader() {
        return false;
    }

    @Override
    public int getItemOffset() {
        // The size of the presenter's current list, e.g. 40 once it holds 40 songs.
        return presenter.getBaseData().size();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof RecommendSongFragment) {
            sing = ((RecommendSongFragment) parent).getSingCom();
        } else if (parent instanceof KtvMediaHomeFragment) {
            sing = ((KtvMediaHomeFragment) parent).getSingCom();
        } else if (parent instanceof KtvMediaCenterFragment) {
            sing = ((KtvMediaCenterFragment) parent).getSingCom();
        } else if (parent instanceof YoutubeSongFragment) {
            sing = ((YoutubeSongFragment) parent).getSingCom();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_refreshable_list_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives false, and without arguments isCast stays false.
            isCast = bundle.getBoolean("is_cast");
        }

        // Created here so getItems already works when onViewCreated builds the adapter.
        presenter = createPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so every fragment in it shares the same KaraokeVM.
        KaraokeVM karaokeVM = new ViewModelProvider(getActivity()).get(KaraokeVM.class);

        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        // Pull-to-refresh is off, and load-more runs only on a user pull, not automatically at the
        // end of the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);

        recyclerView = view.findViewById(R.id.common_recycler_view);
        emptyView = view.findViewById(R.id.common_empty_view);
        emptyView.setImageVisible(false);

        adapter = new MusicListAdapter(getItems(), showsHeader(), karaokeVM.isVocalMuted(), sing);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.VERTICAL, false));

        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        // A color of 0 is fully transparent, so this adds an empty 8 dp gap between rows.
        builder.setColor(0)
                .setOrientation(DividerDecoration.Builder.Orientation.VERTICAL)
                .setSizeDp(8);
        recyclerView.addItemDecoration(builder.build());

        // 关闭条目变更动画
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public long getChangeDuration() {
                // Zero change duration makes the frequent rebinds from onItemUpdate appear at once
                // instead of cross-fading.
                return 0;
            }
        });

    }

    @Override
    public void onItemUpdate(int index) {
        if (adapter != null && index != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onBusinessSuccess(List<IMusic> data) {
        // data is only checked for emptiness; the rows come from the list the adapter already
        // holds.
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
        updateEmptyState(data);
    }

    private void updateEmptyState(List<IMusic> itemList) {
        if (itemList.size() == 0) {
            showEmptyRes(R.string.empty_tips_no_data_text);
        } else {
            hideEmpty();
        }
    }

    @Override
    public void onBusinessFailed(String msg) {
        refreshLayout.finishLoadMore();
        // On failure the empty state follows what the list already holds, so earlier pages stay
        // visible.
        updateEmptyState(presenter.getBaseData());
    }

    protected abstract void loadData();

    protected abstract Presenter createPresenter();

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }
}
