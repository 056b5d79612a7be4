package chat.meme.inke.gift;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.scheduler.Schedulers;
import backend.GiftHandler;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.LiveWatchTest;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.gift.panel.GiftFragment;
import chat.meme.inke.gift.panel.page.GiftPageFragment;
import chat.meme.inke.live.red_pack.model.RedPackBundleObj;
import chat.meme.inke.live.red_pack.ui.RedPackSetLiveAct;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.poke.PokeChargeDialogActivity;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.task.dialog.NewUserGuideDialog;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J07: in the viewer's room, the bottom bar's gift button shows a new user the gift guide, whose Send
 * opens the gift panel on the bag; its Gifts tab lists the gift pool the stand-in serves (also when
 * the page's gifts come after the bag has opened): a Rose is paid from the viewer's balance, the streamer's income in
 * beans (not coins), then ten at once from the send button's counts. A gift tapped again is
 * unselected and Send turns off. A Car the balance can't pay opens the room's recharge sheet and
 * sends nothing; a Rose from the bag leaves one less there and is the streamer's income. A viewer's
 * gift shows in the streamer's room, its sender in the gift dock on the window, and the viewer's
 * poke-back is a line of its chat (the link's room pushes). A red packet sent from its screen takes its coins (a count of 0 sends nothing;
 * RoomOperateTest grabs one in the room). The poke-back dialog, short of coins for a paid poke,
 * opens the charge screen; the free one pokes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {
    @Test
    public void viewerSendsARoseFromTheRoomsGiftButton() {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170000709");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        Store.Session viewer = FeedTesting.signInApp("9170000710");
        Store.get().credit(viewer.uid, 100, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 100);
        AudienceActivity activity = CastRoomTesting.watch(caster, room).get();
        // The room's bottom bar: its gift button shows the new user the gift guide, whose gift
        // picture turns on its Send, which opens the gift panel.
        await(() -> activity.findViewById(R.id.gift_open_btn) != null);
        WalletTestUser.fingerTap(activity.findViewById(R.id.gift_open_btn));
        NewUserGuideDialog[] guide = new NewUserGuideDialog[1];
        await(() -> (guide[0] = (NewUserGuideDialog) activity.getSupportFragmentManager().findFragmentByTag("NewUserGuideDialog")) != null
                && guide[0].getView() != null);
        WalletTestUser.fingerTap(guide[0].getView().findViewById(R.id.newUserGiftIcon));
        // The Gifts tab's page reads its gifts on the computation workers; as on a busy phone, they
        // come after the panel has turned to the bag (100 ms after Send): the workers are held from
        // the page's start until the bag shows.
        CountDownLatch busy = new CountDownLatch(1);
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                if (f instanceof GiftPageFragment && f.getParentFragment() instanceof GiftFragment && busy.getCount() > 0) {
                    for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
                        Schedulers.computation().createWorker().schedule(() -> {
                            try {
                                busy.await();
                            } catch (InterruptedException e) {
                                throw new AssertionError(e);
                            }
                        });
                    }
                }
            }
        }, true);
        WalletTestUser.fingerTap(guide[0].getView().findViewById(R.id.newUserSendGiftView));
        // The panel opens on the viewer's bag; its Gifts tab lists the pool.
        await(() -> activity.findViewById(R.id.gift_tab_bag_root).isShown() && WalletTestUser.findText(activity, "Gifts") != null);
        busy.countDown();
        WalletTestUser.fingerTap(WalletTestUser.findText(activity, "Gifts"));
        await(() -> WalletTestUser.findText(activity, "Rose") != null && WalletTestUser.findText(activity, "100") != null);
        WalletTestUser.fingerTap(WalletTestUser.findText(activity, "Rose"));
        WalletTestUser.fingerTap(activity.findViewById(R.id.send_gift_btn));
        // The stand-in records the streamer's income after it takes the payment.
        await(() -> Store.get().balance(viewer.uid) == 99 && Store.get().beans(caster.uid) > 0);
        // The streamer's income is beans: its coins stay as they were.
        assertEquals(1, Store.get().beans(caster.uid));
        assertEquals(0, Store.get().balance(caster.uid));

        // Ten Roses at once, the count picked from the send button's batches.
        WalletTestUser.fingerTap(activity.findViewById(R.id.gift_open_btn));
        await(() -> WalletTestUser.findText(activity, "Rose") != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        WalletTestUser.fingerTap(activity.findViewById(R.id.gift_send_left_view));
        await(() -> activity.findViewById(R.id.choice_group_gift_view) != null
                && WalletTestUser.findText(activity.findViewById(R.id.choice_group_gift_view), "10") != null);
        tap(WalletTestUser.findText(activity.findViewById(R.id.choice_group_gift_view), "10"));
        WalletTestUser.fingerTap(activity.findViewById(R.id.send_gift_btn));
        await(() -> Store.get().balance(viewer.uid) == 89 && Store.get().beans(caster.uid) > 1);
        assertEquals(11, Store.get().beans(caster.uid));

        // A gift tapped twice is unselected: Send is off until one is selected again. A Car the
        // balance can't pay opens the room's recharge sheet and sends nothing.
        WalletTestUser.fingerTap(activity.findViewById(R.id.gift_open_btn));
        await(() -> WalletTestUser.findText(activity, "Car") != null);
        tap(WalletTestUser.findText(activity, "Car"));
        tap(WalletTestUser.findText(activity, "Car"));
        assertFalse(activity.findViewById(R.id.send_gift_btn).isEnabled());
        tap(WalletTestUser.findText(activity, "Car"));
        WalletTestUser.fingerTap(activity.findViewById(R.id.send_gift_btn));
        DialogFragment recharge = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("livePay");
        assertNotNull(recharge);
        assertEquals(89, Store.get().balance(viewer.uid));

        // A Rose from the bag: the bag holds one less, the streamer's income grows by its price
        // and the balance stays.
        recharge.dismiss();
        GiftHandler.addToBag(viewer.uid, 101, 2);
        WalletTestUser.fingerTap(activity.findViewById(R.id.gift_open_btn));
        WalletTestUser.fingerTap(activity.findViewById(R.id.bag_tab_btn));
        View bag = activity.findViewById(R.id.gift_tab_bag_root);
        await(() -> WalletTestUser.findText(bag, "Rose") != null);
        tap(WalletTestUser.findText(bag, "Rose"));
        WalletTestUser.fingerTap(activity.findViewById(R.id.send_gift_btn));
        await(() -> GiftHandler.inBag(viewer.uid, 101) == 1 && Store.get().beans(caster.uid) > 11);
        assertEquals(12, Store.get().beans(caster.uid));
        assertEquals(89, Store.get().balance(viewer.uid));
    }

    @Test
    public void aViewersGiftAndPokeBackReachTheStreamersRoom() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170000703");
        CastActivity room = CastRoomTesting.goLive(caster);
        Store.Session viewer = FeedTesting.phoneUser("9170000704");
        Store.get().credit(viewer.uid, 1, "the test's own grant");
        CastRoomTesting.sendRose(viewer, Store.get().roomOf(caster.uid));
        String nick = Store.get().user(viewer.uid).nickName;
        // The streamer's room shows who sent it on the window (the gift dock), from the link's room push.
        LiveWatchTest.assertDockNameOnWindow(room, nick);

        // The viewer's free poke-back is a line of the room's chat.
        JsonObject pokeBack = new JsonObject();
        pokeBack.addProperty("uid", caster.uid);
        pokeBack.addProperty("pokeType", 2);
        pokeBack.addProperty("streamId", Store.get().roomOf(caster.uid).streamId);
        CastRoomTesting.secureCall(viewer, "/rest/api/usergate/pokePerformer", pokeBack);
        String polite = room.getString(R.string.poke_poked_chat_polite, "");
        await(() -> TextRTMManager.getInstance().getMessages().stream()
                .anyMatch(line -> line.getFromUid() == viewer.uid && polite.equals(line.getChatContent())));
    }

    @Test
    public void redPacketSentFromItsScreenTakesItsCoins() {
        long viewer = WalletTestUser.signIn("9170000705");
        Store.Session anchor = FeedTesting.phoneUser("9170000706");
        Store.Room room = Store.get().openRoom(anchor.uid, "room", 0, 0, false, false);
        Store.get().credit(viewer, 600, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 600);
        List<Double> types = Arrays.asList(2.0);

        // The send screen opens with 500 coins in 5 packets; a count of 0 sends nothing.
        RedPackSetLiveAct send = Robolectric.buildActivity(RedPackSetLiveAct.class, RedPackSetLiveAct.newIntent(
                RuntimeEnvironment.getApplication(), new RedPackBundleObj(room.streamId, anchor.uid, types))).setup().get();
        EditText count = send.findViewById(R.id.red_pack_set_count_edit_view);
        count.setText("0");
        send.findViewById(R.id.red_pack_set_bottom_send_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600, Store.get().balance(viewer));
        count.setText("2");
        send.findViewById(R.id.red_pack_set_bottom_send_view).performClick();
        await(() -> Store.get().balance(viewer) == 100 && send.isFinishing());
    }

    @Test
    public void pokeBackIsFreeOrPaidFromTheBalance() throws Exception {
        long viewer = WalletTestUser.signIn("9170000707");
        Store.Session anchor = FeedTesting.phoneUser("9170000708");
        Store.Room room = Store.get().openRoom(anchor.uid, "room", 0, 0, false, false);
        RtmRoomManager.setRoomStates(anchor.uid, room.streamId, 0, false);
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo() != null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PokeBean poke = JsonUtils.fromJsonString("{\"performUid\":" + anchor.uid + ",\"pokedUid\":" + viewer
                + ",\"pokeId\":\"1\",\"pokeDiamond\":10,\"streamId\":" + room.streamId + "}", PokeBean.class);
        PokeDialog dialog = PokeDialog.newInstance(poke);
        dialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // The paid poke-back costs 10 coins the viewer hasn't: the charge screen opens, no poke.
        dialog.getDialog().findViewById(R.id.btn_poke).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(PokeChargeDialogActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The free one follows the streamer and pokes back (the button takes one tap in 400 ms).
        Thread.sleep(500);
        dialog.getDialog().findViewById(R.id.poke_free).performClick();
        dialog.getDialog().findViewById(R.id.btn_poke).performClick();
        String poked = "uid " + viewer + " poked uid " + anchor.uid;
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains(poked)));
        await(() -> Store.get().isFollowing(viewer, anchor.uid));
    }

}
