/*
 * Shows the message list inside a live room and hands every navigation request to the hosting
 * activity instead of navigating itself. onInitialize stores the activity as the click target when
 * it implements MessageListItemClick. The open methods for a chat, a group, a notification page
 * and the unfollow page then forward to that target. If the activity does not implement the
 * interface, all four do nothing. initView hides the keyboard and adjusts the background, the
 * empty-tips margin and the list padding.
 */
package chat.meme.inke.im.live;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.messagelist.MessageListItemClick;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;

import app.util2.DisplayUtil;

import keyboard.KeyboardUtils;

public class LiveMessageListFragment extends MessageListFragment {
    /**
     * Null until onInitialize runs, and stays null when the activity does not implement
     * MessageListItemClick. Every open method checks it and silently does nothing while it is
     * null.
     */
    private MessageListItemClick messageClickListener;

    @Override
    public void openChat(long uid, int sex, String userName) {
        if (messageClickListener != null) {
            messageClickListener.gotoChatFragment(uid, sex, userName);
            // The analytics event is sent only after a chat is actually forwarded. Its source
            // label depends on whether LiveShowActivity.isStreamer is set.
            AnalyticsTracker.trackBasicEvent("direct_message_conversation_entry", uid, 0, LiveShowActivity.isStreamer ? "live_room_streamer" : "live_room_user", "",0,"");
        }
    }

    @Override
    public void openChatByAccount(String groupId) {
        if (messageClickListener != null) {
            messageClickListener.gotoGroupChatFragment(groupId);
        }
    }

    @Override
    protected void openNotificationPage(String pageName) {
        if (messageClickListener != null) {
            messageClickListener.gotoNotifyMessageListFragment(pageName);
        }
    }

    @Override
    protected void openUnFollowPage() {
        if (messageClickListener != null) {
            messageClickListener.gotoUnFollowMessageListFragment();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (getView() != null) {
            KeyboardUtils.hideKeyboard(getContext(), getView());
            getView().setBackgroundResource(R.color.background_color_container);
        }
        ((ViewGroup.MarginLayoutParams) getEmptyTipsLayout().getLayoutParams()).topMargin = DisplayUtil.dpToPxWithContext(getContext(), 80.0F);
        // Keeps the list's left, top and right padding and sets only its bottom padding to zero.
        getRecyclerView().setPadding(getRecyclerView().getPaddingLeft(), getRecyclerView().getPaddingTop(), getRecyclerView().getPaddingRight(), 0);
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        super.onInitialize(pageState, savedInstanceState);
        // Only an activity that implements the interface becomes the click target; any other
        // activity leaves the target null.
        if (getActivity() instanceof MessageListItemClick) {
            messageClickListener = (MessageListItemClick) getActivity();
        }
    }
}
