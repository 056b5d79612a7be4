/*
 * Shows the current user's agents in a pull-to-refresh list, loads them from the server, and lets
 * the user remove agents or open a search screen to add more. loadAgents fetches the list, stores
 * it in agentsInfo and hands it to the adapter. refreshViewState then sets the spinner, the empty
 * state and the toolbar add icon from the loading flag, the adapter count and maxAgents. The
 * adapter calls back through the ILiveControlManager methods, so isAgent, getAgents and removals
 * all read and change the same agentsInfo. Remove requests are kept in a lazily created
 * CompositeSubscription that onDestroy unsubscribes.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.adapter.LiveControlUserListAdapter;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.parameter.GetAgentsParams;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import api.InkeApi;

import app.util2.DisplayUtil;

import logging.Logger2;

import java.util.List;

import rx.Subscription;

import toast.ToastUtils;

import rx.subscriptions.CompositeSubscription;

public class LiveControlActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ILiveControlManager, View.OnClickListener{

    /**
     * Created on the first removal, so it may still be null when onDestroy runs.
     */
    @Nullable
    private CompositeSubscription subscriptions;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_empty_state)
    View search_empty_state;
    @BindView(R.id.swipe_refresh_hotfeed)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.listview)
    RecyclerView recyclerView;
    @BindView(R.id.bottom_text)
    TextView bottom_text;

    private LiveControlUserListAdapter userListAdapter;

    /**
     * Set while a fetch is running; loadAgents returns early while it is true, so pull-to-refresh
     * and result reloads cannot start a second request on top of a running one.
     */
    private boolean loading = false;
    /**
     * Agent cap, 10 until a response supplies the server's value; it is compared with the list
     * size to show or hide the add icon.
     */
    private long maxAgents = 10;
    /**
     * Last fetched agent list; it is null before the first response or after an empty one, and the
     * manager methods check for that before using it.
     */
    private AgentsInfo agentsInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_control);
        ButterKnife.bind(this);

        DisplayUtil.setNavigationBarContrast(getWindow(), false);
        DisplayUtil.setNavigationBarColor(getWindow(), getResources().getColor(R.color.bcc));

        setupToolbar(toolbar, getString(R.string.my_live_control));
        setToolbarRightIcon(R.drawable.prof_btn_admin_plus);
        setToolbarRightClickListener(this);

        userListAdapter = new LiveControlUserListAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(userListAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Initial fetch; later reloads come from pull-to-refresh and from a successful search
        // result.
        loadAgents();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        RxUtils.unsubscribeAll(subscriptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request started by the toolbar add icon (code 1000) coming back with RESULT_OK
        // (-1) triggers a reload.
        if (requestCode == 1000 && resultCode == -1)
        {
            loadAgents();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadAgents()
    {
        if (loading)
        {
            return;
        }
        long uid = UserManager.getUid();
        // The flag is set before refreshViewState so the spinner shows at once.
        loading = true;
        refreshViewState();
        InkeApi.getInstance().getAgents2(new GetAgentsParams(uid, "full"), new SimpleSubscriber<ObjectReturn<AgentsInfo>>(this)
        {
            @Override
            public void onNext(ObjectReturn<AgentsInfo> objectReturn)
            {
                super.onNext(objectReturn);
                // A null response or return object leaves agentsInfo null, which clears the
                // adapter and the bottom text below.
                agentsInfo = objectReturn == null ? null : objectReturn.getReturnObject(AgentsInfo.class);
                userListAdapter.setCards((agentsInfo == null) ? null : agentsInfo.getList());
                userListAdapter.notifyDataSetChanged();
                // loading is cleared before the final refreshViewState, so the spinner stops and
                // the icon check uses the new list and limit.
                loading = false;
                if (agentsInfo != null){
                    // For example, a server limit of 5 puts 5 into the tip text, and once the list
                    // holds 5 entries refreshViewState hides the add icon.
                    maxAgents = agentsInfo.getMaxAgents();
                    bottom_text.setText(String.format(getString(R.string.tip_desp_live_control), maxAgents));
                }else {
                    bottom_text.setText(null);
                }
                refreshViewState();
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                Logger2.error(e, "");
                // On failure the previous agentsInfo and adapter contents stay; only the spinner
                // and visibility are updated.
                loading = false;
                refreshViewState();
            }
        });
    }

    @Override
    public void onRefresh()
    {
        loadAgents();
    }

    private void refreshViewState()
    {
        swipeRefreshLayout.setRefreshing(loading);
        int listSize = userListAdapter.getItemCount();
        // The empty state shows when the adapter reports no cards or a zero item count; otherwise
        // the list is shown and the empty view keeps its space as INVISIBLE.
        if (!userListAdapter.hasCards() || listSize == 0)
        {
            search_empty_state.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            search_empty_state.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // the add button is hidden once the agent limit is reached
        setToolbarRightIcon(listSize < maxAgents ? R.drawable.prof_btn_admin_plus : 0);
    }

    @Override
    public void addAgent(final UserCard userCard)
    {
        // Without a loaded list there is nothing to add to, so the card is dropped.
        if(agentsInfo == null){
            return;
        }
        agentsInfo.addAgent(userCard);
        // Notifies an insert at the last index of the updated list; the empty state and add icon
        // are not recalculated here.
        userListAdapter.notifyItemInserted(agentsInfo.getList().size() - 1);
    }
    
    @Override
    public void removeAgent(final long uid)
    {

    }

    @Override
    public void removeAgent(final long uid, int index)
    {
        if(agentsInfo == null){
            return;
        }
        if (subscriptions == null)
        {
            subscriptions = new CompositeSubscription();
        }

        Subscription subscription = FpnnClient.agentControl(false, new AgentParams(uid), new SimpleSubscriber<Object>(null)
        {

            @Override
            public void onError(Throwable e)
            {
                // One specific server error code shows an extra toast before the default error
                // handling runs.
                if(getErrorStatus(e).getCode() == 100014){
                    new ToastUtils(getApplicationContext(), getString(R.string.tip_agent_cont_limit)).show();
                }
                super.onError(e);
            }

            @Override
            public void onNext(Object o)
            {
                super.onNext(o);
                // The reply can arrive after the user has left; a finishing activity skips all
                // view updates.
                if (isFinishing())
                {
                    return;
                }

                agentsInfo.removeAgent(uid);

                // An index of -1 means the caller has no row position, so the whole list is
                // redrawn instead of animating one row.
                if (index != -1)
                {
                    userListAdapter.notifyItemRemoved(index);
                }
                else
                {
                    userListAdapter.notifyDataSetChanged();
                }

                // With no agents left, refreshViewState switches to the empty state; otherwise
                // only the add icon is recomputed. For example, 9 left with a limit of 10 brings
                // the plus icon back.
                if (userListAdapter.getItemCount() == 0)
                {
                    refreshViewState();
                }
                else
                {
                    setToolbarRightIcon(userListAdapter.getItemCount() >= maxAgents ? 0 : R.drawable.prof_btn_admin_plus);
                }

                new ToastUtils(getApplicationContext(), getString(R.string.set_agent_ok)).show();
            }
        });
        // Kept so onDestroy can cancel a removal that is still running.
        subscriptions.add(subscription);
    }

    @Override
    public boolean isAgent(long uid)
    {
        return agentsInfo != null && agentsInfo.isAgent(uid);
    }

    @Override
    public List<UserCard> getAgents()
    {
        return agentsInfo == null ? null : agentsInfo.getList();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.toolbar_right_image:
                Intent intent = new Intent();
                intent.setClass(LiveControlActivity.this, SearchLiveControlActivity.class);
                // The current list, possibly null, goes to the search screen as the "data" extra;
                // a RESULT_OK return reloads it through onActivityResult.
                intent.putExtra("data", agentsInfo);
                startActivityForResult(intent, 1000);
                break;
        }
    }

}
