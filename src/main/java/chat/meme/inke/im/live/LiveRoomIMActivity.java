/*
 * Hosts the in-room messaging overlay, stacking fragments in main_container: the message list, a
 * one-to-one chat, a group chat, interaction notification tabs and the unfollow list.
 * startChatActivity and startGroupChatActivity put extras on the intent, and onCreate reads them
 * to choose the first screen. The activity implements MessageListItemClick, so list fragments call
 * back into it and each goto method adds a fragment on top of the back stack. chatType records
 * which kind of chat was opened last, and that decides where key events and activity results go.
 * The overlay closes on a touch on the root view, on a container click, and on LongPair or
 * CastFinishEvent bus events.
 */
package chat.meme.inke.im.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.im.chat.ChatFragment;
import chat.meme.inke.im.group.chat.GroupChatFragment;
import chat.meme.inke.im.group.chat.LiveGroupChatFragment;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.messagelist.MessageListItemClick;
import chat.meme.inke.im.messagelist.NotificationFollowFragment;
import chat.meme.inke.im.messagelist.UnFollowMessageListFragment;
import chat.meme.inke.moments.notification.BaseNotifyTabFragment;
import chat.meme.inke.moments.notification.NotificationCommentsFragment;
import chat.meme.inke.moments.notification.NotificationFragment;
import chat.meme.inke.moments.notification.NotificationGiftFragment;
import chat.meme.inke.moments.notification.NotificationLikeFragment;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;

import app.util2.DisplayUtil;

import app.model.CastFinishEvent;
import app.model.LongPair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import keyboard.KeyboardUtils;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.tourist.TouristManager;

public class LiveRoomIMActivity extends BaseActivity implements MessageListItemClick {


    /**
     * Chat type 0 with target 1 makes onCreate add the message list first and then open the chat
     * with this uid on top of it.
     */
    public static void startChatActivity(Context context, Long uid, String name) {
        Intent intent = new Intent(context, LiveRoomIMActivity.class);
        intent.putExtra("im_chat_type", 0);
        intent.putExtra("im_user_name", name);
        intent.putExtra("which_fragment_you_want_go", 1);
        intent.putExtra("im_user_uid", uid);
        context.startActivity(intent);
    }

    /**
     * Chat type 1 sends onCreate straight to the group chat. finished_activity makes a back press
     * close the activity instead of leaving an empty container.
     */
    public static void startGroupChatActivity(Context context, String key) {
        Intent intent = new Intent(context, LiveRoomIMActivity.class);
        intent.putExtra("im_chat_type", 1);
        intent.putExtra("which_fragment_you_want_go", 1);
        intent.putExtra("finished_activity", true);
        intent.putExtra("im_group_id", key);
        context.startActivity(intent);
    }


    /**
     * Applies only the top system-bar inset, as the root view's top margin. The insets are
     * returned unchanged, so child views still receive them.
     */
    private static WindowInsetsCompat applyWindowInsets(final View rootView, View v, WindowInsetsCompat insets) {
        Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        ((MarginLayoutParams) rootView.getLayoutParams()).topMargin = systemBarInsets.top;

        return insets;
    }

    @BindView(R.id.main_container)
    FrameLayout mainContainerView;
    @BindView(R.id.root_view)
    View rootView;

    /**
     * Created in onCreate; every goto method and the key dispatch use it, so they must not run
     * before onCreate.
     */
    private FragmentManager fragmentManager;
    private MessageListFragment messageListFragment;
    /**
     * Holds the most recently opened one-to-one chat. finish, onContainerClick and
     * onActivityResult read it.
     */
    private ChatFragment chatFragment;
    private GroupChatFragment groupChatFragment;
    /**
     * 0 means one-to-one chat or list, 1 means group chat. It is set from the intent and changed
     * by each goto method.
     */
    private int chatType = 0;
    /**
     * Read once from the finished_activity extra in onCreate.
     */
    private boolean finishOnBack;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In group mode the group fragment gets the first claim on every key event. Normal
        // dispatch runs only when the group fragment declines the event.
        if (chatType == 1) {
            return groupChatFragment.onKeyBack(event) || super.dispatchKeyEvent(event);
        } else {
            // Finds the one-to-one chat by the tag used in gotoChatFragment. Only a visible chat
            // gets a chance to handle the key, and true from it consumes the event.
            Fragment fragment = fragmentManager.findFragmentByTag(LiveMessageChatFragment.class.getName());
            if (fragment instanceof ChatFragment) {
                ChatFragment chatFragment = (ChatFragment) fragment;
                if (chatFragment.isVisible()) {
                    if (chatFragment.handleBackKey(event)) {
                        return true;
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        try {
            // Before closing, a visible in-room chat gets to check its game invite state.
            // Exceptions are only printed, so the activity still finishes.
            if (chatFragment != null && chatFragment.isVisible() && chatFragment.isInRoom()){
                chatFragment.checkGameInviteState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    @Override
    public void gotoChatFragment(long uid, int sex, String userName) {
        chatType = 0;
        Logger2.debug("gotoChatFragment");
        // The chat is created with inRoom set to true. It is added on top of the current content
        // rather than replacing it, and each call pushes one back-stack entry.
        chatFragment = LiveMessageChatFragment.newInstance(true, uid, sex, userName);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_container, chatFragment, LiveMessageChatFragment.class.getName());
        transaction.addToBackStack(LiveMessageChatFragment.class.getName());
        // commitAllowingStateLoss lets this run even after state is saved, with the risk that the
        // transaction is lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void gotoGroupChatFragment(String groupId) {
        chatType = 1;
        groupChatFragment = LiveGroupChatFragment.Factory.newInstance(true, groupId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_container, groupChatFragment, LiveGroupChatFragment.class.getName());
        transaction.addToBackStack(LiveGroupChatFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void gotoNotifyMessageListFragment(String pageName) {
        // Guests are stopped here and nothing is added.
        if (TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        // The page name travels to the notification fragment under the extra_page_name argument.
        Fragment interactFragment = new LiveInRoomInteractNotificationListFragment();
        Bundle extras = new Bundle();
        extras.putString("extra_page_name", pageName);
        interactFragment.setArguments(extras);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_container, interactFragment, LiveInRoomInteractNotificationListFragment.class.getName());
        transaction.addToBackStack(LiveInRoomInteractNotificationListFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void gotoUnFollowMessageListFragment() {
        if (TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        LiveInRoomUnFollowMessageListFragment unfollowFragment = new LiveInRoomUnFollowMessageListFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_container, unfollowFragment, LiveInRoomUnFollowMessageListFragment.class.getName());
        transaction.addToBackStack(LiveInRoomUnFollowMessageListFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("onActivityResult requestCode: " + requestCode);
        // Only this request code is forwarded. In group mode the group fragment gets it if it
        // exists; otherwise the one-to-one chat gets it, if any.
        if (requestCode == 10001) {
            if (chatType == 1 && groupChatFragment != null)
                groupChatFragment.onActivityResult(requestCode, resultCode, data);
            else if (chatFragment != null)
                chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The list in onCreate is added without a back-stack entry. Opening one chat from the list
        // therefore makes the count 1, and back goes to the next branches. If the group chat was
        // started through startGroupChatActivity, finishOnBack is true, so back closes the
        // activity instead of popping to an empty container. Otherwise the default handling pops
        // that single entry and shows the list again.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else if (finishOnBack)
            finish();
        else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.main_container)
    void onContainerClick() {
        // When the visible in-room chat asks to confirm leaving a game invite and takes over, the
        // click is swallowed and the activity stays open.
        if (chatFragment != null && chatFragment.isVisible() && chatFragment.isInRoom() && chatFragment.confirmLeaveGameInvite()){
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents registering twice when the activity is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        chatType = getIntent().getIntExtra("im_chat_type", 0);
        finishOnBack = getIntent().getBooleanExtra("finished_activity", false);

        // Edge-to-edge drawing is turned on first; the insets listener then pushes the root view
        // below the status bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.im_room_im_activity);
        // This local lookup comes before ButterKnife.bind, because the insets listener needs the
        // view right away.
        View rootView = findViewById(R.id.root_view);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyWindowInsets(rootView,v,insets));
        setCompatMode(false);
        DisplayUtil.setActivityImmersive(LiveRoomIMActivity.this);
        ButterKnife.bind(this);
        // Any touch that reaches the root view and is not handled by a child closes the overlay;
        // returning true consumes it.
        rootView.setOnTouchListener((v, event) -> onRootTouch(v, event));

        fragmentManager = getSupportFragmentManager();
        if (chatType == 1) {
            gotoGroupChatFragment(getIntent().getStringExtra("im_group_id"));
        } else {
            messageListFragment = new LiveMessageListFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A list fragment that already carries this tag, such as one restored after
            // recreation, is removed first, so only one list sits in the container.
            if (fragmentManager.findFragmentByTag(LiveMessageListFragment.class.getName()) != null) {
                fragmentTransaction.remove(fragmentManager.findFragmentByTag(LiveMessageListFragment.class.getName()));
            }
            fragmentTransaction.add(R.id.main_container, messageListFragment, LiveMessageListFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
            if (getIntent() == null)
                return;
            // 0 stays on the list. 1 opens a chat only when a uid extra is present, and the sex is
            // passed as 0.
            int wichFragment = getIntent().getIntExtra("which_fragment_you_want_go", 0);
            if (wichFragment == 0)
                return;
            if (wichFragment == 1 && getIntent().hasExtra("im_user_uid")) {
                Logger2.debug("GO_TO_CHAT");
                long uid = getIntent().getLongExtra("im_user_uid", 0);
                String name = getIntent().getStringExtra("im_user_name");
                gotoChatFragment(uid, 0, name);
                AnalyticsTracker.trackBasicEvent("direct_message_conversation_entry", uid, 0, LiveShowActivity.isStreamer ? "live_room_streamer" : "live_room_minicard", "",0,"");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;
        // A missing extra resets chatType to 0. Only group mode changes what is shown, by
        // replacing the whole container with a new group chat that has no back-stack entry.
        chatType = intent.getIntExtra("im_chat_type", 0);
        if (chatType == 1) {
            String sessionId = intent.getStringExtra("im_group_id");
            groupChatFragment = LiveGroupChatFragment.Factory.newInstance(true, sessionId);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, groupChatFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same animation pair is applied on pause and on start, so the overlay slides in the
        // same way in both directions.
        overridePendingTransition(R.anim.im_slide_in_from_bottom, R.anim.im_slide_top_to_bottom);
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.im_slide_in_from_bottom, R.anim.im_slide_top_to_bottom);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied again each time the window regains focus.
        if (hasFocus) {
            DisplayUtil.setActivityImmersive(this);
        }
    }

    private boolean onRootTouch(View v, MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Any LongPair event closes the overlay, whatever its values and whatever screen is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(LongPair pair) {
        finish();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastFinishEvent(CastFinishEvent event) {
        finish();
    }

    /**
     * Gift tab for the in-room notifications. It pushes its list 40dp down and makes it INVISIBLE,
     * which still keeps the list's layout space.
     */
    public static class LiveInRomeNotificationNotificationGiftFragment extends NotificationGiftFragment {

        public static BaseNotifyTabFragment newInstance(String pageName) {
            LiveInRomeNotificationNotificationGiftFragment fragment = new LiveInRomeNotificationNotificationGiftFragment();
            fragment.setPageName(pageName);
            return fragment;
        }

        @Override
        protected void initView() {
            super.initView();
            ((MarginLayoutParams) getRecyclerView().getLayoutParams()).topMargin = DisplayUtil.dpToPxWithContext(getContext(), 40.0F);
            getRecyclerView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follow tab. Unlike the other tabs it calls setLayoutParams after changing the margin, which
     * also requests a new layout.
     */
    public static class LiveInRomeNotificationFollowFragment extends NotificationFollowFragment {

        public static BaseNotifyTabFragment newInstance(String pageName) {
            LiveInRomeNotificationFollowFragment fragment = new LiveInRomeNotificationFollowFragment();
            fragment.setPageName(pageName);
            return fragment;
        }

        @Override
        public void initView() {
            super.initView();
            MarginLayoutParams layoutParams = (MarginLayoutParams) getRecyclerView().getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dpToPxWithContext(getContext(), 40.0F);
            getRecyclerView().setLayoutParams(layoutParams);
            getRecyclerView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Like tab with the same 40dp offset and hidden list as the gift tab.
     */
    public static class LiveInRomeNotificationNotificationLikeFragment extends NotificationLikeFragment {

        public static BaseNotifyTabFragment newInstance(String pageName) {
            LiveInRomeNotificationNotificationLikeFragment fragment = new LiveInRomeNotificationNotificationLikeFragment();
            fragment.setPageName(pageName);
            return fragment;
        }

        @Override
        protected void initView() {
            super.initView();
            ((MarginLayoutParams) getRecyclerView().getLayoutParams()).topMargin = DisplayUtil.dpToPxWithContext(getContext(), 40.0F);
            getRecyclerView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Comments tab with the same 40dp offset and hidden list.
     */
    public static class LiveInRomeNotificationCommentsFragment extends NotificationCommentsFragment {

        public static BaseNotifyTabFragment newInstance(String pageName) {
            LiveInRomeNotificationCommentsFragment fragment = new LiveInRomeNotificationCommentsFragment();
            fragment.setPageName(pageName);
            return fragment;
        }

        @Override
        protected void initView() {
            super.initView();
            ((MarginLayoutParams) getRecyclerView().getLayoutParams()).topMargin = DisplayUtil.dpToPxWithContext(getContext(), 40.0F);
            getRecyclerView().setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Interaction notifications page shown by gotoNotifyMessageListFragment, built from the
     * in-room tab variants above.
     */
    public static class LiveInRoomInteractNotificationListFragment extends NotificationFragment {

        @Override
        protected List<BaseNotifyTabFragment> createTabFragments() {
            // getActivity is used for string lookups, so this must run while the fragment is
            // attached.
            Context context = getActivity();
            List<BaseNotifyTabFragment> fragments = new ArrayList<>();
            // Tab order is comments, likes, fans, then gifts, each titled from a string resource.
            fragments.add(LiveInRomeNotificationCommentsFragment.newInstance(context.getString(R.string.comment)));
            fragments.add(LiveInRomeNotificationNotificationLikeFragment.newInstance(context.getString(R.string.like)));
            fragments.add(LiveInRomeNotificationFollowFragment.newInstance(context.getString(R.string.fans)));
            fragments.add(LiveInRomeNotificationNotificationGiftFragment.newInstance(context.getString(R.string.gift_offline_moment_gift)));
            return fragments;
        }

        @Override
        public void initView() {
            super.initView();
            if (getView() != null)
                KeyboardUtils.hideKeyboard(getContext(), getView());
            getContainerLayout().setBackgroundResource(R.color.new_background_color);
        }

        @Override
        public void onNavigateBack() {
            // When hosted by this activity, back goes through onBackClick, so the activity's own
            // back-stack rules apply.
            if (getActivity() instanceof MessageListItemClick) {
                ((MessageListItemClick) getActivity()).onBackClick();
            } else {
                super.onNavigateBack();
            }
        }
    }

    public static class LiveInRoomUnFollowMessageListFragment extends UnFollowMessageListFragment {
        @Override
        protected void initView() {
            // The 50dp empty-tips margin below is set even when getView returns null; only the
            // keyboard and background steps depend on the view.
            super.initView();
            if (getView() != null) {
                KeyboardUtils.hideKeyboard(getContext(), getView());
                setContainerBackgroundRes(R.color.background_color_container);
            }
            ((MarginLayoutParams) getEmptyTipsLayout().getLayoutParams()).topMargin = DisplayUtil.dpToPxWithContext(getContext(), 50.0F);
        }
    }

    /**
     * Source retention means the annotation is dropped at compile time and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GoTo {

    }

}
