package chat.meme.inke.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.chika.live.R;
import com.netease.nimlib.impl.NimServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.ui.MessageLinkSpan;
import app.util2.DisplayUtil;
import backend.ProfileStore;
import backend.Store;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.LiveWatchTest;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.im.PrivateMessageTest.Gallery;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.group.setting.activity.GroupChatActivity;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.pay.WalletTestUser;

/**
 * J12: a member's text in the group chat reaches the other member, on the group's row of their
 * Messages list, which shows no live state; a fourth repeat is held back;
 * a finger on a link in a member's text opens it in the app;
 * the chat's settings entry opens the group settings, where the master adds a family member to the
 * group and renames it; the added member's tap on the invite in their chat shows the group's card,
 * which stays when the phone turns. A member sends a picture from the album and one from the camera (each going
 * on once its permissions are allowed), a video from the album and an emoji from the emoji panel;
 * the other member opens the group and sees them.
 * A picture that failed goes again from its row, and its row's menu deletes it on the sender's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @BeforeClass
    public static void backend() {
        ImTestAccounts.startBackend();
    }

    @Test
    public void teamTextReachesOtherMemberAndFourthRepeatIsHeld() {
        Application app = ApplicationProvider.getApplicationContext();
        long m = ImTestAccounts.signIn("5550121");
        long u = ImTestAccounts.signIn("5550122");
        // The team the app's server made: M with U.
        NimServer.changeTeamMembers("7001", String.valueOf(m), Collections.singletonList(String.valueOf(u)),
                Collections.emptyList());

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, "7001", 1)).setup();
        EditText input = chat.get().findViewById(R.id.group_chat_input);
        input.setText("See https://example.com/x");
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.group_chat_send));
        for (int i = 0; i < 4; i++) {
            input.setText("hello");
            WalletTestUser.fingerTap(chat.get().findViewById(R.id.group_chat_send));
            ImTestAccounts.waitFor(() -> true);
        }
        // The fourth identical text stays in the box, unsent (isDuplicateMessage).
        assertEquals("hello", input.getText().toString());
        // The chat's settings entry opens the group settings screen with the team.
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.toolbar_right_text));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(GroupChatActivity.class, settings).setup();
        chat.pause().stop().destroy();

        ImTestAccounts.signIn("5550121");
        // The texts held for M reach it on the main thread after its login: M's list shows the
        // group (named as its id) with U's last text and four unread.
        ActivityController<AppCompatActivity> list = ImTestAccounts.messages(new MessageListFragment());
        WalletTestUser.await(() -> "4".equals(ImTestAccounts.rowText(list.get(), "7001", R.id.unread_msg_num)));
        assertEquals(Store.get().user(u).nickName + ":hello", ImTestAccounts.rowText(list.get(), "7001", R.id.content));
        // A group is not live: its row shows no live state.
        assertFalse(((View) WalletTestUser.findText(list.get(), "7001").getParent()).findViewById(R.id.nearby_user_live_tv).isShown());
        list.pause().stop().destroy();

        // M opens the group: a finger on the link in U's first text opens it in the app.
        ActivityController<ChatActivity> group = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, "7001", 1)).setup();
        RecyclerView rows = group.get().findViewById(R.id.group_chat_recycler);
        ImTestAccounts.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        TextView link = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_content_tv);
        Spanned words = (Spanned) link.getText();
        LiveWatchTest.fingerTapSpan(link, words.getSpans(0, words.length(), MessageLinkSpan.class)[0]);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerNotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/x", opened.getStringExtra(BannerNotificationActivity.EXTRA_NOTIFICATION));
        group.pause().stop().destroy();
    }

    @Test
    public void picturesAVideoAndAnEmojiSentToTheGroupShowForTheOtherMember() throws IOException {
        Application app = ApplicationProvider.getApplicationContext();
        long m = ImTestAccounts.signIn("5550141");
        long u = ImTestAccounts.signIn("5550142");
        NimServer.changeTeamMembers("7003", String.valueOf(m), Collections.singletonList(String.valueOf(u)),
                Collections.emptyList());
        // The phone: a gallery with pictures and a video, and a camera app.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, "7003", 1)).setup();
        ChatActivity screen = chat.get();
        // The album (under the + button), which asks for the pictures and videos first: a picture.
        pickFromAlbum(screen, Gallery.row("beach.png"));
        // The camera, which asks for the camera then: once allowed, its app starts, writes the photo
        // where the chat asked and hands it back.
        WalletTestUser.fingerTap(screen.findViewById(R.id.im_add_image_iv));
        WalletTestUser.fingerTap(screen.findViewById(R.id.camera_button));
        allow(screen, shadowOf(screen).getNextStartedActivityForResult());
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        picture(new File(app.getCacheDir(), Gallery.CAMERA));
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The album again: the video.
        pickFromAlbum(screen, Gallery.row("trip.mp4"));
        // The emoji panel's meme tab: its first emoji.
        WalletTestUser.fingerTap(screen.findViewById(R.id.im_emoji_iv));
        ImTestAccounts.waitFor(() -> screen.findViewById(R.id.emojiTitleView) != null && screen.findViewById(R.id.emojiTitleView).isShown());
        WalletTestUser.fingerTap(screen.findViewById(R.id.emojiTitleView));
        // The display draws the window until the pager has slid the tab onto it; its first emoji
        // is tapped there.
        Bitmap frame = Bitmap.createBitmap(360, 780, Bitmap.Config.ARGB_8888);
        int[] at = new int[2];
        WalletTestUser.await(() -> {
            screen.getWindow().getDecorView().draw(new Canvas(frame));
            View grin = WalletTestUser.findText(screen, "Grin");
            if (grin != null) {
                ((View) grin.getParent()).getLocationInWindow(at);
            }
            return grin != null && at[0] == 0;
        });
        WalletTestUser.fingerTap(WalletTestUser.findText(screen, "Grin"));
        RecyclerView sent = screen.findViewById(R.id.group_chat_recycler);
        ImTestAccounts.waitFor(() -> sent.getAdapter().getItemCount() == 4);
        // The gallery's 48x32 video is landscape: its cover is laid out 200x112 dp (updateCoverSize), not square.
        String landscape = DisplayUtil.dpToPx(200) + "x" + DisplayUtil.dpToPx(112);
        // U's video row, once sent (its play mark shown, no failure mark), shows no upload progress.
        sent.scrollToPosition(2);
        ImTestAccounts.waitFor(() -> sent.findViewHolderForAdapterPosition(2) != null
                && sent.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imVideoPlayView).isShown()
                && !sent.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.msgFailIv).isShown());
        View mine = sent.findViewHolderForAdapterPosition(2).itemView;
        assertFalse(mine.findViewById(R.id.imVideoProgressLabelView).isShown());
        View myCover = mine.findViewById(R.id.imVideoCoverView);
        assertEquals(landscape, myCover.getWidth() + "x" + myCover.getHeight());
        chat.pause().stop().destroy();

        // M opens the group: each row, scrolled to, shows its picture on the window.
        ImTestAccounts.signIn("5550141");
        ActivityController<ChatActivity> other = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, "7003", 1)).setup();
        RecyclerView rows = other.get().findViewById(R.id.group_chat_recycler);
        ImTestAccounts.waitFor(() -> rows.getAdapter().getItemCount() == 4);
        int[] pictures = {R.id.im_image_iv, R.id.im_image_iv, R.id.im_content_video_cover_view, R.id.item_emoji_icon_view};
        for (int i = 0; i < pictures.length; i++) {
            int row = i;
            rows.scrollToPosition(row);
            ImTestAccounts.waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null);
            View picture = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(pictures[row]);
            assertTrue("row " + row + " shows its picture", picture != null && picture.isShown()
                    && picture.getGlobalVisibleRect(new Rect()));
        }
        rows.scrollToPosition(2);
        ImTestAccounts.waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);
        View cover = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.im_content_video_cover_view);
        assertEquals(landscape, cover.getWidth() + "x" + cover.getHeight());
        other.pause().stop().destroy();
    }

    @Test
    public void aFailedPictureIsResentFromItsRowAndItsMenuDeletesItOnThisPhoneOnly() {
        Application app = ApplicationProvider.getApplicationContext();
        long m = ImTestAccounts.signIn("5550143");
        long u = ImTestAccounts.signIn("5550144");
        // U was taken out of M's group: a picture U sends there fails.
        NimServer.changeTeamMembers("7004", String.valueOf(m), Collections.singletonList(String.valueOf(u)),
                Collections.emptyList());
        NimServer.changeTeamMembers("7004", String.valueOf(m), Collections.emptyList(),
                Collections.singletonList(String.valueOf(u)));
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, "7004", 1)).setup();
        ChatActivity screen = chat.get();
        pickFromAlbum(screen, Gallery.row("beach.png"));
        ImTestAccounts.waitFor(() -> screen.findViewById(R.id.msgFailIv) != null && screen.findViewById(R.id.msgFailIv).isShown());

        // Back in the group, U resends it from the row's failure mark: one row, sent.
        NimServer.changeTeamMembers("7004", String.valueOf(m), Collections.singletonList(String.valueOf(u)),
                Collections.emptyList());
        WalletTestUser.fingerTap(screen.findViewById(R.id.msgFailIv));
        WalletTestUser.fingerTap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        RecyclerView rows = screen.findViewById(R.id.group_chat_recycler);
        ImTestAccounts.waitFor(() -> rows.getChildCount() == 1 && !rows.getChildAt(0).findViewById(R.id.msgFailIv).isShown());
        assertEquals(1, rows.getAdapter().getItemCount());
        // A finger held on the picture opens its menu, whose Delete takes it off U's list only.
        View sent = rows.getChildAt(0).findViewById(R.id.imImageIv);
        int[] at = new int[2];
        sent.getLocationInWindow(at);
        float x = at[0] + sent.getWidth() / 2f;
        float y = at[1] + sent.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        sent.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        sent.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertEquals(app.getString(R.string.delete), ((TextView) menu.getContentView().findViewById(R.id.pop_item2)).getText().toString());
        WalletTestUser.fingerTap(menu.getContentView().findViewById(R.id.pop_item2));
        ImTestAccounts.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        chat.pause().stop().destroy();

        ImTestAccounts.signIn("5550143");
        ActivityController<ChatActivity> other = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, "7004", 1)).setup();
        RecyclerView received = other.get().findViewById(R.id.group_chat_recycler);
        ImTestAccounts.waitFor(() -> received.getChildCount() == 1 && received.getChildAt(0).findViewById(R.id.im_image_iv).isShown());
        other.pause().stop().destroy();
    }

    @Test
    public void aMemberOfAGroupTooLargeForOneFetchSeesItsMembersInTheSettings() {
        Application app = ApplicationProvider.getApplicationContext();
        long m = ImTestAccounts.signIn("5550145");
        long u = ImTestAccounts.signIn("5550146");
        // M's group with U and 158 more: 160 members, more than one user-info fetch takes (150).
        List<String> added = new ArrayList<>(Collections.singletonList(String.valueOf(u)));
        for (int i = 0; i < 158; i++) {
            added.add(String.valueOf(FeedTesting.phoneUser(String.valueOf(5550400 + i)).uid));
        }
        NimServer.changeTeamMembers("7005", String.valueOf(m), added, Collections.emptyList());

        // U, not its creator, opens the group's settings: its first 15 members, U among them, and the screen stays.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, "7005", 1)).setup();
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.toolbar_right_text));
        GroupChatActivity settings = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = settings.findViewById(R.id.groupMemberRecycle);
        ImTestAccounts.waitFor(() -> settings.isFinishing() || grid.getAdapter() != null && grid.getAdapter().getItemCount() == 15);
        assertFalse("the settings screen closed", settings.isFinishing());
        assertTrue(WalletTestUser.findText(grid, Store.get().user(u).nickName) != null);
        chat.pause().stop().destroy();
    }

    /**
     * The + panel's album (its permissions allowed where it asks): a finger on the chooser's cell
     * hands that picture or video back to the chat.
     */
    private static void pickFromAlbum(ChatActivity chat, int cell) {
        WalletTestUser.fingerTap(chat.findViewById(R.id.im_add_image_iv));
        WalletTestUser.fingerTap(chat.findViewById(R.id.image_image));
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
            allow(chat, started);
            started = shadowOf(chat).getNextStartedActivityForResult();
        }
        ActivityController<BaseFragmentWrapperActivity> album = Robolectric.buildActivity(BaseFragmentWrapperActivity.class,
                started.intent).setup();
        RecyclerView grid = album.get().findViewById(R.id.recyclerView);
        WalletTestUser.await(() -> grid.getChildCount() > cell);
        WalletTestUser.fingerTap(grid.getChildAt(cell).findViewById(R.id.photo_image));
        shadowOf(chat).receiveResult(started.intent, shadowOf(album.get()).getResultCode(), shadowOf(album.get()).getResultIntent());
        album.pause().stop().destroy();
    }

    private static void picture(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The system's permission dialog that the screen opened: Allow grants them and answers as the system does. */
    private static void allow(Activity screen, ShadowActivity.IntentForResult dialog) {
        String[] names = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(screen.getApplication()).grantPermissions(names);
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
    }

    @Test
    public void masterAddsAFamilyMemberToTheGroupAndRenamesItFromItsSettings() {
        Application app = ApplicationProvider.getApplicationContext();
        long u = ImTestAccounts.signIn("5550132");
        long m = ImTestAccounts.signIn("5550131");
        // M's family, with U a member, and its group with M alone (as the first family setting makes it).
        String tid = String.valueOf(7000000 + m);
        ProfileStore.get().join(m, u, System.currentTimeMillis() / 1000 + 86400);
        NimServer.changeTeamMembers(tid, String.valueOf(m), Collections.emptyList(), Collections.emptyList());

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, tid, 1)).setup();
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.toolbar_right_text));
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = group.findViewById(R.id.groupMemberRecycle);
        // M, then the add and remove cells.
        ImTestAccounts.waitFor(() -> grid.getChildCount() == 3);
        WalletTestUser.fingerTap(grid.getChildAt(1).findViewById(R.id.adapterMemberHead));
        RecyclerView[] users = new RecyclerView[1];
        ImTestAccounts.waitFor(() -> (users[0] = group.findViewById(R.id.additionRecycleView)) != null
                && users[0].getChildCount() == 1);
        WalletTestUser.fingerTap(users[0].getChildAt(0));
        WalletTestUser.fingerTap(WalletTestUser.findText(group, group.getString(R.string.family_group_add) + "1"));
        WalletTestUser.fingerTap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The settings again: U is among the members, and their name page renames the group.
        WalletTestUser.fingerTap(chat.get().findViewById(R.id.toolbar_right_text));
        GroupChatActivity settings = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WalletTestUser.await(() -> settings.findViewById(R.id.groupMemberRecycle) != null
                && WalletTestUser.findText(settings.findViewById(R.id.groupMemberRecycle), Store.get().user(u).nickName) != null);
        ImTestAccounts.waitFor(() -> settings.findViewById(R.id.groupNameTv) != null);
        WalletTestUser.fingerTap(settings.findViewById(R.id.groupNameTv));
        ImTestAccounts.waitFor(() -> settings.findViewById(R.id.settingGroupNameEdit) != null);
        ((EditText) settings.findViewById(R.id.settingGroupNameEdit)).setText("Harbor Crew");
        WalletTestUser.fingerTap(WalletTestUser.findText(settings, settings.getString(R.string.family_group_edit_finish)));
        ImTestAccounts.waitFor(() -> settings.findViewById(R.id.settingGroupNameEdit) == null
                && WalletTestUser.findText(settings, "Harbor Crew") != null);
        chat.pause().stop().destroy();

        // U's chat with M holds M's invite: a finger on it shows the group's card, which shows the
        // same group again once the phone turns.
        ImTestAccounts.signIn("5550132");
        ActivityController<ChatActivity> toM = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildIntent(app, m, 0, "M")).setup();
        ImTestAccounts.waitFor(() -> toM.get().findViewById(R.id.im_invite_team_bg) != null);
        WalletTestUser.fingerTap(toM.get().findViewById(R.id.im_invite_team_bg));
        ImTestAccounts.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.teamTitleView) != null);
        toM.recreate();
        ImTestAccounts.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.teamTitleView) != null);
        assertEquals("Harbor Crew(2)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.teamTitleView)).getText().toString());
        toM.pause().stop().destroy();
    }
}
