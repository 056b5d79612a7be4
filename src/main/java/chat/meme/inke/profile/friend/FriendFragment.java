/*
 * Shows the user's friends in a pull-to-refresh list that pages by offset, backed by a
 * FriendPresenter that owns the list the adapter draws from. After each request the presenter
 * calls onBusinessSuccess or onBusinessFailed. It reads getItemOffset, which returns itemCount, to
 * decide where the next page starts and whether to replace the list. Pulling down resets itemCount
 * to 0 for a fresh first page, while load more keeps it. Unfollowing a row removes it locally
 * after confirmation and sets hasChanged, which onBackPress turns into an OK result for the
 * calling activity.
 */
package chat.meme.inke.profile.friend;

import android.app.Activity;
import android.content.Intent;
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

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.activity.WrapperCallback;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.view.EmptyView;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import dialog.CancelDialogHelper;

/**
 * Friends list page
 */
public class FriendFragment extends Fragment implements BaseContract.BaseLifecycleListView<FriendEntity>, OnRefreshLoadMoreListener, FriendAdapter.OnUnfollowClickListener, WrapperCallback {

    /**
     * Result extra, set to true when at least one friend was unfollowed while the page was open.
     */
    private final static String INTENT_KEY = "has_changed";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private FriendPresenter presenter;
    /**
     * Rows loaded so far; it is the offset for the next request and decides whether the empty view
     * shows.
     */
    private int itemCount;
    private FriendAdapter adapter;
    private boolean hasChanged;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        TextView title = view.findViewById(R.id.title_tv);
        title.setText(R.string.me_friends_list);

        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        emptyView = view.findViewById(R.id.common_empty_view);
        emptyView.setEmptyText(R.string.me_wallet_income_note8);
        emptyView.setEmptyImg(R.drawable.image_empty_common);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The presenter must exist before the adapter, because the adapter is given the
        // presenter's own list and shows whatever the presenter puts in it.
        this.presenter = new FriendPresenter(this);

        adapter = new FriendAdapter(presenter.getBaseData());
        adapter.setOnUnfollowClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerDecoration.Builder spaceItemDecoration = new DividerDecoration.Builder(getContext());
        // Draws 1dp divider lines, inset 15dp from the left.
        spaceItemDecoration.setColor(this.getResources().getColor(R.color.bcc)).setLeftPaddingDp(15).setSizeDp(1);
        recyclerView.addItemDecoration(spaceItemDecoration.build());
        recyclerView.setAdapter(adapter);
        // The first load runs with itemCount 0, so the presenter clears its list and fills it.
        presenter.loadFriends();
    }

    @Override
    public void onBusinessSuccess(List<FriendEntity> data) {
        if (data != null) {
            // data is the presenter's whole accumulated list, so itemCount becomes the total, for
            // example 20 after the first page and 40 after one load more. When data is null, the
            // previous count stays.
            itemCount = data.size();
        }
        // A full rebind is used because a response either appends a page or replaces the whole
        // list.
        adapter.notifyDataSetChanged();
        setEmptyVisible(itemCount == 0);
        finishRefreshing();
    }

    private void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBusinessFailed(String msg) {
        // Shows the empty view only when nothing is loaded, so a failed load more keeps the rows
        // already on screen.
        if (itemCount == 0 && presenter.getBaseData().isEmpty()) {
            setEmptyVisible(true);
        }
        finishRefreshing();
    }

    /**
     * Stops whichever indicator is running, since this one method closes both refresh and
     * load-more requests.
     */
    private void finishRefreshing() {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public int getItemOffset() {
        return itemCount;
    }

    @Override
    public boolean onBackPress() {
        // When something changed, the back press is consumed here and the activity finishes with
        // RESULT_OK and the extra set; otherwise false is returned and the press is not handled
        // here.
        if (hasChanged) {
            Intent i = new Intent();
            i.putExtra(INTENT_KEY, true);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
        return hasChanged;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the offset makes the presenter clear its list when this response arrives, so
        // the refreshed page replaces the old rows.
        this.itemCount = 0;
        this.presenter.loadFriends();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        this.presenter.loadFriends();
    }

    @Override
    public void onUnfollow(int position, FriendEntity entity) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(R.string.me_wallet_income_note7);
        dialog.setCancelTextRes(R.string.cancel);
        dialog.setOkTextRes(R.string.confirm);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                // Set before the follow toggle so that onBackPress reports the change.
                hasChanged = true;
                PersonalInfoHandler.toggleFollow(entity.uid, null, null);
                try {
                    // The row is removed locally at once, without waiting for the server, and
                    // itemCount shrinks with it so the next load-more offset matches the rows
                    // left. A position that is out of range throws here and is ignored.
                    presenter.getBaseData().remove(position);
                    itemCount = presenter.getBaseData().size();
                    adapter.notifyItemRemoved(position);
                    setEmptyVisible(itemCount == 0);
                } catch (Exception e) {}
            }

            @Override
            public void onCancelClick() {
                CancelDialogHelper.onCancel(this);
            }
        });
        dialog.show();
    }
}
