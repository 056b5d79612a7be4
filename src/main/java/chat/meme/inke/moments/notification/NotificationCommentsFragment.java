/*
 * Shows comment notifications, loading them from NotificationManager in pages of 20. initView
 * requests page 0; a non-empty page becomes the list and turns on load-more, and onLoadMore then
 * appends each later page. The messages field is the single data source: the adapter, getCount and
 * clearData all read it directly. Each non-empty load posts NotificationRefreshEvent. A row opens
 * MomentDetailFragment unless RtmRoomManager's anchor id equals the current user.
 */
package chat.meme.inke.moments.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import butterknife.BindView;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.notification.NotificationManager;
import chat.meme.inke.im.notification.message.CommentNotifyMessage;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.view.UserInfoView;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;
import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import events.NotificationRefreshEvent;
import org.greenrobot.eventbus.EventBus;
import toast.ToastUtils;

/**
 * Comments tab of the notification page: who commented on (or replied in) the user's moments,
 * 20 a page; a row opens the moment.
 */
public class NotificationCommentsFragment extends BaseNotifyTabFragment implements OnLoadMoreListener {

    /**
     * Created in onInitialize; clearData uses it without a null check, so clearData must not run
     * before onInitialize.
     */
    private CommentAdapter adapter;
    /**
     * Zero-based page number. The first load uses 0, and onLoadMore increments it before each
     * request.
     */
    private int pageIndex = 0;
    /**
     * Null until the first non-empty page arrives, which is why getCount reports 0 until then.
     */
    private List<CommentNotifyMessage> messages;

    public static BaseNotifyTabFragment newInstance(String title) {
        NotificationCommentsFragment fragment = new NotificationCommentsFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public void clearData() {
        if (messages != null) {
            messages.clear();
        }
        // The list is cleared in place because the adapter reads this same field; the adapter is
        // notified even when messages is still null.
        adapter.notifyDataSetChanged();
        showEmptyView();
    }

    @Override
    protected void initView() {
        getEmptyTipsLayout().setEmptyDataTipsText(R.string.none_intreact_notify_tips);
        getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_common);

        // Pull-to-refresh is turned off, so new rows only ever come from load-more.
        getRefreshLayout().setEnableRefresh(false);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setItemAnimator(null);

        NotificationManager.getInstance().loadComments(20, pageIndex, new NotificationManager.ListResultCallback<CommentNotifyMessage>() {
            @Override
            public void onListLoaded(List<CommentNotifyMessage> data) {
                if (data != null && !data.isEmpty()) {
                    // The returned list itself becomes the data, and later pages call addAll on
                    // it, so it must accept additions.
                    messages = data;
                    adapter.notifyDataSetChanged();
                    showListView();
                    // When the refresh layout is null, load-more stays off and no listener is set,
                    // so the list cannot grow past the first page.
                    if (getRefreshLayout() != null) {
                        getRefreshLayout().setEnableLoadMore(true);
                        setLoadMoreListener(NotificationCommentsFragment.this);
                    }
                    EventBus.getDefault().post(new NotificationRefreshEvent());
                } else {
                    // An empty first page shows the empty view and never installs the load-more
                    // listener.
                    showEmptyView();
                    if (getRefreshLayout() != null) {
                        getRefreshLayout().setEnableLoadMore(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        adapter = new CommentAdapter(getContext());
        pageIndex = 0;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page advances even when the request then returns nothing. For example, page 0 loads,
        // the first load-more asks for page 1, and if page 1 is empty the next load-more asks for
        // page 2.
        pageIndex++;
        NotificationManager.getInstance().loadComments(20, pageIndex, new NotificationManager.ListResultCallback<CommentNotifyMessage>() {
            @Override
            public void onListLoaded(List<CommentNotifyMessage> data) {
                if (data != null && !data.isEmpty()) {
                    // messages is not null here because the load-more listener is only set after a
                    // non-empty first page has assigned it.
                    messages.addAll(data);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new NotificationRefreshEvent());
                }
                // Runs for empty pages too, so the footer always stops; load-more stays enabled
                // afterwards.
                if (getRefreshLayout() != null) {
                    getRefreshLayout().finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void onShow() {
    }

    private class CommentAdapter extends BaseRecyclerViewAdapter<CommentNotifyMessage> {

        CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(inflateView(R.layout.item_notification_comment, parent));
        }

        @Override
        public List<?> getItems() {
            // Returns the fragment's field rather than a copy, so the new list assigned after the
            // first load is picked up without passing it in.
            return messages;
        }

        @Override
        public CommentNotifyMessage getItem(int position) {
            return messages.get(position);
        }
    }

    class CommentHolder extends BaseViewHolder<CommentNotifyMessage> {

        @BindView(R.id.user_info)
        UserInfoView userInfoView;

        @BindView(R.id.moment_thumb)
        MeMeDraweeView momentThumb;

        @BindView(R.id.comment_content)
        TextView commentContent;

        CommentHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind9(final CommentNotifyMessage message, int position) {
            userInfoView.setUserCard(message.getUserCard());
            userInfoView.setTime(DateUtils2.formatTimeAgo(userInfoView.getContext(), message.ctime));
            userInfoView.setActionIconVisible(false);
            // The thumbnail is cleared when there is no cover, so a recycled holder does not keep
            // showing the previous row's image.
            if (!TextUtils.isEmpty(message.coverUrl)) {
                ImageLoader.with(momentThumb).load(message.coverUrl);
            } else {
                momentThumb.setImageDrawable(null);
            }
            // A reply gets a mention prefix: replyToName "Ann" and content "hi" display as "@Ann
            // hi".
            commentContent.setText(TextUtils.isEmpty(message.replyToName) ? message.content : "@" + message.replyToName + " " + message.content);
            // Read rows use the secondary text color and unread rows the main text color.
            commentContent.setTextColor(getResources().getColor(message.readState ? R.color.text_color_secondary : R.color.new_text_main_color));
            itemView.setOnClickListener(v -> {
                // When the current user is the room's anchor, the row shows the
                // tip_cant_leave_live toast instead of opening the moment.
                if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                    new ToastUtils(getContext(), getContext().getString(R.string.tip_cant_leave_live)).show();
                    return;
                }
                Bundle arg = new Bundle();
                arg.putLong("extra_moment_id", message.momentId);
                // The user id passed is the current user's, not the commenter's.
                arg.putLong("extra_user_id", UserManager.getUid());
                WrapperNavigator.startWrapper(commentContent.getContext(), arg, MomentDetailFragment.class.getName());
            });
        }
    }
}
