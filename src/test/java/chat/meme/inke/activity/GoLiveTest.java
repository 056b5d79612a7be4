package chat.meme.inke.activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findToastText;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.LiveStore;
import backend.Store;
import chat.meme.inke.beauty.BeautyPanelDialog;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.choose.CastLockPwdDialog;
import chat.meme.inke.live.choose.ChooseGamingFragment;
import chat.meme.inke.live.choose.ChooseMainFragment;
import chat.meme.inke.live.choose.ChoosePartyVideoFragment;
import chat.meme.inke.live.choose.CommonChooseFragment;
import chat.meme.inke.live.choose.setting.CastSettingDialog;
import chat.meme.inke.live.finish_page.GarleTraActivity;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.profile.TickForeverListActivity;

import com.chika.live.R;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

/**
 * J06: the go-live screen's start button opens a room at the backend stand-in with the typed title
 * (the room the Live tab lists; before it, the beauty panel's tabs open, stickers among them); the
 * room's upload-photo guide shows at its countdown's tick, its Close hides it and its Upload opens
 * the picture picker; its close button (through the heartbeat panel a new caster gets)
 * ends the room there and opens the finish page with the live's duration; the settings' private-room row sets the room's password; from a viewer's card the
 * caster adds an agent (a fourth is refused), kicks the viewer out (the kick-out list shows them) and
 * opens the agents list; a room password shorter than four characters is refused. The live pauses in
 * the background and resumes in front, the summary counts its viewer; the room menu's beauty entry
 * opens the magic and beauty tabs, the magic tips on the magic tab only; the name on the streamer's
 * chat line opens the streamer's card, once; the card removes an agent and reports a viewer; the
 * input's translate button opens the translate sheet, whose back closes it and puts the clipboard's words
 * into the streamer's input. The Me tab's live preview is saved for tomorrow, a follower's Forecast page (Follow tab) shows
 * it on tomorrow's tab, and the streamer withdraws it. The video party page goes live in a video
 * party room, whose mic button mutes and unmutes the host's seat, its icon following; the gaming
 * page goes live once the screen capture is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    private static boolean hasClock(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return String.valueOf(((android.widget.TextView) view).getText()).matches("00:0\\d:\\d\\d");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasClock(((android.view.ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ActivityController<CastActivity> openCastScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                CastActivity.createIntent(RuntimeEnvironment.getApplication(), 64)).setup();
        opened.add(controller);
        return controller;
    }

    /** The go-live and room screens a test opened. */
    private static final List<ActivityController<CastActivity>> opened = new ArrayList<>();

    /**
     * A test's go-live screens close at its end: one left open takes the next test's start answer
     * too (EventBus), and starts its own countdown and upload-photo guide with it. Its fast timers
     * end too, though it failed before uploadGuide.
     */
    @After
    public void closeCastScreens() {
        RxJavaHooks.reset();
        for (ActivityController<CastActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /**
     * Goes live from the go-live screen's start button; returns once the room screen has loaded the room.
     * Before that, the beauty panel's Manual tab, tapped, shows the panel's reset button, and its
     * Sticker tab the stickers in place of the level bar; the back key closes it.
     */
    private static ActivityController<CastActivity> startLive(Store.Session caster, String title) {
        ActivityController<CastActivity> controller = openCastScreen();
        CommonChooseFragment[] choose = new CommonChooseFragment[1];
        await(() -> (choose[0] = CastRoomTesting.visibleChoose(controller.get().getSupportFragmentManager())) != null);
        WalletTestUser.fingerTap(choose[0].getView().findViewById(R.id.start_cast_beauty));
        BeautyPanelDialog[] beauty = new BeautyPanelDialog[1];
        await(() -> (beauty[0] = (BeautyPanelDialog) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BeautyPanelDialog && f.getView() != null).findFirst().orElse(null)) != null);
        WalletTestUser.fingerTap(beauty[0].getView().findViewById(R.id.beauty_manual));
        assertTrue(beauty[0].getView().findViewById(R.id.beauty_reset).isShown());
        RecyclerView options = beauty[0].getView().findViewById(R.id.beauty_options_rv);
        RecyclerView.Adapter<?> levels = options.getAdapter();
        WalletTestUser.fingerTap(beauty[0].getView().findViewById(R.id.beauty_sticker));
        assertTrue(options.getAdapter() != levels && !beauty[0].getView().findViewById(R.id.beauty_seek_bar).isShown());
        // The phone's back key (the sheet fills the window: no outside is left to tap).
        View sheet = beauty[0].getDialog().getWindow().getDecorView();
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> !beauty[0].isAdded());
        ((EditText) choose[0].getView().findViewById(R.id.castTitleView)).setText(title);
        WalletTestUser.fingerTap(choose[0].getView().findViewById(R.id.startCastButton));
        await(() -> Store.get().roomOf(caster.uid) != null);
        // After the countdown the room screen loads the room as its caster.
        String loaded = "uid " + caster.uid + " gets room " + Store.get().roomOf(caster.uid).streamId;
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains(loaded)));
        return controller;
    }

    /**
     * The live's RxJava timers, set up as its room starts, run a hundred times faster, until
     * uploadGuide or the test's end: the upload-photo guide's countdown ticks in seconds. A timed
     * action first waits (a second at most) until the main thread has taken what was handed to it
     * before: the countdown's ticks reach it through observeOn, which holds 16, and a loaded
     * machine's main thread may stall for longer than 16 fast ticks.
     */
    private static void fastTimers() {
        RxJavaHooks.setOnComputationScheduler(real -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = real.createWorker();
                long start = System.currentTimeMillis();
                return new Worker() {
                    @Override
                    public long now() {
                        return start + (System.currentTimeMillis() - start) * 100;
                    }

                    @Override
                    public Subscription schedule(Action0 action) {
                        return worker.schedule(action);
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        return worker.schedule(() -> {
                            CountDownLatch taken = new CountDownLatch(1);
                            new Handler(Looper.getMainLooper()).post(taken::countDown);
                            try {
                                taken.await(1, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                            action.call();
                        }, unit.toNanos(delay) / 100, TimeUnit.NANOSECONDS);
                    }

                    @Override
                    public void unsubscribe() {
                        worker.unsubscribe();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return worker.isUnsubscribed();
                    }
                };
            }
        });
    }

    /** The upload-photo guide, shown at its countdown's tick 240 wholly on the window (later timers at their pace again). */
    private static View uploadGuide(CastActivity activity) {
        RxJavaHooks.reset();
        View guide = activity.findViewById(R.id.upload_head_pic_layout);
        await(() -> guide.isShown());
        Rect seen = new Rect();
        assertTrue(guide.getGlobalVisibleRect(seen) && seen.height() == guide.getHeight() && guide.getHeight() > 0);
        return guide;
    }

    private static void awaitLog(String text) {
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains(text)));
    }

    @Test
    public void startOpensTheRoomAndCloseShowsTheSummary() throws Exception {
        Store.Session caster = FeedTesting.signInApp("9170000601");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") != null);
        fastTimers();
        ActivityController<CastActivity> controller = startLive(caster, "Evening songs");
        CastActivity activity = controller.get();
        // The upload-photo guide's Close hides it.
        View guide = uploadGuide(activity);
        WalletTestUser.fingerTap(activity.findViewById(R.id.dialogUploadHeadClose));
        assertFalse(guide.isShown());
        Store.Room room = Store.get().roomOf(caster.uid);
        assertEquals("Evening songs", room.title);
        assertEquals(64, room.roomType);
        assertTrue(Store.get().rooms().contains(room));
        JsonObject watch = new JsonObject();
        watch.addProperty("streamId", room.streamId);
        watch.addProperty("action", "watch");
        CastRoomTesting.secureCall(FeedTesting.phoneUser("9170000608"), "/rest/api/usergate/viewLive", watch);
        // The app in the background pauses the live; back in front it resumes it.
        controller.pause().stop();
        awaitLog("uid " + caster.uid + " livePause room " + room.streamId);
        controller.restart().resume();
        awaitLog("uid " + caster.uid + " liveResume room " + room.streamId);

        // The close button: a caster below RCloseMatch's perform level gets the heartbeat panel,
        // whose leave button ends the live.
        activity.findViewById(R.id.btn_cast_leave).performClick();
        DialogFragment[] panel = new DialogFragment[1];
        await(() -> (panel[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HeartbeatDialog")) != null
                && panel[0].getView() != null);
        panel[0].getView().findViewById(R.id.leaveLiveBtn).performClick();
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(GarleTraActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(String.valueOf(room.streamId), String.valueOf(finish.getExtras().get("stream_id")));
        controller.pause().stop();
        await(() -> Store.get().roomOf(caster.uid) == null);
        GarleTraActivity page = Robolectric.buildActivity(GarleTraActivity.class, finish).setup().get();
        // The summary: the duration, some seconds, as a clock, and the one viewer.
        await(() -> hasClock(page.getWindow().getDecorView())
                && "1".contentEquals(((TextView) page.findViewById(R.id.live_finish_viewers)).getText()));
    }

    /** Goes live from the go-live screen's page of the type (swiped to), with the title. */
    private static ActivityController<CastActivity> goLiveFromPage(Class<? extends CommonChooseFragment> type, String title) {
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("MultiVideoChat") && ControlConfigManager.getInstance().isOpen("GameLive"));
        ActivityController<CastActivity> controller = openCastScreen();
        CastActivity activity = controller.get();
        ChooseMainFragment[] main = new ChooseMainFragment[1];
        await(() -> (main[0] = (ChooseMainFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChooseMainFragment && f.getView() != null).findFirst().orElse(null)) != null
                && main[0].getViewPager().getAdapter() != null);
        for (int i = 0; i < main[0].getPageFragments().size(); i++) {
            if (type.isInstance(main[0].getPageFragments().get(i))) {
                main[0].getViewPager().setCurrentItem(i, false);
            }
        }
        CommonChooseFragment[] choose = new CommonChooseFragment[1];
        await(() -> type.isInstance(choose[0] = CastRoomTesting.visibleChoose(activity.getSupportFragmentManager())) && choose[0].getView() != null);
        ((EditText) choose[0].getView().findViewById(R.id.castTitleView)).setText(title);
        WalletTestUser.fingerTap(choose[0].getView().findViewById(R.id.startCastButton));
        return controller;
    }

    @Test
    public void videoPartyPageGoesLiveInAVideoPartyRoom() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000611");
        ActivityController<CastActivity> controller = goLiveFromPage(ChoosePartyVideoFragment.class, "Four screens");
        await(() -> Store.get().roomOf(host.uid) != null);
        assertEquals(4096, Store.get().roomOf(host.uid).roomType);
        assertEquals("Four screens", Store.get().roomOf(host.uid).title);
        // The host's mic button shows the open mic, mutes the host's seat and unmutes it; the button's icon follows.
        CastActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.btn_party_video_mic) != null && activity.findViewById(R.id.btn_party_video_mic).isShown()
                && activity.findViewById(R.id.item_party_mic_view) != null);
        ImageView mic = activity.findViewById(R.id.btn_party_video_mic);
        ImageView seat = activity.findViewById(R.id.item_party_mic_view);
        assertEquals(R.drawable.live_icon_party_video_mic, drawn(mic));
        WalletTestUser.fingerTap(mic);
        await(() -> drawn(seat) == R.drawable.pv_btn_mute_open_self && drawn(mic) == R.drawable.live_icon_party_video_mic_off);
        WalletTestUser.fingerTap(mic);
        await(() -> drawn(seat) == R.drawable.pv_btn_mute_no && drawn(mic) == R.drawable.live_icon_party_video_mic);
        leaveOnceShown(controller);
    }

    @Test
    public void gamingPageGoesLiveOnceTheScreenCaptureIsAllowed() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000612");
        ActivityController<CastActivity> controller = goLiveFromPage(ChooseGamingFragment.class, "Speed run");
        // The system's screen-capture consent, allowed.
        Intent consent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(consent, Activity.RESULT_OK, new Intent());
        await(() -> Store.get().roomOf(host.uid) != null);
        assertEquals(65536, Store.get().roomOf(host.uid).roomType);
        leaveOnceShown(controller);
    }

    /** The resource the image view shows. */
    private static int drawn(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Once the room screen is up (its count-down over), the caster leaves the room, as closing it does. */
    private static void leaveOnceShown(ActivityController<CastActivity> controller) throws InterruptedException {
        await(() -> controller.get().findViewById(R.id.btn_cast_leave).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        RtmRoomManager.setRoomState(0, 0, false);
        // The answers still on their way reach the main thread before the test ends: EventBus's
        // delivery to it would otherwise wait, in the next test, for a message the test end dropped.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The agents screen, opened from the manage menu's agents list row on the user's card. */
    private static LiveControlActivity openAgents(CastActivity activity, long uid) {
        manage(activity, uid, 1);
        Intent agents;
        do {
            agents = shadowOf(activity).getNextStartedActivity();
        } while (!LiveControlActivity.class.getName().equals(agents.getComponent().getClassName()));
        return Robolectric.buildActivity(LiveControlActivity.class, agents).setup().get();
    }

    /** Opens the user's card in the room and taps the manage menu's row (the card's manage icon). */
    private static void manage(CastActivity activity, long uid, int row) {
        Object before = activity.userInfoDialog;
        activity.showUserInfoDialog(new UserInfoParams(uid), false);
        await(() -> activity.userInfoDialog != before && activity.userInfoDialog.isShowing());
        activity.userInfoDialog.getWindow().getDecorView().findViewById(R.id.iv_report).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        // The card's taps are guarded until the main looper has run once (ClickGuard).
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordRoomAgentsAndKickOut() throws Exception {
        Store.Session caster = FeedTesting.signInApp("9170000603");
        Store.Session viewer = FeedTesting.phoneUser("9170000604");
        // The control switches the main screen loads before its go-live button opens this screen.
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("PwdRoom"));
        CastActivity activity = openCastScreen().get();
        CommonChooseFragment[] choose = new CommonChooseFragment[1];
        await(() -> (choose[0] = CastRoomTesting.visibleChoose(activity.getSupportFragmentManager())) != null);
        // The settings' private-room row asks for the room's password.
        choose[0].getView().findViewById(R.id.start_cast_settings).performClick();
        CastSettingDialog settings = (CastSettingDialog) choose[0].getChildFragmentManager().getFragments().get(0);
        TextView[] row = new TextView[1];
        await(() -> (row[0] = findText(settings.getView(), activity.getString(R.string.live_begin_setting_privateroom))) != null);
        ((View) row[0].getParent()).findViewById(R.id.start_cast_settings_toggle).performClick();
        CastLockPwdDialog password = (CastLockPwdDialog) settings.getChildFragmentManager().findFragmentByTag("pwd");
        // A password shorter than four characters is refused: the dialog stays and says so.
        EditText typed = password.getView().findViewById(R.id.pwdInputView);
        typed.setText("12");
        password.getView().findViewById(R.id.confirmPwdTv).performClick();
        assertNotNull(findToastText(activity.getString(R.string.passwordroom_formatincorrect)));
        assertTrue(password.isAdded());
        typed.setText("1234");
        password.getView().findViewById(R.id.confirmPwdTv).performClick();
        settings.dismiss();
        fastTimers();
        choose[0].getView().findViewById(R.id.startCastButton).performClick();
        await(() -> Store.get().roomOf(caster.uid) != null);
        Store.Room room = Store.get().roomOf(caster.uid);
        // The stand-in sets the password after it opens the room, before the app loads the room.
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains("uid " + caster.uid + " gets room " + room.streamId)));
        assertEquals("1234", LiveStore.get().live(room.streamId).password);
        // The upload-photo guide's Upload hides it and opens the phone's picture picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        View guide = uploadGuide(activity);
        WalletTestUser.fingerTap(activity.findViewById(R.id.dialogUploadHeadBtn));
        assertFalse(guide.isShown());
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        JsonObject watch = new JsonObject();
        watch.addProperty("streamId", room.streamId);
        watch.addProperty("action", "watch");
        CastRoomTesting.secureCall(viewer, "/rest/api/usergate/viewLive", watch);
        manage(activity, viewer.uid, 0);
        await(() -> findToastText(activity.getString(R.string.set_agent_ok)) != null);
        manage(activity, viewer.uid, 2);
        await(() -> findToastText(activity.getString(R.string.op_ok)) != null);
        TickForeverListActivity kicked = Robolectric.buildActivity(TickForeverListActivity.class).setup().get();
        await(() -> findText(kicked.getWindow().getDecorView(), Store.get().user(viewer.uid).nickName) != null);
        // Three agents are the most: a fourth is refused.
        for (String number : new String[]{"9170000605", "9170000606"}) {
            JsonObject agent = new JsonObject();
            agent.addProperty("agentUid", FeedTesting.phoneUser(number).uid);
            CastRoomTesting.secureCall(caster, "/rest/api/usergate/addAgent", agent);
        }
        Store.Session fourth = FeedTesting.phoneUser("9170000607");
        manage(activity, fourth.uid, 0);
        await(() -> ShadowToast.getLatestToast() != null
                && findToastText(activity.getString(R.string.tip_agent_cont_limit)) != null);

        // The agents list row opens the agents screen, listing the new agent and not the fourth;
        // a finger on the agent's row asks for the agent's profile, refused with a toast while the streamer is live.
        LiveControlActivity agentsScreen = openAgents(activity, viewer.uid);
        await(() -> findText(agentsScreen.getWindow().getDecorView(), Store.get().user(viewer.uid).nickName) != null);
        assertNull(findText(agentsScreen.getWindow().getDecorView(), Store.get().user(fourth.uid).nickName));
        WalletTestUser.fingerTap(agentsScreen.findViewById(R.id.live_control_item));
        await(() -> findToastText(activity.getString(R.string.tip_cant_leave_live)) != null);
    }

    @Test
    public void cardRemovesAnAgentAndReportsAViewer() throws Exception {
        // Leaves an earlier test's room as closing it does: the agents are fetched for the anchor
        // of the room last entered.
        RtmRoomManager.setRoomState(0, 0, false);
        Store.Session caster = FeedTesting.signInApp("9170000609");
        Store.Session viewer = FeedTesting.phoneUser("9170000610");
        JsonObject agent = new JsonObject();
        agent.addProperty("agentUid", viewer.uid);
        CastRoomTesting.secureCall(caster, "/rest/api/usergate/addAgent", agent);
        ActivityController<CastActivity> controller = CastRoomTesting.live(caster);
        opened.add(controller);
        CastActivity activity = controller.get();
        long streamId = Store.get().roomOf(caster.uid).streamId;
        // The room knows its agents: the card's agent row removes this one.
        await(() -> activity.agentManager.isAgent(viewer.uid));
        // The streamer's line in the room's chat: a finger on its sender's name opens the
        // streamer's card.
        WalletTestUser.fingerTap(activity.findViewById(R.id.btn_message));
        activity.messageText.setText("welcome");
        activity.messageText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TextView[] line = new TextView[1];
        await(() -> (line[0] = LiveWatchTest.chatRow(activity, "welcome")) != null && line[0].getGlobalVisibleRect(new Rect()));
        Spanned words = (Spanned) line[0].getText();
        LiveWatchTest.fingerTapSpan(line[0], Arrays.stream(words.getSpans(0, words.length(), ClickableSpan.class))
                .filter(span -> words.getSpanStart(span) == 0).findFirst().get());
        await(() -> activity.userInfoDialog != null && activity.userInfoDialog.isShowing()
                && findText(activity.userInfoDialog.getWindow().getDecorView(), Store.get().user(caster.uid).nickName) != null);
        WalletTestUser.fingerTap(activity.userInfoDialog.getWindow().getDecorView().findViewById(R.id.usercard_close));
        manage(activity, viewer.uid, 0);
        await(() -> !activity.agentManager.isAgent(viewer.uid));
        // The name's tap opened one card, the manage row another.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof UserInfoDialog).count());
        // The agents screen, once loaded (its limit line), lists no one.
        LiveControlActivity agentsScreen = openAgents(activity, viewer.uid);
        TextView limit = agentsScreen.findViewById(R.id.bottom_text);
        await(() -> limit.getText().length() > 0);
        assertNull(findText(agentsScreen.getWindow().getDecorView(), Store.get().user(viewer.uid).nickName));
        manage(activity, viewer.uid, 4);
        assertNotNull(findToastText(activity.getString(R.string.report_success)));
        awaitLog("uid " + caster.uid + " reported uid " + viewer.uid + " in room " + streamId);
    }

    @Test
    public void moreMenusBeautyOpensTheMagicAndBeautyTabs() {
        Store.Session caster = FeedTesting.signInApp("9170000614");
        ActivityController<CastActivity> controller = CastRoomTesting.live(caster);
        opened.add(controller);
        CastActivity activity = controller.get();
        // The room's bottom menu (its "more" button), once the room's operate list has come.
        await(() -> new ViewModelProvider(activity).get(OperateVM.class).getRoomListValue().getValue() != null);
        activity.findViewById(R.id.btn_more).performClick();
        DialogFragment[] menu = new DialogFragment[1];
        await(() -> (menu[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate")) != null
                && menu[0].getDialog() != null && findText(menu[0].getDialog().getWindow().getDecorView(), activity.getString(R.string.beauty_enter)) != null);
        WalletTestUser.tap(findText(menu[0].getDialog().getWindow().getDecorView(), activity.getString(R.string.beauty_enter)));
        DialogFragment[] beauty = new DialogFragment[1];
        await(() -> (beauty[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomBeautyDialog")) != null
                && beauty[0].getView() != null);
        View sheet = beauty[0].getView();
        // The magic tips belong to the magic page: its tab shows them, the beauty tab hides them.
        WalletTestUser.fingerTap(findText(sheet, activity.getString(R.string.beauty_face)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.findViewById(R.id.magic_sticker_tips).isShown());
        WalletTestUser.fingerTap(findText(sheet, activity.getString(R.string.magic)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.findViewById(R.id.magic_sticker_tips).isShown());
    }

    @Test
    public void inputsTranslateButtonOpensTheTranslateSheet() throws Exception {
        Store.Session caster = FeedTesting.signInApp("9170000613");
        // The main screen's Live tab saves the room config's chatInputTranslation as it starts.
        LiveWatchTest.startMainScreen(caster);
        ActivityController<CastActivity> controller = CastRoomTesting.live(caster);
        opened.add(controller);
        CastActivity activity = controller.get();
        // The input opens with its translate button wholly on the window; a finger on it opens the sheet.
        WalletTestUser.fingerTap(activity.findViewById(R.id.btn_message));
        View translate = activity.findViewById(R.id.open_transform_img);
        Rect seen = new Rect();
        assertTrue(translate.isShown() && translate.getGlobalVisibleRect(seen) && seen.height() == translate.getHeight());
        WalletTestUser.fingerTap(translate);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("translate_bottom_sheet") != null);
        // The page copies its translation to the clipboard; the sheet's back closes it and pastes the words into the input.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("translation", "Good evening"));
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("translate_bottom_sheet");
        WalletTestUser.fingerTap(sheet.getDialog().findViewById(R.id.back_webview));
        TextView input = activity.findViewById(R.id.send_message);
        await(() -> !sheet.isAdded() && "Good evening".contentEquals(input.getText()));
    }

    @Test
    public void livePreviewIsSetListedAndWithdrawn() {
        long fan = WalletTestUser.signIn("9170000611");
        long streamer = WalletTestUser.signIn("9170000612");
        Store.get().follow(fan, streamer);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_profile_space_view).performClick();
        Dialog preview = openPreview(main, R.string.forecast_save);
        preview.findViewById(R.id.btn_ok).performClick();
        await(() -> !preview.isShowing());

        // The follower's Follow tab, its Forecast page, and there tomorrow's tab, by a finger's taps.
        WalletTestUser.signIn("9170000611");
        MainActivity fans = Robolectric.buildActivity(MainActivity.class).setup().get();
        WalletTestUser.fingerTap(fans.findViewById(R.id.button_moment_space_view));
        await(() -> findText(fans, fans.getString(R.string.forecast_title)) != null);
        WalletTestUser.fingerTap(findText(fans, fans.getString(R.string.forecast_title)));
        String tomorrow = fans.getString(R.string.forecast_tomorrow);
        await(() -> findText(fans, tomorrow) != null && settled(findText(fans, tomorrow)));
        WalletTestUser.fingerTap(findText(fans, tomorrow));
        await(() -> findText(fans, Store.get().user(streamer).nickName) != null);

        WalletTestUser.signIn("9170000612");
        Dialog withdraw = openPreview(main, R.string.forecast_withdraw1);
        withdraw.findViewById(R.id.btn_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView button = withdraw.findViewById(R.id.btn_ok);
        await(() -> main.getString(R.string.forecast_save).contentEquals(button.getText()));
    }

    /** Whether the pager page that holds the view has come to rest in the pager's window. */
    private static boolean settled(View view) {
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view.getLeft() == ((View) view.getParent()).getScrollX();
    }

    /** The Me tab's live preview dialog, once its button shows the label. */
    private static Dialog openPreview(MainActivity main, int label) {
        await(() -> main.findViewById(R.id.profile_prediction) != null && main.findViewById(R.id.profile_prediction).isShown());
        main.findViewById(R.id.profile_prediction).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.btn_ok);
        await(() -> button.getVisibility() == View.VISIBLE && main.getString(label).contentEquals(button.getText()));
        return dialog;
    }
}
