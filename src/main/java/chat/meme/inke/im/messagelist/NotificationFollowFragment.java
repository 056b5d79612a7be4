/*
 * Shows follow notifications as a paged list that NotificationManager loads 20 at a time, and
 * opens a user's profile when a row is tapped. onInitialize creates the message list and adapter.
 * initView then attaches the adapter and loads page 0, and onLoadMore appends later pages. The
 * adapter reads the fragment's messages field directly, so every change to that list is followed
 * by an adapter notification. Each row holder lets the user follow or unfollow the sender with an
 * animation, and a long press offers to delete the row from local storage and from the list.
 */
package chat.meme.inke.im.messagelist;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import alertlist.SimpleTextAdapter;
import alertlist.TextItem;

import app.chat.ui.MessageTimeFormatter;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.notification.NotificationManager;
import chat.meme.inke.im.notification.NotificationMigrations;
import chat.meme.inke.im.notification.message.FollowNotifyMessage;
import chat.meme.inke.im.notification.message.IMNotifyMessage;
import chat.meme.inke.moments.notification.BaseNotifyTabFragment;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.NotificationRefreshEvent;

public class NotificationFollowFragment extends BaseNotifyTabFragment implements OnItemClickListener, OnLoadMoreListener {
    private NotificationFollowAdapter adapter;
    /**
     * Shared with the adapter, which reads it on each access; it is replaced wholesale by the
     * first page and appended to by later pages.
     */
    private List<FollowNotifyMessage> messages;
    /**
     * Index of the last page requested: 0 after initView, and pre-incremented on each load-more,
     * so the first load-more asks for page 1.
     */
    private int pageIndex = 0;

    /**
     * The given type becomes the page name of the new fragment.
     */
    public static BaseNotifyTabFragment newInstance(String type) {
        NotificationFollowFragment NotificationFollowFragment = new NotificationFollowFragment();
        NotificationFollowFragment.setPageName(type);
        return NotificationFollowFragment;
    }

    @Override
    public void showEmptyView() {
        // The image is set before the parent shows the empty view, so the common empty picture
        // appears instead of the default.
        getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_common);
        super.showEmptyView();
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public void clearData() {
        // Assumes onInitialize has already created messages and adapter.
        messages.clear();
        adapter.notifyDataSetChanged();
        showEmptyView();
    }

    @Override
    public void initView() {
        getEmptyTipsLayout().setEmptyDataTipsText(R.string.none_intreact_notify_tips);
        // Pull-to-refresh is off; the list grows only through load-more.
        getRefreshLayout().setEnableRefresh(false);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        // With no item animator, whole-list notifications and row removals redraw at once.
        getRecyclerView().setItemAnimator(null);
        adapter.setItemClickListener(this);
        // Requests page 0 with 20 items; the callback decides between the list view and the empty
        // view.
        NotificationManager.getInstance().loadFollows(20, pageIndex, new NotificationManager.ListResultCallback<FollowNotifyMessage>() {
            @Override
            public void onListLoaded(List<FollowNotifyMessage> result) {
                SmartRefreshLayout layout = getRefreshLayout();
                // A null or empty first page shows the empty view and turns off load-more, so
                // onLoadMore is never reached.
                if(result != null && !result.isEmpty()) {
                    showListView();
                    // Replaces the list instead of appending; the adapter picks up the new list
                    // because getItems reads this field.
                    messages = result;
                    adapter.notifyDataSetChanged();
                    if(layout != null) {
                        layout.setEnableLoadMore(true);
                        layout.setEnableRefresh(false);
                    }
                    // The load-more listener is installed only once a non-empty first page exists.
                    setLoadMoreListener(NotificationFollowFragment.this);
                    // A refresh event is posted after each page that contains items.
                    EventBus.getDefault().post(new NotificationRefreshEvent());
                }else {
                    showEmptyView();
                    if(layout != null) {
                        layout.setEnableLoadMore(false);
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(View itemView, BaseViewHolder holder, int position) {
        // Guards against a tap arriving while the host is gone, or for a position that is no
        // longer in the list.
        if (getActivity() == null || position >= messages.size() || position < 0) return;
        IMNotifyMessage notifyMessage = messages.get(position);
        // fromAccount must parse as a long, otherwise Long.valueOf throws; the position is passed
        // along with the request.
        GeneralUserInfoActivity.startForResult(getActivity(), Long.valueOf(notifyMessage.fromAccount), position);
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle arguments) {
        // Creates the list and adapter before initView uses them, so initView can attach the
        // adapter at once.
        messages = new ArrayList<>();
        adapter = new NotificationFollowAdapter(getContext());
    }

    @Override
    protected void onShow() {

    }

    @Override
    public void onNavigateBack() {
        // A host that handles list navigation gets the back press; any other host falls back to
        // the default behavior.
        if (getActivity() instanceof MessageListItemClick) {
            ((MessageListItemClick) getActivity()).onBackClick();
        } else {
            super.onNavigateBack();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pre-increment moves to the next page before the request, e.g. page 1 after the first
        // page 0.
        NotificationManager.getInstance().loadFollows(20, ++pageIndex, new NotificationManager.ListResultCallback<FollowNotifyMessage>() {
            @Override
            public void onListLoaded(List<FollowNotifyMessage> result) {
                // A page with items is appended and the footer is marked successful; an empty or
                // null page turns load-more off for good.
                if(result != null && !result.isEmpty()){
                    messages.addAll(result);
                    adapter.notifyDataSetChanged();
                    if(getRefreshLayout() != null){
                        getRefreshLayout().finishLoadMore(true);
                    }
                    EventBus.getDefault().post(new NotificationRefreshEvent());
                }else if(getRefreshLayout() != null){
                    getRefreshLayout().setEnableLoadMore(false);
                }
                // Finishes the footer in every case, so the spinner stops even when no items
                // arrived.
                if(getRefreshLayout() != null){
                    getRefreshLayout().finishLoadMore();
                }
            }
        });
    }

    class InteractNotificationHolder extends BaseViewHolder<FollowNotifyMessage> {
        @BindView(R.id.user_portrait)
        MeMeDraweeView portraitDraweeView;
        @BindView(R.id.title)
        TextView nameView;
        @BindView(R.id.timestamp)
        TextView timestampView;
        @BindView(R.id.gender)
        ImageView genderView;
        @BindView(R.id.level)
        LevelView levelView;
        @BindView(R.id.add_favor)
        FollowAnimView followAnimView;
        @BindView(R.id.follow_text)
        TextView followView;
        /**
         * The notification last bound to this holder; the long-press delete acts on it.
         */
        private FollowNotifyMessage message;
        /**
         * Cleared when a follow animation starts and set again when it ends, so taps are ignored
         * while it plays.
         */
        boolean followEnabled = true;
        /**
         * Parsed from the bound message so the follow calls need not parse it again.
         */
        private long fromAccount;
        /**
         * True while a follow request is pending; onFollowResult clears it.
         */
        boolean following = false;

        public InteractNotificationHolder(View itemView) {
            super(itemView);
            // followAnimView is used right after super(), so the views must already be bound by
            // then.
            followAnimView.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the end of the animation re-enables the button; cancel leaves
                    // followEnabled as it is.
                    followEnabled = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // A long press shows a two-item dialog with delete and cancel.
            itemView.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View view) {
                    new AlertDialog.Builder(getContext()).setAdapter(SimpleTextAdapter.of(
                            TextItem.create().setText(NotificationFollowFragment.this.getString(R.string.delete)).setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.new_logout_color)),
                            TextItem.create().setText(NotificationFollowFragment.this.getString(R.string.cancel)))
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The position is read when a dialog item is tapped, not at
                                    // the long press, and a negative value means the row is no
                                    // longer in the adapter.
                                    final int adapterPosition = getAdapterPosition();
                                    if (adapterPosition < 0) return;
                                    // item 0 is "delete"
                                    if(whichButton == 0 && message != null){
                                        // The local delete runs inside an ITransaction. A failure
                                        // is logged, and the row stays in the list.
                                        FlowManager.getDatabase(NotificationMigrations.class).beginTransactionAsync(new ITransaction() {
                                            @Override
                                            public void execute(DatabaseWrapper databaseWrapper) {
                                                try {
                                                    message.deleteFromLocal();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                                // Skips the list update when the fragment is
                                                // detached; the local row is already gone by this
                                                // point.
                                                if (NotificationFollowFragment.this.isDetached()) return;

                                                // The list change is posted through the row's view,
                                                // so messages and the adapter are touched only from
                                                // that view's thread.
                                                itemView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // The position captured before the delete is reused;
                                                            // if the list changed meanwhile, the catch below
                                                            // absorbs an out-of-range index.
                                                            messages.remove(adapterPosition);
                                                            adapter.notifyItemRemoved(adapterPosition);
                                                            if(messages.size() == 0){
                                                                showEmptyView();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }).execute();

                                    }
                                }
                            }).show();
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
            // Names are shown in bold only under an English locale.
            if(LocaleHelper.isEnglishLocale()){
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
            }

        }

        private void startFollowAnim(boolean enabled) {
            // Blocks further taps until the animation's end listener sets followEnabled back.
            followEnabled = false;
            followAnimView.updateState(enabled);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind9(FollowNotifyMessage data, int position) {
            // Stores the message and the parsed account for later follow and delete actions;
            // fromAccount must be numeric.
            this.message = data;
            fromAccount = Long.valueOf(data.fromAccount);
            portraitDraweeView.setImageURI(data.getPortrait());
            timestampView.setText(MessageTimeFormatter.formatMessageTime(data.time, false));
            genderView.setImageResource(AppUtils.getGenderIcon(Gender.getGenderFromIndex(data.getGender())));
            levelView.setLevel(data.getLevel());
            // The icon shows the current follow state from PersonalInfoHandler, not a value stored
            // in the message.
            if (PersonalInfoHandler.isFollowing(Long.valueOf(data.fromAccount))) {
                followAnimView.refreshImage(true);
            } else {
                followAnimView.refreshImage(false);
            }
            // The name is shown with a trailing space appended.
            nameView.setText(data.getName() + " ");
            // Read notifications use the secondary text color and unread ones the main color.
            followView.setTextColor(NotificationFollowFragment.this.getResources().getColor(data.readState?R.color.text_color_secondary:R.color.new_text_main_color));
        }

        /**
         * On failure the animation is replayed with the current follow state.
         * following is cleared on every result so the next tap can proceed.
         */
        public void onFollowResult(FollowAnimView followAnimView, boolean result) {
            // The follow state is re-read when the result arrives, so a failed request restores
            // whatever state is now current.
            boolean isFollowing = PersonalInfoHandler.isFollowing(fromAccount);
            if (!result) {
                startFollowAnim(isFollowing);
            }
            following = false;
        }

        @OnClick(R.id.add_favor)
        public void followPerson(View view) {
            // A tap counts only when no animation is running and no request is pending.
            if (!followEnabled || following) return;

            followEnabled = false;
            boolean isFollowing = PersonalInfoHandler.isFollowing(fromAccount);

            // The animation shows the new state before the request returns. A following user gets
            // the unfollow animation and toggleFollow, any other user the follow animation and
            // follow. For example, when already following, startFollowAnim(false) runs and the
            // request goes out.
            if (isFollowing) {
                startFollowAnim(false);
                following = true;
                PersonalInfoHandler.toggleFollow(fromAccount, this::onFollowResult, null);
            } else {
                startFollowAnim(true);
                following = true;
                PersonalInfoHandler.follow(fromAccount, this::onFollowResult, "direct_conversation", null);
            }
        }

    }

    /**
     * The adapter keeps no items of its own and always reads the fragment's messages list.
     */
    private class NotificationFollowAdapter extends BaseRecyclerViewAdapter<FollowNotifyMessage> {

        public NotificationFollowAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the followed-user layout and wrapped in an
            // InteractNotificationHolder.
            View view = inflateView(R.layout.item_nitify_msg_followed_user, parent);
            return new InteractNotificationHolder(view);
        }

        @Override
        public List<?> getItems() {
            // Returns the live list, so the size and items follow any replacement or append in the
            // fragment.
            return messages;
        }

        @Override
        public FollowNotifyMessage getItem(int position) {
            return messages.get(position);
        }

    }
}
