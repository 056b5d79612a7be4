/*
 * A fragment listing pending join requests in a RecyclerView, fed by a GroupChatJoinPresenter that
 * reports back through bindJoinList. onInitialize creates the presenter and registers a
 * GroupChatCallBack with GroupChatManager. initView builds the adapter and requests the first list
 * without a null check, so it depends on onInitialize having run first. Each onApply event
 * refetches the list, accepting a request posts it on EventBus and hides the tab dialog, and
 * refusing is forwarded to the presenter.
 */
package chat.meme.inke.pk2.tab;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.model.LongStringHolder;

import org.greenrobot.eventbus.EventBus;

public class LmTabFragment extends BaseFragment implements IGroupChatListener.GroupChatJoinViewPresenter {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_root_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Created in initView and null before that, hence the check in bindJoinList.
     */
    private LmTabInvitationAdapter invitationAdapter;
    private OnPkTabChildListener tabListener;
    /**
     * Created in onInitialize; initView calls it unguarded.
     */
    private IGroupChatListener.GroupChatPresenter groupChatPresenter;

    /**
     *  LM Invitation adapter 回调接口
     */
    private OnLmJoinListener joinListener = new OnLmJoinListener() {
        @Override
        public void accept(long uid, String roomId) {
            // The user id and room id travel together as a LongStringHolder to whichever EventBus
            // subscriber handles the acceptance.
            EventBus.getDefault().post(new LongStringHolder(uid, roomId));
            if (tabListener != null){
                tabListener.onHideTabDialog();
            }
        }

        @Override
        public void refuse(long uid) {
            if (groupChatPresenter != null){
                groupChatPresenter.refuseJoinChat(uid,false);
            }
        }
    };


    /**
     * 连麦事件监听
     */
    private GroupChatCallBack groupChatCallBack = new GroupChatCallBack() {

        @Override
        public void onApply(int number) {
            if (groupChatPresenter != null){
                groupChatPresenter.getJoinList(false);
            }
        }
    };

    public static LmTabFragment newInstance(String title) {
        LmTabFragment fragment = new LmTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindJoinList(JoinApplyListResp data) {
        if (invitationAdapter != null){
            // data is dereferenced, so a null response would throw here.
            invitationAdapter.updateData(data.number,data.data);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pk_tab_ui;
    }

    @Override
    protected void initView() {
        // Pull-to-refresh is off; the list changes only through the first fetch and later onApply
        // refetches.
        refreshLayout.setEnableRefresh(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        invitationAdapter = new LmTabInvitationAdapter();
        invitationAdapter.setOnJoinListener(joinListener);
        recyclerView.setAdapter(invitationAdapter);
        groupChatPresenter.getJoinList(false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This layout's mega PK groups are hidden for this tab; the null checks let the layout
        // omit them.
        Group megaPkViews = view.findViewById(R.id.mega_pk_views);
        Group megaPkDecorViews = view.findViewById(R.id.mega_pk_decor_views);
        if (megaPkViews != null){
            megaPkViews.setVisibility(View.GONE);
        }
        if (megaPkDecorViews != null){
            megaPkDecorViews.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onShow() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addCallback in onInitialize so the manager no longer calls this fragment
        // after its view is destroyed.
        GroupChatManager.getInstance().removeCallback(groupChatCallBack);
    }

    @Override
    protected void onInitialize(PageState state, @Nullable Bundle savedInstanceState) {
        // getContext is cast to FragmentActivity, so the host must be one; the presenter is tied
        // to that activity's lifecycle.
        groupChatPresenter = new GroupChatJoinPresenter(getContext(), this, ((FragmentActivity)getContext()).getLifecycle());
        GroupChatManager.getInstance().addCallback(groupChatCallBack);

    }

    public void setTabListener(OnPkTabChildListener tabListener) {
        this.tabListener = tabListener;
    }
}
