package chat.meme.inke.party;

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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.room.layer.LayerManager;

import backend.BackendServer;
import backend.PartyHandler;
import backend.RoomOperateHandler;
import backend.Store;
import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.day_signin.PelraFenDialog;
import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.fragment.PartyListFragment;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.home.main.HomeTabsResp;
import chat.meme.inke.home.party.MainPartyFragment;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.GroupChatPlacePresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatPlaceListener;
import chat.meme.inke.groupchat.ui.GroupChatJoinDialog;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.choose.CommonChooseFragment;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.operate_activity.RoomOperateTest;
import chat.meme.inke.party.karaoke.media.KtvMediaCenterFragment;
import chat.meme.inke.party.karaoke.media.index.RecommendSongFragment;
import chat.meme.inke.party.karaoke.media.index.SuggestListFragment;
import chat.meme.inke.party.karaoke.media.model.JoinReq;
import chat.meme.inke.party.karaoke.media.singer.list.SingerListFragment;
import chat.meme.inke.party.karaoke.media.youbube.YoutubeSongFragment;
import chat.meme.inke.party.karaoke.model.KaraokeVM;
import chat.meme.inke.party.karaoke.reverb.AudioEffectSettingFragment;
import chat.meme.inke.party.live.PartyChooseSeatDialog;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.party.live.PartyRoomImageUploadActivity;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import io.agora.rtc2.RtcEngine;

import link.LinkServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * J09: a listener who opens a voice party room from the party list sees the host and the seated
 * guest and asks for a seat from an empty one; the room's rank line and float label open the host's
 * contribution ranks. A host who accepts two asks back to back hears both answers. In the host's own party room, the join button
 * counts the requests and lists them, one is refused, picking a seat for one who no longer asks
 * says so and one is seated, the more menu mutes every seat, a guest who leaves frees the seat and
 * the host's own seat opens the host's card. A listener the host seats while in the room sees the seat and leaves
 * from the room's bottom button, which asks first; seated, the listener's song button opens the song centre,
 * whose YouTube tabs list their category's songs, and a song picked there plays the pick's animation and is queued behind the host's; after the host's, it shows alone in the
 * karaoke panel and plays for its own length, then the panel is empty. The host sees the karaoke
 * panel, a song a listener queued shows there, and the song centre's queue lists the songs listeners queued; once the song is
 * sung, the next shows alone with the host's skip button, and the panel is empty without it when the queue is. The host's song
 * centre has a suggestion tab for each song type, listing its songs, and a singer list grouped by letter, where a
 * singer's tap lists his songs; a singer list re-created with its screen lists each tab's own kind. The karaoke song list shows the songs the stand-in holds; the party tab's KTV list shows
 * the party room where a song is queued, with the karaoke label, and no other. A listener opens a
 * radio room from the radio list by the title its host set and sees the room's notice; blocked by
 * the host, the listener is refused the seat. The host plays a sound effect from the room's more
 * sheet; the party tab's fate bar opens
 * a live party room, and none once the tab is left before the room is drawn. The karaoke panel: off the seats, its go-live button has the main screen open the party go-live
 * screen; seated, its pick button opens the song centre; the singer's settings button opens the
 * audio effects. The host saves a background picked in the more sheet's picker, and one uploaded
 * through its upload tile, which a viewer entering the room sees; the room's header opens its info,
 * where the host picks and uploads a new cover, types a new title and saves both.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    private static FragmentActivity signIn(String number, long streamId) {
        FeedTesting.signInApp(number);
        UserManager.clear();
        RtmRoomManager.setStreamId(streamId);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return activity;
    }

    private static void awaitToast(FragmentActivity activity, int text) {
        String expected = activity.getString(text);
        await(() -> ShadowToast.getLatestToast() != null && (expected.equals(ShadowToast.getTextOfLatestToast())
                || findToastText(expected) != null));
    }

    @Test
    public void listenerEntersFromTheListAndAsksFromAnEmptySeat() {
        Store.Session host = FeedTesting.phoneUser("9170000911");
        Store.Session guest = FeedTesting.phoneUser("9170000912");
        Store.Room room = Store.get().openRoom(host.uid, "Seats tonight", 8, 1, false, false);
        // The guest asked and the host seated it on seat 3.
        FragmentActivity app = signIn("9170000912", room.streamId);
        new GroupChatJoinPresenter(app, null, app.getLifecycle()).joinChat(8, room.streamId, host.uid);
        await(() -> Store.get().logLines().contains("[backend] uid " + guest.uid + " asks for a seat in room " + room.streamId));
        FragmentActivity cast = signIn("9170000911", room.streamId);
        new GroupChatPlacePresenter(cast, null, cast.getLifecycle()).acceptJoinChat(guest.uid, 3, false);
        await(() -> Store.get().logLines().contains("[backend] uid " + guest.uid + " takes seat 3 in room " + room.streamId));

        FragmentActivity list = signIn("9170000913", 0);
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PartyListFragment()).commitNow();
        await(() -> findText(list.getWindow().getDecorView(), "Seats tonight") != null);
        View card = findText(list.getWindow().getDecorView(), "Seats tonight");
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        fingerTap(card);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent);
        // The manifest's orientation, which the system applies on a phone.
        controller.get().setRequestedOrientation(list.getPackageManager().resolveActivity(intent, 0).activityInfo.screenOrientation);
        AudienceActivity audience = controller.setup().get();
        String guestNick = Store.get().user(guest.uid).nickName;
        await(() -> audience.partyLiveFragment != null && audience.partyLiveFragment.getView() != null
                && findText(audience.partyLiveFragment.getView(), guestNick) != null
                && findText(audience.partyLiveFragment.getView(), guestNick).getGlobalVisibleRect(new Rect()));
        assertNotNull(findText(audience.partyLiveFragment.getView(), Store.get().user(host.uid).nickName));

        // A finger on the middle of seat 5 (the second row), which is empty: the seat overlay over the grid takes it.
        RecyclerView seats = audience.findViewById(R.id.party_live_guest_view);
        await(() -> seats.findViewHolderForAdapterPosition(4) != null);
        fingerTap(seats.findViewHolderForAdapterPosition(4).itemView);
        String asked = audience.getString(R.string.multi_toast3);
        await(() -> asked.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.get().logLines().contains("[backend] uid " + UserManager.getUid() + " asks for a seat in room " + room.streamId));

        // The room's rank line and its float label open the host's contribution ranks; the
        // orientation switch keeps a party room upright.
        for (int rank : new int[]{R.id.live_room_float_label, R.id.live_room_switcher_msg}) {
            fingerTap(audience.findViewById(rank));
            ActivityTesting.next(ContributionActivity.class);
        }
        fingerTap(audience.findViewById(R.id.iv_switch));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, audience.getRequestedOrientation());

        // Off the seats, the karaoke panel's go-live button leaves the room (the stand-in is told)
        // for the main screen (open under the room), which opens the party go-live screen.
        View train = karaoke(audience.partyLiveFragment).getView().findViewById(R.id.audience_karaoke_train_btn);
        await(train::isShown);
        // The main screen's blur redraws its tree on every frame: frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen signs the day in as it starts: the sign-in dialog it shows on the answer
        // comes before the tap.
        await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenDialog && ShadowDialog.getLatestDialog().isShowing());
        fingerTap(train);
        ActivityTesting.next(MainActivity.class);
        assertEquals(8, ActivityTesting.next(CastActivity.class).getIntExtra("live_room_type", 0));
        assertTrue(audience.isFinishing());
        String left = "[backend] uid " + UserManager.getUid() + " leave room " + room.streamId + ":";
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.startsWith(left)));
        // Leaving the room releases its layers, which would act on the next room screen; the
        // room's picture-in-picture state, kept for the app's life, would hold the next room's
        // opening back.
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
        GlobalBizMgr.getInstance().remove(6);
    }

    @Test
    public void hostAcceptingTwoAsksBackToBackHearsBothResults() throws Exception {
        Store.Session host = FeedTesting.phoneUser("9170000914");
        Store.Room room = Store.get().openRoom(host.uid, "Two asks", 8, 1, false, false);
        JsonObject inRoom = new JsonObject();
        inRoom.addProperty("streamId", room.streamId);
        Store.Session first = FeedTesting.phoneUser("9170000915");
        Store.Session second = FeedTesting.phoneUser("9170000916");
        CastRoomTesting.secureCall(first, "/rest/api/usergate/joinChat", inRoom);
        CastRoomTesting.secureCall(second, "/rest/api/usergate/joinChat", inRoom);
        // The host accepts the second ask before the first one's answer is back: both answers
        // reach the host's screen.
        FragmentActivity cast = signIn("9170000914", room.streamId);
        ArrayList<Long> answered = new ArrayList<>();
        GroupChatPlacePresenter place = new GroupChatPlacePresenter(cast,
                (IGroupChatPlaceListener.GroupChatPlaceViewPresenter) (result, uid) -> answered.add(uid), cast.getLifecycle());
        place.acceptJoinChat(first.uid, 2, false);
        place.acceptJoinChat(second.uid, 3, false);
        await(() -> answered.contains(first.uid) && answered.contains(second.uid));
    }

    @Test
    public void hostSeatsRefusesAndMutesFromThePartyRoom() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000931");
        UserManager.clear();
        Store.Session guest = FeedTesting.phoneUser("9170000932");
        Store.Session other = FeedTesting.phoneUser("9170000933");
        ActivityController<CastActivity> controller = goLiveParty(host);
        CastActivity cast = controller.get();
        JsonObject inRoom = new JsonObject();
        inRoom.addProperty("streamId", Store.get().roomOf(host.uid).streamId);
        CastRoomTesting.secureCall(guest, "/rest/api/usergate/joinChat", inRoom);
        CastRoomTesting.secureCall(other, "/rest/api/usergate/joinChat", inRoom);

        // The join button counts the requests (the link's apply pushes) and lists them.
        TextView count = cast.findViewById(R.id.bottom_party_txt_view);
        await(() -> "2".equals(count.getText().toString()));
        fingerTap(cast.findViewById(R.id.btn_party_join));
        GroupChatJoinDialog requests = cast.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GroupChatJoinDialog).map(f -> (GroupChatJoinDialog) f).findFirst().get();
        await(() -> requests.getView() != null);
        RecyclerView list = requests.getView().findViewById(R.id.view_group_chat_join_list);
        await(() -> findText(list, Store.get().user(other.uid).nickName) != null && findText(list, Store.get().user(guest.uid).nickName) != null);
        fingerTap(row(list, Store.get().user(other.uid).nickName).findViewById(R.id.item_join_list_refuse_iv));
        await(() -> list.getAdapter().getItemCount() == 1);
        // The guest stops asking while the host picks its seat: the pick says so. Asked again, the
        // guest is seated where the host picks.
        String nick = Store.get().user(guest.uid).nickName;
        for (String stop : new String[]{"/rest/api/usergate/cancelJoinChat", null}) {
            await(() -> findText(list, nick) != null);
            fingerTap(row(list, nick).findViewById(R.id.item_join_list_accept_tv));
            PartyChooseSeatDialog[] choose = new PartyChooseSeatDialog[1];
            await(() -> (choose[0] = (PartyChooseSeatDialog) cast.getSupportFragmentManager().findFragmentByTag("PartyChooseSeatDialog")) != null
                    && choose[0].getView() != null);
            RecyclerView grid = choose[0].getView().findViewById(R.id.party_choose_seat_recyclerview);
            await(() -> grid.findViewHolderForAdapterPosition(2) != null);
            if (stop != null) {
                CastRoomTesting.secureCall(guest, stop, inRoom);
                await(() -> findText(list, nick) == null);
                fingerTap(grid.findViewHolderForAdapterPosition(2).itemView);
                awaitToast(cast, R.string.multi_toast5);
                await(() -> !choose[0].isAdded());
                CastRoomTesting.secureCall(guest, "/rest/api/usergate/joinChat", inRoom);
            } else {
                fingerTap(grid.findViewHolderForAdapterPosition(2).itemView);
            }
        }
        // The accept push reloads the room's seats: the guest sits on seat 3.
        View seats = cast.partyLiveFragment.getView();
        await(() -> findText(seats, nick) != null);

        // The more menu's mute-all mutes the guest's seat.
        fingerTap(seats.findViewById(R.id.party_opera_view));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        fingerTap(menu.getContentView().findViewById(R.id.group_chat_opera_tv));
        await(() -> row(seats, nick).findViewById(R.id.party_live_mute_icon_view).getVisibility() == View.VISIBLE);

        // The guest leaves the seat (the guest's app): the host's room frees it.
        CastRoomTesting.secureCall(guest, "/rest/api/usergate/quitChat", inRoom);
        await(() -> findText(seats, nick) == null);

        // The host's own seat opens the host's user card.
        fingerTap(seats.findViewById(R.id.party_live_host_view));
        await(() -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
        controller.pause().stop().destroy();
    }

    @Test
    public void listenerSeatedInTheRoomLeavesFromTheRoomsBottomButton() throws Exception {
        Store.Session host = FeedTesting.phoneUser("9170000941");
        Store.Room room = Store.get().openRoom(host.uid, "Last song", 8, 1, false, false);
        Store.Session listener = FeedTesting.signInApp("9170000942");
        UserManager.clear();
        JsonObject inRoom = new JsonObject();
        inRoom.addProperty("streamId", room.streamId);
        CastRoomTesting.secureCall(listener, "/rest/api/usergate/joinChat", inRoom);

        joinLink();
        ActivityController<AudienceActivity> controller = CastRoomTesting.watch(host, room);
        AudienceActivity audience = controller.get();
        String nick = Store.get().user(listener.uid).nickName;
        // The host seats the listener, who is in the room (the host's app).
        await(() -> LinkServer.members(room.streamId).contains(listener.uid));
        inRoom.addProperty("uid", listener.uid);
        inRoom.addProperty("qosLevel", 4);
        CastRoomTesting.secureCall(host, "/rest/api/usergate/acceptChat", inRoom);
        // The seat's pushes (accept, then the guest list) reach the room before its main thread runs again.
        Thread.sleep(500);
        // On its seat, the listener's bottom button is the leave button; it asks first.
        await(() -> audience.partyLiveFragment != null && audience.partyLiveFragment.getView() != null
                && findText(audience.partyLiveFragment.getView(), nick) != null
                && audience.findViewById(R.id.btn_party_block).getVisibility() == View.VISIBLE);
        // Seated, the karaoke panel's pick button opens the song centre; its YouTube tabs list their
        // category's songs, its home page's search lists a song by name, and the song picked there
        // is queued in the room, behind the host's, and shows in the centre's queue, which the
        // room's song button opens.
        long ocean = PartyHandler.addSong("Ocean Eyes", "Billie E", "Pop covers");
        long song = PartyHandler.addSong("Hallelujah", "Leonard C", "Acoustic", 30);
        View panel = karaoke(audience.partyLiveFragment).getView();
        View pick = panel.findViewById(R.id.karaoke_empty_choose_btn_bg);
        await(pick::isShown);
        fingerTap(pick);
        KtvMediaCenterFragment centre = songCentre(audience.partyLiveFragment);
        // The host queues a song once the panel has the room's empty queue (a later answer to the
        // panel's first ask would undo the push).
        awaitFirstAnswer(audience);
        JsonObject hostsSong = new JsonObject();
        hostsSong.addProperty("streamId", room.streamId);
        hostsSong.addProperty("anchorId", host.uid);
        hostsSong.addProperty("songId", ocean);
        CastRoomTesting.plainCall(host, "/rest/api/activity/ktv/join", hostsSong);
        fingerTap(centre.getView().findViewById(R.id.youtubeIcon));
        await(() -> findText(centre.getView(), "Acoustic") != null);
        fingerTap(((View) findText(centre.getView(), "Acoustic").getParent()));
        YoutubeSongFragment youTube = (YoutubeSongFragment) centre.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof YoutubeSongFragment).findFirst().get();
        Fragment page = ((FragmentAdapter<?>) youTube.getViewPager().getAdapter()).getItem(youTube.getViewPager().getCurrentItem());
        // The display draws the centre until its pager has scrolled the tab's page onto it.
        Bitmap frame = Bitmap.createBitmap(360, 780, Bitmap.Config.ARGB_8888);
        int[] at = new int[2];
        await(() -> {
            centre.getView().getRootView().draw(new Canvas(frame));
            View title = findText(page.getView(), "Hallelujah");
            if (title != null) {
                title.getLocationInWindow(at);
            }
            return title != null && at[0] == 0;
        });
        assertNull(findText(page.getView(), "Ocean Eyes"));
        fingerTap(youTube.getView().findViewById(R.id.icBackView));
        ViewGroup home = centre.getView().findViewById(R.id.homeContentLayout);
        EditText search = home.findViewById(R.id.karaokeSearchEt);
        fingerTap(search);
        search.setText("Hallelujah");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = home.findViewById(R.id.karaokeMediaSearchContainer);
        await(() -> findText(results, "Hallelujah") != null);
        // The first tap downloads the song's files; then the button joins the queue. Once the
        // download ends, the centre's download icon pulses without end: frames wait for the clock
        // from here, so the looper gets idle between them.
        ShadowChoreographer.setPaused(true);
        fingerTap(row(results, "Hallelujah").findViewById(R.id.item_karaoke_option_btn));
        // The pick plays its animation: the song's icon flies over the home page, on the window.
        View flying = home.getChildAt(home.getChildCount() - 1);
        assertTrue(flying instanceof ImageView && shadowOf(((ImageView) flying).getDrawable()).getCreatedFromResId() == R.drawable.music_icon);
        await(() -> flying.isShown() && flying.getGlobalVisibleRect(new Rect()));
        String join = audience.getString(R.string.ktv_library_join);
        // The row's change swaps its view; the old one lies over the new until the swap's animation ends.
        RecyclerView songs = (RecyclerView) row(results, "Hallelujah").getParent();
        await(() -> !songs.isAnimating()
                && join.equals(((TextView) row(results, "Hallelujah").findViewById(R.id.item_karaoke_option_btn)).getText().toString()));
        fingerTap(row(results, "Hallelujah").findViewById(R.id.item_karaoke_option_btn));
        await(() -> Store.get().logLines().contains("[backend] uid " + listener.uid + " queues song " + song + " in room " + room.streamId));
        // The host's song, the queue's head, is sung in the karaoke panel (the room's link is told).
        await(() -> sings(panel, "Ocean Eyes-Billie E"));
        // Closed and opened again, the centre's queue lists the song.
        centre.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        fingerTap(audience.findViewById(R.id.btn_party_song));
        KtvMediaCenterFragment queue = songCentre(audience.partyLiveFragment);
        fingerTap(queue.getView().findViewById(R.id.selectedSongIcon));
        await(() -> findText(queue.getView(), "Hallelujah") != null && findText(queue.getView(), "Hallelujah").isShown());
        queue.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        // The host's app ends its song: the listener's, the new head, shows alone while it prepares,
        // then plays, without the prepare settings button, for its own length, and the listener's
        // app ends it: the panel is empty again.
        singOver(host, room.streamId);
        TextView next = panel.findViewById(R.id.karaoke_prepare_song_name_tv);
        await(() -> next.isShown() && "Hallelujah-Leonard C".contentEquals(next.getText()));
        assertFalse(singingLineShown(panel));
        await(() -> sings(panel, "Hallelujah-Leonard C"));
        assertFalse(panel.findViewById(R.id.karaoke_prepare_setting_btn).isShown());
        // 25 s on, past the stand-in's default length, the count-down shows what is left of the
        // song's own 30 s (the default's stops at 00:01).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(sings(panel, "Hallelujah-Leonard C"));
        String left = ((TextView) panel.findViewById(R.id.karaoke_singing_countdown_tv)).getText().toString();
        assertTrue(left, left.equals("00:04") || left.equals("00:05"));
        await(() -> panel.findViewById(R.id.karaoke_empty_choose_iv).isShown());
        assertFalse(singingLineShown(panel) || next.isShown());

        fingerTap(audience.findViewById(R.id.btn_party_block));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        fingerTap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The quit push frees the seat on the screen and the bottom button asks to join again.
        await(() -> findText(audience.partyLiveFragment.getView(), nick) == null
                && audience.findViewById(R.id.btn_party_join).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
    }

    @Test
    public void hostPlaysASoundEffectFromTheMoreSheet() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000971");
        RoomOperateHandler.addSoundEffect("Applause", "applause".getBytes(StandardCharsets.UTF_8));
        ActivityController<CastActivity> controller = goLiveParty(host);
        CastActivity cast = controller.get();
        fingerTap(cast.findViewById(R.id.btn_more));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) cast.getSupportFragmentManager().findFragmentByTag("BottomOperate");
        String sound = cast.getString(R.string.chatroom_anchor_soundEffect);
        await(() -> menu.getDialog() != null && findText(menu.getDialog().getWindow().getDecorView(), sound) != null);
        fingerTap(((View) findText(menu.getDialog().getWindow().getDecorView(), sound).getParent()));
        // The panel lists the effects, downloads each; a tap plays it in the room.
        DialogFragment[] panel = new DialogFragment[1];
        await(() -> (panel[0] = (DialogFragment) cast.getSupportFragmentManager().findFragmentByTag("sound_effect_panel")) != null
                && panel[0].getView() != null && findText(panel[0].getView(), "Applause") != null);
        RtcEngine.effectPlaying = null;
        await(() -> {
            fingerTap(((View) findText(panel[0].getView(), "Applause").getParent()));
            return RtcEngine.effectPlaying != null;
        });
        assertTrue(Store.get().logLines().stream().anyMatch(line -> line.contains("sound effect 1 downloaded")));
        controller.pause().stop().destroy();
    }

    @Test
    public void hostSeesTheKaraokePanelAndTheSongsQueuedFromTheSongButton() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000975");
        UserManager.clear();
        Store.Session listener = FeedTesting.phoneUser("9170000976");
        long song = PartyHandler.addSong("Harbour lights", "Ella F");
        ActivityController<CastActivity> controller = goLiveParty(host);
        CastActivity cast = controller.get();
        // The room's karaoke switch is on: the karaoke panel shows under the seats.
        await(() -> karaoke(cast.partyLiveFragment) != null && karaoke(cast.partyLiveFragment).getView() != null
                && karaoke(cast.partyLiveFragment).getView().isShown());
        // A listener queues a song (the listener's app), once the panel has the room's empty queue:
        // it shows in the karaoke panel, and the host's song button opens the song centre, whose
        // queue lists it.
        awaitFirstAnswer(cast);
        JsonObject join = new JsonObject();
        join.addProperty("streamId", Store.get().roomOf(host.uid).streamId);
        join.addProperty("anchorId", host.uid);
        join.addProperty("songId", song);
        CastRoomTesting.plainCall(listener, "/rest/api/activity/ktv/join", join);
        await(() -> findText(karaoke(cast.partyLiveFragment).getView(), "Harbour lights-Ella F") != null);
        fingerTap(cast.findViewById(R.id.btn_party_song));
        KtvMediaCenterFragment centre = songCentre(cast.partyLiveFragment);
        fingerTap(centre.getView().findViewById(R.id.selectedSongIcon));
        await(() -> findText(centre.getView(), "Harbour lights") != null && findText(centre.getView(), "Harbour lights").isShown());
        centre.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        // The singer's app ends the song it sang: the next head shows alone, with the host's skip
        // button; once the queue empties, the panel is empty and the skip button is gone.
        View panel = karaoke(cast.partyLiveFragment).getView();
        await(() -> sings(panel, "Harbour lights-Ella F"));
        join.addProperty("songId", PartyHandler.addSong("Autumn leaves", "Nat K"));
        CastRoomTesting.plainCall(listener, "/rest/api/activity/ktv/join", join);
        singOver(listener, Store.get().roomOf(host.uid).streamId);
        TextView next = panel.findViewById(R.id.karaoke_prepare_song_name_tv);
        await(() -> next.isShown() && "Autumn leaves-Nat K".contentEquals(next.getText()));
        assertFalse(singingLineShown(panel));
        TextView skip = panel.findViewById(R.id.karaoke_prepare_setting_btn);
        assertTrue(skip.isShown() && cast.getString(R.string.ktv_setting_skip).contentEquals(skip.getText()));
        singOver(listener, Store.get().roomOf(host.uid).streamId);
        await(() -> panel.findViewById(R.id.karaoke_empty_choose_iv).isShown());
        assertFalse(skip.isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void songCentreSuggestsEachSongTypeAndListsTheSingersSongs() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000977");
        PartyHandler.addSongOfType("Fly me to the moon", "Aaron N", "Swing");
        PartyHandler.addSongOfType("Cheek to cheek", "Abel T", "Ballroom");
        PartyHandler.addSong("Summer wind", "Aaron N");
        ActivityController<CastActivity> controller = goLiveParty(host);
        CastActivity cast = controller.get();
        await(() -> karaoke(cast.partyLiveFragment) != null && karaoke(cast.partyLiveFragment).getView() != null
                && karaoke(cast.partyLiveFragment).getView().isShown());
        fingerTap(cast.findViewById(R.id.btn_party_song));
        KtvMediaCenterFragment centre = songCentre(cast.partyLiveFragment);
        // The home page has a suggestion tab for each song type; a tab lists its type's songs.
        await(() -> findText(centre.getView(), "Swing") != null && findText(centre.getView(), "Ballroom") != null);
        fingerTap((View) findText(centre.getView(), "Ballroom").getParent());
        RecommendSongFragment tabs = (RecommendSongFragment) centre.getChildFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream()).filter(f -> f instanceof RecommendSongFragment).findFirst().get();
        Fragment page = ((FragmentAdapter<?>) tabs.getViewPager().getAdapter()).getItem(tabs.getViewPager().getCurrentItem());
        await(() -> page.getView() != null && findText(page.getView(), "Cheek to cheek") != null);
        assertNull(findText(page.getView(), "Fly me to the moon"));
        // The singer list groups the singers by letter (the first, under A); a singer's tap lists his songs.
        fingerTap(centre.getView().findViewById(R.id.singerIcon));
        SingerListFragment singers = (SingerListFragment) centre.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SingerListFragment).findFirst().get();
        await(() -> singers.getView() != null && findText(singers.getView(), "A") != null && findText(singers.getView(), "Aaron N") != null);
        fingerTap(findText(singers.getView(), "Aaron N"));
        await(() -> findText(centre.getView(), "Fly me to the moon") != null && findText(centre.getView(), "Summer wind") != null);
        assertNull(findText(centre.getView(), "Cheek to cheek"));
        controller.pause().stop().destroy();
    }

    @Test
    public void singerTabRecreatedWithItsScreenListsItsOwnKind() {
        PartyHandler.addSong("Night train", "Nina S");
        signIn("9170000978", 0);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SingerListFragment(null)).commitNow();
        controller.recreate();
        SingerListFragment list = (SingerListFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The male singers' tab: the stand-in keeps no singer's kind, so only the tab of all singers lists any.
        list.getViewPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = list.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.singerListViewPaper + ":1").getView();
        await(() -> !tab.findViewById(R.id.loadingBar).isShown());
        assertTrue(tab.findViewById(R.id.emptyView).isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void partyTabFateBarOpensALivePartyRoom() {
        Store.get().openRoom(FeedTesting.phoneUser("9170000991").uid, "Fate corner", 8, 1, false, false);
        FragmentActivity app = signIn("9170000992", 0);
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("fate_arrangement"));
        HomeTabsResp.HomeTab partyTab = new HomeTabsResp.HomeTab();
        partyTab.key = "party";
        partyTab.tabs = new ArrayList<>(Arrays.asList("groupchatroom"));
        MainPartyFragment partyPage = MainPartyFragment.newInstance("Party");
        partyPage.updateHomeTab(partyTab);
        app.getSupportFragmentManager().beginTransaction().add(android.R.id.content, partyPage).commitNow();
        // The bar opens a live party room drawn at random, asking for a seat.
        View bar = partyPage.getView().findViewById(R.id.party_fate_bar);
        await(bar::isShown);
        fingerTap(bar);
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AudienceActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(opened[0].getBooleanExtra("is_auto_mic", false));
        StreamFeed feed = TransactionStore.getInstance().getObjectFromIntent(opened[0], false);
        assertTrue(Store.get().rooms().stream().anyMatch(open -> open.streamId == feed.getStreamId()
                && Arrays.asList(8, 32, 4096, 8192, 16384).contains(open.roomType)));
        // Tapped again and left before the room is drawn, the page opens none and fails at nothing.
        // (The bar takes one tap in 400 ms: a tap is repeated until one is taken.)
        await(() -> {
            bar.performClick();
            return !bar.isEnabled();
        });
        app.getSupportFragmentManager().beginTransaction().remove(partyPage).commitNow();
        await(bar::isEnabled);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream()
                .noneMatch(log -> Log.getStackTraceString(log.throwable).contains(MainPartyFragment.class.getName())));
    }

    @Test
    public void singerOpensTheAudioEffectsFromTheKaraokePanel() throws Exception {
        Store.Session host = FeedTesting.phoneUser("9170000981");
        Store.Room room = Store.get().openRoom(host.uid, "Solo stage", 8, 1, false, false);
        Store.Session singer = FeedTesting.signInApp("9170000982");
        UserManager.clear();
        // The singer's song is the room's first (the singer's app queued it).
        JsonObject join = new JsonObject();
        join.addProperty("streamId", room.streamId);
        join.addProperty("anchorId", host.uid);
        join.addProperty("songId", PartyHandler.addSong("Vincent", "Don M"));
        CastRoomTesting.plainCall(singer, "/rest/api/activity/ktv/join", join);

        joinLink();
        ActivityController<AudienceActivity> controller = CastRoomTesting.watch(host, room);
        AudienceActivity audience = controller.get();
        // The singer's panel shows its settings button, which opens the audio effects.
        View[] settings = new View[1];
        await(() -> audience.partyLiveFragment != null && karaoke(audience.partyLiveFragment) != null
                && karaoke(audience.partyLiveFragment).getView() != null
                && (settings[0] = karaoke(audience.partyLiveFragment).getView().findViewById(R.id.karaoke_prepare_setting_btn)).isShown());
        fingerTap(settings[0]);
        await(() -> karaoke(audience.partyLiveFragment).getChildFragmentManager().findFragmentByTag("AudioEffectSetting") instanceof AudioEffectSettingFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void hostSavesTheBackgroundAViewerSeesAndChangesTheCover() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000985");
        UserManager.clear();
        String lanterns = BackendServer.start() + "/party/backgrounds/lanterns.png";
        PartyHandler.addBackground(lanterns);
        ActivityController<CastActivity> controller = goLiveParty(host);
        CastActivity cast = controller.get();
        Store.Room room = Store.get().roomOf(host.uid);

        // The more sheet's background item lists the default, the upload tile and the offered
        // backgrounds; one picked is saved for the room.
        RecyclerView tiles = backgrounds(cast);
        await(() -> tiles.getAdapter().getItemCount() == 3 && tiles.findViewHolderForAdapterPosition(2) != null);
        fingerTap(tiles.findViewHolderForAdapterPosition(2).itemView);
        await(() -> lanterns.equals(roomInfo(host, room).get("bkImageUrl").getAsString()));
        // The upload tile: an album picture, cropped and uploaded, becomes the background.
        RecyclerView again = backgrounds(cast);
        await(() -> again.findViewHolderForAdapterPosition(1) != null);
        fingerTap(again.findViewHolderForAdapterPosition(1).itemView);
        String uploaded = uploadPicture(cast);
        await(() -> uploaded.equals(roomInfo(host, room).get("bkImageUrl").getAsString()));

        // The room's header opens its info, where the host picks a new cover, types a new title and saves them.
        fingerTap(cast.findViewById(R.id.portrait_panel));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        fingerTap(findText(info.getWindow().getDecorView(), cast.getString(R.string.party_room_cover_change)));
        String cover = uploadPicture(cast);
        EditText title = (EditText) findText(info.getWindow().getDecorView(), "Seats open");
        fingerTap(title);
        title.setText("Night songs");
        // The dialog spans most of the screen's width (it was as narrow as its 64 dp cover).
        assertTrue(info.getWindow().getDecorView().getWidth() > cast.getWindow().getDecorView().getWidth() / 2);
        fingerTap(findText(info.getWindow().getDecorView(), cast.getString(R.string.core_party_room_save)));
        await(() -> cover.equals(roomInfo(host, room).get("roomCoverUrl").getAsString())
                && "Night songs".equals(roomInfo(host, room).get("title").getAsString()));
        // The room's rank line and float label open the host's own contribution ranks.
        for (int rank : new int[]{R.id.live_room_float_label, R.id.live_room_switcher_msg}) {
            fingerTap(cast.findViewById(rank));
            ActivityTesting.next(ContributionActivity.class);
        }
        controller.pause().stop();

        // A viewer entering the room sees the saved background.
        FeedTesting.signInApp("9170000986");
        UserManager.clear();
        ActivityController<AudienceActivity> watching = CastRoomTesting.watch(host, room);
        View shown = watching.get().findViewById(R.id.group_chat_bg_view);
        String name = uploaded.substring(uploaded.lastIndexOf('/') + 1);
        await(() -> String.valueOf(((SimpleDraweeView) shown).getController()).contains(name));
        watching.pause().stop().destroy();
        controller.destroy();
    }

    /** The room's info as the stand-in answers it. */
    private static JsonObject roomInfo(Store.Session host, Store.Room room) {
        JsonObject params = new JsonObject();
        params.addProperty("streamId", room.streamId);
        try {
            return CastRoomTesting.secureCall(host, "/rest/api/usergate/getRadioRoomInfo", params);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The background picker, from the host's more sheet. */
    private static RecyclerView backgrounds(CastActivity cast) {
        // The more button takes one tap in 400 ms (of the wall clock): tapped again, as a user does.
        DialogFragment[] menu = new DialogFragment[1];
        String background = cast.getString(R.string.background);
        await(() -> {
            fingerTap(cast.findViewById(R.id.btn_more));
            return (menu[0] = (DialogFragment) cast.getSupportFragmentManager().findFragmentByTag("BottomOperate")) != null
                    && menu[0].getDialog() != null && findText(menu[0].getDialog().getWindow().getDecorView(), background) != null;
        });
        fingerTap(((View) findText(menu[0].getDialog().getWindow().getDecorView(), background).getParent()));
        DialogFragment[] picker = new DialogFragment[1];
        await(() -> (picker[0] = (DialogFragment) cast.getSupportFragmentManager().findFragmentByTag("PartyLiveChangeBgDialog")) != null
                && picker[0].isAdded() && picker[0].getView() != null);
        return RoomOperateTest.find(picker[0].getView(), RecyclerView.class);
    }

    /**
     * The image source list's album, a picture picked there, cropped with OK and applied on the
     * upload screen; answers the uploaded image's url.
     */
    private static String uploadPicture(CastActivity cast) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        while (shadowOf(cast).getNextStartedActivityForResult() != null) {
        }
        Dialog source = ShadowDialog.getLatestDialog();
        fingerTap(findText(source.getWindow().getDecorView(), cast.getString(R.string.moments_publish_album)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult album = shadowOf(cast).getNextStartedActivityForResult();
        File file = new File(cast.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(file));
        shadowOf(cast).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("checked_image", picked));
        ShadowActivity.IntentForResult crop = shadowOf(cast).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        fingerTap(findText(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)));
        shadowOf(cast).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ShadowActivity.IntentForResult upload = shadowOf(cast).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(PartyRoomImageUploadActivity.class, upload.intent).setup().get();
        fingerTap(page.findViewById(R.id.apply_view));
        await(page::isFinishing);
        shadowOf(cast).receiveResult(upload.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return shadowOf(page).getResultIntent().getStringExtra("key_image_url");
    }

    /** The app's long link, as the main screen starts it. */
    private static void joinLink() throws Exception {
        // The control switches the main screen loads before its go-live button opens the room.
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("GroupChat"));
        CastRoomTesting.joinLink();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // No other room screen is open: an earlier test's room may have left its layers behind.
        LayerManager.getInstance().clearLayers();
    }

    /** The host goes live in a voice party from the go-live screen's party page. */
    private static ActivityController<CastActivity> goLiveParty(Store.Session host) throws Exception {
        joinLink();
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                CastActivity.createIntent(RuntimeEnvironment.getApplication(), 8)).setup();
        CastActivity cast = controller.get();
        CommonChooseFragment[] choose = new CommonChooseFragment[1];
        await(() -> (choose[0] = CastRoomTesting.visibleChoose(cast.getSupportFragmentManager())) != null);
        ((EditText) choose[0].getView().findViewById(R.id.castTitleView)).setText("Seats open");
        fingerTap(choose[0].getView().findViewById(R.id.startCastButton));
        await(() -> Store.get().roomOf(host.uid) != null && cast.partyLiveFragment != null
                && LinkServer.members(Store.get().roomOf(host.uid).streamId).contains(host.uid));
        return controller;
    }

    /** The karaoke panel of a party room. */
    private static Fragment karaoke(PartyLiveFragment party) {
        return party.getChildFragmentManager().findFragmentById(R.id.party_live_karaoke_container);
    }

    /** The song centre that the room's song button opens over the karaoke panel. */
    private static KtvMediaCenterFragment songCentre(PartyLiveFragment party) {
        KtvMediaCenterFragment[] centre = new KtvMediaCenterFragment[1];
        await(() -> karaoke(party) != null
                && (centre[0] = (KtvMediaCenterFragment) karaoke(party).getChildFragmentManager().findFragmentByTag("ktv")) != null
                && centre[0].getView() != null && centre[0].getView().isShown());
        return centre[0];
    }

    /**
     * The karaoke panel's first ask for the room's song is answered: the play state it sets in the
     * room screen's karaoke model is set.
     */
    private static void awaitFirstAnswer(FragmentActivity room) {
        KaraokeVM karaoke = new ViewModelProvider(room).get(KaraokeVM.class);
        await(() -> karaoke.getStartedData().getValue() != null);
    }

    /** The karaoke panel's singing line shows the song. */
    private static boolean sings(View panel, String song) {
        TextView line = panel.findViewById(R.id.karaoke_singing_song_tv);
        return line.isShown() && song.contentEquals(line.getText());
    }

    /** A view of the panel's singing line shows: the song, its count-down or its settings button. */
    private static boolean singingLineShown(View panel) {
        return panel.findViewById(R.id.karaoke_singing_song_tv).isShown() || panel.findViewById(R.id.karaoke_singing_countdown_tv).isShown()
                || panel.findViewById(R.id.karaoke_singing_setting_btn).isShown();
    }

    /** The singer's app ends the song at the head of the room's queue. */
    private static void singOver(Store.Session singer, long streamId) throws Exception {
        String queue = CastRoomTesting.plainCall(singer, "/rest/api/activity/ktv/joinList?streamId=" + streamId, new JsonObject());
        long joinId = JsonParser.parseString(queue).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("joinId").getAsLong();
        CastRoomTesting.plainCall(singer, "/rest/api/activity/ktv/singOver?streamId=" + streamId + "&joinId=" + joinId, new JsonObject());
    }

    /** The list's item that shows text. */
    private static View row(View list, String text) {
        View row = findText(list, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void ktvListShowsThePartyRoomWhereASongIsQueued() {
        Store.Session host = FeedTesting.phoneUser("9170000951");
        Store.Room room = Store.get().openRoom(host.uid, "Karaoke corner", 8, 1, false, false);
        Store.get().openRoom(FeedTesting.phoneUser("9170000952").uid, "Quiet corner", 8, 1, false, false);
        long song = PartyHandler.addSong("Blue Bayou", "Linda R");
        FragmentActivity app = signIn("9170000953", room.streamId);
        // The karaoke panel's own call puts the song in the room's queue.
        assertEquals(0, ConfigClient.getInstance().joinKtv(new JoinReq(room.streamId, host.uid, song)).toBlocking().first().data.code);

        HomeTabsResp.HomeTab partyTab = new HomeTabsResp.HomeTab();
        partyTab.key = "party";
        partyTab.tabs = new ArrayList<>(Arrays.asList("ktv"));
        MainPartyFragment partyPage = MainPartyFragment.newInstance("Party");
        partyPage.updateHomeTab(partyTab);
        app.getSupportFragmentManager().beginTransaction().add(android.R.id.content, partyPage).commitNow();
        View page = app.getWindow().getDecorView();
        await(() -> findText(page, "Karaoke corner") != null);
        assertNull(findText(page, "Quiet corner"));
        // The room's card carries the karaoke label.
        assertEquals(R.drawable.mg_label_k, shadowOf(((ImageView) page.findViewById(R.id.roomMasterAvatar)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void radioListenerEntersFromTheListAndABlockedOneIsRefusedTheSeat() throws Exception {
        Store.Session host = FeedTesting.phoneUser("9170000961");
        Store.Session listener = FeedTesting.phoneUser("9170000962");
        Store.Room room = Store.get().openRoom(host.uid, "Night radio", 128, 1, false, false);
        // The host renames the room and blocks the listener from its seat (the host's app).
        JsonObject params = new JsonObject();
        params.addProperty("streamId", room.streamId);
        params.addProperty("title", "Late talk");
        params.addProperty("bulletin", "Calls at ten");
        CastRoomTesting.secureCall(host, "/rest/api/usergate/setRoomTitleBulletin", params);
        params.addProperty("uid", listener.uid);
        CastRoomTesting.secureCall(host, "/rest/api/usergate/blockChat", params);

        FragmentActivity list = signIn("9170000962", 0);
        HomeTabsResp.HomeTab partyTab = new HomeTabsResp.HomeTab();
        partyTab.key = "party";
        partyTab.tabs = new ArrayList<>(Arrays.asList("radio"));
        MainPartyFragment partyPage = MainPartyFragment.newInstance("Party");
        partyPage.updateHomeTab(partyTab);
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, partyPage).commitNow();
        await(() -> findText(list.getWindow().getDecorView(), "Late talk") != null);
        fingerTap(row(list.getWindow().getDecorView(), "Late talk"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent);
        controller.get().setRequestedOrientation(list.getPackageManager().resolveActivity(intent, 0).activityInfo.screenOrientation);
        AudienceActivity audience = controller.setup().get();
        // The room's notice shows the radio room's info (once per install).
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Calls at ten") != null);

        // The blocked listener asks for the seat from the join sheet: refused.
        GroupChatJoinDialog join = GroupChatJoinDialog.newInstance();
        join.setParams(false, 128, room.streamId, host.uid);
        join.showDialog(audience.getSupportFragmentManager());
        await(() -> join.getView() != null);
        fingerTap(join.getView().findViewById(R.id.view_group_chat_join_tv));
        awaitToast(audience, R.string.live_call_user_fail_toast);
        controller.pause().stop().destroy();
    }

    @Test
    public void karaokeSongListShowsTheSongsHeld() {
        PartyHandler.addSong("Moon River", "Andy W");
        FragmentActivity activity = signIn("9170000921", 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SuggestListFragment.newInstance(0, 0)).commitNow();
        // The song put in last is the list's last (another test may have put one in before).
        RecyclerView list = activity.findViewById(R.id.common_recycler_view);
        await(() -> {
            list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
            return findText(list, "Moon River") != null;
        });
        assertNotNull(findText(list, "Andy W"));
    }
}
