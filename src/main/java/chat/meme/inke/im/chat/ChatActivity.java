/*
 * Hosts either a one-to-one chat or a group chat in the single R.id.im_fragment container,
 * choosing which from the "im_chat_type" extra (1 means group, anything else one-to-one). The
 * static builders pack the peer uid, name, type and an optional source or game payload into an
 * Intent flagged FLAG_ACTIVITY_NEW_TASK, and the startChat helpers pick the game builder only when
 * a model is given. onCreate closes the screen when no user is logged in, and onNewIntent swaps
 * the fragment unless the same peer uid is already open. Key events and request code 10001 go to
 * whichever fragment matches chatType, and a GiftSignInEvent loads a sign-in config whose
 * callbacks show dialogs and toasts.
 */
package chat.meme.inke.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.SplashActivity;
import chat.meme.inke.day_signin.PelraFenDialog;
import chat.meme.inke.day_signin.PelraFenManager;
import chat.meme.inke.day_signin.services.OnPelraFenConfigListener;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.group.chat.GroupChatFragment;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.model.GiftSignInEvent;

import logging.Logger2;

import signin.DaySignInStatusHolder;
import signin.DaySignInCallbacks;

import java.lang.ref.SoftReference;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

import app.game.notification.TrackPage;

import pelrafen.PelraFenConfigs;

/**
 * IM聊天
 */
public class ChatActivity extends BaseActivity {
    /**
     * Created only for one-to-one chats; it stays null while chatType is 1, so every call on it
     * sits behind a chatType check.
     */
    ChatFragment chatFragment;
    /**
     * Created only when chatType is 1; it is the counterpart of chatFragment.
     */
    private GroupChatFragment groupChatFragment;

    /**
     * Re-read from the "im_chat_type" extra in onCreate and onNewIntent. The one-to-one builders
     * never set that extra, so their intents read as 0.
     */
    private int chatType = 0;

    /**
     * Carries no "im_chat_type" extra, so the activity reads the type as 0 and opens the
     * one-to-one fragment.
     */
    public static Intent buildIntent(Context context, @NonNull long uid, int type, String userName) {
        return new Intent(context, ChatActivity.class).putExtra("im_user_uid", uid)
                .putExtra("im_user_name", userName)
                .putExtra("im_user_type", type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Same extras as buildIntent plus "key_from" for the entry point.
     */
    public static Intent buildIntentWithSource(Context context, @NonNull long uid, int type, String userName, int fromWhere) {
        return new Intent(context, ChatActivity.class).putExtra("im_user_uid", uid)
                .putExtra("im_user_name", userName)
                .putExtra("im_user_type", type)
                .putExtra("key_from", fromWhere)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * With no logged-in user (uid 0 or below) this returns a plain SplashActivity intent and drops
     * every chat extra. When a user is logged in, model must not be null, because it is stored
     * through toString().
     */
    public static Intent buildIntentWithGame(Context context, @NonNull long uid, int type, ImGameMessageModel model, String userName) {
        if (UserManager.getUid() > 0L) {
            return new Intent(context, ChatActivity.class).putExtra("im_user_uid", uid)
                    .putExtra("im_user_name", userName)
                    .putExtra("im_user_type", type)
                    .putExtra("im_user_game_info", model.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            return new Intent(context, SplashActivity.class);
        }
    }

    /**
     * The room type is stored under "im_chat_type", so passing 1 selects the group fragment.
     */
    public static Intent buildGroupIntent(Context context, String groupId, int roomType) {
        return new Intent(context, ChatActivity.class).putExtra("im_group_id", groupId)
                .putExtra("im_chat_type", roomType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent buildGroupIntentWithSource(Context context, String groupId, int roomType, int fromWhere) {
        return new Intent(context, ChatActivity.class).putExtra("im_group_id", groupId)
                .putExtra("im_chat_type", roomType)
                .putExtra("key_from", fromWhere)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void startChat(Context context, long userId) {
        startChatWithModel(context, userId, 0, null);
    }

    /**
     * A non-null model picks the game builder; otherwise the plain builder is used. Either way the
     * user name is passed as "".
     */
    public static void startChatWithModel(Context context, long userId, int fromType, ImGameMessageModel model) {
        Intent intent = null;
        if (model != null) {
            intent = buildIntentWithGame(context, userId, fromType, model, "");
        } else {
            intent = buildIntent(context, userId, fromType, "");
        }
        context.startActivity(intent);
    }

    public static void startChatWithGame(Context context, long userId, ImGameMessageModel model) {
        startChatWithModel(context, userId, 0, model);
    }

    /**
     * The active fragment sees each key event first. When it returns true the event is consumed
     * and super.dispatchKeyEvent is skipped.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // chat type 1 is the group chat
        if (chatType == 1) {
            return groupChatFragment.onKeyBack(event) || super.dispatchKeyEvent(event);
        } else {
            return chatFragment.handleBackKey(event) || super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("onActivityResult requestCode: " + requestCode);
        // Only request code 10001 is forwarded to the fragment; any other result stops at super.
        if (10001 == requestCode) {
            if (chatType == 1) {
                groupChatFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                chatFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StreamingApplication.getInstance2().checkAndInit();
        // Content is laid out under the system bars, and the insets listener below pushes rootView
        // down by the top bar height to make up for it.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_im_chat);

        View rootView = findViewById(R.id.rootView);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyTopMargin(rootView, v, insets));
        // Read before the login check, because dispatchKeyEvent and onActivityResult branch on
        // this value.
        chatType = getIntent().getIntExtra("im_chat_type", 0);
        if (UserManager.getUid() <= 0L) {//未登录异常
            FirebaseCrashlytics.getInstance().log("open chat without login!");
            finish();
            return;
        }

        if (chatType == 1) {
            groupChatFragment = new GroupChatFragment();
            // The commit is skipped when the fragment manager is already destroyed. commitNow
            // attaches the fragment synchronously, and allowing state loss lets the commit go
            // through even if state has already been saved.
            if (!getSupportFragmentManager().isDestroyed()) {
                try {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.im_fragment, groupChatFragment).commitNowAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                    return;
                }
            }
        } else {
            // A non-null bundle means the activity is being recreated, not opened fresh.
            if (savedInstanceState != null) {
                // The greeting the chat opened with went out when it first opened.
                getIntent().removeExtra("auto_sender_text");
            }
            chatFragment = new ChatFragment();
            if (!getSupportFragmentManager().isDestroyed()) {
                try {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.im_fragment, chatFragment).commitNowAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }


    /**
     * A group intent always replaces the fragment. A one-to-one intent for the peer already shown
     * is ignored. For example, with uid 42 open, another intent for 42 returns at once, while 43
     * replaces the fragment and the intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        chatType = intent.getIntExtra("im_chat_type", 0);
        if (chatType == 1) {
            // Updating the stored intent lets the next onNewIntent compare against the latest
            // peer.
            setIntent(intent);
            groupChatFragment = new GroupChatFragment();
            if (!getSupportFragmentManager().isDestroyed()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.im_fragment, groupChatFragment).commitNowAllowingStateLoss();
            }
        } else {
            // Both intents must carry "im_user_uid" and hold equal values; if either lacks the
            // extra, the fragment is replaced.
            if (getIntent().hasExtra("im_user_uid") && intent.hasExtra("im_user_uid") &&
                    getIntent().getLongExtra("im_user_uid", 0) == intent.getLongExtra("im_user_uid", 0)) {
                return;
            }
            setIntent(intent);
            chatFragment = new ChatFragment();
            if (!getSupportFragmentManager().isDestroyed()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.im_fragment, chatFragment).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * Handed to PelraFenManager only through a SoftReference; this field keeps the strong
     * reference, so the listener lives as long as the activity.
     */
    private OnPelraFenConfigListener pelraFenListener = new OnPelraFenConfigListener() {
        @Override
        public void showPelraFenDialog(DaySignInCallbacks.PelraFenShowInfo pelraFenShowInfo) {
            // The dialog is shown on every call, and the extra toast appears only when the info
            // reports the user as already signed in.
            PelraFenDialog dialog = new PelraFenDialog(ChatActivity.this, R.style.Theme_Dialog);
            dialog.showDialog(pelraFenShowInfo, ChatActivity.this, true);
            if (pelraFenShowInfo != null && pelraFenShowInfo.signedIn) {
                ToastUtils.makeText(ChatActivity.this, R.string.sign_checked_tips, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void doSignIn(DaySignInStatusHolder.PelraFenStatusInfo sigInfo, String sourcePath) {

        }

        @Override
        public void showWishLimitToast(long limitCount) {
            // The limit count is formatted into the check_in_toast string as text.
            ToastUtils.makeText(ChatActivity.this, getString(R.string.check_in_toast, String.valueOf(limitCount)), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void showUserLimitToast(long limitCount) {
            // sign-in limit error code
            if (limitCount == 2000709L) {
                ToastUtils.makeText(ChatActivity.this, R.string.sign_in_error_toast, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void showUserTaskDialog(TreeMap signPopup) {
            // The listener passes itself as the first argument.
            PelraFenConfigs.fetchConfig(this, signPopup);
        }

        @Override
        public void showUserTaskDialogFragment() {
            PelraFenConfigs.fetchConfigSimple(this);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // While the screen is in the foreground, the tracked user location is MESSAGE_PAGE;
        // onPause switches it back to OTHER_PAGE.
        SettingsHandler.setUserWhere(TrackPage.MESSAGE_PAGE.ordinal());
    }

    @Override
    protected void onPostResume() {
        // Any exception from the base post-resume is caught and dropped, so it does not end the
        // activity.
        try {
            super.onPostResume();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());
    }

    /**
     * Sets mainContent's top margin to the system-bar top inset; for example, a 24 px status bar
     * gives topMargin 24. The parent layout must give MarginLayoutParams or the cast throws. v is
     * not used, and the insets are returned unconsumed so children still receive them.
     */
    private static WindowInsetsCompat applyTopMargin(View mainContent, View v, WindowInsetsCompat insets) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainContent.getLayoutParams();
        int topLen = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        params.topMargin = topLen;
        mainContent.setLayoutParams(params);
        return insets;
    }

    /**
     * Runs on the main thread. It requests the sign-in config under the source tag
     * "message_sign_in", with this activity's listener for the callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGiftSignDialog(GiftSignInEvent event) {
        PelraFenManager.getInstance().loadSignInConfig(new SoftReference<>(pelraFenListener), "message_sign_in");
    }
}
