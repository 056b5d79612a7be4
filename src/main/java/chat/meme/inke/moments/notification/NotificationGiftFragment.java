/*
 * Shows gift notifications as a paged list in one notification tab. initView attaches the adapter
 * that onInitialize built and asks NotificationManager for page 0 with a size of 20. The callback
 * keeps the returned list in messages, which the adapter reads directly, and it turns on load-more
 * only when that first page has items. Each load-more raises pageIndex and appends the next page
 * to that same list. A row shows the sender, the time, the moment cover and a gift line, and
 * tapping it opens the moment detail page with gift data attached.
 */
package chat.meme.inke.moments.notification;

import android.annotation.SuppressLint;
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
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.notification.MomentGiftBundle;
import chat.meme.inke.im.notification.NotificationManager;
import chat.meme.inke.im.notification.message.GiftNotifyMessage;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.view.UserInfoView;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import gift.GiftPoolManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.NotificationRefreshEvent;
import toast.ToastUtils;

/**
 * Acts as its own load-more listener, but that listener is registered only once a non-empty first
 * page has arrived.
 */
public class NotificationGiftFragment extends BaseNotifyTabFragment implements OnItemClickListener, OnLoadMoreListener {

    /**
     * Created in onInitialize; initView and clearData use it without a null check, so both depend
     * on onInitialize having run.
     */
    private GiftAdapter2 adapter;

    /**
     * Null until a non-empty first page arrives, then the very list object the callback delivered.
     * GiftAdapter2 reads it live, so clearing or appending to it changes what the list shows at
     * the next notifyDataSetChanged.
     */
    private List<GiftNotifyMessage> messages;

    /**
     * Zero-based page sent with each request: 0 for the first load, then 1, 2, 3 for the first,
     * second and third load-more.
     */
    private int pageIndex = 0;

    public static BaseNotifyTabFragment newInstance(String title) {
        NotificationGiftFragment fragment = new NotificationGiftFragment();
        fragment.setTitle(title);
        return fragment;
    }

    /**
     * Reports 0 both before any page has loaded and after clearData has emptied the list.
     */
    @Override
    public int getCount() {
        if (messages != null) {
            return messages.size();
        } else {
            return 0;
        }
    }

    /**
     * Empties the list in place, so the adapter keeps reading the same object. With nothing loaded
     * yet it only refreshes the adapter and shows the empty view.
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

        // Pull-to-refresh stays off, so the list only grows through load-more and never reloads
        // page 0 here.
        getRefreshLayout().setEnableRefresh(false);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        // With no item animator, every notifyDataSetChanged redraws rows without change
        // animations.
        getRecyclerView().setItemAnimator(null);

        adapter.setItemClickListener(this);

        NotificationManager.getInstance().loadGifts(20, pageIndex, new NotificationManager.ListResultCallback<GiftNotifyMessage>() {

            @Override
            public void onListLoaded(List<GiftNotifyMessage> data) {
                // A null list and an empty list are handled alike: the empty view is shown and
                // load-more is switched off.
                if (data != null && !data.isEmpty()) {
                    NotificationGiftFragment.this.messages = data;
                    adapter.notifyDataSetChanged();
                    showListView();

                    // Registering the load-more listener only here means onLoadMore's addAll runs
                    // only after messages has been set by this branch.
                    if (getRefreshLayout() != null) {
                        getRefreshLayout().setEnableLoadMore(true);
                        getRefreshLayout().setEnableRefresh(false);
                        setLoadMoreListener(NotificationGiftFragment.this);
                    }

                    // Posted after every non-empty page, the first and each appended one, but
                    // never for an empty result.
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

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        // Resetting pageIndex here makes a freshly initialized page start again from page 0.
        adapter = new GiftAdapter2(getContext());
        pageIndex = 0;
    }

    /**
     * Left empty because each row sets its own click listener in bind9.
     */
    @Override
    public void onItemClick(View itemView, BaseViewHolder holder, int position) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request and never rolled back, so an empty page still uses up its
        // index. Load-more is then switched off.
        pageIndex++;
        NotificationManager.getInstance().loadGifts(20, pageIndex, new NotificationManager.ListResultCallback<GiftNotifyMessage>() {

            @Override
            public void onListLoaded(List<GiftNotifyMessage> data) {
                // New items are appended to the existing list rather than replacing it, so the
                // earlier pages stay on screen.
                if (data != null && !data.isEmpty()) {
                    NotificationGiftFragment.this.messages.addAll(data);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new NotificationRefreshEvent());
                } else {
                    if (getRefreshLayout() != null) {
                        getRefreshLayout().setEnableLoadMore(false);
                    }
                }

                // Runs for full and empty pages alike, so the loading indicator always stops.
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
     * Holds no list of its own; items and count come from the enclosing fragment's messages field.
     */
    private class GiftAdapter2 extends BaseRecyclerViewAdapter<GiftNotifyMessage> {

        public GiftAdapter2(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            // Gift rows reuse the comment row layout, whose three ids the view binding looks up.
            View view = inflateView(R.layout.item_notification_comment, parent);
            return new NotificationLikeHolder(view);
        }

        @Override
        public List<?> getItems() {
            return messages;
        }

        @Override
        public GiftNotifyMessage getItem(int position) {
            // Assumes position is within messages, which holds while the adapter's count is taken
            // from the same list.
            return messages.get(position);
        }
    }

    class NotificationLikeHolder extends BaseViewHolder<GiftNotifyMessage> {

        @BindView(R.id.user_info)
        UserInfoView userInfoView;

        @BindView(R.id.moment_thumb)
        MeMeDraweeView momentThumb;

        @BindView(R.id.comment_content)
        TextView commentContent;

        /**
         * Kept so the click listener and openMomentDetail read the message that was most recently
         * bound to this recycled row.
         */
        private GiftNotifyMessage message;

        public NotificationLikeHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind9(final GiftNotifyMessage message, int position) {
            this.message = message;
            userInfoView.setUserCard(message.getUserCard());
            userInfoView.setTime(DateUtils2.formatTimeAgo(userInfoView.getContext(), this.message.ctime));
            userInfoView.setActionIconVisible(false);
            // Without a cover URL the image is cleared, so a recycled row does not keep the
            // previous item's thumbnail.
            if (!TextUtils.isEmpty(this.message.coverUrl)) {
                ImageLoader.with(momentThumb).load(this.message.coverUrl);
            } else {
                momentThumb.setImageDrawable(null);
            }
            // When the gift pool has no entry for giftId, the name stays empty and the line still
            // shows the count. The count and the name fill the string resource's format arguments
            // in that order.
            GiftItem item = GiftPoolManager.getInstance().getGiftNoRefresh(message.giftId);
            String giftName = "";
            if (item != null) {
                giftName = item.getTitle();
            }
            String notify = String.format(BaseApplication.getAppContext().getResources().getString(R.string.gift_offline_moment_giftlist), message.count, giftName);
            commentContent.setText(notify);
            // Read notifications use the secondary text colour, and unread ones use the main
            // colour.
            commentContent.setTextColor(NotificationGiftFragment.this.getResources().getColor(message.readState ? R.color.text_color_secondary : R.color.new_text_main_color));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the anchor id from RtmRoomManager equals the signed-in uid, only a
                    // toast appears and nothing opens.
                    if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                        new ToastUtils(getContext(), getContext().getString(R.string.tip_cant_leave_live)).show();
                        return;
                    }

                    MomentGiftBundle bundle = new MomentGiftBundle();
                    // Long.valueOf throws on a null or non-numeric fromAccount. Because uid is set
                    // last, the catch leaves every other field filled and navigation still goes
                    // ahead with uid at its default.
                    try {
                        bundle.count = message.count;
                        bundle.ctime = message.ctime;
                        bundle.giftId = message.giftId;
                        bundle.momentId = message.momentId;
                        if (message.userInfo != null) {
                            bundle.nickName = message.userInfo.nickName;
                            bundle.portraitUrl = message.userInfo.portraitUrl;
                        }
                        bundle.uid = Long.valueOf(message.fromAccount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    openMomentDetail(NotificationLikeHolder.this.message.momentId, bundle);
                }
            });
        }

        /**
         * Puts the moment id, the viewer's uid, the gift bundle and a true gift-tab flag into the
         * arguments, then starts MomentDetailFragment through WrapperNavigator using the row's
         * context.
         */
        public void openMomentDetail(long momentId, MomentGiftBundle bundle) {
            Bundle arg = new Bundle();
            arg.putLong("extra_moment_id", momentId);
            arg.putLong("extra_user_id", UserManager.getUid());
            arg.putParcelable("extra_to_gift_flag", bundle);
            arg.putBoolean("extra_to_gift_tab", true);
            WrapperNavigator.startWrapper(commentContent.getContext(), arg, MomentDetailFragment.class.getName());
        }
    }
}
