/*
 * Shows a customer-service account's recent IM sessions in a paged list and keeps the unread total
 * and the online switch in step with a CustomerMessagePresenter. The presenter is made in
 * onInitialize, and onShow resumes it and asks for the first page and the online state. Its
 * callbacks then fill the adapter and the bound views. Pull to refresh reloads the first page, and
 * loading more asks for the sessions after the adapter's last contact. A logged-in network status
 * also reloads the first page, and onPause pauses the presenter.
 */
package chat.meme.inke.im.messagelist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.inke.databinding.FragmentImCustomMessageBinding;
import chat.meme.inke.im.chat.ChatActivity;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.customer.CustomerMessagePresenter;
import app.im.model.StatusCodeModel;
import app.user.info.RecentContactWrapper;

/**
 * The Messages tab of a customer-service account: every recent session, loaded a page at a time
 * (pull to refresh, scroll to load more), the total unread count, and a switch that puts the
 * service online or offline.
 */
public class CustomerMessageList extends BaseListFragment implements ICustomerMessage {

    private final CustomerMessageAdapter adapter = new CustomerMessageAdapter();
    private CustomerMessagePresenter presenter;
    /**
     * Kept so that a padding set before the view exists is still applied when initView calls
     * setTopPadding.
     */
    private int topPadding;
    /**
     * The last status the presenter reported, kept so initView can show a status that arrived
     * before the binding existed.
     */
    private boolean online;
    private FragmentImCustomMessageBinding binding;

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        if (getView() != null) {
            getView().setPadding(0, topPadding, 0, 0);
        }
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        presenter = new CustomerMessagePresenter(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_im_custom_message;
    }

    @Override
    protected void initView() {
        hideAppBar();
        setTopPadding(topPadding);
        // Binds to the view that holds customLine, since the binding's views all sit in that
        // parent.
        binding = FragmentImCustomMessageBinding.bind((View) getView().findViewById(R.id.customLine).getParent());
        binding.titleView.setText(R.string.im_message_title);
        // The checkbox has already toggled when the click arrives, so its new state is what is
        // sent; the title text changes only through updateCustomerOnlineStatus.
        binding.customOnlineCheckBox.setOnClickListener(v -> presenter.setOnlineStatus(binding.customOnlineCheckBox.isChecked()));
        updateCustomerOnlineStatus(online);
        binding.permissionNotice.getRoot().setVisibility(View.GONE);
        binding.networkState.getRoot().setVisibility(View.GONE);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        adapter.setItemClickListener((holder, contact) -> openChat(contact));
        binding.messageRefreshView.setOnRefreshListener(layout -> presenter.loadFirstPage());
        binding.messageRefreshView.setOnLoadMoreListener(layout -> presenter.loadMore(adapter.getLastContact()));
    }

    /**
     * Sums the unread counts of all contacts in the adapter, so sessions with 3 and 2 unread show
     * 5; a total of 0 hides the badge.
     */
    private void updateUnreadCount() {
        int unread = 0;
        if (adapter.getRecentContacts() != null) {
            for (RecentContact contact : adapter.getRecentContacts()) {
                unread += contact.getUnreadCount();
            }
        }
        binding.unReadNumView.setText(String.valueOf(unread));
        binding.unReadNumView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onShow() {
        presenter.resume();
        presenter.loadFirstPage();
        presenter.requestCustomerOnline();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    /**
     * A team session opens the group chat by its id. Any other session opens a one-to-one chat
     * only when the contact id is all digits, since it is parsed as a long; otherwise nothing
     * opens.
     */
    private void openChat(RecentContactWrapper contact) {
        RecentContact recent = contact.getModule();
        if (getContext() == null || recent == null || TextUtils.isEmpty(recent.getContactId())) {
            return;
        }
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            startActivity(ChatActivity.buildGroupIntent(getContext(), recent.getContactId(), 1));
        } else if (TextUtils.isDigitsOnly(recent.getContactId())) {
            startActivity(ChatActivity.buildIntent(getContext(), Long.parseLong(recent.getContactId()), 0, null));
        }
    }

    @Override
    public void setFirstPageMessage(@Nullable List<? extends RecentContact> list) {
        // A null page becomes an empty list, and the adapter gets its own copy of the presenter's
        // list.
        adapter.setRecentContacts(list == null ? new ArrayList<>() : new ArrayList<>(list));
        adapter.notifyDataSetChanged();
        // The presenter can answer before initView has bound the views; the adapter is filled
        // anyway and the views catch up on the next page.
        if (binding == null) {
            return;
        }
        binding.messageRefreshView.finishRefresh();
        binding.emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        updateUnreadCount();
    }

    @Override
    public void loadMoreMessage(@Nullable List<? extends RecentContact> list) {
        // An empty or null page appends nothing, but finishLoadMore still runs so the loading
        // indicator stops.
        if (list != null && !list.isEmpty()) {
            adapter.appendContacts(new ArrayList<>(list));
        }
        if (binding != null) {
            binding.messageRefreshView.finishLoadMore();
            updateUnreadCount();
        }
    }

    @Override
    public void onNetworkStateChange(@Nullable StatusCodeModel<?> model) {
        if (model == null) {
            return;
        }
        // Any status other than logged in shows the network banner and loads nothing.
        boolean logined = model.getTypeCode() == StatusCodeModel.STATUS_LOGINED;
        if (binding != null) {
            binding.networkState.getRoot().setVisibility(logined ? View.GONE : View.VISIBLE);
        }
        if (logined) {
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onMessageStatusUpdate(@NotNull String sessionId, int errorCode) {
        adapter.updateMessageStatus(sessionId, errorCode);
    }

    @Override
    public void updateCustomerOnlineStatus(boolean onLine) {
        // Stored even without a binding, so initView can apply it later.
        online = onLine;
        if (binding != null) {
            binding.customOnlineCheckBox.setChecked(onLine);
            binding.customWorkTitle.setText(onLine ? R.string.im_customer_online : R.string.im_customer_offline);
        }
    }
}
