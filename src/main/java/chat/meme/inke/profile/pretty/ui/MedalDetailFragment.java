/*
 * Shows one medal's detail page: its icon and localized title, then a paged list of users who hold
 * it. onInitialize reads the medal id from the fragment arguments, and initView looks it up in the
 * preloaded medal map; without a match the page is left unset. Users are fetched through the
 * presenter one page at a time. Pull-to-refresh is off, so only load-more triggers further
 * fetches. pageIndex is the shared cursor: page 1 replaces the adapter data, later pages append,
 * and it advances only when a page returns users.
 */
package chat.meme.inke.profile.pretty.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.profile.pretty.model.MedalUserResponseData;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.IMedalPresenter;
import chat.meme.inke.profile.pretty.presenter.MedalPresenter;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import pretty.PrettyPreloadManager;

import toast.ToastUtils;

public class MedalDetailFragment extends BaseFragment implements OnLoadMoreListener {

    @BindView(R.id.medal_icon_view)
    MeMeDraweeView medalIconView;

    @BindView(R.id.medal_title_view)
    TextView medalTitleView;

    @BindView(R.id.medal_user_recyclerView)
    RecyclerView medalRecyclerView;

    @BindView(R.id.medal_user_refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    MedalDetailAdapter adapter;

    /**
     * Next page to request, counting from 1. It moves forward only after a non-empty response, so
     * an empty page is requested again on the next load-more.
     */
    private int pageIndex = 1;
    private int medalId;

    /**
     * The presenter is handed the fragment's lifecycle when the field is initialized, so it exists
     * before onInitialize and initView run.
     */
    private IMedalPresenter presenter = new MedalPresenter(getLifecycle());

    @Override
    protected void initView() {
        PrettyPreLoadData.MedalData medal = PrettyPreloadManager.getInstance().getMedalMap().get(medalId);
        // Without preload data for this id the method returns before the adapter is created, so no
        // list is set up and no users are loaded.
        if (medal == null) return;

        WindowInsetsHelper.applyBottomMarginSelf(getView(), false);
        setDefaultNavigation();
        String title = medal.getLocalizedDescription2();
        setTitleText2(title);

        ImageLoader.with(medalIconView).placeholder(R.drawable.bg_medal_place).load(medal.iconUrl);
        medalTitleView.setText(title);

        medalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MedalDetailAdapter();
        medalRecyclerView.setAdapter(adapter);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // Reset so a rebuilt view starts again from the first page.
        pageIndex = 1;

        loadUsers();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_medal_detail;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadUsers();
    }

    private void loadUsers() {
        // With no network the load-more spinner is stopped at once and nothing is requested,
        // leaving pageIndex unchanged.
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            smartRefreshLayout.finishLoadMore();
        } else {
            presenter.doGetMedalUsers(medalId, pageIndex, new IMedalPresenter.IMedalUserCallBack() {
                @Override
                public void onCallBackUserList(List<MedalUserResponseData> data) {
                    // The indicators are finished before the data check, so an empty page
                    // still stops the spinner.
                    if (pageIndex == 1) smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();

                    if (data == null || data.isEmpty()) return;

                    // Example: a first response with 20 users replaces the list and pageIndex
                    // becomes 2; the next load-more asks for page 2 and appends its users.
                    if (pageIndex == 1) adapter.setUsers(data);
                    else adapter.addUsers(data);
                    adapter.notifyDataSetChanged();
                    pageIndex++;
                }
            });
        }
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        // Runs before initView reads medalId. The key matches the one MedalListAdapter puts in the
        // bundle when it opens this page.
        medalId = getArguments().getInt("medalId");
    }

    @Override
    protected void onShow() {

    }

}
