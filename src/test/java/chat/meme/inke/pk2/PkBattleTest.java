package chat.meme.inke.pk2;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.PkHandler;
import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk2.invite.InvitePkInfoDialog;
import chat.meme.inke.pk2.tab.LmTabFragment;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import link.LinkServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J08: streamer A, live, challenges streamer B from the PK panel's PK tab; B, live on a phone of
 * its own, accepts from the invitation B's room shows. Both rooms show the PK screen on the window
 * with both scores, and a viewer's gift to B raises B's score in both and shows the viewer among
 * B's top contributors on A's PK screen, with the beans given; B's score bar opens B's card. When
 * the time is up, A's again-PK
 * button starts another PK with B. A live streamer's co-host tab lists two viewers' asks:
 * the refused one leaves the list, the accepted one shows in the room until the guest leaves, and
 * the PK panel opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class PkBattleTest {
    /** The room a test went live in, and the other phone it ran. */
    private ActivityController<CastActivity> live;
    private Phone phone;

    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    /** The caster leaves the test's room, so that the next test's room alone takes the app's events; the other phone is off. */
    @After
    public void leaveTheRoom() {
        if (live != null) {
            live.pause().stop().destroy();
        }
        if (phone != null) {
            phone.process.destroyForcibly();
        }
    }

    @Test
    public void friendChallengedFromThePkTabFightsForGiftScores() throws Exception {
        Store.Session b = FeedTesting.phoneUser("9170000802");
        Store.Session a = FeedTesting.signInApp("9170000801");
        Store.get().follow(a.uid, b.uid);
        Store.get().follow(b.uid, a.uid);
        // B's phone, the app in a process of its own, goes live while A goes live on this one.
        JsonObject login = new JsonObject();
        login.addProperty("uid", b.uid);
        login.addProperty("sessionToken", b.token);
        login.addProperty("key", b.keyBase64());
        login.addProperty("iv", b.ivBase64());
        phone = new Phone(StreamerB.class, "config.server=" + BackendServer.start(), "phone.login=" + login);
        // The control switches the main screen loads before its go-live button opens the room.
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("VideoChat"));
        live = CastRoomTesting.live(a);
        CastActivity roomA = live.get();
        phone.await(() -> Store.get().roomOf(b.uid) != null
                && LinkServer.members(Store.get().roomOf(b.uid).streamId).contains(b.uid));

        // A challenges B from the PK panel's PK tab; B accepts from the invitation B's room shows.
        ViewGroup pkButton = roomA.findViewById(R.id.pk_operation_view);
        await(() -> pkButton.getVisibility() == View.VISIBLE && pkButton.getChildCount() > 0);
        fingerTap(pkButton.getChildAt(0));
        await(() -> panel(roomA) != null && findText(panel(roomA), "PK") != null);
        fingerTap(findText(panel(roomA), "PK"));
        String nickB = Store.get().user(b.uid).nickName;
        await(() -> findText(panel(roomA), nickB) != null);
        View row = findText(panel(roomA), nickB);
        while (row.findViewById(R.id.invite_view) == null) {
            row = (View) row.getParent();
        }
        fingerTap(row.findViewById(R.id.invite_view));
        String fight = ": uid " + a.uid + " against uid " + b.uid;
        phone.await(() -> Store.get().logLines().stream().filter(line -> line.endsWith(fight)).count() == 1);

        // Both rooms show the PK screen with both scores; a viewer's Rose to B raises B's in both.
        await(() -> "0:0".equals(scores(roomA)));
        phone.await(() -> phone.lines.contains("scores 0:0"));
        Store.Session viewer = FeedTesting.phoneUser("9170000803");
        Store.get().credit(viewer.uid, 1, "the test's own grant");
        Store.get().user(viewer.uid).portraitUrl = "viewer.png";
        CastRoomTesting.sendRose(viewer, Store.get().roomOf(b.uid));
        await(() -> Store.get().beans(b.uid) > 0);
        long beans = Store.get().beans(b.uid);
        await(() -> ("0:" + beans).equals(scores(roomA)));
        phone.await(() -> phone.lines.contains("scores " + beans + ":0"));
        phone.finish();

        // A's PK screen shows the viewer first among B's top contributors: the portrait, and on it the
        // beans given, on the window.
        RecyclerView oppTop = roomA.findViewById(R.id.new_pk_show_view).findViewById(R.id.pk_other_sofa_recycler_view);
        await(() -> {
            View top = oppTop.getChildCount() > 0 ? oppTop.getChildAt(0) : null;
            SimpleDraweeView portrait = top == null ? null : top.findViewById(R.id.pk_contribution_portrait_view);
            TextView score = top == null ? null : top.findViewById(R.id.pk_contribution_score_view);
            return portrait != null && portrait.getGlobalVisibleRect(new Rect()) && String.valueOf(portrait.getController()).contains("viewer.png")
                    && score.isShown() && score.getGlobalVisibleRect(new Rect()) && String.valueOf(beans).contentEquals(score.getText());
        });

        // A finger on B's score bar opens B's card.
        fingerTap(roomA.findViewById(R.id.new_pk_show_view).findViewById(R.id.pk_right_score_layout));
        await(() -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), nickB) != null);
        fingerTap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.usercard_close));

        // Time is up: A's PK screen shows the result, and its again-PK button starts another PK
        // with B, shown on a new PK screen.
        PkHandler.timeUp(a.uid);
        View again = roomA.findViewById(R.id.againPkBtn);
        await(() -> again.isShown());
        fingerTap(again);
        await(() -> Store.get().logLines().stream().filter(line -> line.endsWith(fight)).count() == 2);
        await(() -> "0:0".equals(scores(roomA)));
    }

    @Test
    public void acceptedCoHostShowsInTheRoomAndARefusedAskLeavesTheList() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000811");
        Store.Session first = FeedTesting.phoneUser("9170000812");
        Store.Session second = FeedTesting.phoneUser("9170000813");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("VideoChat"));
        live = CastRoomTesting.live(host);
        CastActivity room = live.get();
        JsonObject inRoom = new JsonObject();
        inRoom.addProperty("streamId", Store.get().roomOf(host.uid).streamId);
        CastRoomTesting.secureCall(first, "/rest/api/usergate/joinChat", inRoom);
        CastRoomTesting.secureCall(second, "/rest/api/usergate/joinChat", inRoom);

        ViewGroup pkButton = room.findViewById(R.id.pk_operation_view);
        await(() -> pkButton.getVisibility() == View.VISIBLE && pkButton.getChildCount() > 0);
        fingerTap(pkButton.getChildAt(0));
        String coHostTab = room.getString(R.string.live_pkcall_call_button_call);
        await(() -> panel(room) != null && findText(panel(room), coHostTab) != null);
        fingerTap(findText(panel(room), coHostTab));
        String firstNick = Store.get().user(first.uid).nickName;
        String secondNick = Store.get().user(second.uid).nickName;
        await(() -> row(room, firstNick) != null && row(room, secondNick) != null);
        fingerTap(row(room, secondNick).findViewById(R.id.refuse_view));
        await(() -> row(room, secondNick) == null);
        fingerTap(row(room, firstNick).findViewById(R.id.accept_view));
        await(() -> GroupChatManager.getInstance().hasGuestViews());

        // The accept closed the panel; the PK button opens it again.
        fingerTap(pkButton.getChildAt(0));
        await(() -> panel(room) != null && panel(room).isShown() && findText(panel(room), coHostTab) != null);

        // The guest leaves from the guest's phone: the room drops the guest's view.
        CastRoomTesting.secureCall(first, "/rest/api/usergate/quitChat", inRoom);
        await(() -> !GroupChatManager.getInstance().hasGuestViews());
    }

    private static View panel(FragmentActivity room) {
        Fragment panel = room.getSupportFragmentManager().findFragmentByTag("pk");
        return panel == null ? null : panel.getView();
    }

    /** The co-host list's row of the nick, scrolled wholly into the list, as a user scrolls to it. */
    private static View row(FragmentActivity room, String nick) {
        for (Fragment page : room.getSupportFragmentManager().findFragmentByTag("pk").getChildFragmentManager().getFragments()) {
            if (page instanceof LmTabFragment && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                View row = findText(list, nick);
                while (row != null && row.getParent() != list) {
                    row = (View) row.getParent();
                }
                if (row != null) {
                    int[] at = new int[2];
                    int[] listAt = new int[2];
                    row.getLocationInWindow(at);
                    list.getLocationInWindow(listAt);
                    list.scrollBy(0, Math.max(0, at[1] + row.getHeight() - listAt[1] - list.getHeight()));
                }
                return row;
            }
        }
        return null;
    }

    /** The room's PK screen's scores, "mine:opponent's", while the screen and both scores lie wholly on the window. */
    static String scores(FragmentActivity room) {
        View screen = room.findViewById(R.id.new_pk_show_view);
        if (!onWindow(screen) || !onWindow(screen.findViewById(R.id.mMeTitleTv)) || !onWindow(screen.findViewById(R.id.myOtherTv))) {
            return null;
        }
        return ((TextView) screen.findViewById(R.id.mMeTitleTv)).getText() + ":" + ((TextView) screen.findViewById(R.id.myOtherTv)).getText();
    }

    private static boolean onWindow(View view) {
        Rect seen = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /**
     * Streamer B's phone, run by the test above in a process of its own: the app, signed in with
     * the session handed over (phone.login), goes live, accepts the PK invitation its room shows
     * and prints the scores its PK screen shows until a gift has raised B's.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class StreamerB {
        @Test
        public void acceptsTheChallengeAndFights() {
            JsonObject login = JsonParser.parseString(System.getProperty("phone.login")).getAsJsonObject();
            UserManager.setLoginData(new Gson().fromJson(login, LoginResponse.class), false);
            UserManager.setSessionToken(login.get("sessionToken").getAsString());
            Phone.awaitLong(() -> PersonalInfoHandler.getCachedUserInfo() != null);
            CastActivity room = CastRoomTesting.startLive().get();
            View[] accept = new View[1];
            Phone.awaitLong(() -> (accept[0] = accept(room)) != null);
            fingerTap(accept[0]);
            String[] shown = {""};
            Phone.awaitLong(() -> {
                String scores = scores(room);
                if (scores != null && !scores.equals(shown[0])) {
                    System.out.println("PHONE scores " + (shown[0] = scores));
                }
                return scores != null && !scores.startsWith("0:");
            });
        }

        private static View accept(FragmentActivity room) {
            for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof InvitePkInfoDialog && fragment.getView() != null) {
                    View accept = fragment.getView().findViewById(R.id.acceptView);
                    return accept != null && accept.isShown() ? accept : null;
                }
            }
            return null;
        }
    }

    /**
     * Another phone: the app in a process of its own, running one test class, with the system
     * properties given; its lines that start with "PHONE " are collected.
     */
    static final class Phone {
        final List<String> lines = new CopyOnWriteArrayList<>();
        private final List<String> output = new CopyOnWriteArrayList<>();
        private final Process process;

        Phone(Class<?> test, String... properties) throws IOException {
            List<String> command = new ArrayList<>();
            command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.add("-Xmx1500m");
            for (String property : properties) {
                command.add("-D" + property);
            }
            command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), JUnitCore.class.getName(), test.getName()));
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        output.add(line);
                        if (line.startsWith("PHONE ")) {
                            lines.add(line.substring(6));
                        }
                    }
                } catch (IOException ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /** Runs this phone's looper until done; fails with the other phone's output once that app has failed. */
        void await(BooleanSupplier done) {
            awaitLong(() -> {
                assertTrue(String.join("\n", output), process.isAlive() || process.exitValue() == 0);
                return done.getAsBoolean();
            });
        }

        /** The other phone's test ended, and passed. */
        void finish() throws InterruptedException {
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
            assertEquals(String.join("\n", output), 0, process.exitValue());
        }

        /** Runs the main looper until done, for at most three minutes: the other phone starts its app from nothing. */
        static void awaitLong(BooleanSupplier done) {
            long end = System.currentTimeMillis() + 180000;
            while (!done.getAsBoolean()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
