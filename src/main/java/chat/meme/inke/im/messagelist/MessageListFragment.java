package chat.meme.inke.im.messagelist;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.moments.notification.NotificationFragment;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import app.customer.SessionListPresenter;
import app.customer.SessionListResult;
import app.im.model.RecentSessionModel;
import app.im.model.StatusCodeModel;

/**
 * The Messages tab: the recent IM sessions (one-to-one and group), with the sessions of users the
 * user does not follow folded into one row that opens UnFollowMessageListFragment. Shows a bar when
 * the IM link is down and one that asks for the notification permission while it is off.
 */
public class MessageListFragment extends BaseListFragment implements MessageListUI {
    ViewGroup imListRoot;
    View pushPermissionRoot;
    TextView pushPermissionMsgTv;
    TextView pushPermissionBtn;
    ImageView pushPermissionIv;
    RelativeLayout emptyViewStub;
    ConstraintLayout networkView;

    private SessionListPresenter presenter;
    private final SessionAdapter adapter = new SessionAdapter();
    private int navTopMargin;
    private boolean pushPermissionClosed;
    private TextView notificationEntry;
    private String notificationPageName;

    public void setNavTopMargin(int navTopMargin) {
        this.navTopMargin = navTopMargin;
        if (imListRoot != null) {
            imListRoot.setPadding(imListRoot.getPaddingLeft(), navTopMargin, imListRoot.getPaddingRight(), imListRoot.getPaddingBottom());
        }
    }

    /**
     * Shows the permission bar while notifications are off, unless the user closed it.
     */
    public void refreshPushPermission() {
        if (pushPermissionRoot == null || getContext() == null) {
            return;
        }
        boolean enabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        pushPermissionRoot.setVisibility(enabled || pushPermissionClosed ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        hideAppBar();
        setNavTopMargin(navTopMargin);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        notificationEntry = getView().findViewById(R.id.im_notification_entry);
        if (notificationEntry != null) {
            notificationEntry.setOnClickListener(v -> openNotificationPage(notificationPageName));
        }
        if (presenter == null) {
            presenter = new SessionListPresenter(this);
        }
        refreshPushPermission();
    }

    @Override
    protected void onShow() {
        refreshPushPermission();
        if (presenter != null) {
            presenter.loadRecentContacts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregisterObservers();
            presenter = null;
        }
    }

    /**
     * The rows this screen lists: the folded group of unfollowed sessions first, when it has any,
     * then the other sessions.
     */
    protected List<RecentSessionModel> selectSessions(@NonNull SessionListResult result) {
        List<RecentSessionModel> sessions = new ArrayList<>();
        if (result.getGroup() != null && result.getGroup().hasSessions()) {
            sessions.add(result.getGroup());
        }
        if (result.getSessions() != null) {
            sessions.addAll(result.getSessions());
        }
        return sessions;
    }

    @Override
    public void bindListUI(SessionListResult sessionListResult) {
        if (emptyViewStub == null) {
            return;
        }
        List<RecentSessionModel> sessions = sessionListResult == null ? new ArrayList<>() : selectSessions(sessionListResult);
        adapter.setSessions(sessions);
        emptyViewStub.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        getRecyclerView().setVisibility(sessions.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onMessageStatusUpdate(String data, int errorCode) {
        adapter.updateMessage(data);
    }

    @Override
    public void onNetworkStateChange(StatusCodeModel model) {
        if (networkView != null && model != null) {
            networkView.setVisibility(model.getTypeCode() == StatusCodeModel.STATUS_LOGINED ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The unread notification count, and the kind (operation) of the newest one, which the
     * notification page opens on.
     */
    @Override
    public void onNotificationState(int unReadCount, String sig) {
        notificationPageName = sig;
        if (notificationEntry != null) {
            notificationEntry.setText(unReadCount > 0 ? getString(R.string.im_notification_unread, unReadCount) : getString(R.string.im_notification_title));
        }
    }

    protected void onSessionClick(RecentSessionModel model) {
        if (model.getSessionCategory() == 0 && model instanceof app.customer.SessionGroup) {
            openUnFollowPage();
        } else if (model.getSessionTypeModel() != null && model.getSessionTypeModel().getValue2() == SessionTypeEnum.Team) {
            openChatByAccount(model.getContactId());
        } else if (!TextUtils.isEmpty(model.getContactId()) && TextUtils.isDigitsOnly(model.getContactId())) {
            openChat(Long.parseLong(model.getContactId()), 0, null);
        }
    }

    public void openChat(long uid, int sex, String userName) {
        if (getContext() != null) {
            startActivity(ChatActivity.buildIntent(getContext(), uid, sex, userName));
        }
    }

    public void openChatByAccount(String groupId) {
        if (getContext() != null) {
            startActivity(ChatActivity.buildGroupIntent(getContext(), groupId, 1));
        }
    }

    protected void openNotificationPage(String pageName) {
        Bundle extras = new Bundle();
        extras.putString("extra_page_name", pageName);
        WrapperNavigator.startWrapper(getContext(), extras, NotificationFragment.class.getName());
    }

    protected void openUnFollowPage() {
        WrapperNavigator.startWrapperSimple(getContext(), UnFollowMessageListFragment.class.getName());
    }

    public void onClickPushPermissionOpen(View v) {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickPushPermissionClose(View v) {
        pushPermissionClosed = true;
        refreshPushPermission();
    }

    public void reConnectionNimService() {
        IMRequest.connect();
    }

    private class SessionAdapter extends RecyclerView.Adapter<MessageItemHolder> {
        private final List<RecentSessionModel> sessions = new ArrayList<>();

        void setSessions(List<RecentSessionModel> items) {
            sessions.clear();
            sessions.addAll(items);
            notifyDataSetChanged();
        }

        void updateMessage(String messageId) {
            for (int i = 0; i < sessions.size(); i++) {
                if (TextUtils.equals(sessions.get(i).getRecentMessageId(), messageId)) {
                    notifyItemChanged(i);
                }
            }
        }

        @NonNull
        @Override
        public MessageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list_follow, parent, false);
            return new MessageItemHolder(item, true);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageItemHolder holder, int position) {
            RecentSessionModel model = sessions.get(position);
            holder.bind9(model, position);
            holder.itemView.setOnClickListener(v -> onSessionClick(model));
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }
    }
}
