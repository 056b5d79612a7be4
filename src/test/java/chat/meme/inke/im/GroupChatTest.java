package chat.meme.inke.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.ProfileStore;
import backend.Store;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.group.setting.activity.GroupChatActivity;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.pay.WalletTestUser;

/**
 * J12: a member's text in the group chat reaches the other member; a fourth repeat is held back;
 * the chat's settings entry opens the group settings, where the master adds a family member to the
 * group and renames it.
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
        // group (named as its id) with U's last text and three unread.
        ActivityController<AppCompatActivity> list = ImTestAccounts.messages(new MessageListFragment());
        WalletTestUser.await(() -> "3".equals(ImTestAccounts.rowText(list.get(), "7001", R.id.unread_msg_num)));
        assertEquals(Store.get().user(u).nickName + ":hello", ImTestAccounts.rowText(list.get(), "7001", R.id.content));
        list.pause().stop().destroy();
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
    }
}
