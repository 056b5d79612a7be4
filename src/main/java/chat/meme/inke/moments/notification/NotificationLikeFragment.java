/*
 * Lists like notifications in a notification tab with 20 per page. It follows the same flow as the
 * gift tab: onInitialize builds the adapter, initView requests page 0, and a non-empty result
 * becomes the messages list that the adapter reads and that load-more appends to. Row text depends
 * on the operation field. A "likeNew" notification gets a different string and does not open
 * anything when tapped, while other likes open the moment detail page.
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

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.notification.NotificationManager;
import chat.meme.inke.im.notification.message.LikeNotifyMessage;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.view.UserInfoView;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.NotificationRefreshEvent;
import toast.ToastUtils;

public class NotificationLikeFragment extends BaseNotifyTabFragment implements OnItemClickListener, OnLoadMoreListener {

    /**
     * Built in onInitialize and used unchecked by initView and clearData, so those must come after
     * it.
     */
    private LikeAdapter adapter;

    /**
     * Starts at 0 and goes up by one before each load-more request, so the second load-more asks
     * for page 2.
     */
    private int pageIndex = 0;

    /**
     * Null until a non-empty first page arrives, then the callback's own list object, which later
     * pages are appended into.
     */
    private List<LikeNotifyMessage> messages;

    public static BaseNotifyTabFragment newInstance(String title) {
        NotificationLikeFragment fragment = new NotificationLikeFragment();
        fragment.setTitle(title);
        return fragment;
    }

    /**
     * Returns 0 until the first non-empty page has been stored.
     */
    @Override
    public int getCount() {
        if(messages != null) {
            return messages.size();
        }else {
            return 0;
        }
    }

    /**
     * Clears the existing list object, so the adapter still reads the same list afterwards.
     */
    @Override
    public void clearData() {
        if (messages != null) {
            messages.clear();
        }
        adapter.notifyDataSetChanged();
        showEmptyView();
    }

    @Override
    protected void initView() {
        getEmptyTipsLayout().setEmptyDataTipsText(R.string.none_intreact_notify_tips);
        getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_common);

        // The list never reloads from page 0 here, because only load-more can add items.
        getRefreshLayout().setEnableRefresh(false);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setItemAnimator(null);

        adapter.setItemClickListener(this);

        // The first request uses pageIndex, which onInitialize has just reset to 0.
        NotificationManager.getInstance().loadLikes(20, pageIndex, new NotificationManager.ListResultCallback<LikeNotifyMessage>() {

            @Override
            public void onListLoaded(List<LikeNotifyMessage> data) {
                // A null or empty first page shows the empty view and keeps load-more off, so
                // onLoadMore never runs against a null messages.
                if (data != null && !data.isEmpty()) {
                    NotificationLikeFragment.this.messages = data;
                    adapter.notifyDataSetChanged();
                    showListView();

                    // The load-more listener is attached only on this path.
                    if (getRefreshLayout() != null) {
                        getRefreshLayout().setEnableLoadMore(true);
                        getRefreshLayout().setEnableRefresh(false);
                        setLoadMoreListener(NotificationLikeFragment.this);
                    }

                    EventBus.getDefault().post(new NotificationRefreshEvent());
                } else {
                    showEmptyView();
                    if (getRefreshLayout() != null) {
                        getRefreshLayout().setEnableLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Recreating the adapter and resetting pageIndex makes every initialization start again from
     * page 0.
     */
    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        adapter = new LikeAdapter(getContext());
        pageIndex = 0;
    }

    /**
     * Does nothing, because rows handle their own taps in bind9.
     */
    @Override
    public void onItemClick(View itemView, BaseViewHolder holder, int position) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The index stays raised even when the page comes back empty.
        pageIndex++;
        NotificationManager.getInstance().loadLikes(20, pageIndex, new NotificationManager.ListResultCallback<LikeNotifyMessage>() {

            @Override
            public void onListLoaded(List<LikeNotifyMessage> data) {
                // Unlike the gift tab, an empty page leaves load-more switched on and the list
                // unchanged, so the next load-more asks for the following page.
                if (data != null && !data.isEmpty()) {
                    NotificationLikeFragment.this.messages.addAll(data);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new NotificationRefreshEvent());
                }

                // Stops the loading indicator whatever the result was.
                if (getRefreshLayout() != null) {
                    getRefreshLayout().finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void onShow() {

    }

    /**
     * Takes its items and count straight from the fragment's messages field.
     */
    private class LikeAdapter extends BaseRecyclerViewAdapter<LikeNotifyMessage> {

        public LikeAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            // Shares the comment row layout, which is why the binding class looks up the same
            // three ids.
            View view = inflateView(R.layout.item_notification_comment, parent);
            return new NotificationLikeHolder(view);
        }

        @Override
        public List<?> getItems() {
            return messages;
        }

        @Override
        public LikeNotifyMessage getItem(int position) {
            return messages.get(position);
        }
    }

    class NotificationLikeHolder extends BaseViewHolder<LikeNotifyMessage> {

        @BindView(R.id.user_info)
        UserInfoView userInfoView;

        @BindView(R.id.moment_thumb)
        MeMeDraweeView momentThumb;

        @BindView(R.id.comment_content)
        TextView commentContent;

        /**
         * Keeps the latest bound message for the click listener, because the row is reused for
         * other positions.
         */
        private LikeNotifyMessage message;

        public NotificationLikeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind9(final LikeNotifyMessage message, int position) {
            this.message = message;
            userInfoView.setUserCard(message.getUserCard());
            userInfoView.setTime(DateUtils2.formatTimeAgo(userInfoView.getContext(), this.message.ctime));
            userInfoView.setActionIconVisible(false);
            // An empty cover URL clears the image, so a reused row shows no stale thumbnail.
            if (!TextUtils.isEmpty(this.message.coverUrl)) {
                ImageLoader.with(momentThumb).load(this.message.coverUrl);
            } else {
                momentThumb.setImageDrawable(null);
            }

            // For example, an operation equal to "likeNew" shows me_community_likes, while any
            // other value, including null, shows likes_you.
            String operationContent = TextUtils.equals(message.operation, "likeNew")
                    ? NotificationLikeFragment.this.getString(R.string.me_community_likes) : NotificationLikeFragment.this.getString(R.string.likes_you);
            commentContent.setText(operationContent);
            // Read items use the secondary colour, and unread ones use the main colour.
            commentContent.setTextColor(NotificationLikeFragment.this.getResources().getColor(message.readState ? R.color.text_color_secondary : R.color.new_text_main_color));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the signed-in user is the current room's anchor, a toast is shown and
                    // the tap stops here, before the operation check.
                    if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                        new ToastUtils(getContext(), getContext().getString(R.string.tip_cant_leave_live)).show();
                        return;
                    }

                    // "likeNew" notifications do not open the moment detail
                    if (TextUtils.equals(NotificationLikeHolder.this.message.operation, "likeNew")) {
                        return;
                    }
                    openMomentDetail(NotificationLikeHolder.this.message.momentId);
                }
            });
        }

        /**
         * Sends only the moment id and the viewer's uid, with no gift bundle or tab flag, and
         * starts MomentDetailFragment through WrapperNavigator.
         */
        public void openMomentDetail(long momentId) {
            Bundle arg = new Bundle();
            arg.putLong("extra_moment_id", momentId);
            arg.putLong("extra_user_id", UserManager.getUid());
            WrapperNavigator.startWrapper(commentContent.getContext(), arg, MomentDetailFragment.class.getName());
        }
    }
}
