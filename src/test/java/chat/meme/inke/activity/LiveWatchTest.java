package chat.meme.inke.activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findToastText;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import account.ImAccountStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.audience.guide.AudienceGuideManager;
import app.layout.ActPopupWindow;
import app.room.layer.LayerManager;
import app.util2.PreferenceStore2;

import backend.LiveStore;
import backend.ProfileStore;
import backend.Store;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.gift.show.dock.GiftDockFragment;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.live.pwd.LivePasswordView;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.live.reaction.ViewSpan;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.rtm.NeteaseRtmAttachment;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.LinkSpan;

import com.chika.live.R;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;

import link.LinkServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import scheme.SchemeRouter;

/**
 * J05: a viewer opens the room another user went live with (the Live tab card's StreamFeed): the room
 * screen loads its stream info, enters its chat room and reports the watch, shows the new user's
 * send-message guide and its chat row 90 s in (on Robolectric's clock), shows a message sent from
 * the Message button's input (its sender's name opens that user's card, once), the guide row's Go
 * opens the input, whose translate button opens the translate sheet, whose back puts the text copied
 * there into the input; opens the caster's card and follows from it (its signature, follow and fan
 * counts and contributors open their screens; its three contributors' portraits are whole and round),
 * and lists the viewer, the caster's phone in the room's chat room receives the message, and the close button leaves; a locked room answers 100026
 * (password needed), refuses a three-character password and opens with the right one, and a new user's close
 * button there shows the leave guide, whose exit label leaves; a paid room
 * (100027) keeps its pay wall and charges nothing when the balance is too low; a swipe goes to the
 * next room of the Live tab's hot list, whose chat shows the viewer's line, its caster's line and
 * another user's Rose, whose sender the gift dock shows on the window, and whose caster's card reports
 * the caster (the first room shows one entrance notice and the user-task guide line, the next not); a
 * finger's swipe down goes back to the list's first room, with its top bar and Message button on the
 * window at once. A chat line of a caster of another region translates into
 * the language picked on its icon, and the next line on one tap. A live its caster
 * ends recommends the rooms still open, and a tap enters one. The link that starts the dispatch
 * screen by its class name opens the hot list's top room, which shows its close guide. A caster's
 * watch-live link opens their landscape room, whose level limit is the viewer's level, and it plays.
 * A refused microphone asks for no seat. The room menu's font size panel marks the stored size.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    private static AudienceActivity openedRoom;

    /** One room screen at a time, as on a phone: a room left open would still take the next one's events and gifts. */
    @After
    public void leaveRoom() {
        RxJavaHooks.setOnComputationScheduler(null);
        EventBus.getDefault().unregister(openedRoom);
        GiftDockManager.getInstance().removeDockListener((GiftDockFragment) openedRoom.getSupportFragmentManager().findFragmentByTag("GiftDock"));
    }

    private static AudienceActivity openRoom(Store.Session caster, Store.Room room) {
        AudienceActivity activity = CastRoomTesting.watch(caster, room).get();
        openedRoom = activity;
        await(() -> activity.streamInfo != null);
        return activity;
    }

    @Test
    public void viewerWatchesChatsFollowsAndIsListed() throws Exception {
        Store.Session caster = FeedTesting.signInApp("9170000501");
        Store.Room room = Store.get().openRoom(caster.uid, "Evening songs", 64, 0, false, false);
        StreamingApplication.getInstance2().checkAndInit();
        // The room's chat is a NIM chat room: the caster's phone is in it before the viewer enters.
        imSignIn(caster);
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData(String.valueOf(room.streamId)), 5);
        Store.Session viewer = FeedTesting.signInApp("9170000502");
        imSignIn(viewer);
        // The caster's signature, a user the caster follows and three viewers' Roses, for the card.
        ProfileStore.get().profile(caster.uid).description = "Songs at nine";
        // The caster's phone reports India, the viewer's region is another.
        reportsCountry(caster, "IN");
        Store.get().follow(caster.uid, viewer.uid);
        for (String number : new String[]{"9170000516", "9170000517", "9170000518"}) {
            Store.Session donor = FeedTesting.phoneUser(number);
            Store.get().credit(donor.uid, 1, "the test's own grant");
            CastRoomTesting.sendRose(donor, room);
        }
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("ChatRisk"));

        // The room's RxJava timers tick on Robolectric's clock until the new user's guide countdown has started.
        AudienceGuideManager guides = AudienceGuideManager.Companion.getInstance();
        Subscription earlier = guides.getTimerSubscription();
        RxJavaHooks.setOnComputationScheduler(real -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker looper = AndroidSchedulers.mainThread().createWorker();
                return new Worker() {
                    @Override
                    public long now() {
                        return SystemClock.uptimeMillis();
                    }

                    @Override
                    public Subscription schedule(Action0 action) {
                        return looper.schedule(action);
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        return looper.schedule(action, delay, unit);
                    }

                    @Override
                    public void unsubscribe() {
                        looper.unsubscribe();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return looper.isUnsubscribed();
                    }
                };
            }
        });
        startMainScreen(viewer);
        AudienceActivity activity = openRoom(caster, room);
        await(() -> guides.getTimerSubscription() != earlier);
        RxJavaHooks.setOnComputationScheduler(null);
        assertTrue(activity.streamInfo.isAlive());
        assertEquals(caster.uid, activity.streamInfo.getUid());
        assertEquals("Evening songs", activity.streamInfo.getTitle());
        // Once in the room's chat room, the room reports the watch (viewLive).
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains("uid " + viewer.uid + " watch room " + room.streamId)));

        // 90 s in, the new user's send-message guide shows on the window for 3 s, and its chat row
        // says what to do, with its button.
        await(() -> activity.findViewById(R.id.guide_view_layout) != null && activity.findViewById(R.id.guide_view_layout).isShown(),
                Duration.ofSeconds(1));
        View guide = activity.findViewById(R.id.guide_view_layout);
        await(() -> guide.isLaidOut() && !guide.isLayoutRequested());
        Rect guideSeen = new Rect();
        assertTrue(guide.isShown() && guide.getGlobalVisibleRect(guideSeen) && guideSeen.width() > 0 && guideSeen.height() > 0);
        Rect buttons = new Rect();
        activity.findViewById(R.id.bottom_btns).getGlobalVisibleRect(buttons);
        assertEquals("the guide lies under the room's Message button", buttons.bottom, guideSeen.top);
        String says = activity.getString(R.string.newcomer_guide_message);
        TextView[] row = new TextView[1];
        await(() -> (row[0] = chatRow(activity, says)) != null && row[0].getGlobalVisibleRect(new Rect()));
        RTMMessage guideMessage = ((ReactionAdapter) activity.reactionView.getAdapter()).messages.stream()
                .filter(message -> says.equals(message.configuredChatContent)).findFirst().get();
        assertEquals(activity.getString(R.string.gameroom_notice_bn), guideMessage.buttonText);
        assertEquals(1, ((Spanned) row[0].getText()).getSpans(0, row[0].length(), ViewSpan.class).length);

        // The Message button opens the room's input; the keyboard's Send key sends what is typed.
        fingerTap(activity.findViewById(R.id.btn_message));
        EditText input = activity.findViewById(R.id.barrage_send_message);
        assertTrue(input.isShown());
        input.setText("hello");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> ((ReactionAdapter) activity.reactionView.getAdapter()).messages.stream()
                .anyMatch(message -> "hello".equals(message.getChatContent()) && message.fromUid == viewer.uid));
        await(() -> activity.reactionView.getChildCount() > 0);

        // A finger on the sender's name in the chat row opens that user's card, once.
        String viewerNick = Store.get().user(viewer.uid).nickName;
        TextView[] sent = new TextView[1];
        await(() -> (sent[0] = chatRow(activity, "hello")) != null && sent[0].getGlobalVisibleRect(new Rect()));
        Spanned sentWords = (Spanned) sent[0].getText();
        ClickableSpan name = Arrays.stream(sentWords.getSpans(0, sentWords.length(), ClickableSpan.class))
                .filter(span -> sentWords.getSpanStart(span) == 0).findFirst().get();
        fingerTapSpan(sent[0], name);
        await(() -> activity.userInfoDialog != null && activity.userInfoDialog.isShowing()
                && findText(activity.userInfoDialog.getWindow().getDecorView(), viewerNick) != null);
        fingerTap(activity.userInfoDialog.getWindow().getDecorView().findViewById(R.id.usercard_close));

        // The guide row's Go opens the room's input, as the Message button does.
        assertTrue(!input.isShown());
        fingerTapSpan(row[0], ((Spanned) row[0].getText()).getSpans(0, row[0].length(), ViewSpan.class)[0]);
        await(() -> input.isShown());

        // The caster is of another region and the main screen got the room config (chatInputTranslation):
        // the input's translate button opens the translate sheet, whose back returns to the input.
        View translate = activity.findViewById(R.id.open_transform_img);
        assertTrue(translate.isShown());
        fingerTap(translate);
        Fragment[] sheet = new Fragment[1];
        await(() -> (sheet[0] = activity.getSupportFragmentManager().findFragmentByTag("translate_bottom_sheet")) != null
                && sheet[0].getView() != null && sheet[0].getView().findViewById(R.id.back_webview).getGlobalVisibleRect(new Rect()));
        // The text copied on the sheet's page goes into the input its back reopens (which the room
        // hides again at the next frame: Robolectric has no keyboard, so the insets say it closed).
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("translation", "Namaste"));
        fingerTap(sheet[0].getView().findViewById(R.id.back_webview));
        await(() -> !sheet[0].isAdded() && "Namaste".contentEquals(input.getText()));

        // The caster's card (getUserLiteInfo) and follow from it; the name's tap opened one card.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof UserInfoDialog).count());
        View card = openCard(activity);
        await(() -> findText(card, Store.get().user(caster.uid).nickName) != null
                && card.findViewById(R.id.usercard_follow_person).getGlobalVisibleRect(new Rect()));
        fingerTap(card.findViewById(R.id.usercard_follow_person));
        await(() -> Store.get().isFollowing(viewer.uid, caster.uid));

        // Closed and opened again, the card shows the caster's signature, follow and fan counts and
        // contributor; a finger on each opens its screen of the caster (on the contributors' panel, its
        // title: one on a contributor opens that user's profile).
        fingerTap(card.findViewById(R.id.usercard_close));
        View shown = openCard(activity);
        RecyclerView contributors = shown.findViewById(R.id.contribution_recycler_view);
        await(() -> findText(shown, activity.getString(R.string.fans) + " 1") != null
                && contributors.getChildCount() == 3 && contributors.getChildAt(2).getGlobalVisibleRect(new Rect()));
        // Three whole, round portraits, side by side within the list.
        Rect list = new Rect();
        assertTrue(contributors.getGlobalVisibleRect(list));
        for (int i = 0; i < 3; i++) {
            View portrait = contributors.getChildAt(i).findViewById(R.id.contribution_first);
            Rect seen = new Rect();
            assertTrue(portrait.getGlobalVisibleRect(seen) && seen.width() == portrait.getWidth() && seen.height() == portrait.getHeight());
            assertTrue(portrait.getWidth() > 0 && portrait.getWidth() == portrait.getHeight() && list.contains(seen));
        }
        assertNotNull(findText(shown, activity.getString(R.string.follow) + " 1"));
        assertNotNull(findText(shown, activity.getString(R.string.signature) + ": Songs at nine"));
        int[] views = {R.id.signature_tv, R.id.fans_tv, R.id.follow_tv, R.id.contribution_title_view};
        Class<?>[] screens = {GeneralUserInfoActivity.class, FansActivity.class, FollowersActivity.class, ContributionActivity.class};
        for (int i = 0; i < views.length; i++) {
            View view = shown.findViewById(views[i]);
            Rect seen = new Rect();
            assertTrue(view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.width() == view.getWidth());
            fingerTap(view);
            assertEquals(caster.uid, ActivityTesting.next(screens[i]).getLongExtra(i == 0 ? "uid" : "extra_uid", 0));
        }

        // The viewer list lists the viewer.
        activity.userInfoDialog.dismiss();
        fingerTap(activity.totalView.getChildAt(0));
        Fragment[] panel = new Fragment[1];
        await(() -> (panel[0] = activity.getSupportFragmentManager().findFragmentByTag("caa_panel")) != null && panel[0].getView() != null);
        fingerTap(findText(panel[0].getView(), activity.getString(R.string.audience_list)));
        await(() -> findText(panel[0].getView(), activity.getString(R.string.audience_list) + "(1)") != null
                && findText(panel[0].getView(), Store.get().user(viewer.uid).nickName) != null);
        // The noble tab's button shows the viewer's own noble detail in the panel, with the next rank's privileges.
        fingerTap(findText(panel[0].getView(), activity.getString(R.string.noble)));
        fingerTap(panel[0].getView().findViewById(R.id.my_noble_btn));
        Fragment[] detail = new Fragment[1];
        await(() -> (detail[0] = panel[0].getChildFragmentManager().findFragmentById(R.id.fragment_ca_noble_detail)) != null
                && detail[0].getChildFragmentManager().findFragmentById(R.id.noble_small_detail_privilege_container) != null);

        // The caster's phone, signed in again, receives the viewer's type-61 room message.
        List<ChatRoomMessage> received = new ArrayList<>();
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(received::addAll, true);
        imSignIn(FeedTesting.signInApp("9170000501"));
        await(() -> received.stream().map(message -> (NeteaseRtmAttachment) message.getAttachment())
                .anyMatch(message -> message.mtype == 61 && message.sid == viewer.uid && message.message.contains("hello")));

        // The close button leaves the room (a new user's first close shows the leave guide, whose exit leaves).
        fingerTap(activity.findViewById(R.id.btn_audience_leave));
        View guideExit = activity.findViewById(R.id.newUserExitTv);
        if (!activity.isFinishing() && guideExit != null && guideExit.isShown()) {
            fingerTap(guideExit);
        }
        assertTrue(activity.isFinishing());
        // The guarded tap's reset runs on the looper, before the next test clears its queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The streamer panel's card, once its window has had its first frame: a tap reaches a view only
     * then on a phone, and a guarded tap (ClickGuard) before it would never be let go.
     */
    private static View openCard(AudienceActivity activity) {
        fingerTap(activity.findViewById(R.id.portrait_panel));
        await(() -> activity.userInfoDialog != null && activity.userInfoDialog.isShowing()
                && activity.userInfoDialog.getWindow().getDecorView().isAttachedToWindow());
        return activity.userInfoDialog.getWindow().getDecorView();
    }

    /** A finger's tap, through the window, on the middle of the span's first line in the text. */
    public static void fingerTapSpan(TextView text, Object span) {
        Spanned words = (Spanned) text.getText();
        Layout layout = text.getLayout();
        int start = words.getSpanStart(span);
        int end = words.getSpanEnd(span);
        int line = layout.getLineForOffset(start);
        float right = layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getTotalPaddingLeft() - text.getScrollX() + (layout.getPrimaryHorizontal(start) + right) / 2;
        float y = at[1] + text.getTotalPaddingTop() - text.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        text.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The room's shown chat row whose text holds the words, or null. */
    public static TextView chatRow(Activity activity, String words) {
        ViewGroup chat = activity.findViewById(R.id.reaction_view);
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView text = chat.getChildAt(i).findViewById(R.id.reaction_message_tv);
            if (text != null && text.isShown() && text.getText().toString().contains(words)) {
                return text;
            }
        }
        return null;
    }

    /** The gift dock's sender name reads the name, shown whole within the window's bounds. */
    public static void assertDockNameOnWindow(Activity activity, String name) {
        View dock = activity.findViewById(R.id.dock_fragment_root);
        TextView[] sender = new TextView[1];
        await(() -> (sender[0] = findText(dock, name)) != null && !dock.isLayoutRequested());
        int[] at = new int[2];
        sender[0].getLocationOnScreen(at);
        View window = activity.getWindow().getDecorView();
        assertTrue("the dock's " + name + " at " + at[0] + "," + at[1] + " on the " + window.getWidth() + "x" + window.getHeight() + " window",
                new Rect(0, 0, window.getWidth(), window.getHeight()).contains(new Rect(at[0], at[1], at[0] + sender[0].getWidth(), at[1] + sender[0].getHeight())));
    }

    /**
     * The main screen, whose Live tab asks for the room config's switches as it starts
     * (LiveRoomResourceHelper.fetchLiveConfig); returned once the app has saved them.
     */
    public static void startMainScreen(Store.Session viewer) throws Exception {
        // Paused, as the main screen's blurred bar redraws on every frame; closed once it has them.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> PreferenceStore2.getInstance().getBoolean("TRANSLATE_INPUT_OPEN"));
        main.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        // The country it reported is the first the app knew (PersonalInfoHandler keeps it, maybe an
        // earlier test's caster's): the viewer's phone is in the US.
        reportsCountry(viewer, "US");
        WalletTestUser.refreshUserInfo();
        await(() -> "Default".equals(PersonalInfoHandler.getUserInfo().region));
    }

    /** The user's phone reports its country. */
    private static void reportsCountry(Store.Session user, String code) throws Exception {
        JsonObject country = new JsonObject();
        country.addProperty("country", code);
        CastRoomTesting.secureCall(user, "/rest/api/usergate/dailyActive", country);
    }

    /** The IM sign-in the app makes after a login. */
    private static void imSignIn(Store.Session user) {
        IMRequest.resetLoginState();
        IMRequest.fetchImToken(user.uid, false);
        await(() -> NIMClient.getStatus() == StatusCode.LOGINED && ImAccountStore.INSTANCE.loadLoginInfo() != null
                && String.valueOf(user.uid).equals(ImAccountStore.INSTANCE.loadLoginInfo().getAccount()));
    }

    @Test
    public void anotherRegionsChatLineTranslatesIntoThePickedLanguage() throws Exception {
        Store.Session caster = FeedTesting.phoneUser("9170000521");
        Store.Room room = Store.get().openRoom(caster.uid, "Bhajans", 64, 0, false, false);
        reportsCountry(caster, "IN");
        Store.Session viewer = FeedTesting.signInApp("9170000522");
        imSignIn(viewer);
        startMainScreen(viewer);
        AudienceActivity activity = openRoom(caster, room);
        // In the room's chat room, and the caster's card (and region) known.
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains("uid " + viewer.uid + " watch room " + room.streamId))
                && activity.anchorUserInfo != null && activity.anchorUserInfo.getUid() == caster.uid);
        // The caster's phone says two lines in the room's chat (the room's type-61 message), which
        // the viewer's phone gets as it signs in again.
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(caster.uid), Store.get().imToken(caster.uid)));
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData(String.valueOf(room.streamId)), 5);
        for (String said : new String[]{"Namaste", "Shukriya"}) {
            NeteaseRtmAttachment line = new NeteaseRtmAttachment();
            line.mtype = 61;
            line.sid = caster.uid;
            line.groupId = room.streamId;
            line.message = JsonUtils.toJson(new RTMMessage<>(caster.uid, Store.get().user(caster.uid).nickName, 1, "", 0, said));
            NIMClient.getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(room.streamId), line), false);
        }
        imSignIn(viewer);

        // The line's translate icon offers the languages; Hindi shows its translation under it.
        View first = translateIcon(activity, "Namaste");
        ActPopupWindow[] options = new ActPopupWindow[1];
        await(() -> (options[0] = (ActPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && options[0].isShowing());
        fingerTap(options[0].getLayoutView().findViewById(R.id.in_tv));
        await(() -> findText(first, "[hi] Namaste") != null);
        // Its top, in window coordinates, is below the bottom of the line's own words.
        shadowOf(Looper.getMainLooper()).idle();
        TextView words = first.findViewById(R.id.reaction_message_tv);
        int[] wordsAt = new int[2], translationAt = new int[2];
        words.getLocationInWindow(wordsAt);
        findText(first, "[hi] Namaste").getLocationInWindow(translationAt);
        assertTrue(translationAt[1] >= wordsAt[1] + words.getHeight());
        // The next line's icon translates it into the language picked, on one tap.
        View second = translateIcon(activity, "Shukriya");
        await(() -> findText(second, "[hi] Shukriya") != null);
    }

    /** A finger on the translate icon that ends the shown chat line (before its last space); the line's row is returned. */
    private static View translateIcon(AudienceActivity activity, String words) {
        TextView[] line = new TextView[1];
        await(() -> (line[0] = chatRow(activity, words)) != null && line[0].getGlobalVisibleRect(new Rect()));
        Spanned text = (Spanned) line[0].getText();
        fingerTapSpan(line[0], Arrays.stream(text.getSpans(0, text.length(), LinkSpan.class))
                .filter(span -> text.getSpanEnd(span) == text.length() - 1).findFirst().get());
        return (View) line[0].getParent();
    }

    @Test
    public void lockedRoomAsksForThePassword() {
        Store.Session caster = FeedTesting.phoneUser("9170000503");
        Store.Room room = Store.get().openRoom(caster.uid, "Locked", 64, 0, true, false);
        LiveStore.get().live(room.streamId).password = "1234";
        FeedTesting.signInApp("9170000504");
        // A new user's phone, whose leave guide is still due.
        LoginResponse login = SettingsHandler.getLoginResponse();
        login.setNewUser(true);
        UserManager.setLoginData(login, false);
        AudienceGuideManager.Companion.getInstance().setShowLeaveLiveGuide(false);

        AudienceActivity activity = openRoom(caster, room);
        assertEquals(100026, activity.streamInfo.getCode());
        assertTrue(!activity.streamInfo.isAlive());
        // Three characters are refused on the phone; the right four open the room.
        await(() -> activity.findViewById(R.id.live_cast_pwd) != null && activity.findViewById(R.id.live_cast_pwd).isShown());
        LivePasswordView passwordView = activity.findViewById(R.id.live_cast_pwd);
        passwordView.getPasswordEditText().setText("123");
        fingerTap(activity.findViewById(R.id.confirmClientPwdTv));
        assertNotNull(findToastText(activity.getString(R.string.passwordroom_formatincorrect)));
        passwordView.getPasswordEditText().setText("1234");
        fingerTap(activity.findViewById(R.id.confirmClientPwdTv));
        await(() -> activity.streamInfo.isAlive());

        // Their first close shows the leave guide on the window, whose exit label leaves the room.
        fingerTap(activity.findViewById(R.id.btn_audience_leave));
        View guideExit = activity.findViewById(R.id.newUserExitTv);
        await(() -> guideExit.getGlobalVisibleRect(new Rect()));
        fingerTap(guideExit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidRoomKeepsItsWallWhenTheBalanceIsTooLow() {
        Store.Session caster = FeedTesting.phoneUser("9170000505");
        Store.Room room = Store.get().openRoom(caster.uid, "Paid", 64, 0, false, true);
        Store.Session viewer = FeedTesting.signInApp("9170000506");
        long balance = Store.get().balance(viewer.uid);
        LiveStore.get().live(room.streamId).price = (int) balance + 100;

        AudienceActivity activity = openRoom(caster, room);
        assertEquals(100027, activity.streamInfo.getCode());
        // The wall shows the caster (getUserLiteInfo) before the viewer pays.
        String casterId = activity.getString(R.string.meme_id, String.valueOf(caster.uid));
        await(() -> activity.payInfoLayout != null && activity.payInfoLayout.isShown()
                && findText(activity.payInfoLayout, casterId) != null);
        fingerTap(activity.findViewById(R.id.confirmPayView));
        // roomPayFee answers 100004: the recharge sheet in a room, else the wallet; nothing is charged.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("livePay") != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.payInfoLayout.isShown());
        assertEquals(balance, Store.get().balance(viewer.uid));
        assertEquals(0, Store.get().spent(viewer.uid));
    }

    @Test
    public void endedLiveRecommendsTheOpenRoomsAndOneOpens() throws Exception {
        Store.Session caster = FeedTesting.phoneUser("9170000510");
        Store.Room room = Store.get().openRoom(caster.uid, "Last song", 64, 0, false, false);
        Store.Session stillLive = FeedTesting.phoneUser("9170000511");
        Store.get().openRoom(stillLive.uid, "Still live", 64, 0, false, false);
        for (String number : new String[]{"9170000512", "9170000513", "9170000514"}) {
            Store.get().openRoom(FeedTesting.phoneUser(number).uid, "Also live", 64, 0, false, false);
        }
        Store.Session viewer = FeedTesting.signInApp("9170000515");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("closeLiveRecommend"));
        // The app's long link, as the main screen starts it.
        CastRoomTesting.joinLink();
        AudienceActivity activity = openRoom(caster, room);
        await(() -> LinkServer.members(room.streamId).contains(viewer.uid));

        // The caster ends the live: the room's end page recommends the rooms still open; a tap enters one.
        JsonObject end = new JsonObject();
        end.addProperty("streamId", room.streamId);
        CastRoomTesting.secureCall(caster, "/rest/api/usergate/garleTra", end);
        RecyclerView[] recommended = new RecyclerView[1];
        String stillLiveNick = Store.get().user(stillLive.uid).nickName;
        // The end page enters a suggested room by itself 8 s after it shows (GarleTraView's progress
        // bar): while its list loads, the clock moves a millisecond a step, so the tap comes first.
        await(() -> (recommended[0] = activity.findViewById(R.id.live_finish_recycler_view)) != null && recommended[0].getAdapter() != null
                && recommended[0].getAdapter().getItemCount() >= 4 && findText(recommended[0], stillLiveNick) != null
                && findText(recommended[0], stillLiveNick).getGlobalVisibleRect(new Rect()) && !recommended[0].isLayoutRequested(),
                Duration.ofMillis(1));
        // A tap on a room still live, once its row is laid out with no layout pending (found again
        // while waiting: the list may bind new rows after it first shows).
        View[] row = new View[1];
        await(() -> {
            row[0] = findText(recommended[0], stillLiveNick);
            while (row[0] != null && row[0].getParent() != recommended[0]) {
                row[0] = (View) row[0].getParent();
            }
            return row[0] != null && row[0].isLaidOut() && !row[0].isLayoutRequested();
        }, Duration.ofMillis(1));
        fingerTap(row[0]);
        String enters = "uid " + viewer.uid + " gets room " + Store.get().roomOf(stillLive.uid).streamId;
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains(enters)));
    }

    @Test
    public void dispatchLinkOpensTheTopHotRoomWithItsCloseGuide() {
        Store.Session caster = FeedTesting.phoneUser("9170000519");
        Store.Room room = Store.get().openRoom(caster.uid, "Top room", 64, 0, false, false);
        FeedTesting.signInApp("9170000520");
        // The link that starts an activity by its class name, as a push or a banner hands it on; as
        // on a phone, only a declared activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SchemeRouter.handleUrl(RuntimeEnvironment.getApplication(),
                "meme://openActivityClass?class=" + LiveRoomDispatchActivity.class.getName());
        Robolectric.buildActivity(LiveRoomDispatchActivity.class, ActivityTesting.next(LiveRoomDispatchActivity.class)).setup();

        // It opens the hot list's top room (the newest), whose close guide shows 30 s in.
        Intent top = ActivityTesting.next(AudienceActivity.class);
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, top);
        controller.get().setRequestedOrientation(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(top, 0).activityInfo.screenOrientation);
        AudienceActivity activity = openedRoom = controller.setup().get();
        await(() -> activity.streamInfo != null && activity.streamInfo.getStreamId() == room.streamId && activity.streamInfo.isAlive());
        await(() -> activity.findViewById(R.id.close_guide_view) != null
                && activity.findViewById(R.id.close_guide_view).getGlobalVisibleRect(new Rect()), Duration.ofSeconds(1));
    }

    @Test
    public void liveLinkPlaysTheLandscapeRoomWhoseLevelLimitIsTheViewersLevel() throws Exception {
        Store.Session caster = FeedTesting.phoneUser("9170000524");
        Store.Room room = Store.get().openRoom(caster.uid, "Level room", 16, 0, false, false);
        FeedTesting.signInApp("9170000525");
        // The caster's level-limit request lets in the viewer's level and up.
        JsonObject limit = new JsonObject();
        limit.addProperty("streamId", room.streamId);
        limit.addProperty("limit", PersonalInfoHandler.getUserInfo().getLevel());
        CastRoomTesting.secureCall(caster, "/rest/api/usergate/modifyLevelLimit", limit);

        // The caster's watch-live link, as a push hands it on, opens the room with its limit.
        SchemeRouter.handleUrl(RuntimeEnvironment.getApplication(), "meme://live/" + caster.uid);
        Intent opened = ActivityTesting.next(AudienceActivity.class);
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, opened);
        controller.get().setRequestedOrientation(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(opened, 0).activityInfo.screenOrientation);
        AudienceActivity activity = openedRoom = controller.setup().get();
        await(() -> activity.streamInfo != null && activity.streamInfo.getStreamId() == room.streamId && activity.streamInfo.isAlive());
        assertEquals(PersonalInfoHandler.getUserInfo().getLevel(), activity.streamFeed2.getLevelLimit());
        // Its stream plays: the window behind the video turns black as the player starts.
        ColorDrawable behind = (ColorDrawable) activity.getWindow().getDecorView().getBackground();
        assertEquals("the window's color behind the video", Integer.toHexString(activity.getColor(R.color.black)), Integer.toHexString(behind.getColor()));
    }

    @Test
    public void viewerSwipesToTheNextHotRoomAndReportsItsCaster() throws Exception {
        // The hot list lists the newest room first: the entered room, then the next one.
        Store.Session nextCaster = FeedTesting.phoneUser("9170000507");
        Store.Room next = Store.get().openRoom(nextCaster.uid, "Next room", 64, 0, false, false);
        Store.Session firstCaster = FeedTesting.phoneUser("9170000508");
        Store.Room first = Store.get().openRoom(firstCaster.uid, "First room", 64, 0, false, false);
        Store.Session viewer = FeedTesting.signInApp("9170000509");
        startMainScreen(viewer);
        CastRoomTesting.joinLink();
        // The hot list loaded and cached as the Live tab does (FeedRefresher without its listener).
        HotFeedBean hot = ConfigClient.getInstance().getHotFeedList(true).subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS).toBlocking().first();
        FeedCacheManager.getInstance().saveCache(JsonUtils.toJson(FeedCacheManager.getInstance().mixFeeds(hot.data.list)), "hot");

        // The room screens earlier tests left open release their layers, as their destroy does.
        LayerManager.getInstance().onReleaseResource();
        LayerManager.getInstance().clearLayers();
        AudienceActivity activity = openRoom(firstCaster, first);
        // The viewer's first room shows the user-task guide line (userBenefitBanner), the next one not.
        String task = activity.getString(R.string.usertask_entrance_room);
        await(() -> chatRow(activity, task) != null && activity.operateExtension != null);
        // The first room is attached once: its chat holds one entrance notice.
        assertEquals("entrance notices", 1, activity.reactionView.getCacheList().stream().filter(line -> "enrance".equals(line.newResourceKey)).count());
        Object firstExtension = activity.operateExtension;
        await(() -> activity.feedList.size() > activity.currentFeedIndex + 1);
        assertEquals(next.streamId, activity.feedList.get(activity.currentFeedIndex + 1).getStreamId());
        // The swipe up, settled on the next page.
        activity.roomViewPager.setCurrentItem(activity.currentFeedIndex + 1, false);
        await(() -> activity.streamInfo != null && activity.streamInfo.getStreamId() == next.streamId && activity.streamInfo.isAlive()
                && activity.operateExtension != firstExtension);
        assertNull(chatRow(activity, task));

        // Its chat shows the viewer's line sent from the Message button's input, its caster's line
        // (sent as a caster's app sends it) and another user's Rose.
        fingerTap(activity.findViewById(R.id.btn_message));
        EditText input = activity.findViewById(R.id.barrage_send_message);
        input.setText("Came by swiping");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> chatRow(activity, "Came by swiping") != null);
        await(() -> LinkServer.members(next.streamId).contains(viewer.uid));
        JsonObject said = new JsonObject();
        said.addProperty("streamId", next.streamId);
        said.addProperty("msg", JsonUtils.toJson(new RTMMessage<>(nextCaster.uid, Store.get().user(nextCaster.uid).nickName, 1, "", 0, "Welcome in")));
        CastRoomTesting.secureCall(nextCaster, "/rest/api/usergate/sendGroupChatMsg", said);
        await(() -> chatRow(activity, "Welcome in") != null);
        Store.Session donor = FeedTesting.phoneUser("9170000523");
        Store.get().credit(donor.uid, 1, "the test's own grant");
        CastRoomTesting.sendRose(donor, next);
        await(() -> chatRow(activity, Store.get().user(donor.uid).nickName) != null);
        // With the gift panel closed, the dock shows who sent it on the window.
        assertDockNameOnWindow(activity, Store.get().user(donor.uid).nickName);
        // The Rose's patron line comes once, as in the first room: the room's layers are not
        // registered again with each room.
        await(() -> chatRow(activity, activity.getString(R.string.patron_message2)) != null);
        assertEquals(1, TextRTMManager.getInstance().getMessages().stream().filter(line -> "goldUserMsg".equals(line.action)).count());

        // The caster's card is the new room's; its report icon reports them.
        View card = openCard(activity);
        await(() -> findText(card, Store.get().user(nextCaster.uid).nickName) != null);
        fingerTap(card.findViewById(R.id.iv_report));
        shadowOf(Looper.getMainLooper()).idle(); // the card's taps are guarded until the looper has run (ClickGuard)
        assertNotNull(findToastText(activity.getString(R.string.report_success)));
        String report = "uid " + viewer.uid + " reported uid " + nextCaster.uid + " in room " + next.streamId;
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains(report)));

        // A finger's swipe down goes back to the list's first room, whose top bar and Message
        // button lie on the window at once.
        activity.userInfoDialog.dismiss();
        Object nextExtension = activity.operateExtension;
        View window = activity.getWindow().getDecorView();
        float x = window.getWidth() / 2f, top = window.getHeight() / 5f, bottom = window.getHeight() * 4 / 5f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 13; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 13 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, action, x, top + (bottom - top) * Math.min(i, 12) / 12, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The frames after the finger lifts, each of which scrolls the pager on (computeScroll).
        for (int i = 0; i < 60; i++) {
            activity.roomViewPager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        await(() -> activity.streamInfo != null && activity.streamInfo.getStreamId() == first.streamId && activity.streamInfo.isAlive()
                && activity.operateExtension != nextExtension && !activity.roomViewPager.isLayoutRequested());
        Rect shown = new Rect(0, 0, window.getWidth(), window.getHeight());
        for (int id : new int[]{R.id.live_name, R.id.btn_message}) {
            int[] at = new int[2];
            activity.findViewById(id).getLocationOnScreen(at);
            assertTrue(activity.getResources().getResourceEntryName(id) + " at " + at[0] + "," + at[1], shown.contains(at[0], at[1]));
        }
    }

    @Test
    public void fontSizeMenuMarksTheStoredSize() {
        Store.Session caster = FeedTesting.phoneUser("9170000526");
        Store.Room room = Store.get().openRoom(caster.uid, "Font", 64, 0, false, false);
        FeedTesting.signInApp("9170000527");
        // The chat's size as ReactionAdapter stores it: the standard 16.
        PreferenceStore2.getInstance().putInt("chat_font_size", 16);
        AudienceActivity activity = openRoom(caster, room);
        await(() -> new ViewModelProvider(activity).get(OperateVM.class).getRoomListValue().getValue() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity.findViewById(R.id.btn_more).performClick();
        DialogFragment[] menu = new DialogFragment[1];
        await(() -> (menu[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate")) != null
                && menu[0].getDialog() != null && findText(menu[0].getDialog().getWindow().getDecorView(), activity.getString(R.string.font_fontsize)) != null);
        fingerTap(findText(menu[0].getDialog().getWindow().getDecorView(), activity.getString(R.string.font_fontsize)));
        Fragment[] panel = new Fragment[1];
        await(() -> (panel[0] = activity.getSupportFragmentManager().findFragmentByTag("fontsize_panel")) != null && panel[0].getView() != null);
        // The standard option is the one marked, the enlarged one is not.
        assertEquals(R.drawable.bg_fontsize_set_sel, shadowOf(panel[0].getView().findViewById(R.id.size_small).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_fontsize_set_standard, shadowOf(panel[0].getView().findViewById(R.id.size_big).getBackground()).getCreatedFromResId());
        // A tap on the enlarged size marks it.
        fingerTap(panel[0].getView().findViewById(R.id.size_big));
        assertEquals(R.drawable.bg_fontsize_set_sel, shadowOf(panel[0].getView().findViewById(R.id.size_big).getBackground()).getCreatedFromResId());
    }

    @Test
    public void addedHotShowsInTheRoomChat() {
        Store.Session caster = FeedTesting.phoneUser("9170000530");
        Store.Room room = Store.get().openRoom(caster.uid, "Hot", 64, 0, false, false);
        Store.Session viewer = FeedTesting.signInApp("9170000531");
        CastRoomTesting.joinLink();
        AudienceActivity activity = openRoom(caster, room);
        await(() -> LinkServer.members(room.streamId).contains(viewer.uid));
        // The room's link reports hot added (hot_rank_add): a chat line ends with the score, "+20".
        JsonObject data = new JsonObject();
        data.addProperty("score", "20");
        data.addProperty("type", 1);
        data.addProperty("uid", caster.uid);
        JsonObject message = new JsonObject();
        message.addProperty("action", "hot_rank_add");
        message.add("data", data);
        LinkServer.pushToGroup(room.streamId, 0, 0, message.toString());
        await(() -> ((ReactionAdapter) activity.reactionView.getAdapter()).messages.stream()
                .anyMatch(line -> line.configuredChatContent != null && line.configuredChatContent.endsWith("+20")));
    }

    @Test
    public void deniedMicrophoneAsksForNoSeat() {
        Store.Session caster = FeedTesting.phoneUser("9170000528");
        Store.Room room = Store.get().openRoom(caster.uid, "No mic", 64, 0, false, false);
        Store.Session viewer = FeedTesting.signInApp("9170000529");
        AudienceActivity activity = openRoom(caster, room);
        // The viewer refuses the microphone the seat invite asked for (request code 1001).
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        long settled = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > settled);
        assertFalse(Store.get().logLines().contains("[backend] uid " + viewer.uid + " asks for a seat in room " + room.streamId));
    }
}
