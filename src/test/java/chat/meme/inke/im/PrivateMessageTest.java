package chat.meme.inke.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.chika.live.R;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.chat.ui.MessageLinkSpan;
import app.user.info.CardAttachment;
import app.download3.HomeGameDownloadManager;
import app.envelope.SendRedEnvelopeDialog;

import backend.GameHandler;
import backend.Store;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.CountryCodeActivity;
import chat.meme.inke.activity.LiveWatchTest;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.SettingActivity;
import chat.meme.inke.game.cocos_game.LandscapeGameActivity;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunFragment;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.chat.gift.GiftRecord;
import chat.meme.inke.im.chat.gift.GiftRecordAdapter;
import chat.meme.inke.im.live.LiveRoomIMActivity;
import chat.meme.inke.im.messagelist.CustomerMessageList;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.messagelist.UnFollowMessageListFragment;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.paid.IMPaySettingActivity;
import chat.meme.inke.im.settings.IMSettingActivity;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.login.LoginChooseActivity;
import chat.meme.inke.login.ui.PhoneLoginActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.moments.photo.PopPhotoDirFragment;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.utils.RedPackExtra;
import chat.meme.inke.utils.UserManager;
import event.GiftPlayStateEvent;
import rx.Subscription;

/**
 * J11: the chat's title shows the other user's name; the sender's Messages list shows the peer's
 * row, with no live state while the peer is not live; a text sent from the chat screen reaches the
 * peer through the IM stand-in, folded on the peer's Messages list, under the sender's name from
 * the store, into the row that opens the list of unfollowed users, where the sender's row loses
 * its unread number once its chat is opened; a blank
 * text, and one sent after blocking the peer in the chat's settings, are not delivered. A peer's text held
 * after a group message shows in the reader's chat left open, at the reader's login, and a peer's CP
 * invite card there ends at its end time. A user who
 * turns paid messages on in the paid-chat settings is sent a text paid from the sender's coins
 * (one the rest can't pay is refused), which is the reader's income once read. The chat's album opens
 * the photo chooser, whose folder button lists the folders. Pictures and a video picked in the
 * album, a gift from the chat's gift panel (paid by the sender, the receiver's income, its
 * animation played on both sides and recorded by the receiver) and a quick reply reach the peer,
 * who sees each; the paid background shows while the peer takes paid messages, the follow hint
 * until the sender follows, and the game card once both have spoken today. The gift panel's red
 * envelope tile opens the envelope, which refuses an amount out of its range and sends one within
 * it to the peer, its coins the peer's beans, the panel left open for a second. The chat shows the
 * strip of games at its top, closed by its button, the game button's tip 10 s in, and the game
 * button's panel of games, whose tap opens one. A link in a message opens on the app's web page.
 * A nearby user's say-hi opens the chat with the stand-in's greeting sent, once (not again when
 * the chat is recreated). A customer-service account, signed in on the phone screen, has the
 * service's Messages tab, offline until a finger on its check box puts it online, which the tab
 * reads from the service when shown again. J05: in a room, the streamer's card opens a chat with
 * the streamer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    @BeforeClass
    public static void backend() {
        ImTestAccounts.startBackend();
    }

    @Test
    public void textSentFromChatShowsInPeersSessionList() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550111");
        long a = ImTestAccounts.signIn("5550112");

        // A's Messages list, where the chat with B shows B's name and the last text.
        ActivityController<AppCompatActivity> sent = ImTestAccounts.messages(new MessageListFragment());
        String bName = Store.get().user(b).nickName;
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildIntent(app, b, 0, "B")).setup();
        assertEquals("the title shows the other user's name", "B",
                ((TextView) chat.get().findViewById(R.id.toolbar_title)).getText().toString());
        EditText edit = chat.get().findViewById(R.id.im_send_edittext);
        // A blank text is not sent (the mistake the send button checks).
        edit.setText("   ");
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.im_send_tv));
        ImTestAccounts.waitFor(() -> true);
        edit.setText("hi");
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.im_send_tv));
        WalletTestUser.await(() -> "hi".equals(ImTestAccounts.rowText(sent.get(), bName, R.id.content)));
        // B is not live: the row shows no live state.
        assertFalse(((View) WalletTestUser.findText(sent.get(), bName).getParent()).findViewById(R.id.nearby_user_live_tv).isShown());
        // The row, whose last message is A's own, opens the chat under B's name.
        WalletTestUser.fingerTap(WalletTestUser.findText(sent.get(), bName));
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(sent.get()).getNextStartedActivity()).setup();
        TextView title = opened.get().findViewById(R.id.toolbar_title);
        WalletTestUser.await(() -> title.getText().length() > 0);
        assertEquals(bName, title.getText().toString());
        opened.pause().stop().destroy();
        // The chat's album (in the panel under its + button) opens the photo chooser, whose folder
        // button shows the list of folders over the grid.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.im_add_image_iv));
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.image_image));
        ActivityController<BaseFragmentWrapperActivity> album = Robolectric.buildActivity(BaseFragmentWrapperActivity.class,
                shadowOf(chat.get()).getNextStartedActivity()).setup();
        WalletTestUser.fingerTap(album.get().findViewById(R.id.dir_view));
        assertTrue(album.get().getSupportFragmentManager().findFragmentById(R.id.frag_pop_photo_dir) instanceof PopPhotoDirFragment);
        album.pause().stop().destroy();
        // The chat's settings: A blocks B there; a text sent after that is not delivered.
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.toolbar_right_text));
        IMSettingActivity settings = Robolectric.buildActivity(IMSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((CompoundButton) settings.findViewById(R.id.in_black_list)).setChecked(true);
        WalletTestUser.fingerTap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ImTestAccounts.waitFor(() -> IMRequest.isInBlackList2(String.valueOf(b)));
        edit.setText("again");
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.im_send_tv));
        // Kept on this phone only, with the blocked notice after it, which A's list shows when shown again.
        WalletTestUser.await(() -> {
            sent.pause().resume();
            String last = ImTestAccounts.rowText(sent.get(), bName, R.id.content);
            return last != null && !"hi".equals(last);
        });
        chat.pause().stop().destroy();
        sent.pause().stop().destroy();

        // B's Messages list folds A's session, which B never answered, into one row, under A's name
        // from the IM user info, which the stand-in reads from the store; a finger's tap on it opens
        // the list of unfollowed users, which holds A's text.
        ImTestAccounts.signIn("5550111");
        ActivityController<AppCompatActivity> list = ImTestAccounts.messages(new MessageListFragment());
        String aName = Store.get().user(a).nickName;
        WalletTestUser.await(() -> ImTestAccounts.rowText(list.get(), aName, R.id.content) != null);
        assertEquals("only the non-blank text before the block was sent", "1", ImTestAccounts.rowText(list.get(), aName, R.id.unread_msg_num));
        WalletTestUser.fingerTap(WalletTestUser.findText(list.get(), aName));
        ActivityController<BaseFragmentWrapperActivity> unfollowed = Robolectric.buildActivity(BaseFragmentWrapperActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        assertTrue(unfollowed.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UnFollowMessageListFragment);
        WalletTestUser.await(() -> ImTestAccounts.rowText(unfollowed.get(), aName, R.id.content) != null);
        assertEquals("hi", ImTestAccounts.rowText(unfollowed.get(), aName, R.id.content));
        // The chat opened from the row reads A's text; the row's unread number goes.
        WalletTestUser.fingerTap(WalletTestUser.findText(unfollowed.get(), aName));
        Robolectric.buildActivity(ChatActivity.class, shadowOf(unfollowed.get()).getNextStartedActivity()).setup().pause().stop().destroy();
        WalletTestUser.await(() -> !((View) WalletTestUser.findText(unfollowed.get(), aName).getParent()).findViewById(R.id.unread_msg_num).isShown());
        unfollowed.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    @Test
    public void aLinkInAMessageOpensInTheApp() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550125");
        ImTestAccounts.signIn("5550126");
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, b, 0, "B")).setup();
        ChatActivity chat = screen.get();
        ((EditText) chat.findViewById(R.id.im_send_edittext)).setText("News: https://example.com/news");
        WalletTestUser.fingerTap(chat.findViewById(R.id.im_send_tv));
        TextView text = row(chat.findViewById(R.id.im_chat_recyclerview), 0, R.id.im_content_tv, R.id.msg_fail_iv).findViewById(R.id.im_content_tv);
        // A finger on the link's middle: it opens as the app's links do, on the app's web page.
        LiveWatchTest.fingerTapSpan(text, ((Spanned) text.getText()).getSpans(0, text.length(), MessageLinkSpan.class)[0]);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, BannerNotificationActivity.class), opened.getComponent());
        assertEquals("https://example.com/news", opened.getStringExtra(BannerNotificationActivity.EXTRA_NOTIFICATION));
        screen.pause().stop().destroy();
    }

    @Test
    public void aTextHeldAfterAGroupMessageShowsInTheOpenChat() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550127");
        long a = ImTestAccounts.signIn("5550128");
        // The team the app's server made: B with A.
        NimServer.changeTeamMembers("7011", String.valueOf(b), Collections.singletonList(String.valueOf(a)), Collections.emptyList());
        // A's chat with B stays open while B, signed in, writes to their group, then to A.
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, b, 0, "B")).setup();
        ImTestAccounts.signIn("5550127");
        ActivityController<ChatActivity> group = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildGroupIntent(app, "7011", 1)).setup();
        ((EditText) group.get().findViewById(R.id.group_chat_input)).setText("news");
        WalletTestUser.fingerTap(group.get().findViewById(R.id.group_chat_send));
        group.pause().stop().destroy();
        ActivityController<ChatActivity> toA = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, a, 0, "A")).setup();
        ((EditText) toA.get().findViewById(R.id.im_send_edittext)).setText("hi A");
        WalletTestUser.fingerTap(toA.get().findViewById(R.id.im_send_tv));
        row(toA.get().findViewById(R.id.im_chat_recyclerview), 0, R.id.im_content_tv, R.id.msg_fail_iv);
        toA.pause().stop().destroy();
        // A's login hands both, held for it, to the open chat in one batch: B's text, behind the group's, shows.
        ImTestAccounts.signIn("5550128");
        RecyclerView rows = open.get().findViewById(R.id.im_chat_recyclerview);
        assertEquals("hi A", ((TextView) row(rows, 0, R.id.im_content_tv, View.NO_ID).findViewById(R.id.im_content_tv)).getText().toString());
        open.pause().stop().destroy();
    }

    @Test
    public void aCpInviteCardFromThePeerEndsAtItsEndTime() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550129");
        long a = ImTestAccounts.signIn("5550130");
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, b, 0, "B")).setup();
        // The server's card (custom type 11) in B's name, ending in a minute, held for A's login.
        ImTestAccounts.signIn("5550129");
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createCustomMessage(String.valueOf(a), SessionTypeEnum.P2P, "",
                new CardAttachment("{\"pid\":1,\"endTime\":" + (System.currentTimeMillis() + 60_000) + "}", 11)), false);
        ImTestAccounts.signIn("5550130");
        TextView card = row(open.get().findViewById(R.id.im_chat_recyclerview), 0, R.id.im_cp_accept, View.NO_ID).findViewById(R.id.im_cp_tv);
        assertEquals(app.getString(R.string.cp_sent_msg), card.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app.getString(R.string.cp_ended), card.getText().toString());
        open.pause().stop().destroy();
    }

    @Test
    public void aPaidMessageIsChargedToTheSenderAndIsTheReadersIncome() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550113");
        ControlConfigManager.getInstance().refreshControlInfo();
        ImTestAccounts.waitFor(() -> ControlConfigManager.getInstance().isOpen("PayChat"));
        // B turns paid messages on in the settings' paid-chat screen, at the first price offered.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WalletTestUser.fingerTap(settings.findViewById(R.id.paid_chat_open_view));
        IMPaySettingActivity pay = Robolectric.buildActivity(IMPaySettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        CompoundButton paid = pay.findViewById(R.id.im_pay_open_switch);
        ImTestAccounts.waitFor(() -> pay.findViewById(R.id.im_pay_layout).isShown() && paid.isEnabled());
        WalletTestUser.fingerTap(paid);
        ImTestAccounts.waitFor(() -> Store.get().logLines().contains("[backend] uid " + b + " paid messages on at 10, 0 free"));

        // A's text to B takes its price from A's coins; a second, more than what is left, is refused.
        long a = ImTestAccounts.signIn("5550114");
        Store.get().credit(a, 15, "the test's own grant");
        ActivityController<AppCompatActivity> sent = ImTestAccounts.messages(new MessageListFragment());
        String bName = Store.get().user(b).nickName;
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildIntent(app, b, 0, "B")).setup();
        // B's chat config tells that B takes paid messages: A's chat shows the paid background.
        WalletTestUser.await(() -> chat.get().findViewById(R.id.im_chat_paid_bg_view).isShown());
        EditText edit = chat.get().findViewById(R.id.im_send_edittext);
        edit.setText("hello");
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.im_send_tv));
        WalletTestUser.await(() -> "hello".equals(ImTestAccounts.rowText(sent.get(), bName, R.id.content)));
        assertEquals(5, Store.get().balance(a));
        edit.setText("again");
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.im_send_tv));
        ImTestAccounts.waitFor(() -> ShadowToast.showedCustomToast("A message costs 10 coins: your balance is too low", R.id.toast_content));
        assertEquals(5, Store.get().balance(a));
        chat.pause().stop().destroy();
        sent.pause().stop().destroy();

        // B reads it in the chat with A: its price is B's income, in beans, not coins.
        ImTestAccounts.signIn("5550113");
        ActivityController<ChatActivity> reading = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, a, 0, "A")).setup();
        ChatActivity read = reading.get();
        ImTestAccounts.waitFor(() -> Store.get().beans(b) == 10 && read.findViewById(R.id.im_content_tv) != null);
        assertEquals(0, Store.get().balance(b));
        assertFalse("A's delivered text shows no failure mark", read.findViewById(R.id.msg_fail_iv).isShown());
        reading.pause().stop().destroy();
    }

    @Test
    public void picturesAVideoAGiftAndAQuickReplyReachThePeer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        GameHandler.add("201", "Cat Run", 4, 5, 1, 2, 0, "<html><body>Cat Run</body></html>");
        long b = ImTestAccounts.signIn("5550117");
        long a = ImTestAccounts.signIn("5550118");
        Store.get().credit(a, 20, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        WalletTestUser.await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 20);
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, b, 0, "B")).setup();
        ChatActivity chat = screen.get();
        RecyclerView sent = chat.findViewById(R.id.im_chat_recyclerview);
        // B's chat config has come (its quick replies show): B takes no paid messages, so no paid
        // background; A doesn't follow B, so the follow hint shows until A follows B.
        WalletTestUser.await(() -> WalletTestUser.findText(chat, "Let's play a game") != null
                && chat.findViewById(R.id.tv_follow_notice).isShown());
        assertFalse(chat.findViewById(R.id.im_chat_paid_bg_view).isShown());
        WalletTestUser.fingerTap(chat.findViewById(R.id.add_favor));
        WalletTestUser.await(() -> !chat.findViewById(R.id.tv_follow_notice).isShown());
        // The strip of B's games shows at the top, until its close button removes it.
        View strip = chat.findViewById(R.id.top_card_item_view);
        WalletTestUser.await(() -> strip.findViewById(R.id.game_card_recycler_view) != null
                && ((RecyclerView) strip.findViewById(R.id.game_card_recycler_view)).getChildCount() > 0);
        WalletTestUser.fingerTap(strip.findViewById(R.id.close_button));
        WalletTestUser.await(() -> strip.findViewById(R.id.game_card_recycler_view) == null);

        // Two pictures and the video, each picked in + -> Album.
        for (String picked : new String[]{"beach.png", "sunset.png", "trip.mp4"}) {
            WalletTestUser.fingerTap(chat.findViewById(R.id.im_add_image_iv));
            WalletTestUser.fingerTap(chat.findViewById(R.id.image_image));
            Intent started = shadowOf(chat).getNextStartedActivity();
            BaseFragmentWrapperActivity album = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, started).setup().get();
            RecyclerView grid = album.findViewById(R.id.recyclerView);
            WalletTestUser.await(() -> grid.getChildCount() == 3);
            WalletTestUser.fingerTap(grid.getChildAt(Gallery.row(picked)).findViewById(R.id.photo_image));
            assertTrue(album.isFinishing());
            shadowOf(chat).receiveResult(started, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        }
        // A's video row, once sent (its play button shows and no failure mark), shows no upload progress.
        View video = row(sent, 2, R.id.im_content_video_play_view, R.id.msg_fail_iv);
        assertFalse(shows(video, R.id.im_content_video_progress_label_view));

        // A Kiss from the gift panel: A's coins pay it, it is B's income; its animation plays
        // over A's chat, then ends.
        WalletTestUser.fingerTap(chat.findViewById(R.id.im_gift_iv));
        WalletTestUser.await(() -> WalletTestUser.findText(chat, "Kiss") != null);
        // The private chat's panel puts the red envelope first: the Kiss is on the page's next row.
        RecyclerView gifts = chat.findViewById(R.id.gift_page_rv);
        gifts.scrollToPosition(gifts.getAdapter().getItemCount() - 1);
        WalletTestUser.await(() -> !gifts.isLayoutRequested());
        WalletTestUser.fingerTap(WalletTestUser.findText(chat, "Kiss"));
        PlayedGifts played = new PlayedGifts();
        WalletTestUser.fingerTap(chat.findViewById(R.id.send_gift_btn));
        WalletTestUser.await(() -> played.count.get() == 1);
        WalletTestUser.await(() -> Store.get().beans(b) == 2);
        row(sent, 3, R.id.item_im_gift_desc, R.id.msg_fail_iv);
        assertEquals(18, Store.get().balance(a));
        // A quick reply.
        WalletTestUser.fingerTap(WalletTestUser.findText(chat, "Let's play a game"));
        row(sent, 4, R.id.im_content_tv, R.id.msg_fail_iv);
        // 10 s after the chat opened, the game button's tip shows.
        WalletTestUser.await(() -> chat.findViewById(R.id.game_anim_txt_view).isShown());
        // The game button's panel shows the game on the window: a tap downloads it, the next opens it.
        WalletTestUser.fingerTap(chat.findViewById(R.id.im_game_iv));
        View games = chat.findViewById(R.id.sub_panel_game);
        WalletTestUser.await(() -> WalletTestUser.findText(games, "Cat Run") != null
                && WalletTestUser.findText(games, "Cat Run").getGlobalVisibleRect(new Rect()));
        WalletTestUser.fingerTap((View) WalletTestUser.findText(games, "Cat Run").getParent());
        WalletTestUser.await(() -> HomeGameDownloadManager.getInstance().isGameInstalled(2, "201"));
        // A tap within 400 ms of the last is not taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        WalletTestUser.fingerTap((View) WalletTestUser.findText(games, "Cat Run").getParent());
        WalletTestUser.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LandscapeGameActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MeCatRunFragment.class.getName(), opened.getStringExtra("fragment_class_key"));

        // B opens the chat: the pictures, the video, the gift (recorded, its animation played) and
        // the reply; B's answer makes it a conversation of today, and the game card joins it.
        ImTestAccounts.signIn("5550117");
        PlayedGifts playedToB = new PlayedGifts();
        // Opened without a name (as ChatActivity.startChat opens it), the chat is titled with A's.
        ActivityController<ChatActivity> reading = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, a, 0, "")).setup();
        ChatActivity read = reading.get();
        WalletTestUser.await(() -> Store.get().user(a).nickName.equals(((TextView) read.findViewById(R.id.toolbar_title)).getText().toString()));
        RecyclerView rows = read.findViewById(R.id.im_chat_recyclerview);
        WalletTestUser.await(() -> rows.getAdapter().getItemCount() == 5);
        int[] shown = {R.id.im_image_iv, R.id.im_image_iv, R.id.im_content_video_cover_view, R.id.item_im_gift_desc, R.id.im_content_tv};
        for (int i = 0; i < shown.length; i++) {
            // Received, a row shows no failure mark, read tag or upload progress.
            View received = row(rows, i, shown[i], View.NO_ID);
            for (int mark : new int[]{R.id.msg_fail_iv, R.id.im_read_tag_view, R.id.im_content_video_progress_label_view, R.id.msg_progress}) {
                assertFalse(shows(received, mark));
            }
        }
        // B's gift player has started (an empty queue) and played the Kiss to its end.
        WalletTestUser.await(() -> playedToB.count.get() == 2);
        ImTestAccounts.waitFor(() -> SQLite.select().from(GiftRecord.class).where(GiftRecordAdapter.TO_UID.eq(b)).queryList().size() == 1);
        // Only A has spoken today: no game card yet.
        assertEquals(5, rows.getAdapter().getItemCount());
        WalletTestUser.fingerTap(WalletTestUser.findText(read, "Hi! Nice to meet you"));
        WalletTestUser.await(() -> rows.getAdapter().getItemCount() == 7 && rows.getAdapter().getItemViewType(6) == 34);
        // The game card offers the hall's game.
        WalletTestUser.await(() -> {
            rows.scrollToPosition(6);
            RecyclerView.ViewHolder card = rows.findViewHolderForAdapterPosition(6);
            return card != null && ((RecyclerView) card.itemView.findViewById(R.id.game_card_recycler_view)).getChildCount() == 1;
        });
        EventBus.getDefault().unregister(played);
        EventBus.getDefault().unregister(playedToB);
        // The chats leave the event bus: a chat left open would take the next test's taps.
        for (ActivityController<?> done : Arrays.asList(reading, screen)) {
            done.pause().stop().destroy();
        }
    }

    @Test
    public void aRedEnvelopeFromTheGiftPanelReachesThePeer() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550119");
        long a = ImTestAccounts.signIn("5550120");
        Store.get().credit(a, 100, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        WalletTestUser.await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 100);
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, b, 0, "B")).setup();
        ChatActivity chat = screen.get();
        RecyclerView sent = chat.findViewById(R.id.im_chat_recyclerview);
        // The private chat's panel shows the red envelope first; its tile opens the envelope.
        WalletTestUser.fingerTap(chat.findViewById(R.id.im_gift_iv));
        WalletTestUser.await(() -> chat.findViewById(R.id.giftItemView) != null && chat.findViewById(R.id.giftItemView).isShown());
        WalletTestUser.fingerTap(chat.findViewById(R.id.giftItemView));
        SendRedEnvelopeDialog envelope = (SendRedEnvelopeDialog) ShadowDialog.getLatestDialog();
        assertTrue(envelope.isShowing());
        // Below the range's 10 coins, though within A's coins, the send button takes no tap:
        // nothing is sent, no recharge opens.
        EditText amount = envelope.findViewById(R.id.redEnvelopeEditText);
        amount.setText("5");
        WalletTestUser.fingerTap(envelope.findViewById(R.id.sendRedEnvelopeBtn));
        assertTrue(envelope.isShowing());
        assertEquals(0, sent.getAdapter().getItemCount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        amount.setText("20");
        ((EditText) envelope.findViewById(R.id.redEnvelopeContentEditText)).setText("Lucky money");
        WalletTestUser.fingerTap(envelope.findViewById(R.id.sendRedEnvelopeBtn));
        assertFalse(envelope.isShowing());
        // The IM stand-in carries it: 20 of A's coins are B's 20 beans. The panel stays open, and
        // a second envelope from it moves 20 more.
        WalletTestUser.await(() -> Store.get().balance(a) == 80 && Store.get().beans(b) == 20);
        WalletTestUser.fingerTap(chat.findViewById(R.id.giftItemView));
        SendRedEnvelopeDialog second = (SendRedEnvelopeDialog) ShadowDialog.getLatestDialog();
        assertTrue(second != envelope && second.isShowing());
        ((EditText) second.findViewById(R.id.redEnvelopeEditText)).setText("20");
        WalletTestUser.fingerTap(second.findViewById(R.id.sendRedEnvelopeBtn));
        WalletTestUser.await(() -> Store.get().balance(a) == 60 && Store.get().beans(b) == 40);
        // The gift button closes the panel over the chat, which shows both envelopes sent.
        WalletTestUser.fingerTap(chat.findViewById(R.id.im_gift_iv));
        assertEquals("Lucky money", ((TextView) row(sent, 0, R.id.red_envelope_content, View.NO_ID).findViewById(R.id.red_envelope_content)).getText().toString());
        row(sent, 1, R.id.red_envelope_content, R.id.msg_fail_iv);
        screen.pause().stop().destroy();

        ImTestAccounts.signIn("5550119");
        ActivityController<ChatActivity> read = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, a, 0, "A")).setup();
        RecyclerView rows = read.get().findViewById(R.id.im_chat_recyclerview);
        assertEquals("Lucky money", ((TextView) row(rows, 0, R.id.red_envelope_content, View.NO_ID).findViewById(R.id.red_envelope_content)).getText().toString());
        read.pause().stop().destroy();
    }

    @Test
    public void aNearbyUsersSayHiSendsTheGreetingOnce() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550123");
        long a = ImTestAccounts.signIn("5550124");
        // A follows B, so B's nearby row offers a say-hi.
        Store.get().follow(a, b);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The main screen's bottom bar redraws on every frame: frames are drawn as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        View tabs = main.findViewById(R.id.magic_indicator);
        WalletTestUser.await(() -> WalletTestUser.findText(tabs, main.getString(R.string.near_tab)) != null);
        WalletTestUser.fingerTap(WalletTestUser.findText(tabs, main.getString(R.string.near_tab)));
        String bName = Store.get().user(b).nickName;
        // The nearby page once it has slid in, scrolled to B, the newest user after A.
        WalletTestUser.await(() -> {
            RecyclerView list = main.findViewById(R.id.nearby_list);
            int[] at = {-1, 0};
            if (list != null && list.getAdapter() != null) {
                list.getLocationInWindow(at);
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return at[0] == 0 && WalletTestUser.findText(list, bName) != null;
        });
        View row = (View) WalletTestUser.findText(main.findViewById(R.id.nearby_list), bName).getParent();
        WalletTestUser.fingerTap(row.findViewById(R.id.nearby_user_like_iv));
        Intent[] opened = new Intent[1];
        WalletTestUser.await(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, opened[0]).setup();
        String greeting = "Hi, I'm " + Store.get().user(a).nickName + ", nearby. Nice to meet you!";
        RecyclerView sent = chat.get().findViewById(R.id.im_chat_recyclerview);
        assertEquals(greeting, ((TextView) row(sent, 0, R.id.im_content_tv, R.id.msg_fail_iv).findViewById(R.id.im_content_tv)).getText().toString());
        // The chat made again from its saved state (as after its process was ended) does not send
        // the greeting again; a text typed there goes out after the greeting.
        Bundle state = new Bundle();
        chat.saveInstanceState(state).pause().stop().destroy();
        ActivityController<ChatActivity> again = Robolectric.buildActivity(ChatActivity.class, opened[0]).setup(state);
        ((EditText) again.get().findViewById(R.id.im_send_edittext)).setText("See you");
        WalletTestUser.fingerTap(again.get().findViewById(R.id.im_send_tv));
        row(again.get().findViewById(R.id.im_chat_recyclerview), 1, R.id.im_content_tv, R.id.msg_fail_iv);

        // B signs in with the main screen open, which hears new messages, then opens the chat with
        // A: the greeting shows once, then the text.
        ImTestAccounts.signIn("5550123");
        ActivityController<MainActivity> bHome = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ChatActivity> read = Robolectric.buildActivity(ChatActivity.class, ChatActivity.buildIntent(app, a, 0, "A")).setup();
        RecyclerView rows = read.get().findViewById(R.id.im_chat_recyclerview);
        WalletTestUser.await(() -> rows.getAdapter().getItemCount() >= 2);
        assertEquals(greeting, ((TextView) row(rows, 0, R.id.im_content_tv, View.NO_ID).findViewById(R.id.im_content_tv)).getText().toString());
        assertEquals("See you", ((TextView) row(rows, 1, R.id.im_content_tv, View.NO_ID).findViewById(R.id.im_content_tv)).getText().toString());
        assertEquals(2, rows.getAdapter().getItemCount());
        for (ActivityController<?> screen : Arrays.asList(read, bHome, again, home)) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aCustomerServiceAccountGoesOnlineFromItsMessagesTab() {
        Application app = ApplicationProvider.getApplicationContext();
        // The service's staff make the account a customer-service account; it signs in on the phone screen.
        long uid = FeedTesting.phoneUser("9175550131").uid;
        Store.get().addCustomerService(uid);
        AccountHandler.getInstance(app);
        AccountHandler.refreshConfig();
        WalletTestUser.await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().getSmsCheckApi() != null);
        // The user signed in before signs out first.
        AccountHandler.logoutAndClear(false, false);
        WalletTestUser.await(() -> UserManager.getUid() == 0);
        LoginChooseActivity chooser = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        WalletTestUser.fingerTap(chooser.findViewById(R.id.phoneLoginBg));
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, ActivityTesting.next(PhoneLoginActivity.class)).setup().get();
        WalletTestUser.fingerTap(phone.findViewById(R.id.countryCodeText));
        shadowOf(phone).receiveResult(ActivityTesting.next(CountryCodeActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra_code", RedPackExtra.getCountryByDialCode(63)));
        phone.getPhoneNumberInput().setText("9175550131");
        WalletTestUser.fingerTap(phone.getVerifyButton());
        WalletTestUser.await(() -> phone.getToolbarRightText().getVisibility() == View.GONE);
        phone.getVerifyCodeInput().setText(FeedTesting.smsCode("9175550131"));
        WalletTestUser.await(phone::isFinishing);

        // Its Messages tab is the service's, offline once the service has answered the tab's ask
        // (service/online); a finger on the work check box puts it online.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView title = serviceTitle(home.get());
        WalletTestUser.await(() -> serviceAnswered(home.get()));
        assertEquals(app.getString(R.string.im_customer_offline), title.getText().toString());
        WalletTestUser.fingerTap(home.get().findViewById(R.id.customOnlineCheckBox));
        WalletTestUser.await(() -> app.getString(R.string.im_customer_online).contentEquals(title.getText()));
        assertTrue(Store.get().serviceOnline(uid));
        home.pause().stop().destroy();
        // The main screen opened again asks the service for the state: its Messages tab reads online.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        TextView shown = serviceTitle(again.get());
        WalletTestUser.await(() -> app.getString(R.string.im_customer_online).contentEquals(shown.getText()));
        again.pause().stop().destroy();
    }

    /** The customer-service Messages tab's status title, once a finger on the bottom bar has shown the tab. */
    private static TextView serviceTitle(MainActivity main) {
        WalletTestUser.fingerTap(main.findViewById(R.id.button_message_space_view));
        WalletTestUser.await(() -> main.findViewById(R.id.customWorkTitle) != null && main.findViewById(R.id.customWorkTitle).isShown());
        return main.findViewById(R.id.customWorkTitle);
    }

    /** The customer-service Messages tab's ask for the service's state (service/online) is over: its subscription ends once the answer has reached the tab. */
    private static boolean serviceAnswered(MainActivity main) {
        Object presenter = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentByTag(CustomerMessageList.class.getName()), "presenter");
        Subscription ask = ReflectionHelpers.getField(presenter, "onlineSubscription");
        return ask != null && ask.isUnsubscribed();
    }

    /** Counts, from now on, the times the shown screen's gift player has no animation left to play. */
    public static class PlayedGifts {
        final AtomicInteger count = new AtomicInteger();

        PlayedGifts() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onPlayed(GiftPlayStateEvent event) {
            count.incrementAndGet();
        }
    }

    /**
     * The chat screen's row at the position once it shows the first view and not the second,
     * scrolled to again while waiting: a list that changes scrolls itself to its end.
     */
    private static View row(RecyclerView rows, int position, int shown, int hidden) {
        WalletTestUser.await(() -> {
            rows.scrollToPosition(position);
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
            return row != null && shows(row.itemView, shown) && !shows(row.itemView, hidden);
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shows(View row, int id) {
        View view = row.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * The phone's gallery (MediaStore's provider): two pictures and a video in DCIM/Camera/, the video newest,
     * and the entry the camera's photo goes into, listed once the camera has written it.
     */
    public static class Gallery extends ContentProvider {
        static final String CAMERA = "camera.png";
        static final String[] FILES = {"trip.mp4", "beach.png", "sunset.png", CAMERA};

        static int row(String name) {
            return Arrays.asList(FILES).indexOf(name);
        }

        private File file(int id) {
            File file = new File(getContext().getCacheDir(), FILES[id]);
            if (!file.exists() && !CAMERA.equals(FILES[id])) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap picture = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
                    picture.eraseColor(0xFF2196F3 + id * 0x300);
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return file;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection != null ? projection : new String[]{"_id", "_data"};
            MatrixCursor cursor = new MatrixCursor(columns);
            boolean videos = uri.toString().contains("video");
            for (int id = videos ? 0 : 1; id < (videos ? 1 : FILES.length); id++) {
                if (uri.getLastPathSegment().matches("\\d+") && Long.parseLong(uri.getLastPathSegment()) != id || !file(id).exists()) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        case "_id": row[i] = id; break;
                        case "_data": row[i] = file(id).getPath(); break;
                        case "_display_name": row[i] = FILES[id]; break;
                        case "_size": row[i] = file(id).length(); break;
                        case "mime_type": row[i] = videos ? "video/mp4" : "image/png"; break;
                        case "relative_path": row[i] = "DCIM/Camera/"; break;
                        case "date_modified": row[i] = 1_700_000_000L - id; break;
                        case "duration": row[i] = videos ? 6000 : 0; break;
                        case "width": row[i] = 48; break;
                        case "height": row[i] = 32; break;
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return uri.toString().contains("video") ? "video/mp4" : "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(FILES.length - 1));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aViewerOpensAChatWithTheStreamerFromItsCardInTheRoom() {
        Store.Session caster = FeedTesting.phoneUser("5550115");
        Store.Room room = Store.get().openRoom(caster.uid, "Evening songs", 64, 0, false, false);
        ImTestAccounts.signIn("5550116");
        AudienceActivity activity = CastRoomTesting.watch(caster, room).get();
        // The room's switches (PrivMsg) are in before the card is opened: it reads them once.
        WalletTestUser.await(() -> new ViewModelProvider(activity).get(CloudControlVM.class).isGiftEnabled());
        WalletTestUser.fingerTap(activity.findViewById(R.id.portrait_panel));
        WalletTestUser.await(() -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.usercard_open_im).isShown());
        WalletTestUser.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.usercard_open_im));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomIMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(caster.uid, chat.getLongExtra("im_user_uid", 0));
        EventBus.getDefault().unregister(activity);
    }
}
